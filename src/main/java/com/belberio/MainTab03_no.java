/*
 * Lists the signed-in user's devices in a pull-to-refresh list and lets the user open a device's
 * detail screen by tapping a row, typing a number or scanning a code. initData posts the stored
 * credentials with a start offset. MyStringCallback parses the reply into MainBean and either
 * replaces or extends myDevicesDataList, which the shared MyDevicesAdapter displays. Pulling down
 * resets the offset to zero and pulling up advances it by one page of ten; the callback checks
 * mStartNo to decide whether to clear the list first. A text watcher can narrow the list to
 * matching device numbers, and addDevice posts a bind request whose reply MyStringCallback1
 * reports as a toast.
 */
package com.belberio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ccsc.belberio.R;
import com.belberio.activity.Activity_binddevice;
import com.belberio.activity.Activity_info_detail;
import com.belberio.adapter.MyDevicesAdapter;
import com.belberio.bean.MainBean;
import com.belberio.bean.UnBindBean;
import com.belberio.utils.PreferenceUtil;
import com.belberio.utils.ToastUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.karics.library.zxing.android.CaptureActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/*
 * 实现业务:
 * 1、显示所有设备。
 * 2、搜索设备。
 */
public class MainTab03_no extends Fragment implements View.OnClickListener {
    private PullToRefreshListView mlvRealtimeInfo;
    /**
     * Row offset sent as StartNo; zero also tells MyStringCallback to discard earlier rows before
     * adding the reply.
     */
    private int mStartNo = 0;
    /**
     * Number of pages loaded after the first; onPullUpToRefresh multiplies it by ten to get
     * mStartNo, so it has to move in step with mLength.
     */
    private int mPageNo = 0;
    /**
     * Page size sent as Length, kept equal to the literal 10 used when computing the next offset.
     */
    private final String mLength = "10";

    private TextView mTvSearch;
    private ImageView mIvScan;

    /**
     * Loading dialog shown by initView and dismissed by both the error and response branches of
     * MyStringCallback.
     */
    private AlertDialog dialog;
    private ImageView mIvAddDevice;
    /**
     * Filled from preferences by initData, falling back to empty strings when nothing is stored;
     * readonly is sent only by addDevice.
     */
    private String admin_user;
    private String psd;
    private String readonly;
    /**
     * Request code for the scanner activity; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int REQUEST_CODE_SCAN = 0x0000;
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";
    /**
     * All rows loaded so far, in page order; MyDevicesAdapter reads this same list object, so
     * changes show after notifyDataSetChanged.
     */
    private List<MainBean.ResultCode> myDevicesDataList;
    private MyDevicesAdapter myDevicesAdapter;
    private EditText mEtSearch;
    private String device_num;
    private LinearLayout my_devices;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; initView looks up every child view in this root, so it must
        // be assigned before initView runs.
        my_devices = (LinearLayout) inflater.inflate(R.layout.main_tab_03_no, container, false);
        initView();
        mlvRealtimeInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Subtracting one maps list positions, which run one row ahead of the adapter, to
                // adapter indices: tapping position 1 reads item 0.
                MainBean.ResultCode item = (MainBean.ResultCode) myDevicesAdapter.getItem(position - 1);
                Intent intent = new Intent();
                // The detail screen receives only the device number, under the same device_num key
                // the search button uses.
                intent.putExtra("device_num", item.shebeibianhao);
                intent.setClass(getActivity(), Activity_info_detail.class);
                startActivity(intent);
            }
        });
        return my_devices;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first request is sent here, after onCreateView has built the views and shown the
        // loading dialog that the reply will dismiss.
        initData();
    }

    private void initData() {
        admin_user = PreferenceUtil.getString(getActivity(), "admin_user", "");
        psd = PreferenceUtil.getString(getActivity(), "psd", "");
        readonly = PreferenceUtil.getString(getActivity(), "readonly", "");
        Map<String, String> params = new HashMap<>();
        params.put("UserP", "A");
        params.put("admin_user", admin_user);
        params.put("admin_pass", psd);
        // mStartNo is read when the request is built, so the pull handlers set it before calling
        // initData to pick the page.
        params.put("StartNo", String.valueOf(mStartNo));
        params.put("Length", mLength);
        params.put("admin_permit", "ADMIN_PERMIT_PLACEHOLDER");
        // The reply is handled asynchronously by MyStringCallback; nothing here waits for it.
        OkHttpUtils.post().params(params).url("https://www.service.example/json/00_00_tb_shebeidongtai.php").build().execute(new MyStringCallback());
    }

    private void initView() {
        // Created before any request is sent so that MyStringCallback can append to it on the
        // first reply.
        myDevicesDataList = new ArrayList<>();
        //界面头部定义
        TextView titlebar = (TextView) my_devices.findViewById(R.id.tv_title);

        mEtSearch = (EditText) my_devices.findViewById(R.id.et_search_text);
        mTvSearch = (TextView) my_devices.findViewById(R.id.tv_search);
        mIvScan = (ImageView) my_devices.findViewById(R.id.iv_scan);
        // 头部标题
        titlebar.setText("设备信息");
        mIvAddDevice = (ImageView) my_devices.findViewById(R.id.iv_add_device);
        //增加添加设备小图标
        mIvAddDevice.setVisibility(View.VISIBLE);
        mlvRealtimeInfo = (PullToRefreshListView) my_devices.findViewById(R.id.lv_realtime_info);
        //上拉加载，下拉刷新
        mlvRealtimeInfo.setMode(PullToRefreshBase.Mode.BOTH);
        listPull();
        mIvAddDevice.setOnClickListener(this);
        mTvSearch.setOnClickListener(this);
        mIvScan.setOnClickListener(this);
        // Shown before onActivityCreated sends the first request, so progress is visible until
        // MyStringCallback dismisses it.
        showDownloadDialog();
    }

    private void showDownloadDialog() {
        dialog = new SpotsDialog(getActivity());
        dialog.show();
    }

    Handler myhandler = new Handler();

    /**
     * Registers live filtering: every edit posts eChanged, and emptying the field first drops the
     * adapter and the previous matches so the next full reload builds a fresh adapter over
     * myDevicesDataList.
     */
    private void set_eSearch_TextChanged() {
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int
                    before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int
                    count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // With the adapter null, MyStringCallback takes its create branch and shows the
                // full list again instead of the filtered one.
                if (s.length() == 0) {
                    myDevicesAdapter = null;
                    newMyDevicesDataList.clear();
                }
                // Posting defers the filter until this watcher callback has returned.
                myhandler.post(eChanged);
            }
        });
    }


    /**
     * Re-reads the field: blank text reloads from the server at the current offset; otherwise
     * matching loaded rows are copied into newMyDevicesDataList and a new adapter over those
     * matches replaces the current one.
     */
    Runnable eChanged = new Runnable() {
        private String data;

        @Override
        public void run() {
            data = mEtSearch.getText().toString().trim();
            if ("".equals(data)) {

                initData();
            } else {
                getmDataSub(myDevicesDataList, data);
                // Emptied once the matches are copied, so a later filter searches only rows
                // fetched after this point.
                myDevicesDataList.clear();
                myDevicesAdapter = new MyDevicesAdapter(getActivity(), newMyDevicesDataList);
                mlvRealtimeInfo.setAdapter(myDevicesAdapter);
                myDevicesAdapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * Matches collected by getmDataSub; they are appended here and cleared only when the search
     * field becomes empty.
     */
    private List<MainBean.ResultCode> newMyDevicesDataList = new ArrayList<>();

    /**
     * Case-sensitive substring match on shebeibianhao: with ptr "12", rows numbered "A123" and
     * "312" are appended and "A21" is not. Matches are added to newMyDevicesDataList rather than
     * returned.
     */
    private void getmDataSub(List<MainBean.ResultCode> liststr, String ptr) {

        for (int index = 0, lenth = liststr.size(); index < lenth; index++) {
            if (liststr.get(index).shebeibianhao.contains(ptr)) {
                newMyDevicesDataList.add(liststr.get(index));

            }
        }

    }

    private void listPull() {
        mlvRealtimeInfo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting both counters makes initData request offset 0 and makes the reply
                // replace the list rather than extend it.
                mStartNo = 0;
                mPageNo = 0;
                initData();
                // The indicator is hidden after a fixed 500 ms whether or not the reply has
                // arrived; the notify redraws whatever rows are present by then.
                mlvRealtimeInfo.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mlvRealtimeInfo.onRefreshComplete();
                        if (myDevicesAdapter != null) {
                            myDevicesAdapter.notifyDataSetChanged();
                        }
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pre-increment, then multiply: the first pull-up gives page 1 and StartNo 10, the
                // second gives 20, and each reply is appended because mStartNo is non-zero.
                mStartNo = ++mPageNo * 10;
                initData();
                mlvRealtimeInfo.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mlvRealtimeInfo.onRefreshComplete();
                        if (myDevicesAdapter != null) {
                            myDevicesAdapter.notifyDataSetChanged();
                        }
                    }
                }, 500);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_scan: //扫码
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                // The scanner's result comes back through onActivityResult tagged with
                // REQUEST_CODE_SCAN.
                startActivityForResult(intent, REQUEST_CODE_SCAN);
                break;
            case R.id.tv_search: //搜索
                // Blank input shows a prompt toast and stops; otherwise the trimmed text opens the
                // detail screen directly, without checking it against the loaded rows.
                String search_num = mEtSearch.getText().toString().trim();
                if (TextUtils.isEmpty(search_num)) {
                    ToastUtil.showToast("请输入设备号");
                    return;
                }
                Intent intent2 = new Intent();
                intent2.putExtra("device_num", search_num);
                intent2.setClass(getActivity(), Activity_info_detail.class);
                startActivity(intent2);
                break;
            case R.id.iv_add_device: //添加设备，跳转设备添加
                startActivity(new Intent(getActivity(), Activity_binddevice.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果（在界面上显示）
        if (requestCode == REQUEST_CODE_SCAN) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String content = data.getStringExtra(DECODED_CONTENT_KEY);
                    mEtSearch.setText(content);
                }
            }
        }
    }

    /**
     * 请求http请求添加设备
     */
    protected void addDevice() {
        // Binds device_num to the account: the password is re-read from preferences here, while
        // admin_user and readonly keep the values last loaded by initData.
        Map<String, String> params = new HashMap<>();
        params.put("UserP", "A");
        psd = PreferenceUtil.getString(getActivity(), "psd", "");
        params.put("shebeibianhao", device_num);
        params.put("admin_user", admin_user);
        params.put("admin_pass", psd);
        params.put("admin_permit", "ADMIN_PERMIT_PLACEHOLDER");
        params.put("readonly", readonly);
        OkHttpUtils.post().params(params).url("https://www.service.example/json/07_00_tb_device_bangding.php").build().execute(new MyStringCallback1());
    }

    /**
     * Handles device-list replies for the first load and for every refresh and page request.
     */
    public class MyStringCallback extends StringCallback {
        private MainBean json;

        @Override
        public void onError(Call call, Exception e, int id) {
            // Dismissing on failure as well keeps the loading dialog from staying open.
            dialog.dismiss();
            ToastUtil.showToast("请检查网络");
        }

        @Override
        public void onResponse(String response, int id) {
            dialog.dismiss();
            Gson gson = new Gson();
            try{
            json = gson.fromJson(response, MainBean.class);
            // Offset zero means a first load or a pull-down, so the old rows are dropped; any
            // other offset appends the new page after them.
            if (mStartNo == 0) {
                myDevicesDataList.clear();
            }
            // If the reply fails to parse or has no resultCode, this throws and the catch shows
            // the no-more-devices toast instead.
            myDevicesDataList.addAll(json.resultCode);

            // The adapter is created once over myDevicesDataList; after that the same list object
            // is changed in place and only a notify is needed.
            if (myDevicesAdapter == null) {
                myDevicesAdapter = new MyDevicesAdapter(getActivity(), myDevicesDataList);
                mlvRealtimeInfo.setAdapter(myDevicesAdapter);
            } else {
                myDevicesAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){
                ToastUtil.showToast("没有更多设备了");
            }
        }
    }


    /**
     * Reports the bind reply: a message of exactly "success" shows a success toast and anything
     * else a failure toast; network errors produce nothing.
     */
    public class MyStringCallback1 extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
        }

        @Override
        public void onResponse(String response, int id) {
            Gson gson = new Gson();
            UnBindBean json = gson.fromJson(response, UnBindBean.class);
            if ("success".equals(json.message)) {
                ToastUtil.showToast("绑定成功");
            } else {
                ToastUtil.showToast("绑定失败");
            }
        }
    }

}
