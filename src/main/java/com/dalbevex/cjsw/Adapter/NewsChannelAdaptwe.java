/*
 * Shows each unsubscribed channel's title in a single text view. The adapter keeps the caller's
 * list rather than a copy, so changes to that list show once the adapter is notified.
 */
package com.dalbevex.cjsw.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbevex.cjsw.Model.NewsChannelsModel;

import java.util.List;

/**
 * 可订阅的其他栏目. Works on the caller's list; a tap subscribes the channel in NewsChannelActivity.
 */
public class NewsChannelAdaptwe extends BaseAdapter {

    private Context mContext;
    private List<NewsChannelsModel> channelList;

    public NewsChannelAdaptwe(Context context, List<NewsChannelsModel> channelList) {
        this.mContext = context;
        this.channelList = channelList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before any channels arrive.
        return channelList == null ? 0 : channelList.size();
    }

    @Override
    public NewsChannelsModel getItem(int position) {
        return channelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView. Otherwise a new one comes from
        // DragAdapter.newChannelView, so this adapter and DragAdapter build the same kind of
        // channel view.
        TextView tvChannel = convertView instanceof TextView ? (TextView) convertView : DragAdapter.newChannelView(mContext);
        tvChannel.setText(getItem(position).getTitle());
        return tvChannel;
    }
}
