/*
 * Binds a list of MessageCenterInfo items to message-center rows, each showing a type icon, a
 * title and a content line. The adapter keeps the caller's list itself, not a copy, so changes the
 * caller makes to it appear after notifyDataSetChanged.
 */
package com.valnenia.imagehelper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.model.MessageCenterInfo;

import java.util.List;

/**
 * 消息中心列表：每条消息一行，图标随类型（0 待备份，1 待标签）
 *
 */
public class MessageCenterAdapter extends BaseAdapter {
    private Context mContext = null;
    /**
     * Must not be null: getCount calls size() on it.
     */
    private List<MessageCenterInfo> messageCenterInfos = null;

    public MessageCenterAdapter(Context context, List<MessageCenterInfo> messageCenterInfos) {
        mContext = context;
        this.messageCenterInfos = messageCenterInfos;
    }

    @Override
    public int getCount() {
        return messageCenterInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return messageCenterInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay attached to an item when items are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; the icon, title and content are all rebound below,
        // so nothing from the previous item is left showing.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_message_center_item, null);
        }
        // Type 1 selects the unlabel icon; any other value, 0 or unexpected, falls back to the
        // unasyn icon.
        MessageCenterInfo info = messageCenterInfos.get(position);
        ((ImageView) convertView.findViewById(R.id.im_icon_tip)).setImageResource(
                info.getType() == 1 ? R.drawable.ic_unlabel_tip : R.drawable.ic_unasyn_tip);
        ((TextView) convertView.findViewById(R.id.tv_message_title)).setText(info.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_message_content)).setText(info.getContent());
        return convertView;
    }
}
