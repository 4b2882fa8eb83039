/*
 * Shows orders from MyOrderBean.Data as myorder_list_item rows with transport number, business
 * number, drug name, quantity and order time. A stamp marks each order's state: state "2" shows an
 * image stamp, and any other state shows a text stamp. Rows are recycled with a tagged ViewHolder,
 * so both stamp views get their visibility set on every bind.
 */
package com.belberio.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ccsc.belberio.R;
import com.belberio.bean.MyOrderBean;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter {

    private List<MyOrderBean.Data> mResult;
    private Activity mContext;

    public MyOrderAdapter(Activity mContext, List<MyOrderBean.Data> mResult) {

        this.mResult = mResult;
        this.mContext = mContext;
    }


    @Override
    public int getCount() {
        return mResult.size();
    }

    @Override
    public Object getItem(int position) {
        return mResult.get(position);
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.myorder_list_item, null);
            holder.tvDeviceNum = (TextView) convertView.findViewById(R.id.tv_device_num);
            holder.tvDrugName = (TextView) convertView.findViewById(R.id.tv_drug_name);
            holder.tvDrugNum = (TextView) convertView.findViewById(R.id.tv_drug_num);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvStamp = (TextView) convertView.findViewById(R.id.tv_stamp);
            holder.ivStamp = (ImageView) convertView.findViewById(R.id.iv_stamp);
            holder.tvYewudanhao = (TextView) convertView.findViewById(R.id.tv_yewudanhao);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Fields are concatenated as they are, e.g. a yaopinshuliang of 50 gives "药品数量：50" with no
        // unit.
        MyOrderBean.Data data = mResult.get(position);

        holder.tvDeviceNum.setText("运输单号：" + data.danhao);
        holder.tvYewudanhao.setText("业务单号：" + data.yewudanhao);
        holder.tvDrugName.setText("药品名称：" + data.pinming);
        holder.tvDrugNum.setText("药品数量：" + data.yaopinshuliang);
        holder.tvTime.setText("下单时间：" + data.createtime);

        // state must be non-null and is compared as a string, so only exactly "2" shows the image;
        // INVISIBLE keeps both stamps' space, so the row layout does not shift between states.
        if (data.state.equals("2")) {
            holder.ivStamp.setVisibility(View.VISIBLE);
            holder.tvStamp.setVisibility(View.INVISIBLE);
        } else {
            holder.ivStamp.setVisibility(View.INVISIBLE);
            holder.tvStamp.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvDeviceNum;
        TextView tvYewudanhao;
        TextView tvDrugName;//药品
        TextView tvDrugNum;
        TextView tvTime;
        TextView tvStamp;
        ImageView ivStamp;
    }
}
