/*
 * Renders a status card per MainBean.ResultCode device in thermograph_list_item rows: device
 * number, plate number, two temperatures, battery, humidity, location, collection time, speed, a
 * signal grade, box state and the alarm and qualified temperature ranges. getView reuses rows
 * through a tagged ViewHolder and rewrites each shown field, including plate visibility, on every
 * bind, so no value carries over from a recycled row. Location is handed to
 * GeoCoderUtils.getLocation with latitude, longitude and the row's weidu TextView, leaving that
 * helper to fill the view.
 */
package com.belberio.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ccsc.belberio.R;
import com.belberio.bean.MainBean;
import com.belberio.utils.GeoCoderUtils;

import java.util.List;

public class MyDevicesAdapter extends BaseAdapter {

    /**
     * Held by reference; getCount and getView read it on each call, so it must be non-null.
     */
    private List<MainBean.ResultCode> mResult;
    private Activity mContext;

    public MyDevicesAdapter(Activity context, List<MainBean.ResultCode> result) {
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

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.thermograph_list_item, null);
            holder.tvDevice = (TextView) convertView.findViewById(R.id.tv_device);
            holder.tvPower = (TextView) convertView.findViewById(R.id.tv_power);
            holder.tvCarNum = (TextView) convertView.findViewById(R.id.tv_car_num);
            holder.tvTem = (TextView) convertView.findViewById(R.id.tv_tem);
            holder.tvTem2 = (TextView) convertView.findViewById(R.id.tv_tem2);
            holder.tvHum = (TextView) convertView.findViewById(R.id.tv_hum);
            holder.tvWeidu = (TextView) convertView.findViewById(R.id.tv_weidu);
            holder.tvJingdu = (TextView) convertView.findViewById(R.id.tv_jingdu);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvSpeed = (TextView) convertView.findViewById(R.id.tv_speed);
            holder.tvSingal = (TextView) convertView.findViewById(R.id.tv_singal);
            holder.tvAlarmTemRange = (TextView) convertView.findViewById(R.id.tv_alarm_tem_range);
            holder.tvStandardTemRange = (TextView) convertView.findViewById(
                    R.id.tv_standard_tem_range);
            holder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MainBean.ResultCode resultcode = mResult.get(position);
        holder.tvDevice.setText("设备编号：" + resultcode.shebeibianhao);
        // chepaihao must be non-null; an empty plate hides the text with INVISIBLE, which keeps
        // its space in the layout, and the else branch makes it visible again for a recycled row
        // that was hidden.
        if (resultcode.chepaihao.equals("")) {
            holder.tvCarNum.setVisibility(View.INVISIBLE);
        } else {
            holder.tvCarNum.setVisibility(View.VISIBLE);
            holder.tvCarNum.setText("车牌号：" + resultcode.chepaihao);
        }
        holder.tvTem.setText(
                "温度1：" + resultcode.temperature01 + "℃");
        holder.tvTem2.setText("温度2：" + resultcode.temperature02 + "℃");
        holder.tvPower.setText("电量：" + resultcode.power + "％");
        holder.tvHum.setText("湿度：" + resultcode.humidity + "%RH");
        // The target TextView is passed in rather than text returned, so the view given here is
        // the one that shows the location.
        GeoCoderUtils.getLocation(resultcode.weidu, resultcode.jingdu, holder.tvWeidu);
        holder.tvTime.setText("数据采集时间：" + resultcode.time);
        holder.tvSpeed.setText("速度：" + resultcode.speed + "km/h");
        // xinghaoqiangdu is graded as below 5 none, 5 to 12 weak, 13 to 19 fair, 20 to 25 good,
        // and 26 or more strong; e.g. 15 shows "良" and 26 shows "强".
        if (resultcode.xinghaoqiangdu < 5) {
            holder.tvSingal.setText("信号强度：" + "无信号");
        } else if (resultcode.xinghaoqiangdu >= 5 && resultcode.xinghaoqiangdu < 13) {
            holder.tvSingal.setText("信号强度：" + "弱");
        } else if (resultcode.xinghaoqiangdu >= 13 && resultcode.xinghaoqiangdu < 20) {
            holder.tvSingal.setText("信号强度：" + "良");
        } else if (resultcode.xinghaoqiangdu >= 20 && resultcode.xinghaoqiangdu < 26) {
            holder.tvSingal.setText("信号强度：" + "好");
        } else {
            holder.tvSingal.setText("信号强度：" + "强");
        }

        // Only the exact strings "open" and "close" map to open and closed; any other non-null
        // value shows "-", and xiangzistate must not be null.
        if (resultcode.xiangzistate.equals("open")) {
            holder.tvState.setText("箱体状态：" + "打开");
        } else if (resultcode.xiangzistate.equals("close")) {
            holder.tvState.setText("箱体状态：" + "关闭");
        } else {
            holder.tvState.setText("箱体状态：" + "-");
        }

        // Each range is written lower~upper, e.g. 2 and 8 give "报警温度区间：2~8℃"; the qualified range
        // uses the same form.
        holder.tvAlarmTemRange.setText(
                "报警温度区间：" + resultcode.baojingwenduxiaxian + "~" + resultcode.baojingwendushangxian + "℃");
        holder.tvStandardTemRange.setText(
                "合格温度区间：" + resultcode.hegewenduxiaxian + "~" + resultcode.hegewendushangxian + "℃");
        return convertView;
    }

    class ViewHolder {
        TextView tvDevice;
        TextView tvPower;
        TextView tvCarNum;
        TextView tvTem;
        TextView tvTem2;
        TextView tvHum;
        TextView tvWeidu;
        TextView tvJingdu;
        TextView tvTime;
        TextView tvSpeed;
        TextView tvSingal;
        TextView tvAlarmTemRange;
        TextView tvStandardTemRange;
        TextView tvState;
    }
}
