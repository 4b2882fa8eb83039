/*
 * Binds MarqueeviewAlarmBean.ResultCode alarm records to alarm_item rows, one row per list entry
 * in list order. getView inflates a row only when no recycled view is given, caches its TextViews
 * in a ViewHolder stored as the view's tag, and then writes device, alarm type, report time, plate
 * number, battery, two temperatures and humidity. The context must be an Alarm_Activity and is
 * used only for inflation.
 */
package com.belberio.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ccsc.belberio.R;
import com.belberio.activity.Alarm_Activity;
import com.belberio.bean.MarqueeviewAlarmBean;

import java.util.List;

public class Alarm_Query_Adapter extends BaseAdapter {
    private final Alarm_Activity mContext;
    /**
     * Final reference to the caller's list; size and get are read on every call, so later edits to
     * the list appear after a refresh.
     */
    private final List<MarqueeviewAlarmBean.ResultCode> mResult;

    public Alarm_Query_Adapter(Alarm_Activity mContext, List<MarqueeviewAlarmBean.ResultCode> result) {
        this.mContext = mContext;
        this.mResult = result;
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
     * All positions return id 0.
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
            convertView = View.inflate(mContext, R.layout.alarm_item, null);
            holder.tvDevice = (TextView) convertView.findViewById(R.id.tv_device);
            holder.tvAlarmType = (TextView) convertView.findViewById(R.id.tv_alarm_type);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvPower = (TextView) convertView.findViewById(R.id.tv_power);
            holder.tvTruck = (TextView) convertView.findViewById(R.id.tv_truck);
            holder.tvTem1 = (TextView) convertView.findViewById(R.id.tv_tem1);
            holder.tvTem2 = (TextView) convertView.findViewById(R.id.tv_tem2);
            holder.tvHum = (TextView) convertView.findViewById(R.id.tv_hum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Values are concatenated as they are, so a null field shows as the text "null"; units
        // follow the value, e.g. power 80 gives "电量：80%".
        MarqueeviewAlarmBean.ResultCode resultcode = mResult.get(position);
        holder.tvDevice.setText("设备名称：" + resultcode.shebeibianhao);
        holder.tvAlarmType.setText("报警类型：" + resultcode.baojingleixing);
        holder.tvTime.setText("上报时间：" + resultcode.time);
        holder.tvTruck.setText("车牌号：" + resultcode.chepaihao);
        holder.tvPower.setText("电量：" + resultcode.power + "%");
        holder.tvTem1.setText("温度01：" + resultcode.temperature01 + "℃");
        holder.tvTem2.setText("温度02：" + resultcode.temperature02 + "℃");
        holder.tvHum.setText("湿度：" + resultcode.humidity + "%RH");
        return convertView;
    }

    class ViewHolder {
        TextView tvDevice;
        TextView tvAlarmType;
        TextView tvTime;
        TextView tvPower;
        TextView tvTruck;
        TextView tvWendu;
        TextView tvHum;
        TextView tvTem2;
        TextView tvTem1;
    }
}
