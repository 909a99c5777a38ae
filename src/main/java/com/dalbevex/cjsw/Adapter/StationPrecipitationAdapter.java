/*
 * Fills list rows from a list of maps, copying the value under each key in from into the TextView
 * whose id is at the same index in to. Rows alternate between two background colors, and the
 * position set through setSelectItem is painted in the theme blue instead.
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

public class StationPrecipitationAdapter extends BaseAdapter {

    /**
     * -1 matches no position, so no row is highlighted until setSelectItem is called.
     */
    private int selectItem = -1;
    Context mContext;
    List<Map<String, Object>> mData;
    int resource;
    String from[];
    int to[];
    LayoutInflater layoutInflater;
    /**
     * Scratch array with one slot per target id, refilled for each row; nothing in it outlives a
     * getView call.
     */
    private TextView[] textViews;

    /**
     * @param context  上下文
     * @param data     要加载的数据
     * @param resource 加载的布局
     * @param from     对应Map的一组key
     * @param to       listview中的一组View的id
     */
    public StationPrecipitationAdapter(Context context, List<Map<String, Object>> data, int resource, String from[], int to[]) {
        mContext = context;
        mData = data;
        this.resource = resource;
        this.from = from;
        this.to = to;
        layoutInflater = LayoutInflater.from(context);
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
        // from must have at least as many keys as to has ids, and each map needs a non-null value
        // for every key, since toString is called on it directly.
        for (int i = 0; i < textViews.length; i++) {
            textViews[i] = YCViewHolder.get(convertView, to[i]);
            textViews[i].setText(data.get(from[i]).toString());
        }

        int bgColor;
        // Even and odd positions get different backgrounds, giving alternating stripes.
        if (position % 2 == 0) {
            bgColor = Color.parseColor("#08000000");
        } else {
            bgColor = Color.parseColor("#00000000");
        }

        if (position == selectItem) {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.theme_blue));
        } else {
            convertView.setBackgroundColor(bgColor);
        }

        return convertView;
    }

    /**
     * Only getView reads this value, so the highlight changes when rows are next drawn.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }
}
