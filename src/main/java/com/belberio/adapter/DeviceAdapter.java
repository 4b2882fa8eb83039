/*
 * Lists DeviceBean.ResultCode devices as device_list_item rows showing device number, battery
 * level and an online or offline icon. getView reuses rows through a tagged ViewHolder, and
 * because a row may be recycled from another device it sets the text, the text color and both
 * icons' visibility on every bind.
 */
package com.belberio.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ccsc.belberio.R;
import com.belberio.bean.DeviceBean;

import java.util.List;

public class DeviceAdapter extends BaseAdapter {

    private Activity mContext;
    private List<DeviceBean.ResultCode> mResult;
    /**
     * Overwritten on each getView call and read only within that call; it holds whichever record
     * was bound last.
     */
    private DeviceBean.ResultCode resultcode;

    public DeviceAdapter(Activity context, List<DeviceBean.ResultCode> result) {
        mContext = context;
        mResult = result;
    }

    @Override
    public int getCount() {
        return mResult.size();
    }

    @Override
    public Object getItem(int position) {
        return mResult.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.device_list_item, null);
            holder.tvDevice = (TextView) convertView.findViewById(R.id.tv_device);
            holder.tvElectrical = (TextView) convertView.findViewById(R.id.tv_electrical);
            holder.ivOffline = (ImageView) convertView.findViewById(R.id.iv_off_line);
            holder.ivOnline = (ImageView) convertView.findViewById(R.id.iv_on_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        resultcode = mResult.get(position);
        holder.tvDevice.setText("设备编号：" + resultcode.shebeibianhao);

        // power is a string: "-" is shown bare, any other value gets a percent sign.
        if (resultcode.power.equals("-")) {
            holder.tvElectrical.setText("电量：" + resultcode.power);
        } else {
            holder.tvElectrical.setText("电量：" + resultcode.power + "%");
        }
        // "-" or a value below 20 is red, e.g. "19" is red and "20" is black; any value other than
        // "-" must parse as an int, or parseInt throws NumberFormatException.
        if (resultcode.power.equals("-")) {
            holder.tvElectrical.setTextColor(mContext.getResources().getColor(R.color.red));
        } else if (Integer.parseInt(resultcode.power) < 20) {
            holder.tvElectrical.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            holder.tvElectrical.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        // Only state 1 counts as online; every other value shows the offline icon.
        if (resultcode.state == 1) {
            holder.ivOffline.setVisibility(View.GONE);
            holder.ivOnline.setVisibility(View.VISIBLE);
        } else {
            holder.ivOffline.setVisibility(View.VISIBLE);
            holder.ivOnline.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvDevice;
        TextView tvElectrical;
        ImageView ivOffline;
        ImageView ivOnline;
    }
}
