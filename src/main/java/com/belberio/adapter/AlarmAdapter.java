/*
 * Turns a list of AlarmData.ResultCode records into alarm rows for a list view, one inflated
 * alarm_list_item per position in list order. Rows are recycled through a ViewHolder kept in each
 * view's tag, so the layout lookups run once per inflated view and each later bind only rewrites
 * text. The adapter keeps the caller's list reference rather than copying its entries, so edits to
 * that list show after the owning list view refreshes.
 */
package com.belberio.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ccsc.belberio.R;
import com.belberio.bean.AlarmData;

import java.util.List;

public class AlarmAdapter extends BaseAdapter {

    /**
     * Held by reference; getCount, getItem and getView all read it, so it must be non-null.
     */
    private List<AlarmData.ResultCode> mResult;
    private Activity mContext;

    public AlarmAdapter(Activity context, List<AlarmData.ResultCode> result) {
        mResult = result;
        mContext = context;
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
     * Every row reports id 0; BaseAdapter leaves hasStableIds false, so the list does not rely on
     * these ids.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // views are cached; otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.alarm_list_item, null);
            holder.tvDevice = (TextView) convertView.findViewById(R.id.tv_device);
            holder.tvTemThreshold = (TextView) convertView.findViewById(R.id.tv_tem_threshold);
            holder.tvPowerThreshold = (TextView) convertView.findViewById(
                    R.id.tv_power_threshold);
            holder.tvAlarmType = (TextView) convertView.findViewById(R.id.tv_alarm_type);
            holder.tvWendu = (TextView) convertView.findViewById(R.id.tv_wendu);
            holder.tvShidu = (TextView) convertView.findViewById(R.id.tv_shidu);
            holder.tvPower = (TextView) convertView.findViewById(R.id.tv_power);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AlarmData.ResultCode resultcode = mResult.get(position);
        holder.tvDevice.setText("设备编号：" + resultcode.shebeibianhao);
        // The temperature threshold is lower bound then upper bound, e.g. 2 and 8 give "温度阈值：2℃
        // -8℃ ", while the battery threshold shows only its lower bound.
        holder.tvTemThreshold.setText(
                "温度阈值：" + resultcode.baojingwendu_xiaxian + "℃" + " -" + resultcode.baojingwendu_shangxian + "℃" +
                        " ");
        holder.tvPowerThreshold.setText(
                "电量阈值：" + resultcode.dianliang_xiaxian + "%");
        holder.tvAlarmType.setText("报警类型：" + resultcode.baojingleixing);
        holder.tvWendu.setText("温度：" + String.valueOf(resultcode.temperature01) + "℃");
        holder.tvShidu.setText("湿度：" + String.valueOf(resultcode.humidity) + "%RH");
        holder.tvPower.setText("电量：" + resultcode.power + "%");
        holder.tvTime.setText("上报时间：" + resultcode.time);

        return convertView;
    }

    class ViewHolder {
        TextView tvDevice;
        TextView tvTemThreshold;
        TextView tvPowerThreshold;
        TextView tvAlarmType;
        TextView tvWendu;
        TextView tvShidu;
        TextView tvPower;
        TextView tvTime;
    }
}
