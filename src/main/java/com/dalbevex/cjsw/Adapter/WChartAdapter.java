/*
 * Binds each map in a list to one inflated row layout. For each index i, the value stored under
 * key from[i] is written as text into the TextView with id to[i]. Rows get alternating backgrounds
 * by even or odd position. The position passed to setSelectItem is painted with the theme color
 * instead of its stripe.
 */
package com.dalbevex.cjsw.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbevex.cjsw.R;
import com.galbenia.Utils.YCViewHolder;

import java.util.List;
import java.util.Map;

public class WChartAdapter extends BaseAdapter {

    Context mContext;
    String[] from;
    int resource;
    int[] to;
    List<Map<String, Object>> mData;
    LayoutInflater layoutInflater;
    /**
     * One slot per target id. It is overwritten on every getView call, so it only ever holds the
     * views of the row bound last.
     */
    private TextView[] textViews;
    private int selectItem = -1;

    public WChartAdapter(Context context, List<Map<String, Object>> data, int resource,
            String[] from, int[] to) {
        mContext = context;
        mData = data;
        this.resource = resource;
        this.from = from;
        this.to = to;
        layoutInflater = LayoutInflater.from(mContext);
        textViews = new TextView[to.length];
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = layoutInflater.inflate(resource, null);
        Map<String, Object> data = mData.get(position);
        for (int i = 0; i < textViews.length; i++) {
            textViews[i] = YCViewHolder.get(convertView, to[i]);
            // from needs at least as many keys as to has ids, and each key's value has toString
            // called on it for every row.
            textViews[i].setText(data.get(from[i]).toString());
        }
        // 设置隔行颜色
        int bg;
        if (position % 2 == 0) {
            bg = Color.parseColor("#08000000");
        } else {
            bg = Color.parseColor("#00000000");
        }

        // The selection color replaces the stripe. With the default -1, no row matches.
        if (position == selectItem) {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.theme_blue));
        } else {
            convertView.setBackgroundColor(bg);
        }
        return convertView;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

}
