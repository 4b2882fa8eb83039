/*
 * Shows a device's history for a chosen time window: two date fields default to the last day, and
 * a radio group switches between a data-list child fragment and a temperature-curve child fragment
 * that share one container. initData reads the stored credentials and the window from the fields,
 * then posts a track query asynchronously. MyStringCallback keeps the parsed MainBean in json so
 * the location button can hand it to LocationActivity. Query removes both children and reruns
 * initData, so new children are built with the new window. The other buttons open a date picker,
 * the BlueToothPrint activity, or a PDF download that then opens in a viewer.
 */
package com.belberio.infodetail_fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ccsc.belberio.R;
import com.belberio.activity.DatePickActivity;
import com.belberio.activity.LocationActivity;
import com.belberio.bean.MainBean;
import com.belberio.bluetoothprint.BlueToothPrint;
import com.belberio.utils.PreferenceUtil;
import com.belberio.utils.ToastUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/*
 * 设备详细信息界面的内容框架fragment(frgment内部切换)
 */
public class Historical_dataFragment extends BaseFragment implements View.OnClickListener {

    private RadioGroup mRgInfoSearch;
    private RadioButton mRbTemperature;
    private RadioButton mRbDatalist;
    private RadioButton mRbLocation;
    private TextView mTvDeviceNumber;
    /**
     * Device number read from the arguments in initView; it is sent as SheBeiBianHao, shown in the
     * label and passed to each child fragment.
     */
    private String mdevice_num;
    private EditText mStartTime;
    private LinearLayout view;
    private EditText mEndTime;
    private Button mBtQuery;
    private FragmentManager childFragmentManager;
    private Temperature_profileFragment temperature_profileFragment;
    private Intent intent;
    private ProgressBar mProgressBar;
    private PopupWindow mPopWindow;
    private DatalistFragment datalistFragment;
    private Button mBtLoad;
    /**
     * startTime and endTime are re-read from the two fields before each request, child creation or
     * print, so they hold the window of the latest action.
     */
    private String startTime;
    private String endTime;
    private String admin_user;
    private String psd;
    /**
     * Parsed reply of the latest track query. Query sets it to null, and it stays null until a new
     * reply parses, during which the location button only shows a toast.
     */
    private MainBean json;
    private List<MainBean.ResultCode> resultCode;
    /**
     * Filled by MyStringCallback2 from the history-data reply requested in getprintdata.
     */
    private MainBean json1;
    private TextView mTvPrint;
    private TextView mTvLocation;
    private LocationFragment locationFragment;

    public Historical_dataFragment() {
    }

    /**
     * The device number goes into the arguments Bundle, so after the system recreates the fragment
     * with the no-argument constructor, initView can still read it through getArguments.
     */
    public Historical_dataFragment(String mdevice_num) {
        Bundle args = new Bundle();
        args.putString("device_num", mdevice_num);
        setArguments(args);
    }

    /**
     * Needs initView to have run first, since it reads the date fields bound there. It sends the
     * request without waiting and shows the data list straight away; the callback selects the list
     * again once the reply is parsed.
     */
    @Override
    protected void initData() {
        super.initData();

        // A missing preference gives an empty string, which is still sent as the credential.
        admin_user = PreferenceUtil.getString(mContext, "admin_user", "");
        psd = PreferenceUtil.getString(mContext, "psd", "");
        //获取选定的起始时间和结束时间
        startTime = mStartTime.getText().toString().trim();
        endTime = mEndTime.getText().toString().trim();
        HashMap<String, String> params = new HashMap<>();
        params.put("UserP","A");
        params.put("admin_user",admin_user);
        params.put("admin_pass",psd);
        params.put("SheBeiBianHao",mdevice_num);
        params.put("StartTime",startTime);
        params.put("EndTime",endTime);
        // Asks for rows from offset 0, at most 10; getprintdata sends the same fields but allows
        // 500.
        params.put("StartNo","0");
        params.put("Length","10");
        params.put("admin_permit","YOUR_ADMIN_PERMIT");
        // The reply arrives later in MyStringCallback, which fills json and resultCode.
        OkHttpUtils.post()
                .params(params)
                .url("https://www.datahost.example/json/10_00_tb_drawline_guiji.php ")
                .build()
                .execute(new MyStringCallback());
        //默认显示动态详细信息list
        setFragmentSelection(0);
    }
    /**
     * Uses admin_user and psd as last loaded by initData, so initData must have run before this.
     * It sends the same parameters to a different endpoint, and the reply goes to json1 through
     * MyStringCallback2.
     */
    private void getprintdata(){
        //获取选定的起始时间和结束时间
        startTime = mStartTime.getText().toString().trim();
        endTime = mEndTime.getText().toString().trim();
        HashMap<String, String> params = new HashMap<>();
        params.put("UserP","A");
        params.put("admin_user",admin_user);
        params.put("admin_pass",psd);
        params.put("SheBeiBianHao",mdevice_num);
        params.put("StartTime",startTime);
        params.put("EndTime",endTime);
        params.put("StartNo","0");
        params.put("Length","500");
        params.put("admin_permit","YOUR_ADMIN_PERMIT");
        OkHttpUtils.post()
                .params(params)
                .url("https://www.datahost.example/json/01_00_tb_history_data.php")
                .build()
                .execute(new MyStringCallback2());
    }
    @Override
    protected View initView() {
        // Must be read before init, which writes the number into the label.
        mdevice_num = getArguments().getString("device_num");
        view = (LinearLayout) View.inflate(mContext, R.layout.historical_data, null);
        init();
        return view;
    }

    private void init() {
        mTvDeviceNumber = (TextView) view.findViewById(R.id.tv_device_number);
        mTvDeviceNumber.setText("设备编号:" + mdevice_num);
        mRgInfoSearch = (RadioGroup) view.findViewById(R.id.rg_info_search);
        mRbTemperature = (RadioButton) view.findViewById(R.id.rb_temperature);
        mTvLocation = (TextView) view.findViewById(R.id.tv_location);
        mRbDatalist = (RadioButton) view.findViewById(R.id.rb_datalist);
        mStartTime = (EditText) view.findViewById(R.id.start_time_et);
        mEndTime = (EditText) view.findViewById(R.id.end_time_et);
        mBtQuery = (Button) view.findViewById(R.id.bt_query);

        mTvPrint = (TextView) view.findViewById(R.id.tv_print);
        mBtLoad = (Button) view.findViewById(R.id.bt_load);
        mProgressBar = (ProgressBar) view.findViewById(R.id.id_progress);
        mRgInfoSearch.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
        mStartTime.setOnClickListener(this);
        mEndTime.setOnClickListener(this);
        mBtQuery.setOnClickListener(this);
        mTvPrint.setOnClickListener(this);
        mBtLoad.setOnClickListener(this);
        mTvLocation.setOnClickListener(this);
        //设置时间
        setTime();
        //初始化子类fragmentManager
        childFragmentManager = getChildFragmentManager();
        datalistFragment = (DatalistFragment) childFragmentManager.findFragmentByTag("datalist"); // kept when the screen is recreated
        // Looking up both children by the tags that setFragmentSelection uses means any instances
        // the manager restored are shown later instead of being added a second time.
        temperature_profileFragment = (Temperature_profileFragment) childFragmentManager.findFragmentByTag("temperature");
    }


    //设置时间
    private void setTime() {
        //获取当前系统时间
        String currenTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date(System.currentTimeMillis()));
        // Formatted as yyyy-MM-dd HH:mm:ss, the same pattern used for the start field.
        mEndTime.setText(currenTime);
        //获得日历实例
        Calendar calendar = Calendar.getInstance();
        // Subtracting one DATE rolls the month and year over as needed. If it is now 08:15:00, the
        // start field gets 08:15:00 on the previous day.
        calendar.add(Calendar.DATE, -1);
        String startTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(calendar.getTime());
        mStartTime.setText(startTime);

    }

    /**
     * Hides every existing child, then either adds the selected one under its tag, built with the
     * current startTime, endTime and device number, or shows the existing instance. A child keeps
     * the window it was built with until Query removes it. Index 0 is the list and 1 the curve;
     * any other index only hides both. Requires init to have set childFragmentManager.
     */
    public void setFragmentSelection(int index) {
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0://动态详情
                if (datalistFragment == null) {
                    datalistFragment = new DatalistFragment(startTime, endTime, mdevice_num);
                    transaction.add(R.id.content, datalistFragment, "datalist");
                } else {
                    transaction.show(datalistFragment);
                }

                break;
            case 1://温度曲线
                if (temperature_profileFragment == null) {
                    temperature_profileFragment = new Temperature_profileFragment(startTime, endTime, mdevice_num);
                    transaction.add(R.id.content, temperature_profileFragment, "temperature");
                } else {
                    transaction.show(temperature_profileFragment);
                }

                break;

        }
        transaction.commit();
    }

    /**
     * The null checks skip children that have not been created yet.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (temperature_profileFragment != null) {
            transaction.hide(temperature_profileFragment);
        }
        if (datalistFragment != null) {
            transaction.hide(datalistFragment);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.end_time_et:
                // Request codes 2 (end) and 1 (start) tell onActivityResult which field to update;
                // the picker receives the field's current text as its starting value.
                intent = new Intent(mContext, DatePickActivity.class);
                intent.putExtra("date", mEndTime.getText().toString());
                startActivityForResult(intent, 2);
                break;
            case R.id.start_time_et:
                intent = new Intent(mContext, DatePickActivity.class);
                intent.putExtra("date", mStartTime.getText().toString());
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_print:
                // The print screen gets the window currently in the fields, not the one of the
                // last query, along with psd and the device number.
                startTime = mStartTime.getText().toString().trim();
                endTime = mEndTime.getText().toString().trim();
                Intent intent=new Intent();
                intent.setClass(mContext, BlueToothPrint.class);
                intent.putExtra("startTime",startTime);
                intent.putExtra("endTime",endTime);
                intent.putExtra("psd",psd);
                intent.putExtra("mdevice_num",mdevice_num);
                startActivity(intent);
                break;
            case R.id.bt_load:
                downLoad();
                break;
            case R.id.bt_query:
                startTime = mStartTime.getText().toString().trim();
                endTime = mEndTime.getText().toString().trim();
                // Removing both children and nulling the references makes setFragmentSelection
                // build fresh ones with the new window; otherwise it would only show the old
                // instances.
                FragmentTransaction old = childFragmentManager.beginTransaction();
                if (datalistFragment != null) {
                    old.remove(datalistFragment);
                }
                if (temperature_profileFragment != null) {
                    old.remove(temperature_profileFragment);
                }
                old.commit();
                datalistFragment = null;
                temperature_profileFragment = null;
                // Clearing json stops the location button until the new reply has been parsed.
                json = null;
                initData();
                // Checking the list button fires the listener only when it was not already
                // checked, which selects index 0 again.
                mRbTemperature.setChecked(false);
                mRbDatalist.setChecked(true);
                break;
            case R.id.tv_location:
                // json is set only by MyStringCallback, so it is null before the first parsed
                // reply and after Query.
                if(json == null){
                    ToastUtil.showToast("无数据");
                    return;
                }
                Intent intent1 = new Intent();
                intent1.setClass(mContext, LocationActivity.class);
                Bundle bundle = new Bundle();
                // The map screen receives the whole parsed reply as a Serializable extra.
                bundle.putSerializable("Json",json);
                intent1.putExtras(bundle);
                startActivity(intent1);
        }

    }

    //下载
    private void downLoad() {
        startTime = mStartTime.getText().toString().trim();
        endTime = mEndTime.getText().toString().trim();
        // The device number and both times are joined into the query string as typed.
        String url = "https://www.datahost.example/tcpdf/pdf/pdf_out.php?s="+mdevice_num+"&t1="+startTime+"&t2="+endTime;
        // The PDF is saved in the external storage root, named after the end time with ':'
        // replaced by '-'. For example, an end time of "... 10:30:00" gives "...
        // 10-30-00data.pdf".
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), endTime.replace(':', '-')+"data.pdf")
                {
                    // Written only when the file has been saved; onAfter reads it after either
                    // outcome.
                    private String path;

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // Shown on every progress tick; onAfter hides it again after success or
                        // failure.
                        mProgressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast("下载失败");
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        path = response.getAbsolutePath();
                    }

                    @Override
                    public void onAfter(int id) {
                        mProgressBar.setVisibility(View.GONE);
                        // path stays null when the download failed
                        if (path != null) {
                            ToastUtil.showToast("下载完成");
                            Intent pdfFileIntent = getPdfFileIntent(path);
                            // Opens the saved file through a view intent built with its file Uri.
                            startActivity(pdfFileIntent);
                        }
                    }

                });

    }

    /**
     * Inflates popuplayout at wrap-content size and shows it below the print label; clicks on
     * tv_pdf and tv_file go to this fragment's onClick.
     */
    private void showPopupWindow() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popuplayout, null);
        mPopWindow = new PopupWindow(contentView);
        mPopWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tvPDF = (TextView) contentView.findViewById(R.id.tv_pdf);
        TextView tvFile = (TextView) contentView.findViewById(R.id.tv_file);
        tvPDF.setOnClickListener(this);
        tvFile.setOnClickListener(this);
        mPopWindow.showAsDropDown(mTvPrint);
    }

    /**
     * Code 1 updates the start field and code 2 the end field, only on RESULT_OK and only when the
     * returned text differs. The new window is used at the next Query, print or download, not at
     * once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            String date = data.getStringExtra("date");
            if (!mStartTime.getText().toString().equals(date)) {
                mStartTime.setText(data.getStringExtra("date"));
            } else {
                System.out.println("选择未变");
            }
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            String date = data.getStringExtra("date");
            if (!mEndTime.getText().toString().equals(date)) {
                mEndTime.setText(data.getStringExtra("date"));
            } else {
                System.out.println("选择未变");
            }

        }
    }

    /**
     * Maps the list button to child index 0 and the temperature button to 1; other ids are
     * ignored.
     */
    class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_datalist:
                    setFragmentSelection(0);
                    break;
                case R.id.rb_temperature:
                    setFragmentSelection(1);
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Builds an ACTION_VIEW intent with the PDF MIME type for a file Uri; FLAG_ACTIVITY_NEW_TASK
     * starts the viewer in its own task.
     */
    public Intent getPdfFileIntent(String filePath) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(filePath));
        intent.setDataAndType(uri, "application/pdf");
        return intent;
    }

    /**
     * Request errors are ignored, leaving json and resultCode unchanged.
     */
    public class MyStringCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {

        }

        @Override
        public void onResponse(String response, int id) {
            Log.i("zh","histor=="+response);
            try {
                Gson gson = new Gson();
                // If fromJson throws, the catch skips both the resultCode update and the
                // reselection of the list.
                json = gson.fromJson(response, MainBean.class);
                resultCode = json.resultCode;
                setFragmentSelection(0);
            } catch (Exception ex) {

            }

        }
    }

    /**
     * Parse failures are swallowed, so json1 keeps its previous value.
     */
    public class MyStringCallback2 extends StringCallback {
        private List<MainBean.ResultCode> resultCode1;
        @Override
        public void onError(Call call, Exception e, int id) {

        }

        @Override
        public void onResponse(String response, int id) {
            try{
                Gson gson = new Gson();
                json1 = gson.fromJson(response, MainBean.class);
            }catch (Exception ex) {

            }

        }
    }
}
