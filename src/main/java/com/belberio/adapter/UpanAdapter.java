/*
 * Lists UdiskBean.ResultCode entries, one row each, showing shebeibianhao, qidongshijian and
 * tingzhishijian behind fixed labels. Any Context can be used for inflation. The caller's
 * ArrayList is kept by reference in a final field, so rows reflect later changes to that list once
 * the list view redraws. Rows from upan_list_item are recycled through the nested ViewHolder,
 * whose three text views are found once per inflated row.
 */
package com.belberio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ccsc.belberio.R;
import com.belberio.bean.UdiskBean;

import java.util.ArrayList;

public class UpanAdapter extends BaseAdapter{
    private final ArrayList<UdiskBean.ResultCode> resultCodes;
    private final Context context;

    public UpanAdapter(Context context,ArrayList<UdiskBean.ResultCode> resultCodes){
        this.context = context;
        this.resultCodes = resultCodes;
    }
    @Override
    public int getCount() {
        return resultCodes.size();
    }

    @Override
    public Object getItem(int position) {
        return resultCodes.get(position);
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
        if(convertView == null){
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.upan_list_item,null);
            viewHolder.tvUpan = view.findViewById(R.id.tv_upan);
            viewHolder.tvStartTime = view.findViewById(R.id.tv_start_time);
            viewHolder.tvEndTime = view.findViewById(R.id.tv_end_time);
            view.setTag(viewHolder);
        }else{
            view = convertView;
            // Inside this adapter the name resolves to the nested UpanAdapter.ViewHolder, which
            // shadows the package-level ViewHolder class.
            viewHolder = (ViewHolder) view.getTag();
        }

        // The two time fields are concatenated as they stand; no formatting happens here.
        UdiskBean.ResultCode code = resultCodes.get(position);
        viewHolder.tvUpan.setText("U盘编号："+code.shebeibianhao);
        viewHolder.tvStartTime.setText("开始时间："+code.qidongshijian);
        viewHolder.tvEndTime.setText("结束时间："+code.tingzhishijian);

        return view;
    }

    class ViewHolder{
        TextView tvUpan;
        TextView tvStartTime;
        TextView tvEndTime;
    }

}
