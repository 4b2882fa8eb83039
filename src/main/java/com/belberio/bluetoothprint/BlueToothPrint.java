/*
 * Prints one device's readings for a time range on a paired Bluetooth printer. The range, password
 * and device number arrive as extras, and onCreate lists the bonded devices. Tapping a device
 * posts a history query, builds a text report from the JSON reply, and writes it to the printer
 * over an RFCOMM socket on a background thread. A failure at any stage ends in a toast and nothing
 * is printed.
 */
package com.belberio.bluetoothprint;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ccsc.belberio.R;
import com.belberio.activity.BaseActivity;
import com.belberio.bean.MainBean;
import com.belberio.utils.PreferenceUtil;
import com.belberio.utils.ToastUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;

/*
 * 蓝牙打印：列出已配对的蓝牙打印机，点击后获取所选时间段的数据并打印
 */
public class BlueToothPrint extends BaseActivity {

    /**
     * The well-known Serial Port Profile UUID, used to open the RFCOMM connection to the printer.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private ListView mLvDevices;
    /**
     * Filled once in initDevices in the same order as the list rows, so a row's position picks the
     * matching device.
     */
    private List<BluetoothDevice> devices = new ArrayList<>();
    private String startTime;
    private String endTime;
    private String psd;
    private String mdevice_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_print);
        setTitle("蓝牙打印");
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        psd = getIntent().getStringExtra("psd");
        mdevice_num = getIntent().getStringExtra("mdevice_num");
        mLvDevices = (ListView) findViewById(R.id.lv_devices);
        initDevices();
    }

    private void initDevices() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A missing or disabled adapter leaves the list empty. The list is filled only from
        // onCreate, so after enabling Bluetooth the screen must be opened again.
        if (adapter == null || !adapter.isEnabled()) {
            ToastUtil.showToast("请先打开蓝牙");
            return;
        }
        devices.addAll(adapter.getBondedDevices());
        if (devices.isEmpty()) {
            ToastUtil.showToast("没有已配对的蓝牙设备");
            return;
        }
        List<String> names = new ArrayList<>();
        for (BluetoothDevice device : devices) {
            // Each row shows the device name with its hardware address below it.
            names.add(device.getName() + "\n" + device.getAddress());
        }
        mLvDevices.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        mLvDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getPrintData(devices.get(position));
            }
        });
    }

    private void getPrintData(final BluetoothDevice device) {
        //每分钟最多一条数据
        long length = 500;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Asks for one record per minute of the range, counting both ends. For 10:00:00 to
            // 11:00:00, 3,600,000 ms / 60,000 = 60, plus 1 gives 61. Missing or unparsable times
            // keep the default of 500.
            length = (format.parse(endTime).getTime() - format.parse(startTime).getTime()) / 60000 + 1;
        } catch (Exception e) {
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("UserP", "A");
        // The user name comes from the preference saved under "admin_user"; the password comes
        // from the "psd" extra.
        params.put("admin_user", PreferenceUtil.getString(this, "admin_user", ""));
        params.put("admin_pass", psd);
        params.put("SheBeiBianHao", mdevice_num);
        params.put("StartTime", startTime);
        params.put("EndTime", endTime);
        // Records are requested starting from the first one.
        params.put("StartNo", "0");
        params.put("Length", String.valueOf(length));
        params.put("admin_permit", "YOUR_ADMIN_PERMIT");
        OkHttpUtils.post()
                .url("https://www.datahost.example/json/01_00_tb_history_data.php")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast("请检查网络");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        String report;
                        try {
                            // A reply that is not valid JSON for MainBean, or one without a
                            // resultCode list, throws inside getReport; the user then sees "无数据"
                            // and nothing is printed.
                            report = getReport(new Gson().fromJson(response, MainBean.class));
                        } catch (Exception e) {
                            ToastUtil.showToast("无数据");
                            return;
                        }
                        print(device, report);
                    }
                });
    }

    private String getReport(MainBean bean) {
        // Humidity summary and column appear only when printshidu is exactly "0"; any other value,
        // or null, prints temperatures only.
        boolean printHum = "0".equals(bean.printshidu);
        StringBuilder sb = new StringBuilder();
        sb.append("设备编号：").append(mdevice_num).append("\n");
        sb.append("开始时间：").append(startTime).append("\n");
        sb.append("结束时间：").append(endTime).append("\n");
        sb.append("温度1 最高：").append(bean.maxtemperature01).append(" 最低：").append(bean.mintemperature01)
                .append(" 平均：").append(bean.avgtemperature01).append("\n");
        sb.append("温度2 最高：").append(bean.maxtemperature02).append(" 最低：").append(bean.mintemperature02)
                .append(" 平均：").append(bean.avgtemperature02).append("\n");
        if (printHum) {
            sb.append("湿度 最高：").append(bean.maxhumidity).append(" 最低：").append(bean.minhumidity)
                    .append(" 平均：").append(bean.avghumidity).append("\n");
        }
        // Separates the summary lines from the per-record rows.
        sb.append("--------------------------------\n");
        sb.append(printHum ? "时间 温度1 温度2 湿度\n" : "时间 温度1 温度2\n");
        for (MainBean.ResultCode item : bean.resultCode) {
            sb.append(item.time).append(" ").append(item.temperature01).append(" ").append(item.temperature02);
            if (printHum) {
                sb.append(" ").append(item.humidity);
            }
            sb.append("\n");
        }
        // Trailing blank lines add space after the last row on the printout.
        sb.append("\n\n\n");
        return sb.toString();
    }

    private void print(final BluetoothDevice device, final String report) {
        // Connecting and writing both block, so they run on a new thread rather than the UI
        // thread.
        new Thread() {
            @Override
            public void run() {
                String msg;
                try {
                    BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                    // The report is encoded as GBK, so the printer must accept GBK for the Chinese
                    // text to print correctly.
                    socket.getOutputStream().write(report.getBytes("GBK"));
                    socket.close();
                    msg = "打印完成";
                } catch (IOException e) {
                    msg = "打印失败，请检查打印机";
                }
                final String result = msg;
                // The toast is posted to the UI thread, because a Toast needs a thread with a
                // Looper.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(result);
                    }
                });
            }
        }.start();
    }
}
