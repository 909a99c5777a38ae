/*
 * Builds rows for a list of IndexFragmentItemModel, each with a collapsible section. The station
 * TYPE given at construction picks the row layout: river and ZZ share one layout and reservoir
 * uses another. Each row's open or closed state lives in isExpanded, a Boolean list parallel to
 * listData, so getView can restore it when a row is rebuilt and OnExpandableButtonClick updates it
 * when the user toggles. The three text colors are read from resources once in the constructor for
 * the color helper.
 */
package com.dalbevex.cjsw.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.StationDetailActivity;
import com.dalbevex.cjsw.Model.IndexFragmentItemModel;
import com.dalbevex.cjsw.Model.StationModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Utils.YCViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FloodReportTimeCheckAdapter extends BaseAdapter {

    int TYPE = StationModel.STATION_TYPE_RIVER;
    Context mContext = null;
    LayoutInflater layoutInflater = null;
    private List<IndexFragmentItemModel> listData = null;

    /**
     * Sized to listData once in the constructor with every entry false; listData must not grow
     * afterwards, or isExpanded.get(position) in getView throws.
     */
    ArrayList<Boolean> isExpanded = null;

    Resources res = null;
    int colorTextBlack = 0;
    int colorTextRed = 0;
    int colorTextGreen = 0;

    public FloodReportTimeCheckAdapter(Context context, int TYPE, List<IndexFragmentItemModel> hydrometryDatas) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);

        this.listData = hydrometryDatas;

        this.TYPE = TYPE;


        isExpanded = new ArrayList<Boolean>();

        for (int i = 0; i < this.listData.size(); i++) {
            isExpanded.add(false);
        }

        // Colors are resolved once here so setTextColor returns plain ints without touching
        // resources on each call.
        res = mContext.getResources();
        colorTextBlack = res.getColor(R.color.text_black);
        colorTextRed = res.getColor(R.color.text_red);
        colorTextGreen = res.getColor(R.color.text_green);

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

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        // For a TYPE other than the three handled, v stays as the incoming convertView and the
        // lookups below run on it.
        if (TYPE == StationModel.STATION_TYPE_RIVER || TYPE == StationModel.STATION_TYPE_ZZ) {
            v = layoutInflater.inflate(R.layout.item_flood_report_tc_river, null);

        } else if (TYPE == StationModel.STATION_TYPE_RESERVOIR) {
            v = layoutInflater.inflate(R.layout.item_flood_report_tc_reservoir, null);

        }
        // The saved flag sets both the visibility of the expandable part and the arrow icon,
        // keeping them consistent with what the toggle handler sets.
        boolean expandFlag = isExpanded.get(position);


        LinearLayout displayLayout = (LinearLayout) YCViewHolder.get(v, R.id.LinearLayout_FloodReportTcItem_displayLayout);

        Button expandBtn = (Button) YCViewHolder.get(v, R.id.Button_FloodReportTcItem_expand);

        LinearLayout expandableLayout = (LinearLayout) YCViewHolder.get(v, R.id.LinearLayout_FloodReportTcItem_expandableLayout);
        expandableLayout.setVisibility(expandFlag ? View.VISIBLE : View.GONE);

        View expandIcon = (View) YCViewHolder.get(v, R.id.View_FloodReportTcItem_expandIcon);
        expandIcon.setBackgroundResource(expandFlag ? R.drawable.icon_expand_up : R.drawable.icon_expand_down);

        // A new listener is made per row to capture this row's position, layout and icon, since
        // those views differ for each row.
        expandBtn.setOnClickListener(new OnExpandableButtonClick(position, expandableLayout, expandIcon));


        TextView stationName = (TextView) YCViewHolder.get(v, R.id.TextView_FloodReportTcItem_stationName);

        TextView riverName = (TextView) YCViewHolder.get(v, R.id.TextView_FloodReportTcItem_riverName);

        TextView Zname = (TextView) YCViewHolder.get(v, R.id.TextView_FloodReportTcItem_Z);

        TextView Q1Text = (TextView) YCViewHolder.get(v, R.id.TextView_FloodReportTcItem_Q1);

        TextView Q2Text = (TextView) YCViewHolder.get(v, R.id.TextView_FloodReportTcItem_Q2);


        if (TYPE == StationModel.STATION_TYPE_RIVER || TYPE == StationModel.STATION_TYPE_ZZ) {

        } else if (TYPE == StationModel.STATION_TYPE_RESERVOIR) {

        }

        return v;
    }

    /**
     * Reads the station code and name from the tag_first and tag_second tags and opens
     * StationDetailActivity; the type passed on equals TYPE for the three known values and falls
     * back to river otherwise.
     */
    private class OnItemClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String stationCode = (String)v.getTag(R.id.tag_first);
            String stationName = (String)v.getTag(R.id.tag_second);
            Intent i = new Intent(mContext, StationDetailActivity.class);


            int type = StationModel.STATION_TYPE_RIVER;

            if (TYPE == StationModel.STATION_TYPE_RIVER) {
                type = StationModel.STATION_TYPE_RIVER;

            } else if (TYPE == StationModel.STATION_TYPE_ZZ) {

                type = StationModel.STATION_TYPE_ZZ;

            } else if (TYPE == StationModel.STATION_TYPE_RESERVOIR) {

                type = StationModel.STATION_TYPE_RESERVOIR;
            }

            i.putExtra("stationType", type);
            i.putExtra("stationCode", stationCode);
            i.putExtra("stationName", stationName);

            mContext.startActivity(i);

        }
    }

    OnItemClick itemClick = new OnItemClick();


    /**
     * Toggles on the layout's current visibility rather than on isExpanded, then writes the new
     * state back at the captured position; a layout that is INVISIBLE matches neither branch and
     * is left unchanged.
     */
    private class OnExpandableButtonClick implements View.OnClickListener {


        int position;
        LinearLayout expandableLayout;
        View icon;

        public OnExpandableButtonClick(int position, LinearLayout expandableLayout, View icon) {
            this.position = position;
            this.expandableLayout = expandableLayout;
            this.icon = icon;
        }

        @Override
        public void onClick(View v) {

            if (expandableLayout.getVisibility() == View.VISIBLE) {

                expandableLayout.setVisibility(View.GONE);
                icon.setBackgroundResource(R.drawable.icon_expand_down);


                isExpanded.set(position, false);

            } else if (expandableLayout.getVisibility() == View.GONE) {

                expandableLayout.setVisibility(View.VISIBLE);
                icon.setBackgroundResource(R.drawable.icon_expand_up);


                isExpanded.set(position, true);

            }


        }
    }


    private String addParentheses(String s) {
        return "(" + s + ")";
    }

    /**
     * Returns value1 minus val2, or null if either is null; e.g. 3.5 and 5.0 give -1.5.
     */
    private Double getDifference(Double value1, Double val2) {
        if (value1 != null && val2 != null) {
            return value1 - val2;
        } else {

            return null;
        }
    }

    /**
     * Maps a value to a color: null gives black, zero or below gives green, above zero gives red,
     * so -1.5 is green and 0.2 is red.
     */
    private int setTextColor(Double value) {
        if (value == null) {
            return colorTextBlack;
        } else if (value <= 0) {
            return colorTextGreen;
        } else {
            return colorTextRed;
        }
    }
}
