/*
 * Builds a transport-order form, fills it from the server and the scan and picker screens, and
 * posts it back. onCreate binds the views, then initData sends the saved login to the server.
 * MyStringCallback stores the returned option lists and fills default values into the form. Icons
 * and time fields open picker, date and scan activities with distinct request codes, and
 * onActivityResult routes each answer into fields; picker answers carry a position that indexes
 * parallel lists. The commit button checks the required fields and asks for confirmation, then
 * commitOrder posts every field; MyStringCallback1 closes the screen on code 10000.
 */
package com.belberio.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ccsc.belberio.R;
import com.belberio.SystemBarTintManager;
import com.belberio.bean.DeliverBean;
import com.belberio.bean.DeliverScanBean;
import com.belberio.utils.CustomDialog;
import com.belberio.utils.PreferenceUtil;
import com.belberio.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 我要运输Activity
 */
public class Deliver_Activity extends BaseActivity {
    private static final String DECODED_CONTENT_KEY = "codedContent";
    /**
     * The two scan request codes must stay distinct from the literal codes 4 to 9 used by the
     * other pickers, because onActivityResult tells results apart only by these numbers.
     */
    private static final int REQUEST_CODE_SCAN = 0;
    private static final int REQUEST_CODE_SCAN_YEWU = 1;
    private TextView tvCommit;
    /**
     * Both fields are shared scratch values, rebuilt on every click before each
     * startActivityForResult, so no state carries from one picker launch to the next.
     */
    private Intent intent;
    private Bundle bundle;
    private ImageView mIvChooseDevice;
    private EditText mEtDevice;
    private TextView mTvOrderTime;
    private TextView mTvArriveTime;
    private EditText mEtConsignor;
    private ImageView mIvConsignor;
    private EditText mEtForwardingUnit;
    private EditText mEtShipAdress;
    private EditText mEtConsignee;
    private ImageView mIvConsignee;
    private EditText mEtReceivingUnit;
    private EditText mEtDeliveryAddress;
    private EditText mEtUpperTemperature;
    private EditText mEtLowerTemperature;
    private EditText mEtStUpperTemperature;
    private EditText mEtStLowerTemperature;
    private EditText mEtDrugNumber;
    private ImageView mIvDrugNumber;
    private EditText mEtDrugQuantity;
    private EditText mEtDrugName;
    private EditText mEtDeliverNum;
    private ImageView mIvScan;
    /**
     * The lists start empty rather than null, so a picker opened before the first response arrives
     * still receives a list; MyStringCallback later replaces each list object outright.
     */
    private List<String> device_json = new ArrayList<>();
    /**
     * fahuodanwei and fahuodizhi are read at the position returned by the fahuoren picker, and
     * shouhuodanwei and shouhuodizhi at the position from the shouhuoren picker, so each group
     * must stay index-aligned with its picker list.
     */
    private List<String> fahuodanwei = new ArrayList<>();
    private List<String> fahuoren = new ArrayList<>();
    private List<String> fahuodizhi = new ArrayList<>();
    private List<String> shouhuodanwei = new ArrayList<>();
    private List<String> shouhuodizhi = new ArrayList<>();
    private List<String> shouhuoren = new ArrayList<>();
    private List<String> yaopingbianhao = new ArrayList<>();
    /**
     * Read at the position returned by the yaopingbianhao picker, so it must line up with that
     * list index for index.
     */
    private List<String> yaopinming = new ArrayList<>();
    private CustomDialog.Builder ibuilder;
    /**
     * Snapshots taken by checkInfo when commit is pressed; commitOrder sends these copies, not the
     * live view text, after the dialog is confirmed.
     */
    private String deliverNum;
    private String device;
    private String consignor;
    private String forwardingUnit;
    private String shipAdress;
    private String consignee;
    private String receivingUnit;
    private String deliveryAddress;
    /**
     * Read from preferences once in initData, then sent again with the commit request.
     */
    private String admin_user;
    private String psd;
    private String drugNumber;
    private String drugName;
    private String upperTemperature;
    private String lowerTemperature;
    private String stUpperTemperature;
    private String stLowerTemperature;
    private String orderTime;
    private String arriveTime;
    private String drugquantity;
    private String yewudanhao;
    private EditText mEtYewuNum;
    private ImageView mIvScanYewu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //顶部栏颜色
        titleBarColor();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliver);
        // initView must come first, because the response to the request started in initData writes
        // into the view fields it assigns.
        initView();
        initData();
    }

    private void initData() {

        //取得当前登录用户
        admin_user = PreferenceUtil.getString(Deliver_Activity.this, "admin_user", "");
        //取得当前登录用户密码
        psd = PreferenceUtil.getString(Deliver_Activity.this, "psd", "");
        // Every request carries the same four login parameters, and commitOrder builds them again
        // in the same way.
        Map<String, String> params = new HashMap<String, String>();
        params.put("UserP", "A");
        //登录的用户
        params.put("admin_user", admin_user);
        //登录密码
        params.put("admin_pass", psd);
        //权限
        params.put("admin_permit", "YOUR_ADMIN_PERMIT");
        // The post is asynchronous: initData returns at once, and the form is filled only when
        // MyStringCallback receives the reply.
        OkHttpUtils
                .post()
                .params(params)
                .url("https://www.coldchain.example/json/13_00_tb_yundan_return.php")
                .build()
                .execute(new MyStringCallback());
    }

    private void titleBarColor() {
        // On platform versions below this level the status bar is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.top_bg_color);// 通知栏所需颜色【自定义】
        }
    }

    /**
     * Changes only the translucent-status bit and keeps every other window flag: OR sets that bit,
     * and AND with its complement clears it.
     */
    private void setTranslucentStatus(boolean isOn) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (isOn) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Every clickable view reports to this activity, and onClick tells them apart by view id, so a
     * new clickable view needs both a listener here and a case there.
     */
    private void initView() {
        setTitle("我要运输");
        tvCommit = (TextView) findViewById(R.id.tv_commit);
        mIvChooseDevice = (ImageView) findViewById(R.id.iv_choose_device);
        mEtDevice = (EditText) findViewById(R.id.et_device);
        mTvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        mTvArriveTime = (TextView) findViewById(R.id.tv_arrive_time);
        mEtConsignor = (EditText) findViewById(R.id.et_consignor);
        mIvConsignor = (ImageView) findViewById(R.id.iv_consignor);
        mEtForwardingUnit = (EditText) findViewById(R.id.et_forwarding_unit);
        mEtShipAdress = (EditText) findViewById(R.id.et_ship_adress);
        mEtConsignee = (EditText) findViewById(R.id.et_consignee);
        mIvConsignee = (ImageView) findViewById(R.id.iv_consignee);
        mEtReceivingUnit = (EditText) findViewById(R.id.et_receiving_unit);
        mEtDeliveryAddress = (EditText) findViewById(R.id.et_delivery_address);
        mEtUpperTemperature = (EditText) findViewById(R.id.et_upper_temperature);
        mEtLowerTemperature = (EditText) findViewById(R.id.et_lower_temperature);
        mEtStUpperTemperature = (EditText) findViewById(R.id.et_st_upper_temperature);
        mEtStLowerTemperature = (EditText) findViewById(R.id.et_st_lower_temperature);
        mEtDrugNumber = (EditText) findViewById(R.id.et_drug_number);
        mIvDrugNumber = (ImageView) findViewById(R.id.iv_drug_number);
        mEtDrugQuantity = (EditText) findViewById(R.id.et_drug_quantity);
        mEtDrugName = (EditText) findViewById(R.id.et_drug_name);
        mEtDeliverNum = (EditText) findViewById(R.id.et_deliver_num);
        mIvScan = (ImageView) findViewById(R.id.iv_scan);
        mEtYewuNum = (EditText) findViewById(R.id.et_yewu_num);
        mIvScanYewu = (ImageView) findViewById(R.id.iv_scan_yewu);
        tvCommit.setOnClickListener(this);
        mIvChooseDevice.setOnClickListener(this);
        mTvOrderTime.setOnClickListener(this);
        mTvArriveTime.setOnClickListener(this);
        mIvConsignor.setOnClickListener(this);
        mIvConsignee.setOnClickListener(this);
        mIvDrugNumber.setOnClickListener(this);
        mIvScan.setOnClickListener(this);
        mIvScanYewu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the switch below dispatches by id; ids not
        // listed fall through with no action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_commit:
                checkInfo();
                break;
            case R.id.tv_order_time:
                intent = new Intent(Deliver_Activity.this, DatePickActivity.class);
                // The field's current text goes along as "date", so the picker can start from what
                // is shown.
                String date = mTvOrderTime.getText().toString();
                intent.putExtra("date", date);
                // Request code 5 marks order time and 6 marks arrival time; onActivityResult
                // accepts either only with RESULT_OK.
                startActivityForResult(intent, 5);
                break;
            case R.id.tv_arrive_time:
                intent = new Intent(Deliver_Activity.this, DatePickActivity.class);
                String arriveDate = mTvArriveTime.getText().toString();
                intent.putExtra("date", arriveDate);
                startActivityForResult(intent, 6);
                break;
            case R.id.iv_choose_device:
                intent = new Intent();
                intent.setClass(Deliver_Activity.this, Activity_choose_device.class);
                bundle = new Bundle();
                // The list is passed in a bundle as Serializable, so whatever list object is
                // stored in these fields must be serializable.
                bundle.putSerializable("list", (Serializable) device_json);
                intent.putExtras(bundle);
                // Request codes 4, 7, 8 and 9 are paired in onActivityResult with custom result
                // codes 50, 8, 9 and 10, not with RESULT_OK.
                startActivityForResult(intent, 4);
                break;
            case R.id.iv_consignor://寄件人选择
                intent = new Intent();
                intent.setClass(Deliver_Activity.this, Activity_consignor.class);
                bundle = new Bundle();
                bundle.putSerializable("fahuoren", (Serializable) fahuoren);
                intent.putExtras(bundle);
                startActivityForResult(intent, 7);
                break;
            case R.id.iv_consignee://收件人选择
                intent = new Intent();
                intent.setClass(Deliver_Activity.this, Activity_consignee.class);
                bundle = new Bundle();
                bundle.putSerializable("shouhuoren", (Serializable) shouhuoren);
                intent.putExtras(bundle);
                startActivityForResult(intent, 8);
                break;
            case R.id.iv_drug_number://药品编号选择
                intent = new Intent();
                intent.setClass(Deliver_Activity.this, Activity_drug_number.class);
                bundle = new Bundle();
                bundle.putSerializable("yaopingbianhao", (Serializable) yaopingbianhao);
                intent.putExtras(bundle);
                startActivityForResult(intent, 9);
                break;
            case R.id.iv_scan:
                intent = new Intent(Deliver_Activity.this, Activity_scan.class);
                startActivityForResult(intent, REQUEST_CODE_SCAN);
                break;
            case R.id.iv_scan_yewu:
                intent = new Intent(Deliver_Activity.this, Activity_scan.class);
                startActivityForResult(intent, REQUEST_CODE_SCAN_YEWU);
                break;
        }
    }

    /**
     * Takes a trimmed copy of every field into the string fields; only five of them must be
     * non-empty to go on. The others may be empty and are then sent as empty strings.
     */
    protected void checkInfo() {
        deliverNum = mEtDeliverNum.getText().toString().trim();
        device = mEtDevice.getText().toString().trim();
        consignor = mEtConsignor.getText().toString().trim();
        forwardingUnit = mEtForwardingUnit.getText().toString().trim();
        shipAdress = mEtShipAdress.getText().toString().trim();
        consignee = mEtConsignee.getText().toString().trim();
        receivingUnit = mEtReceivingUnit.getText().toString().trim();
        deliveryAddress = mEtDeliveryAddress.getText().toString().trim();
        drugNumber = mEtDrugNumber.getText().toString().trim();
        drugName = mEtDrugName.getText().toString().trim();
        upperTemperature = mEtUpperTemperature.getText().toString().trim();
        lowerTemperature = mEtLowerTemperature.getText().toString().trim();
        stUpperTemperature = mEtStUpperTemperature.getText().toString().trim();
        stLowerTemperature = mEtStLowerTemperature.getText().toString().trim();
        orderTime = mTvOrderTime.getText().toString().trim();
        arriveTime = mTvArriveTime.getText().toString().trim();
        drugquantity = mEtDrugQuantity.getText().toString().trim();
        yewudanhao = mEtYewuNum.getText().toString().trim();
        // Trimming comes first, so a field holding only spaces counts as empty and fails this
        // check.
        if (!TextUtils.isEmpty(deliverNum) && !TextUtils.isEmpty(device) && !TextUtils.isEmpty(consignor) && !TextUtils.isEmpty(consignee) && !TextUtils.isEmpty(yewudanhao)) {
            ibuilder = new CustomDialog.Builder(Deliver_Activity.this);
            ibuilder.setTitle(R.string.prompt);
            ibuilder.setMessage(R.string.exit_app);
            // The order is sent only from the positive button, so a cancelled dialog leaves the
            // form unchanged and sends nothing.
            ibuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    commitOrder();
                    dialog.dismiss();
                }
            });
            ibuilder.setNegativeButton(R.string.cancel, null);
            ibuilder.create().show();
        } else {
            ToastUtil.showToast("运单信息必须填写");
        }
    }

    /**
     * Reuses the login read in initData and the snapshots from checkInfo, so it must only run
     * after checkInfo has passed.
     */
    private void commitOrder() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("UserP", "A");
        //登录的用户
        params.put("admin_user", admin_user);
        //登录密码
        params.put("admin_pass", psd);
        //权限
        params.put("admin_permit", "YOUR_ADMIN_PERMIT");
        // The extra "controller" value sets this post apart from the request in initData, which
        // omits it.
        params.put("controller", "register");
        params.put("danhao", deliverNum);
        params.put("yewudanhao", yewudanhao);
        params.put("shebeibianhao", device);
        params.put("fahuoren", consignor);
        params.put("fahuodanwei", forwardingUnit);
        params.put("fahuodizhi", shipAdress);
        params.put("shouhuoren", consignee);
        params.put("shouhuodanwei", receivingUnit);
        params.put("shouhuodizhi", deliveryAddress);
        params.put("bianhao", drugNumber);
        params.put("pinming", drugName);
        params.put("createtime", orderTime);
        params.put("yujidaodatime", arriveTime);
        params.put("baojingwendu_xiaxian", lowerTemperature);
        params.put("baojingwendu_shangxian", upperTemperature);
        params.put("hegewendu_xiaxian", stLowerTemperature);
        params.put("hegewendu_shangxian", stUpperTemperature);

        params.put("yaopinshuliang", drugquantity);

        // New orders are always posted with state "0".
        params.put("state", "0");
        OkHttpUtils
                .post()
                .params(params)
                .url("https://www.coldchain.example/json/13_00_tb_yundan_post.php")
                .build()
                .execute(new MyStringCallback1());
    }

    /**
     * Handles the reply to commitOrder; only a parsed code of exactly 10000 counts as success and
     * finishes the activity.
     */
    public class MyStringCallback1  extends StringCallback {
        @Override
        public void onResponse(String response, int id) {
            Gson gson = new Gson();
            try {
                DeliverBean deliverBean = gson.fromJson(response, DeliverBean.class);
                if (deliverBean.code == 10000) {
                    ToastUtil.showToast("提交成功");
                    finish();
                } else {
                    ToastUtil.showToast("提交失败");
                }
            } catch (Exception e) {
                ToastUtil.showToast("提交失败");
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtil.showToast("请检查网络");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果（在界面上显示）
        if (requestCode == REQUEST_CODE_SCAN) {
            if (null == data) {
                // Returning here ends the whole method, which is harmless because no later branch
                // can match request code 0.
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            if (bundle.getInt("result_type") == Activity_scan.RESULT_SUCCESS) {
                String scanResult = bundle.getString("result_string");
                // The first scan puts the raw scanned string straight into the delivery number
                // field.
                mEtDeliverNum.setText(scanResult);

            } else {
                bundle.getInt("result_type");
            }
        }
        if (requestCode == REQUEST_CODE_SCAN_YEWU) {
            if (null == data) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            if (bundle.getInt("result_type") == Activity_scan.RESULT_SUCCESS) {
                String scanResult = bundle.getString("result_string");
                // The second scan's string is read as JSON to fill many fields at once.
                fillScanData(scanResult);
            } else {
                bundle.getInt("result_type");
            }
        }

        // The device picker answers with result code 50. A non-empty value loses its final
        // character, so a five-character string shows its first four; an empty value puts the
        // prompt text into the field instead.
        if (requestCode == 4 && resultCode == 50) {
            String device = data.getStringExtra("device");
            if (device.equals("")) {
                mEtDevice.setText("请输入或选择");
            } else {
                mEtDevice.setText(device.substring(0, device.length() - 1));
            }
        }
        if (resultCode == RESULT_OK && requestCode == 5) {
            String currentDate = data.getStringExtra("date");
            // The field is rewritten only when the picked date differs from what is already shown.
            if (!mTvOrderTime.getText().toString().equals(currentDate)) {
                mTvOrderTime.setText(data.getStringExtra("date"));
            } else {
                System.out.println("选择未变");
            }

        }
        if (resultCode == RESULT_OK && requestCode == 6) {
            String currentDate = data.getStringExtra("date");
            if (!mTvArriveTime.getText().toString().equals(currentDate)) {
                mTvArriveTime.setText(data.getStringExtra("date"));
            } else {
                System.out.println("选择未变");
            }

        }
        // The position arrives as a string and is parsed to an int; for example, "2" fills the
        // forwarding unit and ship address from the third entries of fahuodanwei and fahuodizhi.
        if (requestCode == 7 && resultCode == 8) {
            String consignor = data.getStringExtra("consignor");
            String position = data.getStringExtra("position");
            mEtConsignor.setText(consignor);
            mEtForwardingUnit.setText(fahuodanwei.get(Integer.parseInt(position)));
            mEtShipAdress.setText(fahuodizhi.get(Integer.parseInt(position)));
        }
        // The same pattern for the consignee, with result code 9 and the shouhuodanwei and
        // shouhuodizhi lists.
        if (requestCode == 8 && resultCode == 9) {
            String consignee = data.getStringExtra("consignee");
            String position = data.getStringExtra("position");
            mEtConsignee.setText(consignee);
            mEtReceivingUnit.setText(shouhuodanwei.get(Integer.parseInt(position)));
            mEtDeliveryAddress.setText(shouhuodizhi.get(Integer.parseInt(position)));
        }
        // Result code 10 sets the drug number, and the name is taken from yaopinming at the same
        // position.
        if (requestCode == 9 && resultCode == 10) {
            String drugNum = data.getStringExtra("drug_num");
            String position = data.getStringExtra("position");
            mEtDrugNumber.setText(drugNum);
            mEtDrugName.setText(yaopinming.get(Integer.parseInt(position)));
        }
    }

    /**
     * 从运单二维码填写信息
     *
     * @param scanResult 扫描结果字符串
     */
    private void fillScanData(String scanResult) {

        Gson gson = new Gson();
        try {
            DeliverScanBean scanBean =
                    gson.fromJson(scanResult, DeliverScanBean.class);
            mEtYewuNum.setText(scanBean.YH);
            mEtConsignor.setText(scanBean.FR);
            mEtForwardingUnit.setText(scanBean.FW);
            mEtShipAdress.setText(scanBean.FZ);
            mEtConsignee.setText(scanBean.SR);
            mEtReceivingUnit.setText(scanBean.SW);
            mEtDeliveryAddress.setText(scanBean.SZ);
            mEtDrugNumber.setText(scanBean.YH);
            mEtDrugName.setText(scanBean.YC);
            mEtDrugQuantity.setText(scanBean.YL);
            mEtUpperTemperature.setText(scanBean.GB);
            mEtLowerTemperature.setText(scanBean.DB);
            mEtStUpperTemperature.setText(scanBean.GY);
            mEtStLowerTemperature.setText(scanBean.DY);
            mTvArriveTime.setText(scanBean.YT);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            ToastUtil.showToast("请扫描包含相关信息的二维码");
        }

    }

    /**
     * Handles the reply to initData: it replaces the picker lists and prefills the delivery
     * number, the two times and the four temperature bounds. The statements run in order, so an
     * exception partway through leaves the earlier assignments in place before the "无数据" toast.
     */
    public class MyStringCallback  extends StringCallback {
        @Override
        public void onResponse(String response, int id) {
            Gson gson = new Gson();
            try {
                DeliverBean deliverBean = gson.fromJson(response, DeliverBean.class);
                device_json = deliverBean.device_json;
                fahuodanwei = deliverBean.fahuodanwei_json;
                fahuoren = deliverBean.fahuoren_json;
                fahuodizhi = deliverBean.fahuodizhi_json;
                shouhuodanwei = deliverBean.shouhuodanwei_json;
                shouhuodizhi = deliverBean.shouhuodizhi_json;
                shouhuoren = deliverBean.shouhuoren_json;
                yaopingbianhao = deliverBean.yaopingbianhao_json;
                yaopinming = deliverBean.yaopinming_json;
                // The delivery number comes from the server here, but the first scan can overwrite
                // it later.
                mEtDeliverNum.setText(deliverBean.danhao);
                mTvOrderTime.setText(deliverBean.chufatime);
                mTvArriveTime.setText(deliverBean.yujidaodatime);
                mEtUpperTemperature.setText(deliverBean.baojingwendu_shangxian);
                mEtLowerTemperature.setText(deliverBean.baojingwendu_xiaxian);
                mEtStUpperTemperature.setText(deliverBean.hegewendu_shangxian);
                mEtStLowerTemperature.setText(deliverBean.hegewendu_xiaxian);
            } catch (Exception e) {
                ToastUtil.showToast("无数据");
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtil.showToast("请检查网络");
        }
    }
}
