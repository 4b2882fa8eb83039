/*
 * Lists selectable items, each row showing an ID, a name and a checkbox. The checked state lives
 * in a map keyed by item ID, with every entry false at first. getView only reads that map, and
 * nothing here writes a checkbox change back. Callers update the map from getSubjectItemMap and
 * then refresh the list, e.g. with notifyDataSetChanged, so rows reflect the change.
 */
package com.belberio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ccsc.belberio.R;
import com.belberio.bean.SubjectItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择设备列表，每行一个复选框；getSubjectItemMap() 记录每个条目是否选中
 */
public class SubjectAdapter extends BaseAdapter {
    private final List<SubjectItem> list;
    private final Context context;
    /**
     * Holds one entry per distinct ID, so items that share an ID share one checked state.
     */
    private final Map<String, Boolean> subjectItemMap = new HashMap<>();

    public SubjectAdapter(List<SubjectItem> list, Context context) {
        this.list = list;
        this.context = context;
        for (SubjectItem item : list) {
            subjectItemMap.put(item.getItemId(), false);
        }
    }

    /**
     * Returns the live map, not a copy, so the caller's changes are what getView shows next.
     */
    public Map<String, Boolean> getSubjectItemMap() {
        return subjectItemMap;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the item ID.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated once and then reused; the holder keeps their child views, so
        // findViewById runs only for new rows.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.subject_item, null);
            holder = new ViewHolder();
            holder.cbSubjectItem = (CheckBox) convertView.findViewById(R.id.cb_subject_item);
            holder.tvSubjectItemId = (TextView) convertView.findViewById(R.id.tv_subject_item_id);
            holder.tvSubjectItemName = (TextView) convertView.findViewById(R.id.tv_subject_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SubjectItem item = list.get(position);
        // Every field is set on each call, so a recycled row never keeps the text or check state
        // of the item it showed before.
        holder.tvSubjectItemId.setText(item.getItemId());
        holder.tvSubjectItemName.setText(item.getItemName());
        holder.cbSubjectItem.setChecked(subjectItemMap.get(item.getItemId()));
        return convertView;
    }

    public static class ViewHolder {
        public CheckBox cbSubjectItem;
        public TextView tvSubjectItemId;
        public TextView tvSubjectItemName;
    }
}
