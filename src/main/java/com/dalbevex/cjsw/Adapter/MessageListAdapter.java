/*
 * Shows message rows built from MessageModel objects, one newly inflated row per message, each
 * with an unread marker, a title, a send time and content.
 */
package com.dalbevex.cjsw.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbevex.cjsw.Model.MessageModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.YCViewHolder;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {
    LayoutInflater layoutInflater;
    List<MessageModel> listData;

    /**
     * The list is used as given, so it must be non-null by the time the list view asks for its
     * count.
     */
    public MessageListAdapter(Context context, List<MessageModel> listData) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    Context mContext;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.item_message_list, null);

        MessageModel data = listData.get(position);

        View vIsread = YCViewHolder.get(view, R.id.View_MessageItem_isread);
        TextView tvTitle = (TextView) YCViewHolder.get(view, R.id.TextView_MessageItem_title);

        TextView tvTime = (TextView) YCViewHolder.get(view, R.id.TextView_MessageItem_time);
        TextView tvContent = (TextView) YCViewHolder.get(view, R.id.TextView_MessageItem_content);

        // 消息已读情况
        Integer isread = data.getIsread();
        // Only an isread value of exactly 1 hides the marker; null or any other number shows it.
        // INVISIBLE keeps the marker's space, so the text stays aligned.
        if (isread != null && isread == 1) {
            vIsread.setVisibility(View.INVISIBLE);
        } else {
            vIsread.setVisibility(View.VISIBLE);
        }

        // Empty or null fields are skipped, leaving the layout's default text in that view rather
        // than an empty string.
        String title = data.getTitle();
        if (!YCTool.isStringNull(title)) {
            tvTitle.setText(title);
        }
        String time = data.getSendTime();
        if (!YCTool.isStringNull(time)) {
            tvTime.setText(time);
        }

        String content = data.getContent();
        if (!YCTool.isStringNull(content)) {
            tvContent.setText(content);
        }

        return view;
    }

}
