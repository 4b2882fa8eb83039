/*
 * Builds list rows for MainBean.ResultCode records, showing per-device readings: two temperatures,
 * power, humidity, speed, collection time, a signal-strength grade and a box state. The caller's
 * list is kept by reference, and rows are recycled through a ViewHolder5 stored in each view's
 * tag. Every getView call rewrites each field, so a reused row never keeps values from its
 * previous position. The location line is not formatted here; its coordinates and text view are
 * handed to GeoCoderUtils.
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

public class RealtimeDataAdapter extends BaseAdapter{


    private List<MainBean.ResultCode>  mResult;
    private Activity mContext;


    public RealtimeDataAdapter(Activity context,List<MainBean.ResultCode> result){
        this.mResult = result;
        this.mContext = context;
    }
    @Override
    public int getCount() {
        return mResult.size();
    }

    @Override
    public Object getItem(int position) {
        return   mResult.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder5 viewHolder;
        View view;
        // Only a freshly inflated row needs the ten findViewById lookups. A recycled row must
        // carry the ViewHolder5 tag set below, or the cast in the else branch fails.
        if(convertView == null){
            viewHolder = new ViewHolder5();
            view = View.inflate(mContext, R.layout.realtimedata_list_item,null);
            viewHolder.tvDevice = view.findViewById(R.id.tv_device);
            viewHolder.tvPower = view.findViewById(R.id.tv_power);
            viewHolder.tvTem = view.findViewById(R.id.tv_tem);
            viewHolder.tvTem2 = view.findViewById(R.id.tv_tem2);
            viewHolder.tvHum = view.findViewById(R.id.tv_hum);
            viewHolder.tvWeidu = view.findViewById(R.id.tv_weidu);
            viewHolder.tvTime = view.findViewById(R.id.tv_time);
            viewHolder.tvSpeed = view.findViewById(R.id.tv_speed);
            viewHolder.tvSingal = view.findViewById(R.id.tv_singal);
            viewHolder.tvState = view.findViewById(R.id.tv_state);
            view.setTag(viewHolder);
        }else{
            view = convertView;
            viewHolder = (ViewHolder5) view.getTag();
        }

        MainBean.ResultCode code =mResult.get(position);

        viewHolder.tvDevice.setText("设备编号："+code.shebeibianhao);
        // Units are appended as literal text after each value; for example, a temperature01 of 4.5
        // shows as the label followed by 4.5℃.
        viewHolder.tvTem.setText("温度1："+code.temperature01 +"℃");
        viewHolder.tvTem2.setText("温度2："+code.temperature02+"℃");
        viewHolder.tvPower.setText("电量："+code.power+"％");
        viewHolder.tvHum.setText("湿度："+code.humidity+"%RH");
        // Rather than setting tvWeidu's text here, the code passes weidu, jingdu and the view
        // itself to GeoCoderUtils.getLocation, so that helper decides what this line shows.
        GeoCoderUtils.getLocation(code.weidu,code.jingdu,viewHolder.tvWeidu);
        viewHolder.tvTime.setText("数据采集时间："+code.time);
        viewHolder.tvSpeed.setText("速度："+code.speed+"km/h");
        // Grades xinghaoqiangdu into five bands: below 5, from 5 up to 13, from 13 up to 20, from
        // 20 up to 26, and 26 or more. For example, 15 falls in the third band. Each else-if's
        // lower-bound check is already implied by the branches before it.
        if(code.xinghaoqiangdu<5){
            viewHolder.tvSingal.setText("信号强度："+"无信号");
        }else if(code.xinghaoqiangdu>=5 && code.xinghaoqiangdu<13){
            viewHolder.tvSingal.setText("信号强度："+"弱");
        }else if(code.xinghaoqiangdu>=13 && code.xinghaoqiangdu<20){
            viewHolder.tvSingal.setText("信号强度："+"良");
        }else if(code.xinghaoqiangdu>=20 && code.xinghaoqiangdu<26){
            viewHolder.tvSingal.setText("信号强度："+"好");
        }else{
            viewHolder.tvSingal.setText("信号强度："+"强");
        }
        // The state string is matched exactly and case-sensitively against open and close. Any
        // other value, including different casing, shows a dash.
        if(code.xiangzistate.equals("open")){
            viewHolder.tvState.setText("箱体状态："+"打开");
        }else if(code.xiangzistate.equals("close")){
            viewHolder.tvState.setText("箱体状态："+"关闭");
        }else{
            viewHolder.tvState.setText("箱体状态："+"-");
        }

        return view;
    }
}
