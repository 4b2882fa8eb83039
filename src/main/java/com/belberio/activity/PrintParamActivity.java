/*
 * Lets the user view and change a device's print settings and post them back to the server.
 * initView fills the form from string extras of the starting intent and wires two checkboxes so
 * that exactly one of two time rows is shown. Tapping a time field opens DatePickActivity, and its
 * answer returns through onActivityResult, keyed by request code 3 or 4. Save passes the form to
 * updateParameters, which posts it with the stored login; MyStringCallback closes the screen when
 * the reply code is 10000.
 */
package com.belberio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ccsc.belberio.R;
import com.belberio.bean.UnBindBean;
import com.belberio.utils.PreferenceUtil;
import com.belberio.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class PrintParamActivity extends BaseActivity implements View.OnClickListener {

    private EditText metPrint;
    private CheckBox mcbReversePrint;
    private CheckBox mcbPrintHum;
    private CheckBox mCbStartTime;
    private LinearLayout mllStartTime;
    private EditText metStartTime;
    private CheckBox mcbEndTime;
    private LinearLayout mllEndTime;
    private EditText metEndTime;
    private TextView mtvSave;
    /**
     * Reused for each date-picker launch; only the latest one is kept.
     */
    private Intent intent;
    private String admin_user;
    private String psd;
    /**
     * Device id taken from the "device" extra and sent back as shebeibianhao on save.
     */
    private String shebeibianhao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_print_paramters);
        initView();
    }

    /**
     * Every flag extra read below is compared with equals, so the starting intent must supply
     * reverse_order_print, printshidu, yuanchengjiluopen and yuanchengjiluclose as strings.
     */
    private void initView() {
        setTitle("设备打印设置");
        shebeibianhao = getIntent().getStringExtra("device");
        String device_printhead = getIntent().getStringExtra("device_printhead");
        String reverse_order_print = getIntent().getStringExtra("reverse_order_print");
        String printshidu = getIntent().getStringExtra("printshidu");
        String yuanchengjiluopen = getIntent().getStringExtra("yuanchengjiluopen");
        String feixingmoshi_kaiqishijian = getIntent().getStringExtra("feixingmoshi_kaiqishijian");
        String yuanchengjiluclose = getIntent().getStringExtra("yuanchengjiluclose");
        String feixingmoshi_guanbishijian = getIntent().getStringExtra("feixingmoshi_guanbishijian");
        metPrint = findViewById(R.id.et_print);
        mcbReversePrint = findViewById(R.id.cb_reverse_print);
        mcbPrintHum = findViewById(R.id.cb_print_hum);
        mCbStartTime = findViewById(R.id.cb_start_time);
        mcbEndTime = findViewById(R.id.cb_end_time);
        mllStartTime = findViewById(R.id.ll_start_time);
        mllEndTime = findViewById(R.id.ll_end_time);
        metStartTime = findViewById(R.id.et_start_time);
        metEndTime = findViewById(R.id.et_end_time);
        mtvSave = findViewById(R.id.tv_save);
        metPrint.setText(device_printhead);
        if (reverse_order_print.equals("1")) {
            mcbReversePrint.setChecked(true);
        }else{
            mcbReversePrint.setChecked(false);
        }
        // The humidity box is checked when the flag is "0", which is the reverse of the other
        // flags; updateParameters writes it back with the same reversed mapping.
        if (printshidu.equals("0")) {
            mcbPrintHum.setChecked(true);
        }else{
            mcbPrintHum.setChecked(false);
        }
        if (yuanchengjiluopen.equals("1")) {
            mCbStartTime.setChecked(true);
            metStartTime.setText(feixingmoshi_kaiqishijian);
            mllStartTime.setVisibility(View.VISIBLE);
            mllEndTime.setVisibility(View.GONE);
            mcbEndTime.setChecked(false);
        }else{
            mCbStartTime.setChecked(false);
            metStartTime.setText(feixingmoshi_kaiqishijian);
            mllStartTime.setVisibility(View.GONE);
            mllEndTime.setVisibility(View.VISIBLE);
            mcbEndTime.setChecked(true);
        }
        // This block runs after the open-flag block and overwrites its check states and row
        // visibility, so the close flag alone decides the final layout. With close "1" the end row
        // is shown whatever the open flag was. With close "0" the else branch shows the start row
        // and checks the start box.
        if (yuanchengjiluclose.equals("1")) {
            mcbEndTime.setChecked(true);
            metEndTime.setText(feixingmoshi_guanbishijian);
            mllStartTime.setVisibility(View.GONE);
            mllEndTime.setVisibility(View.VISIBLE);
            mCbStartTime.setChecked(false);
        }else{
            mcbEndTime.setChecked(false);
            metEndTime.setText(feixingmoshi_guanbishijian);
            mllStartTime.setVisibility(View.VISIBLE);
            mllEndTime.setVisibility(View.GONE);
            mCbStartTime.setChecked(true);
        }
        // The listeners are added only after the initial states are set, so the setChecked calls
        // above don't trigger them.
        metEndTime.setOnClickListener(this);
        metStartTime.setOnClickListener(this);
        mtvSave.setOnClickListener(this);
        // Checking one box unchecks the other, and that box's listener then re-checks this one.
        // setChecked only notifies on a real change, so the exchange stops after one round,
        // leaving the boxes mutually exclusive with the matching row visible.
        mCbStartTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mllStartTime.setVisibility(View.VISIBLE);
                    mllEndTime.setVisibility(View.GONE);
                    mcbEndTime.setChecked(false);
                } else {
                    mllStartTime.setVisibility(View.GONE);
                    mllEndTime.setVisibility(View.VISIBLE);
                    mcbEndTime.setChecked(true);
                }
            }
        });
        mcbEndTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mllStartTime.setVisibility(View.GONE);
                    mllEndTime.setVisibility(View.VISIBLE);
                    mCbStartTime.setChecked(false);
                } else {
                    mllStartTime.setVisibility(View.VISIBLE);
                    mllEndTime.setVisibility(View.GONE);
                    mCbStartTime.setChecked(true);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.et_end_time:
                // Request code 4 marks the end time and 3 the start time; onActivityResult uses
                // the code to choose which field to fill. The current text is passed as "date" so
                // the picker can start from it.
                intent = new Intent(PrintParamActivity.this, DatePickActivity.class);
                intent.putExtra("date", metEndTime.getText().toString());
                startActivityForResult(intent, 4);
                break;
            case R.id.et_start_time:
                intent = new Intent(PrintParamActivity.this, DatePickActivity.class);
                intent.putExtra("date", metStartTime.getText().toString());
                startActivityForResult(intent, 3);
                break;
            case R.id.tv_save:
                updateParameters();
                break;
        }
    }

    /**
     * Credentials are read from preferences on every save and default to empty strings if they
     * were never stored.
     */
    private void updateParameters() {
        admin_user = PreferenceUtil.getString(PrintParamActivity.this, "admin_user", "");
        psd = PreferenceUtil.getString(PrintParamActivity.this, "psd", "");
        String device_printhead = metPrint.getText().toString().trim();
        String startTime = metStartTime.getText().toString().trim();
        String endTime = metEndTime.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        params.put("UserP", "A");
        params.put("controller", "update");
        params.put("flag", "1");
        params.put("admin_user", admin_user);
        params.put("admin_pass", psd);
        params.put("admin_permit", "ADMIN_PERMIT_PLACEHOLDER");
        params.put("shebeibianhao", shebeibianhao);
        params.put("device_printhead", device_printhead);
        // The reverse-print box is sent under the GPS_Start key, not under reverse_order_print,
        // the extra it was read from.
        params.put("GPS_Start", mcbReversePrint.isChecked() ? "1" : "0");
        // Reversed as in initView: a checked box sends "0".
        params.put("printshidu", mcbPrintHum.isChecked() ? "0" : "1");
        params.put("yuanchengjiluopen", mCbStartTime.isChecked() ? "1" : "0");
        // Both time strings are always sent, whichever row is visible; the two flags tell which
        // one applies.
        params.put("feixingmoshi_kaiqishijian", startTime);
        params.put("yuanchengjiluclose", mcbEndTime.isChecked() ? "1" : "0");
        params.put("feixingmoshi_guanbishijian", endTime);
        // The post runs asynchronously; the activity stays open until MyStringCallback sees a
        // success code.
        OkHttpUtils.post()
                .params(params)
                .url("https://www.coldchain.example/json/05_00_tb_device.php")
                .build()
                .execute(new MyStringCallback());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK fill a field, so a cancelled pick leaves the text unchanged.
        if (resultCode == RESULT_OK && requestCode == 3) {
            String date = data.getStringExtra("date");
            // setText is skipped when the picked date equals the current text, and a console line
            // is printed instead.
            if (!metStartTime.getText().toString().equals(date)) {
                metStartTime.setText(data.getStringExtra("date"));
            } else {
                System.out.println("选择未变");
            }
        }
        if (resultCode == RESULT_OK && requestCode == 4) {
            String date = data.getStringExtra("date");
            if (!metEndTime.getText().toString().equals(date)) {
                metEndTime.setText(data.getStringExtra("date"));
            } else {
                System.out.println("选择未变");
            }
        }
    }

    class MyStringCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {

        }

        /**
         * Parses the reply as UnBindBean. Code 10000 shows a success toast and finishes the
         * activity. Any other code leaves the screen open without a message, and a malformed body
         * is only logged.
         */
        @Override
        public void onResponse(String response, int id) {
            Gson gson = new Gson();
            try {
                UnBindBean unBindBean = gson.fromJson(response, UnBindBean.class);
                if (unBindBean.code == 10000) {
                    ToastUtil.showToast("修改成功");
                    finish();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

        }
    }


}
