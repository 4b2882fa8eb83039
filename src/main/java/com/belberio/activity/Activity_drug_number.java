/*
 * Lets the user pick one drug number from a list passed in the "yaopingbianhao" extra and hands
 * the choice back to the caller. Tapping a row puts the value under "drug_num" and its position,
 * as a string, under "position" into the result intent, then sets result code 10 and closes the
 * screen.
 */
package com.belberio.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ccsc.belberio.R;
import com.belberio.SystemBarTintManager;

import java.util.List;

public class Activity_drug_number extends BaseActivity {


    private ArrayAdapter<String> drug_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        titleBarColor();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_num);
        initView();
    }

    private void initView() {
        setTitle("选择药品编号");
        ListView listView = (ListView) findViewById(R.id.lv_drug_number);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            private Intent intent;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // drug_adapter is assigned later in initView, before the list can show rows or
                // receive clicks, so it is set whenever this runs.
                String item = drug_adapter.getItem(position);
                intent = new Intent();
                intent.putExtra("drug_num",item);
                // The position is sent as text, for example "4" for the fifth row; the caller must
                // parse it back if it needs an index.
                intent.putExtra("position",position+"");
                // Result code 10 is how the caller recognises a drug-number choice.
                setResult(10,intent);
                finish();
            }
        });

        // The caller must supply a serializable List<String> under "yaopingbianhao"; each entry is
        // shown as one simple text row.
        List<String> yaopingbianhao = (List<String>) getIntent().getSerializableExtra("yaopingbianhao");
        drug_adapter = new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,yaopingbianhao);
        listView.setAdapter(drug_adapter);
    }

    /**
     * Only on KITKAT and later: makes the status bar translucent, then tints it with top_bg_color
     * through SystemBarTintManager.
     */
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

    /**
     * Adds or removes FLAG_TRANSLUCENT_STATUS on the window's attributes and writes them back; it
     * is only called with true in this class.
     */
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
}
