/*
 * Shows readings from MainBean.ResultCode records (temperature, humidity, time, longitude and
 * latitude) as data_list_item rows, limited to the front of the supplied list. getCount caps the
 * row count, so the list view only asks getView for positions below that cap. Rows are recycled
 * through a ViewHolder stored in each view's tag.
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

public class DataListAdapter extends BaseAdapter {

    private List<MainBean.ResultCode> mResultCode;
    private Activity mContext;

    public DataListAdapter(Activity context,
            List<MainBean.ResultCode> resultCode) {
        mContext = context;
        mResultCode = resultCode;
    }

    @Override
    public Object getItem(int position) {
        return mResultCode.get(position);
    }

    /**
     * A null list yields no rows; otherwise 25 records give 10 rows showing positions 0 to 9, and
     * 4 records give 4 rows.
     */
    @Override
    public int getCount() {
        // Shows at most 10 entries
        if (mResultCode == null) {
            return 0;
        }
        return Math.min(10, mResultCode.size());
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.data_list_item, null);
            mViewHolder.tvTem = (TextView) convertView.findViewById(R.id.tv_tem);
            mViewHolder.tvHum = (TextView) convertView.findViewById(R.id.tv_hum);
            mViewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            mViewHolder.tvJingdu = (TextView) convertView.findViewById(R.id.tv_jingdu);
            mViewHolder.tvWeidu = (TextView) convertView.findViewById(R.id.tv_weidu);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Labels are prefixed with no units appended, so a temperature of 5.2 shows as "温度：5.2".
        MainBean.ResultCode resultCode = mResultCode.get(position);

        mViewHolder.tvTem.setText("温度：" + resultCode.temperature01);
        mViewHolder.tvHum.setText("湿度：" + resultCode.humidity);
        mViewHolder.tvTime.setText("时间：" + resultCode.time);
        mViewHolder.tvJingdu.setText("经度：" + resultCode.jingdu);
        mViewHolder.tvWeidu.setText("纬度：" + resultCode.weidu);

        return convertView;
    }

    class ViewHolder {
        TextView tvTem;
        TextView tvHum;
        TextView tvTime;
        TextView tvJingdu;
        TextView tvWeidu;
    }
}
