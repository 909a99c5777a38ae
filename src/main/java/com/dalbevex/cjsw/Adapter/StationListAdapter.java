/*
 * Fills a list of station rows, one per IndexFragmentItemModel, and picks a river-style or a
 * reservoir-style row layout from the type given at construction. getView inflates the row and
 * fills its name, time and river fields. It then fills either the river level, flow and
 * characteristic values, or the reservoir level, inflow, outflow, storage and their distances to
 * the flood-limit, normal and dead values. Each row has a collapsible detail section whose open
 * state lives in isExpanded, so a rebuilt row restores it. Tapping a row's display area opens
 * StationDetailActivity with the station code, name and type, read back from view tags.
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
import com.dalbevex.cjsw.Base.BaseData;
import com.dalbevex.cjsw.Model.IndexFragmentItemModel;
import com.dalbevex.cjsw.Model.StationDetail.ReservoirFCCHB;
import com.dalbevex.cjsw.Model.StationDetail.RiverFCCHB;
import com.dalbevex.cjsw.Model.StationModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.YCViewHolder;

import java.util.ArrayList;
import java.util.List;

public class StationListAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, read resources and start the detail activity.
     */
    Context mContext;
    LayoutInflater layoutInflater;
    private List<IndexFragmentItemModel> listData;
    /**
     * One open flag per row, indexed by list position; it is filled once in the constructor from
     * the list size, so positions passed to getView must stay below that initial size.
     */
    ArrayList<Boolean> isExpanded;
    /**
     * Picks both the row layout and which fields getView fills; river and ZZ share the river
     * layout and fields.
     */
    int TYPE = StationModel.STATION_TYPE_RIVER;
    Resources res;
    /**
     * Resolved once in the constructor so setTextColor can return them without a resource lookup
     * per row.
     */
    int colorTextBlack, colorTextRed, colorTextGreen;
    /**
     * A single listener shared by all rows; it learns which station was tapped only from the tags
     * on the clicked view.
     */
    OnItemClick itemClick = new OnItemClick();

    /**
     * Instantiates a new Station list adapter.
     *
     * @param context the context
     * @param type    the type
     * @param data    the data
     */
    public StationListAdapter(Context context, int type, List<IndexFragmentItemModel> data) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
        listData = data;
        TYPE = type;
        isExpanded = new ArrayList<>();
        // Every row starts collapsed.
        for (int i = 0; i < listData.size(); i++) {
            isExpanded.add(false);
        }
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
    public View getView(int position, View convertView, ViewGroup parent) {
        IndexFragmentItemModel data = listData.get(position);

        // A new row view is inflated on every call instead of reusing convertView, so the
        // listeners and tags set below always belong to the current position.
        if (TYPE == StationModel.STATION_TYPE_RIVER || TYPE == StationModel.STATION_TYPE_ZZ) {
            convertView = layoutInflater.inflate(R.layout.item_index_fragment_river, null);
        } else if (TYPE == StationModel.STATION_TYPE_RESERVOIR) {
            convertView = layoutInflater.inflate(R.layout.item_index_fragment_reservoir, null);
        }

        // The freshly inflated row knows nothing of earlier toggles, so visibility and icon are
        // restored from the stored flag before the click listener is attached.
        boolean expandFlag = isExpanded.get(position);

        LinearLayout llDisplayLayout = YCViewHolder.get(convertView, R.id.LinearLayout_IndexFragmentItem_displayLayout);
        Button btnExpand = YCViewHolder.get(convertView, R.id.Button_IndexFragmentItem_expand);
        LinearLayout llExpandableLayout = YCViewHolder.get(convertView, R.id.LinearLayout_IndexFragmentItem_expandableLayout);
        llExpandableLayout.setVisibility(expandFlag ? View.VISIBLE : View.GONE);
        View vIcon = YCViewHolder.get(convertView, R.id.View_IndexFragmentItem_expandIcon);
        vIcon.setBackgroundResource(expandFlag ? R.drawable.icon_expand_up : R.drawable.icon_expand_down);
        // The listener captures this row's position, section and icon, so a tap toggles this row
        // only and records the change in isExpanded.
        btnExpand.setOnClickListener(new OnExpandableButtonClick(position, llExpandableLayout, vIcon));
        llDisplayLayout.setTag(R.id.tag_first, data.getSTCD());// 站点STCD值
        llDisplayLayout.setOnClickListener(itemClick);

        TextView tvName = YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_stationName);
        TextView tvTime = YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_time);
        TextView tvRiverName = YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_riverName);
        TextView tvZ = YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_Z);
        TextView tvQ1 = YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_Q1);

        String stnm = data.getSTNM();

        // The tag holds the raw STNM before the placeholder below replaces a null or empty name,
        // so the detail screen receives the real value, not the loading text.
        llDisplayLayout.setTag(R.id.tag_second, stnm);// 站点STNM值

        stnm = YCTool.isStringNull(stnm) ? "站点名加载中" : stnm;

        tvName.setText(stnm);
        String TM = data.getTM();
        // Drops the last three characters of the time string, so a non-empty TM must hold at least
        // three characters.
        TM = YCTool.isStringNull(TM) ? "-" : TM.substring(0, TM.length() - 3);
        tvTime.setText(TM);
        String RVNM = data.getRVNM();
        RVNM = YCTool.isStringNull(RVNM) ? "-" : RVNM;
        tvRiverName.setText(RVNM);

        if (TYPE == StationModel.STATION_TYPE_RIVER || TYPE == StationModel.STATION_TYPE_ZZ) {
            tvZ.setText(BaseData.getZ(data.getZ()));
            tvQ1.setText(BaseData.getQ(data.getQ()));
            RiverFCCHB riverFCCHB = data.getRiverFcchb();
            // Without characteristic data, the warning, guarantee, highest and lowest fields keep
            // whatever the layout shows by default.
            if (riverFCCHB != null) {
                TextView tvWZ = YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_WZ);
                tvWZ.setText(BaseData.getZ(riverFCCHB.getWRZ()));
                TextView tvGZ = YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_GZ);
                tvGZ.setText(BaseData.getZ(riverFCCHB.getGRZ()));
                TextView tvHZ = YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_HZ);
                tvHZ.setText(BaseData.getZ(riverFCCHB.getOBHTZ()));
                TextView tvHZTM = YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_HZTM);
                String hztm = riverFCCHB.getOBHTZTM();
                // The highest and lowest time strings drop their last nine characters, which needs
                // at least nine characters in each non-empty string; the same cut is used for the
                // three times below.
                hztm = YCTool.isStringNull(hztm) ? "-" : hztm.substring(0, hztm.length() - 9);
                tvHZTM.setText(hztm);
                TextView tvLZ = YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_LZ);
                tvLZ.setText(BaseData.getZ(riverFCCHB.getHLZ()));
                TextView tvLZTM = YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_LZTM);
                String lztm = riverFCCHB.getHLZTM();
                lztm = YCTool.isStringNull(lztm) ? "-" : lztm.substring(0, lztm.length() - 9);
                tvLZTM.setText(lztm);
                TextView tvWQ = YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_WQ);
                tvWQ.setText(BaseData.getQ(riverFCCHB.getWRQ()));
                TextView tvGQ = YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_GQ);
                tvGQ.setText(BaseData.getQ(riverFCCHB.getGRQ()));
                TextView tvHQ = YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_HQ);
                tvHQ.setText(BaseData.getQ(riverFCCHB.getOBMXQ()));
                TextView tvHQTM = YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_HQTM);
                String hqtm = riverFCCHB.getOBMXQTM();
                hqtm = YCTool.isStringNull(hqtm) ? "-" : hqtm.substring(0, hqtm.length() - 9);
                tvHQTM.setText(hqtm);
                TextView tvLQ = YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_LQ);
                tvLQ.setText(BaseData.getQ(riverFCCHB.getHMNQ()));
                TextView tvLQTM = YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_LQTM);
                String lqtm = riverFCCHB.getHMNQTM();
                lqtm = YCTool.isStringNull(lqtm) ? "-" : lqtm.substring(0, lqtm.length() - 9);
                tvLQTM.setText(lqtm);
            }
        } else if (TYPE == StationModel.STATION_TYPE_RESERVOIR) {
            // RZ and W are kept in locals because each is reused as the base for three differences
            // further down.
            Double RZ = data.getRZ();
            tvZ.setText(BaseData.getZ(RZ));
            tvQ1.setText(BaseData.getQ(data.getINQ()));
            TextView tvQ2 = YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_Q2);
            tvQ2.setText(BaseData.getQ(data.getOTQ()));
            TextView tvW = YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_W);
            Double W = data.getW();
            tvW.setText(BaseData.getW(W));
            ReservoirFCCHB reservoirFCCHB = data.getRsvrFcchb();
            data.getRsvrFsrbs();
            if (reservoirFCCHB != null) {
                // The flood-limit level and storage come from the item model, while the normal
                // level, dead level and dead capacity come from reservoirFCCHB.
                Double FSLTDZ = data.getCurrentFSLTDZvalue();
                TextView tvFloodZ = YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_floodZ);
                tvFloodZ.setText(addParentheses(BaseData.getZ(FSLTDZ)));
                TextView tvDistanceFloodZ = YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_distanceFloodZ);
                // Current level minus the flood-limit level; for example 105.5 and 100.0 give 5.5,
                // shown in red, while a result of -2.0 would be shown in green.
                Double distanceFloodZ = getDifference(RZ, FSLTDZ);
                tvDistanceFloodZ.setText(BaseData.getZ(distanceFloodZ));
                tvDistanceFloodZ.setTextColor(setTextColor(distanceFloodZ));
                Double NORMZ = reservoirFCCHB.getNORMZ();
                TextView tvNormalZ = YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_normalZ);
                tvNormalZ.setText(addParentheses(BaseData.getZ(NORMZ)));
                TextView tvDistanceNormalZ = YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_distanceNormalZ);
                Double distanceNormalZ = getDifference(RZ, NORMZ);
                tvDistanceNormalZ.setText(BaseData.getZ(distanceNormalZ));
                tvDistanceNormalZ.setTextColor(setTextColor(distanceNormalZ));
                Double DDZ = reservoirFCCHB.getDDZ();
                TextView tvDeadZ = YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_deadZ);
                tvDeadZ.setText(addParentheses(BaseData.getZ(DDZ)));
                TextView tvDistanceDeadZ = YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_distanceDeadZ);
                Double distanceDeadZ = getDifference(RZ, DDZ);
                tvDistanceDeadZ.setText(BaseData.getZ(distanceDeadZ));
                tvDistanceDeadZ.setTextColor(setTextColor(distanceDeadZ));
                Double FSLTDW = data.getCurrentFSLTDWvalue();
                TextView tvFloodW = YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_floodW);
                tvFloodW.setText(addParentheses(BaseData.getW(FSLTDW)));
                TextView tvDistanceFloodW = YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_distanceFloodW);
                Double distanceFloodW = getDifference(W, FSLTDW);
                tvDistanceFloodW.setText(BaseData.getW(distanceFloodW));
                tvDistanceFloodW.setTextColor(setTextColor(distanceFloodW));
                // Normal storage is read from the item model, not from reservoirFCCHB.
                Double NORMW = data.getRsvrNORMW();
                TextView tvNormalW = YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_normalW);
                tvNormalW.setText(addParentheses(BaseData.getW(NORMW)));
                TextView tvDistanceNormalW = YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_distanceNormalW);
                Double distanceNormalW = getDifference(W, NORMW);
                tvDistanceNormalW.setText(BaseData.getW(distanceNormalW));
                tvDistanceNormalW.setTextColor(setTextColor(distanceNormalW));
                Double DDCP = reservoirFCCHB.getDDCP();
                TextView tvDeadW = YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_deadW);
                tvDeadW.setText(addParentheses(BaseData.getW(DDCP)));
                TextView tvDistanceDeadW = YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_distanceDeadW);
                Double distanceDeadW = getDifference(W, DDCP);
                tvDistanceDeadW.setText(BaseData.getW(distanceDeadW));
                tvDistanceDeadW.setTextColor(setTextColor(distanceDeadW));
            }
        }

        return convertView;
    }

    /**
     * Wraps a formatted value in parentheses; by Java string concatenation a null string becomes
     * "(null)".
     */
    private String addParentheses(String stri) {
        return "(" + stri + ")";
    }

    /**
     * Returns baseValue minus compareValue, or null when either is missing, so a missing reading
     * or reference yields a null distance and black text rather than a number.
     */
    private Double getDifference(Double baseValue, Double compareValue) {
        if (baseValue != null && compareValue != null) {
            return baseValue - compareValue;
        } else {
            return null;
        }
    }

    /**
     * Maps a distance to a color: null gives black, zero or below gives green, above zero gives
     * red; for example 0.0 is green and 0.01 is red. It only returns the color and sets nothing.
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

    /**
     * Toggles one row's detail section and writes the new state into isExpanded at the captured
     * position, which getView reads whenever the row is rebuilt.
     */
    private class OnExpandableButtonClick implements View.OnClickListener {

        int position;
        LinearLayout expandableLayout;

        public OnExpandableButtonClick(int position, LinearLayout expandableLayout, View icon) {
            this.position = position;
            this.expandableLayout = expandableLayout;
            this.icon = icon;
        }

        View icon;

        @Override
        public void onClick(View v) {
            // Only VISIBLE and GONE are handled; getView sets nothing else, and any other
            // visibility leaves the row unchanged.
            if (expandableLayout.getVisibility() == View.VISIBLE) {//visible
                expandableLayout.setVisibility(View.GONE);
                icon.setBackgroundResource(R.drawable.icon_expand_down);
                isExpanded.set(position, false);
            } else if (expandableLayout.getVisibility() == View.GONE) {//gone
                expandableLayout.setVisibility(View.VISIBLE);
                icon.setBackgroundResource(R.drawable.icon_expand_up);
                isExpanded.set(position, true);
            }
        }
    }

    /**
     * Opens the detail screen for the row whose display layout was tapped.
     */
    private class OnItemClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Both tags are set in getView before this listener is attached; the name may be null,
            // because the raw STNM is stored.
            String stationCode = (String) v.getTag(R.id.tag_first);
            String stationName = (String) v.getTag(R.id.tag_second);
            // 启动站点详情页面
            Intent intent = new Intent(mContext, StationDetailActivity.class);
            // Any TYPE other than the three known ones falls back to river; for the three matches,
            // stationType simply equals TYPE.
            int stationType = StationModel.STATION_TYPE_RIVER;
            if (TYPE == StationModel.STATION_TYPE_RIVER) {
                stationType = StationModel.STATION_TYPE_RIVER;
            } else if (TYPE == StationModel.STATION_TYPE_ZZ) {
                stationType = StationModel.STATION_TYPE_ZZ;
            } else if (TYPE == StationModel.STATION_TYPE_RESERVOIR) {
                stationType = StationModel.STATION_TYPE_RESERVOIR;
            }
            intent.putExtra("stationType", stationType);
            intent.putExtra("stationCode", stationCode);
            intent.putExtra("stationName", stationName);
            mContext.startActivity(intent);
        }
    }

}
