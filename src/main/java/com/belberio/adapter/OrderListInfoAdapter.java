/*
 * Supplies list rows, one per OrderListInfoBean.ResultCode.Data entry, each showing shebeibianhao
 * and three temperature values behind fixed labels. The adapter keeps the caller's list by
 * reference rather than copying it, so getCount, getItem and getView read whatever the list holds
 * at that moment. getView inflates order_info_list_item only when no row can be recycled. It
 * caches the four text views in a ViewHolder11 stored as the view's tag and refills them on every
 * call.
 */
package com.belberio.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ccsc.belberio.R;
import com.belberio.bean.OrderListInfoBean;

import java.util.List;

public class OrderListInfoAdapter extends BaseAdapter{

    private Activity mContext;
    /**
     * Final fixes only the reference, so the caller can still change the list's contents. It must
     * not be null, because getCount calls size on it directly.
     */
    private final List<OrderListInfoBean.ResultCode.Data> mResult;

    public OrderListInfoAdapter(Activity context,List<OrderListInfoBean.ResultCode.Data> result){
        this.mContext = context;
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

    @Override
    public long getItemId(int position) {
        // Every position reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder11 viewHolder;
        View view;
        // A null convertView means no row is available for reuse, so the layout is inflated and
        // its text views are looked up once. A recycled row brings its holder back through getTag,
        // which avoids repeated findViewById calls.
        if(convertView ==  null){
            viewHolder = new ViewHolder11();
            view = View.inflate(mContext, R.layout.order_info_list_item,null);
            viewHolder.tvDeviceNum = view.findViewById(R.id.tv_device_num);
            viewHolder.tvAveTem = view.findViewById(R.id.tv_ave_tem);
            viewHolder.tvUpperTem = view.findViewById(R.id.tv_upper_tem);
            viewHolder.tvLowerTem = view.findViewById(R.id.tv_lower_tem);
            view.setTag(viewHolder);
        }else{
            view = convertView;
            viewHolder = (ViewHolder11) view.getTag();
        }

        // Each field is joined to its label by string concatenation, so a null field shows as the
        // text null.
        OrderListInfoBean.ResultCode.Data data = mResult.get(position);
        viewHolder.tvDeviceNum.setText("设备名称："+data.shebeibianhao);
        viewHolder.tvAveTem.setText("平均温度："+data.avgtemperature01);
        viewHolder.tvUpperTem.setText("最高温度："+data.maxtemperature01);
        viewHolder.tvLowerTem.setText("最低温度："+data.mintemperature01);

        return view;
    }

    /**
     * Holds the four text views found in one inflated row so later binds can reuse them.
     */
    class ViewHolder11{
        TextView tvDeviceNum;
        TextView tvAveTem;
        TextView tvUpperTem;
        TextView tvLowerTem;
    }
}
