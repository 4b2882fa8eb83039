/*
 * Shows device numbers with their expiry dates from DeviceDeandlineBean.ResultCodeBean records,
 * one device_deadline_list_item row per entry in list order. Rows are recycled with a ViewHolder
 * kept in the view's tag that holds the two TextViews.
 */
package com.belberio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ccsc.belberio.R;
import com.belberio.activity.Activity_device_deadline;
import com.belberio.bean.DeviceDeandlineBean;

import java.util.ArrayList;

public class DeviceDeadLineAdapter extends BaseAdapter {

    /**
     * Kept as a plain Context although the constructor only accepts Activity_device_deadline; it
     * is used only to inflate rows.
     */
    private final Context mContent;
    private final ArrayList<DeviceDeandlineBean.ResultCodeBean> resultCodes;

    public DeviceDeadLineAdapter(Activity_device_deadline context, ArrayList<DeviceDeandlineBean.ResultCodeBean>
            resultCodes) {
        this.mContent = context;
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

    /**
     * Every row reports id 0.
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
            convertView = View.inflate(mContent, R.layout.device_deadline_list_item, null);
            holder.tvDeviceNum = (TextView) convertView.findViewById(R.id.tv_device_num);
            holder.tvDeadLine = (TextView) convertView.findViewById(R.id.tv_dead_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // daoqishijian is shown exactly as received, with no date formatting.
        DeviceDeandlineBean.ResultCodeBean resultCodeBean = resultCodes.get(position);

        holder.tvDeviceNum.setText("设备编号：" + resultCodeBean.shebeibianhao);
        holder.tvDeadLine.setText("到期日期：" + resultCodeBean.daoqishijian);
        return convertView;
    }

    class ViewHolder {
        TextView tvDeviceNum;
        TextView tvDeadLine;
    }
}
