/*
 * Lets the user pick one consignee from a list of names passed in the "shouhuoren" extra and hands
 * the choice back to the caller. Tapping a row puts the name under "consignee" and its position,
 * as a string, under "position" into the result intent, then sets result code 9 and closes the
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

public class Activity_consignee extends BaseActivity {

    private ArrayAdapter<String> shouhuo_dapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        titleBarColor();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consignee);
        initView();
    }
    private void initView() {
        setTitle("选择收货人");

        ListView listView = (ListView) findViewById(R.id.lv_consignee);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            private Intent intent;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter field is assigned after this listener is registered, but clicks can
                // only arrive once the list is showing, so shouhuo_dapter is set by then.
                String item = shouhuo_dapter.getItem(position);
                intent = new Intent();
                intent.putExtra("consignee",item);
                // The position is sent as text, so the third row gives "2"; the caller must parse
                // it back if it needs a number.
                intent.putExtra("position",position+"");
                // Result code 9 is how the caller recognises a consignee choice.
                setResult(9,intent);
                finish();
            }
        });

        // The caller must supply a serializable List<String> under "shouhuoren"; ArrayAdapter
        // shows each entry in one simple text row.
        List<String> shouhuoren = (List<String>) getIntent().getSerializableExtra("shouhuoren");
        shouhuo_dapter = new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,shouhuoren);
        listView.setAdapter(shouhuo_dapter);
    }

    /**
     * Sets a translucent status bar and tints it with top_bg_color, but only on KITKAT and later;
     * this is called before super.onCreate.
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
     * Adds or removes FLAG_TRANSLUCENT_STATUS and writes the attributes back to the window; only
     * called with true here.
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
