/*
 * Turns a list of MainBean.ResultCode records into simple rows of device, temperature, humidity,
 * weidu, jingdu and time, each shown as it stands after a fixed label with no units. The list is
 * held by reference and read on every count, item and view request. getView inflates
 * realtime_info_list_item only when no row can be recycled. It uses the package-level ViewHolder,
 * filled with all six of its text views, as the tag that carries those lookups across reuse.
 */
package com.belberio.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ccsc.belberio.R;
import com.belberio.bean.MainBean;

import java.util.List;

public class RealtimeInfoAdapter extends BaseAdapter{


    private List<MainBean.ResultCode> mResult;
    private Activity mContext;


    public RealtimeInfoAdapter(Activity context,List<MainBean.ResultCode> results){
        this.mResult = results;
        this.mContext = context;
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
        // Every position reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        // A recycled row must have been built by this method, because its tag is cast straight to
        // ViewHolder.
        if(convertView == null){
            viewHolder = new ViewHolder();
            view = View.inflate(mContext,R.layout.realtime_info_list_item,null);
            viewHolder.tvDevice = view.findViewById(R.id.tv_device);
            viewHolder.tvTem = view.findViewById(R.id.tv_tem);
            viewHolder.tvHum = view.findViewById(R.id.tv_hum);
            viewHolder.tvWeidu = view.findViewById(R.id.tv_weidu);
            viewHolder.tvJingdu = view.findViewById(R.id.tv_jingdu);
            viewHolder.tvTime = view.findViewById(R.id.tv_time);
            view.setTag(viewHolder);
        }else{
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        MainBean.ResultCode code =mResult.get(position);

        // Rewriting every field on each call is what keeps a recycled row from showing the
        // previous record's values.
        viewHolder.tvDevice.setText("设备名称："+code.shebeibianhao);
        viewHolder.tvTem.setText("温度："+code.temperature01);
        viewHolder.tvHum.setText("湿度："+code.humidity);
        viewHolder.tvWeidu.setText("纬度："+code.weidu);
        viewHolder.tvJingdu.setText("经度："+code.jingdu);
        viewHolder.tvTime.setText("时间："+code.time);
        return view;
    }

}
