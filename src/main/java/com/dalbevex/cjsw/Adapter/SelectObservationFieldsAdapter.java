/*
 * Shows observation fields as rows of three equal-width text columns, built in code with no layout
 * file. getView writes the name, datum and elevation into the row's children by index, so newRow
 * must keep creating exactly three TextViews in that order.
 */
package com.dalbevex.cjsw.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Model.HydrometryObservationModel;

import java.util.List;

/**
 * 选择观测场: one row per observation field showing its name, datum and elevation (M); an empty
 * value shows "-".
 */
public class SelectObservationFieldsAdapter extends BaseAdapter {

    private Context mContext;
    private List<HydrometryObservationModel> observationList;

    public SelectObservationFieldsAdapter(Context context, List<HydrometryObservationModel> observationList) {
        this.mContext = context;
        this.observationList = observationList;
    }

    @Override
    public int getCount() {
        return observationList == null ? 0 : observationList.size();
    }

    @Override
    public HydrometryObservationModel getItem(int position) {
        return observationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a LinearLayout, which here only newRow
        // produces. All three children are overwritten, so no text from another field remains.
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : newRow();
        HydrometryObservationModel model = getItem(position);
        String ofnm = model.getOfnm();
        String dtnm = model.getDtnm();
        // The elevation is a boxed Double: null shows "-", otherwise the number's default string
        // gets an "M" suffix, so 12.5 shows as 12.5M.
        Double ofel = model.getOfel();
        ((TextView) row.getChildAt(0)).setText(TextUtils.isEmpty(ofnm) ? "-" : ofnm);
        ((TextView) row.getChildAt(1)).setText(TextUtils.isEmpty(dtnm) ? "-" : dtnm);
        ((TextView) row.getChildAt(2)).setText(ofel == null ? "-" : ofel + "M");
        return row;
    }

    private LinearLayout newRow() {
        // Sizes are given in dp and multiplied by the screen density. At density 2.0 the 44 dp row
        // is 88 px high and the 10 dp padding is 20 px.
        float density = mContext.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // AbsListView.LayoutParams is used because the row goes straight to a list view as its
        // item.
        row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
        int padding = (int) (10 * density);
        row.setPadding(padding, 0, padding, 0);
        for (int i = 0; i < 3; i++) {
            TextView tv = new TextView(mContext);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setSingleLine(true);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setTextColor(Color.parseColor("#333333"));
            // A width of 0 with weight 1 splits the row's width equally among the three columns.
            row.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        return row;
    }
}
