/*
 * Shows the details of one shipment, keyed by the "danhao" intent extra, and lets the user move it
 * through its states. onCreate binds the views and then posts a lookup request built from stored
 * preference values. MyStringCallback parses the reply into mResultCode, fills the list adapter
 * from its data list and calls fillInfo. fillInfo writes the labels and attaches click listeners
 * that all branch on mResultCode.state: "0" is not loaded, "1" is loaded but not delivered, and
 * any other value is delivered. Confirming a load posts an update through truckLoad, and
 * MyStringCallback1 commits the new state locally only once the server replies.
 */
package com.belberio.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ccsc.belberio.R;
import com.belberio.adapter.OrderListInfoAdapter;
import com.belberio.bean.OrderListInfoBean;
import com.belberio.utils.CustomDialog;
import com.belberio.utils.PreferenceUtil;
import com.belberio.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 订单详情
 */
public class Activity_order_info extends BaseActivity {

    private TextView mTvDownload;
    private ListView mLvOrderList;
    private TextView mTvTme;
    private TextView mTvTruckLoading;
    private TextView mTvDeliver;
    private TextView mTvShowPicture;
    private String admin_user;
    private String psd;
    /**
     * Null until the first successful lookup reply; the listeners that read it are attached in
     * fillInfo only after it has been assigned.
     */
    private OrderListInfoBean.ResultCode mResultCode;
    private TextView mTvDrugName;
    private TextView mTvDrugNum;
    private TextView mTvConsignee;
    private TextView mTvConsigner;
    private TextView mTvDrugNo;
    private TextView mTvTruck;
    private TextView mTvExpectedTime;
    private TextView mTvArriveTime;
    private TextView mtvDeliverNum;
    /**
     * Read once from the intent and reused as the key for both requests and as the extra passed to
     * every screen opened from here.
     */
    private String danhao;
    private TextView mTvYewudanhao;
    /**
     * Pending state for the update request; it is written before truckLoad runs and copied into
     * mResultCode.state by MyStringCallback1.
     */
    private String state;
    public CustomDialog.Builder ibuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);
        // initView must run first, because the response callback started by initData writes into
        // the views it looks up.
        initView();
        initData();
    }

    private void initData() {
        danhao = getIntent().getStringExtra("danhao");
        // Missing preferences fall back to empty strings, so the request is still sent, just with
        // empty values.
        admin_user = PreferenceUtil.getString(this, "admin_user", "");
        psd = PreferenceUtil.getString(this, "psd", "");
        Map<String, String> map = new HashMap<>();
        map.put("UserP", "A");
        map.put("admin_user", admin_user);
        map.put("admin_pass", psd);
        map.put("admin_permit", "ADMIN_PERMIT_PLACEHOLDER");
        map.put("danhao", danhao);
        // The controller value and URL are what set this fetch apart from truckLoad, which sends
        // the same identity fields plus state.
        map.put("controller", "register");
        // The request is asynchronous; all further setup happens in MyStringCallback when the
        // reply arrives.
        OkHttpUtils
                .post()
                .params(map)
                .url("https://www.api.example/json/13_01_tb_yundan_return.php")
                .build().execute(new MyStringCallback());
    }

    private void fillInfo() {
        // Each label is a fixed prefix plus the raw field, so a field missing from the JSON is
        // shown as the text "null" by string concatenation.
        mtvDeliverNum.setText("运输单号：" + mResultCode.danhao);
        mTvYewudanhao.setText("业务单号：" + mResultCode.yewudanhao);
        mTvDrugName.setText("药品名称：" + mResultCode.pinming);
        mTvDrugNum.setText("药品数量：" + mResultCode.yaopinshuliang);
        mTvTme.setText("下单时间：" + mResultCode.createtime);
        mTvConsigner.setText("发货人：" + mResultCode.fahuoren);
        mTvConsignee.setText("收货人：" + mResultCode.shouhuoren);
        mTvDrugNo.setText("药品编号：" + mResultCode.bianhao);
        mTvTruck.setText("装车时间：" + mResultCode.zhuangchetime);
        mTvExpectedTime.setText("预计运达时间：" + mResultCode.yujidaodatime);
        mTvArriveTime.setText("运达时间：" + mResultCode.yundatime);
        // A null state throws here, and because fillInfo runs inside onResponse's try block, that
        // ends in the no-data toast instead of a half-filled screen.
        if (mResultCode.state.equals("0")) {
            mTvTruckLoading.setText("未装车");
            mTvDeliver.setText("未运达");
        } else if (mResultCode.state.equals("1")) {
            mTvTruckLoading.setText("已装车");
            mTvDeliver.setText("未运达");
        } else {
            mTvTruckLoading.setText("已装车");
            mTvDeliver.setText("已运达");
        }

        // 装车（装车需确认）
        mTvTruckLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the not-loaded state opens the prompt; clicks in every other state do
                // nothing.
                if (mResultCode.state.equals("0")) {
                    //confirm
                    CustomDialog.Builder builder = new CustomDialog.Builder(Activity_order_info.this);
                    builder.setTitle(R.string.prompt);
                    builder.setMessage("确定要装车吗？");
                    builder.setPositiveButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // The label changes at once, but mResultCode.state stays "0"
                                    // until the update reply arrives, so a second click before
                                    // then prompts again.
                                    mTvTruckLoading.setText("装车");
                                    // Must be set before truckLoad, which copies this field into
                                    // the request parameters.
                                    state = "1";
                                    dialog.dismiss();
                                    truckLoad();
                                }
                            });
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.create().show();
                }
            }
        });
        // 运达（需有照片方能运达）
        mTvDeliver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // State "0" shows a notice that loading comes first, "1" opens the photo screen,
                // and later states ignore the click.
                if (mResultCode.state.equals("0")) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(
                            Activity_order_info.this);
                    builder.setTitle(R.string.prompt);
                    builder.setMessage("未装车，请先装车");
                    builder.setPositiveButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                } else if (mResultCode.state.equals("1")) {
                    Intent intent = new Intent();
                    intent.setClass(Activity_order_info.this, Activity_take_picture.class);
                    intent.putExtra("danhao", danhao);
                    startActivity(intent);
                    // The label changes as soon as the photo screen starts, without waiting for
                    // it; mResultCode.state is left unchanged.
                    mTvDeliver.setText("已运达");
                }
            }
        });
        // 展示图片（判断）
        mTvShowPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Photos can be viewed only in state "2"; every other state shows a toast.
                if (mResultCode.state.equals("2")) {
                    Intent intent = new Intent();
                    intent.setClass(Activity_order_info.this, Activity_show_picture.class);
                    intent.putExtra("danhao", danhao);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast("未上传图片");
                }
            }
        });
    }

    /**
     * Handles the lookup reply and is the only place mResultCode is assigned.
     */
    public class MyStringCallback extends StringCallback {
        @Override
        public void onResponse(String s, int i) {
            try {
                // A reply of "null" or one without resultCode leaves bean or bean.resultCode null;
                // the NullPointerException that follows is caught below.
                OrderListInfoBean bean = new Gson().fromJson(s, OrderListInfoBean.class);
                mResultCode = bean.resultCode;
                List<OrderListInfoBean.ResultCode.Data> dataList = bean.resultCode.data;
                OrderListInfoAdapter orderListInfoAdapter = new OrderListInfoAdapter(
                        Activity_order_info.this, dataList);
                // A new adapter is created for every reply, replacing the old list contents.
                mLvOrderList.setAdapter(orderListInfoAdapter);
                fillInfo();
            } catch (JsonSyntaxException | NullPointerException e) {
                // Malformed JSON and missing fields both end in the same no-data toast.
                ToastUtil.showToast("无数据");
            }
        }

        @Override
        public void onError(Call call, Exception e, int i) {

        }
    }

    /**
     * Sends the state change for the current danhao, reusing the identity fields from initData.
     */
    private void truckLoad() {
        Map<String, String> map = new HashMap<>();
        map.put("UserP", "A");
        map.put("admin_user", admin_user);
        map.put("admin_pass", psd);
        map.put("admin_permit", "ADMIN_PERMIT_PLACEHOLDER");
        map.put("danhao", danhao);
        map.put("controller", "update_zhuangche");
        map.put("state", state);
        OkHttpUtils
                .post()
                .params(map)
                .url("https://www.api.example/json/13_00_tb_yundan_post.php")
                .build().execute(new MyStringCallback1());
    }

    /**
     * Ignores the response body: any successful reply commits the pending state locally, while an
     * error leaves it unchanged.
     */
    public class MyStringCallback1 extends StringCallback {

        @Override
        public void onResponse(String s, int i) {
            mResultCode.state = state;
        }

        @Override
        public void onError(Call call, Exception e, int i) {

        }
    }

    private void initView() {
        setTitle("订单详情");

        mLvOrderList = (ListView) findViewById(R.id.lv_order_list);
        mtvDeliverNum = (TextView) findViewById(R.id.tv_deliver_num);
        mTvDrugName = (TextView) findViewById(R.id.tv_drug_name);
        mTvDrugNum = (TextView) findViewById(R.id.tv_drug_num);
        mTvTme = (TextView) findViewById(R.id.tv_time);
        mTvTruckLoading = (TextView) findViewById(R.id.tv_truck_loading);
        mTvDeliver = (TextView) findViewById(R.id.tv_deliver);
        mTvShowPicture = (TextView) findViewById(R.id.tv_show_picture);
        mTvConsignee = (TextView) findViewById(R.id.tv_consignee);
        mTvConsigner = (TextView) findViewById(R.id.tv_consigner);
        mTvDrugNo = (TextView) findViewById(R.id.tv_drug_no);
        mTvTruck = (TextView) findViewById(R.id.tv_truck);
        mTvExpectedTime = (TextView) findViewById(R.id.tv_expected_time);
        mTvArriveTime = (TextView) findViewById(R.id.tv_arrive_time);
        mTvYewudanhao = (TextView) findViewById(R.id.tv_yewudanhao);

        mTvDownload = (TextView) findViewById(R.id.tv_download);

        // The activity itself receives this click in onClick below.
        mTvDownload.setOnClickListener(this); //下载
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id; both branches use only fields set in initView and initData.
        switch (view.getId()) {
            case R.id.iv_back: // 返回
                finish();
                break;
            case R.id.tv_download: //下载
                Intent intent = new Intent();
                intent.setClass(this, Activity_download.class);
                // The download screen gets the same danhao that was used for the lookup.
                intent.putExtra("danhao", danhao);
                startActivity(intent);
                break;
        }
    }
}
