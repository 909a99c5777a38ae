/*
 * Shows the subscribed channels in a grid as plain text cells and lets a drag view move entries in
 * place. getView builds or reuses cells from newChannelView. setHidePosition blanks the cell being
 * dragged, and exchange reorders the shared list and redraws. Both mutators call
 * notifyDataSetChanged themselves, so callers need not.
 */
package com.dalbevex.cjsw.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbevex.cjsw.Model.NewsChannelsModel;

import java.util.List;

/**
 * 已订阅栏目（可拖动排序）。The adapter works on the caller's list, so removing or adding
 * channels there and calling notifyDataSetChanged shows the change; DragGrid reorders it through
 * exchange.
 */
public class DragAdapter extends BaseAdapter {

    private Context mContext;
    private List<NewsChannelsModel> channelList;
    /**
     * Position hidden while it is being dragged, -1 for none.
     */
    private int hidePosition = -1;

    public DragAdapter(Context context, List<NewsChannelsModel> channelList) {
        this.mContext = context;
        this.channelList = channelList;
    }

    @Override
    public int getCount() {
        // A null list shows no cells.
        return channelList == null ? 0 : channelList.size();
    }

    @Override
    public NewsChannelsModel getItem(int position) {
        return channelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when exchange moves it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused when it is one of these text views; otherwise a new one is
        // built.
        TextView tvChannel = convertView instanceof TextView ? (TextView) convertView : newChannelView(mContext);
        NewsChannelsModel model = getItem(position);
        tvChannel.setText(model.getTitle());
        // INVISIBLE rather than GONE, so the dragged cell keeps its place in the grid.
        tvChannel.setVisibility(position == hidePosition ? View.INVISIBLE : View.VISIBLE);
        return tvChannel;
    }

    /**
     * Moves the channel at from to to, shifting the ones between, e.g. [A, B, C] with (0, 2)
     * gives [B, C, A]. Positions out of range change nothing.
     */
    public void exchange(int from, int to) {
        if (from == to || from < 0 || to < 0 || from >= getCount() || to >= getCount()) {
            return;
        }
        // Remove, then add at to: the index to applies to the shortened list, which produces the
        // shift.
        NewsChannelsModel moved = channelList.remove(from);
        channelList.add(to, moved);
        notifyDataSetChanged();
    }

    public void setHidePosition(int position) {
        this.hidePosition = position;
        notifyDataSetChanged();
    }

    /**
     * The subscribed channels in their current order.
     */
    public List<NewsChannelsModel> getChannnelLst() {
        // The caller's own list, not a copy, so changes made through it show up in the grid.
        return channelList;
    }

    /**
     * One channel cell: a rounded box with the centred title, shared with NewsChannelAdaptwe.
     */
    static TextView newChannelView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(Color.parseColor("#333333"));
        // 36 dp tall: at density 2 that is 72 pixels.
        tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (36 * density)));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#F3F3F3"));
        // The border is at least one pixel wide, even on screens with density below 1.
        bg.setStroke((int) Math.max(1, density), Color.parseColor("#DDDDDD"));
        bg.setCornerRadius(4 * density);
        tv.setBackground(bg);
        return tv;
    }
}
