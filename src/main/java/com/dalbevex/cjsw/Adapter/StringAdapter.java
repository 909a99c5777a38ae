/*
 * Builds each row as one centred TextView made in code, 44 dp high with 16 sp text. The adapter
 * reads the caller's list as given.
 */
package com.dalbevex.cjsw.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One centred text row per string, for the pick-one dialogs (years and the like).
 */
public class StringAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> dataList;

    public StringAdapter(Context context, List<String> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list shows no rows instead of failing.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public String getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a recycled TextView is reused. The text is set on every call, so a reused row never
        // keeps an older string.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : newRow();
        tv.setText(getItem(position));
        return tv;
    }

    private TextView newRow() {
        float density = mContext.getResources().getDisplayMetrics().density;
        TextView tv = new TextView(mContext);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(Color.parseColor("#333333"));
        // The cast to int truncates the pixel height: at density 1.5, 44 dp gives 66 px; at
        // density 1.33 it gives 58 px, from 58.52.
        tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
        return tv;
    }
}
