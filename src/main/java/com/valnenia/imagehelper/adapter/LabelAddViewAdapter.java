/*
 * Lists every label as a toggle and keeps the chosen ones in labelAddedList, a list shared with
 * the caller. Each tap adds or removes the tapped label, writes the whole choice to preferences as
 * one "#"-joined string and redraws, so chosen labels show red text on the selected background.
 */
package com.valnenia.imagehelper.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.utils.PreferenceUtils;

import java.util.List;

/**
 * 为已经添加的标签显示
 *
 */
public class LabelAddViewAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<String> labels = null;
    /**
     * Held by reference; taps change this list, so the caller sees each change directly.
     */
    private List<String> labelAddedList = null;

    public LabelAddViewAdapter(Context context, List<String> labels, List<String> labelAddedList) {
        mContext = context;
        this.labels = labels;
        this.labelAddedList = labelAddedList;
    }

    @Override
    public int getCount() {
        return labels.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated for every position and convertView is never reused.
        View view = View.inflate(mContext, R.layout.adapter_label_all_item, null);
        TextView labelView = (TextView) view.findViewById(R.id.tv_label);
        labelView.setText(labels.get(position));
        if (position < labels.size() && labelAddedList.contains(labels.get(position))) {
            labelView.setTextColor(mContext.getResources().getColor(R.color.bg_title_red));
            labelView.setBackgroundResource(R.drawable.bg_label_selected);
        } else {
            labelView.setTextColor(Color.BLACK);
            labelView.setBackgroundColor(Color.WHITE);
        }
        labelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (labelAddedList.contains(labels.get(position))) {
                    // remove by object takes out only the first equal string.
                    labelAddedList.remove(labels.get(position));
                } else {
                    labelAddedList.add(labels.get(position));
                }
                // The save runs before the redraw, so stored preferences already match what is
                // shown.
                saveSelectedLabels(labelAddedList);
                notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * Joins in list order with "#" between items and none at the end: ["a", "b", "c"] becomes
     * "a#b#c", and an empty list becomes "". The result is stored under "key_label_selected".
     */
    private void saveSelectedLabels(List<String> labels) {
        StringBuilder labelBuilder = new StringBuilder();
        for (int i = 0; i < labels.size(); i++) {
            labelBuilder.append(labels.get(i));
            if (i != labels.size() - 1) {
                labelBuilder.append("#");
            }
        }
        PreferenceUtils.putString("key_label_selected", labelBuilder.toString());
    }
}
