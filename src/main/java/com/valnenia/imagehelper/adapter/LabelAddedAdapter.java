/*
 * Edits a list of up to eight labels in a grid, each label on its own color from label_color_array
 * with a delete button, plus one input cell after them for adding a label. Delete and add both
 * change the shared labels list in place and then call the activity's notifyAdapterChanged. Views
 * are inflated anew on every call, so no listener carries over between rows.
 */
package com.valnenia.imagehelper.adapter;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.activity.AddLabelActivity;

import java.util.ArrayList;

/**
 * 标签分类adapter
 *
 */
public class LabelAddedAdapter extends BaseAdapter {
    private AddLabelActivity mContext = null;
    private ArrayList<String> labels = null;
    /**
     * Color strings parsed with Color.parseColor and picked by position.
     */
    private String[] labelBgColors = null;

    public LabelAddedAdapter(AddLabelActivity context, ArrayList<String> labels) {
        mContext = context;
        labelBgColors = context.getResources().getStringArray(R.array.label_color_array);
        this.labels = labels;
    }

    @Override
    public int getCount() {
        // Below eight labels one extra cell holds the input: 3 labels give 4 cells, positions 0 to
        // 2 as labels and 3 as input. From eight on the count stays at 8 with no input cell, so
        // any label past the eighth is not shown.
        return labels.size() < 8 ? labels.size() + 1 : 8;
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
        View view;
        // The input cell is the one just after the last label; with eight labels no position
        // reaches 8, so this branch is skipped.
        if (position == labels.size() && position != 8) {
            view = View.inflate(mContext, R.layout.adapter_label_item_add, null);
            final ImageView submitView = (ImageView) view.findViewById(R.id.im_submit);
            final EditText labelText = (EditText) view.findViewById(R.id.edit_label);
            // The submit icon shows its disabled look while the field is empty and the normal look
            // once text is entered; only the look changes here.
            labelText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String content = s.toString();
                    if (TextUtils.isEmpty(content)) {
                        submitView.setBackgroundResource(R.drawable.ic_label_sure_disable);
                    } else {
                        submitView.setBackgroundResource(R.drawable.ic_lable_sure);
                    }
                }
            });
            submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String label = labelText.getText().toString();
                    // Empty text is ignored; anything else is appended and the activity refreshes
                    // the grids and the count.
                    if (!TextUtils.isEmpty(label)) {
                        labels.add(label);
                        mContext.notifyAdapterChanged();
                    }
                }
            });
        } else {
            view = View.inflate(mContext, R.layout.adapter_label_item, null);
            view.setBackgroundColor(Color.parseColor(labelBgColors[position]));
            TextView labelView = (TextView) view.findViewById(R.id.tv_label);
            ImageView deleteView = (ImageView) view.findViewById(R.id.im_delete);
            labelView.setText(labels.get(position));
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing by index shifts each later label down one place: deleting position
                    // 1 from ["a", "b", "c"] leaves ["a", "c"].
                    labels.remove(position);
                    mContext.notifyAdapterChanged();
                }
            });
        }
        return view;
    }
}
