/*
 * Supplies list rows built from MainBean.ResultCode records, showing device, temperature,
 * humidity, weidu and time. Unlike the other adapters, its constructor takes an
 * Activity_thermograph specifically, which is used here only as the context for inflating
 * thermograph_list_item. Rows are recycled through a ViewHolder1 tag. Only five of that holder's
 * six text views are looked up, so tvJingdu stays null in these rows.
 */
package com.belberio.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ccsc.belberio.R;
import com.belberio.activity.Activity_thermograph;
import com.belberio.bean.MainBean;

import java.util.List;

public class ThermographAdapter extends BaseAdapter{

    private List<MainBean.ResultCode> mResult;
    private Activity_thermograph mContext;

    public ThermographAdapter(Activity_thermograph context,List<MainBean.ResultCode> result){
        this.mResult = result;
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
        ViewHolder1 viewHolder;
        View view;
        // Lookups happen once per inflated row; a recycled row brings them back through its tag.
        if(convertView == null){
            viewHolder = new ViewHolder1();
            view = View.inflate(mContext, R.layout.thermograph_list_item,null);
            viewHolder.tvDevice = view.findViewById(R.id.tv_device);
            viewHolder.tvTem = view.findViewById(R.id.tv_tem);
            viewHolder.tvHum = view.findViewById(R.id.tv_hum);
            viewHolder.tvWeidu = view.findViewById(R.id.tv_weidu);
            viewHolder.tvTime = view.findViewById(R.id.tv_time);
            view.setTag(viewHolder);
        }else{
            view = convertView;
            viewHolder = (ViewHolder1) view.getTag();
        }

        MainBean.ResultCode code =mResult.get(position);

        // Values are printed as they stand, with no unit suffix.
        viewHolder.tvDevice.setText("设备名称："+code.shebeibianhao);
        viewHolder.tvTem.setText("温度："+code.temperature01);
        viewHolder.tvHum.setText("湿度："+code.humidity);
        viewHolder.tvWeidu.setText("纬度："+code.weidu);
        viewHolder.tvTime.setText("时间："+code.time);
        return view;
    }

}
