/*
 * Shows the device names passed in the "list" extra as a multi-choice list. When the title bar's
 * edit button is tapped, it returns the checked names, joined into one string, with result code
 * 50. Checked state lives in the adapter's item map, keyed by item id. Tapping a row toggles its
 * checkbox and writes the new state into that map, and onClick reads the map back in list order to
 * build the result.
 */
package com.belberio.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ccsc.belberio.R;
import com.belberio.SystemBarTintManager;
import com.belberio.adapter.SubjectAdapter;
import com.belberio.bean.SubjectItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activity_choose_device extends BaseActivity {

    private ListView lvSubject;
    private List<SubjectItem> list;
    private SubjectAdapter subjectAdapter;
    private List<String> device_json;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        titleBarColor();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_device);

        initView();
    }

    private void titleBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            //设置状态栏颜色（上面的透明通知栏和tintManager.setStatusBarTintResource(ResourceId)一起使用，
            // 可以给状态栏设置颜色）
            tintManager.setStatusBarTintResource(R.color.top_bg_color);
        }
    }

    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        //获取当前窗体的默认属性
        WindowManager.LayoutParams lp = win.getAttributes();
        //定义一个标志符
        int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            //给当前属性添加标志
            lp.flags |= bits;
        } else {
            //否则赋值
            lp.flags &= ~bits;
        }
        win.setAttributes(lp);
    }

    private void initView() {
        setTitle("选择设备");
        showEdit("确定");

        // The caller must supply a serializable List<String> under "list"; each entry becomes one
        // row.
        device_json = (List<String>) getIntent().getSerializableExtra("list");
        list = new ArrayList<>();
        Map<String , Object> map =new HashMap<>();
        for (int i = 0; i < device_json.size(); i++) {

            SubjectItem item = new SubjectItem();
            // Item ids are the list positions as strings ("0", "1", ...), and they are also the
            // keys of the adapter's checked-state map.
            item.setItemId(i+"");
            item.setItemName(device_json.get(i));
            item.setIsMultiChoice(true);

            list.add(item);
        }

        lvSubject = (ListView) findViewById(R.id.lv_subject);
        subjectAdapter = new SubjectAdapter(list,this);
        lvSubject.setAdapter(subjectAdapter);
        lvSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The row view's tag holds the adapter's ViewHolder, so the checkbox and id text
                // used below belong to the tapped row.
                SubjectAdapter.ViewHolder holder = (SubjectAdapter.ViewHolder) view.getTag();
                holder.cbSubjectItem.toggle();
                // The map is keyed by the id shown in the row, which is the same string as the
                // item's itemId, so onClick can look the state up by list position.
                subjectAdapter.getSubjectItemMap().put(holder.tvSubjectItemId.getText().toString(),holder.cbSubjectItem.isChecked());
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.tv_edit) {
            // Each checked name is appended with a trailing comma. For example, checking A and C
            // out of A, B, C gives "A,C,", and checking nothing gives an empty string.
            String device ="";
            for (int i = 0; i < list.size(); i++) {
                boolean checked = subjectAdapter.getSubjectItemMap().get(list.get(i).getItemId());
                if(checked) {
                    device = device + list.get(i).getItemName()+",";
                }
            }
            Intent intent = new Intent();
            intent.putExtra("device",device);
            // The caller tells this result apart from others by the code 50.
            setResult(50,intent);
            finish();
        }
    }
}
