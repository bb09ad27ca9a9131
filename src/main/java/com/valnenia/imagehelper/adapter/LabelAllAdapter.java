/*
 * Shows every label as a cell to choose from, drawing labels found in labelAddedList in red on the
 * selected background and the rest in black on white. When isShowAdd is set, one more cell showing
 * "+" follows the labels. No click handling is set here, so taps are left to the caller.
 */
package com.valnenia.imagehelper.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnenia.imagehelper.R;

import java.util.List;

/**
 * 所有标签显示，用于选择
 *
 */
public class LabelAllAdapter extends BaseAdapter {
    private Activity mContext = null;
    private List<String> labels = null;
    private List<String> labelAddedList = null;
    private boolean isShowAdd = false;

    public LabelAllAdapter(Activity context, List<String> labels, List<String> labelAddedList, boolean isShowAdd) {
        mContext = context;
        this.labels = labels;
        this.labelAddedList = labelAddedList;
        this.isShowAdd = isShowAdd;
    }

    @Override
    public int getCount() {
        // The "+" cell takes position labels.size(): 5 labels give 6 cells, with "+" at position
        // 5.
        return isShowAdd ? labels.size() + 1 : labels.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on each call and convertView is not reused.
        View view = View.inflate(mContext, R.layout.adapter_label_all_item, null);
        TextView labelView = (TextView) view.findViewById(R.id.tv_label);
        if (position == labels.size() && isShowAdd) {
            labelView.setText("+");
        } else {
            labelView.setText(labels.get(position));
        }
        // The size check keeps the "+" cell out of the lookup, since labels.get would fail at that
        // index, so that cell always gets the plain style.
        if (position < labels.size() && labelAddedList.contains(labels.get(position))) {
            labelView.setTextColor(mContext.getResources().getColor(R.color.bg_title_red));
            labelView.setBackgroundResource(R.drawable.bg_label_selected);
        } else {
            labelView.setTextColor(Color.BLACK);
            labelView.setBackgroundColor(Color.WHITE);
        }
        return view;
    }
}
