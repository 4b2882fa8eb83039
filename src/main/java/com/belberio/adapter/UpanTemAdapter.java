/*
 * Shows one row per UdiskTemBean.ResultCodeBean, pairing an upload time with temperature01 in
 * degrees Celsius. The constructor takes an Activity but stores it as a plain Context, used only
 * to inflate upan_tem_list_item. Rows are recycled through the nested two-field ViewHolder. During
 * each getView call, the record being bound is kept in the resultCode field.
 */
package com.belberio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ccsc.belberio.R;
import com.belberio.bean.UdiskTemBean;

import java.util.ArrayList;

public class UpanTemAdapter extends BaseAdapter {
    private final ArrayList<UdiskTemBean.ResultCodeBean> resultCodes;
    private final Context context;
    /**
     * Holds whichever record getView bound most recently. Each call overwrites it before reading
     * it, so between calls it holds the last position drawn.
     */
    private UdiskTemBean.ResultCodeBean resultCode;

    public UpanTemAdapter(Activity context, ArrayList<UdiskTemBean.ResultCodeBean> resultCodes) {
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
        if(convertView==null){
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.upan_tem_list_item,null);
            viewHolder.tvUploadTime = view.findViewById(R.id.tv_upload_time);
            viewHolder.tvTem = view.findViewById(R.id.tv_tem);
            view.setTag(viewHolder);
        }else{
            view = convertView;
            // Resolves to this adapter's nested ViewHolder, not the package-level class of the
            // same name.
            viewHolder =  (ViewHolder) view.getTag();
        }
        resultCode = resultCodes.get(position);
        viewHolder.tvUploadTime.setText("上传时间："+resultCode.time);
        // For example, a temperature01 of -18 displays as the label followed by -18℃.
        viewHolder.tvTem.setText("温度："+resultCode.temperature01+"℃");
        return view;
    }

    class ViewHolder{
        TextView tvUploadTime;
        TextView tvTem;
    }
}
