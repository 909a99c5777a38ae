/*
 * Fills one list row per station for a warning list and opens the station detail screen when a row
 * is tapped. getView sets the name, time and river fields, then fills the level fields by the
 * station type given to the constructor. For river and sluice stations it finds the threshold the
 * current level exceeds by the smallest margin. For reservoirs it shows the level above the
 * flood-limit value. Each row's display layout carries the station code and name as tags, and the
 * shared click listener reads them back to build the Intent.
 */
package com.dalbevex.cjsw.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.StationDetailActivity;
import com.dalbevex.cjsw.Base.BaseData;
import com.dalbevex.cjsw.Model.IndexFragmentItemModel;
import com.dalbevex.cjsw.Model.StationDetail.RiverFCCHB;
import com.dalbevex.cjsw.Model.StationModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.YCViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 *  超警 ListView适配器
 */
public class AboveWarningAdapter extends BaseAdapter {
    Context             mContext;
    LayoutInflater      layoutInflater;
    private List<IndexFragmentItemModel> listData;
    /**
     * Station type set by the constructor. It picks which branch of getView fills the level fields
     * and which type the click listener passes on.
     */
    int TYPE = StationModel.STATION_TYPE_RIVER;

    /**
     * One listener serves every row. It tells rows apart only by the code and name tags that
     * getView puts on each row's display layout.
     */
    OnItemClick itemClick = new OnItemClick();  // 站点点击事件

    ArrayList<Boolean> isExpanded; // 记录每个 item 展开/关闭 状态

    public AboveWarningAdapter(Context context,int type,List<IndexFragmentItemModel> listData){
        mContext        = context;
        layoutInflater  = LayoutInflater.from(context);
        this.listData   = listData;
        TYPE            = type;
        isExpanded      = new ArrayList<>();
        // Filled once with false per item, so it covers only as many positions as listData held at
        // construction. getView reads it by position.
        for (int i = 0; i < this.listData.size(); i++) {
            isExpanded.add(false);
        }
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
        // The position doubles as the id, so ids follow list order rather than the station.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IndexFragmentItemModel data  = listData.get(position);
        // A fresh row is inflated on every call and convertView is not reused. Colours and labels
        // set for one row therefore never carry over to another, and fields left untouched keep
        // the layout defaults.
        convertView    = layoutInflater.inflate(R.layout.item_above_warning,null);
        boolean isExpand = isExpanded.get(position);

        LinearLayout llDisplayLayout = YCViewHolder.get(convertView, R.id.LinearLayout_AboveWarningItem_displayLayout);

        // The code in tag_first and the name in tag_second are what OnItemClick sends to the
        // detail screen.
        llDisplayLayout.setTag(R.id.tag_first,data.getSTCD());
        llDisplayLayout.setOnClickListener(itemClick);

        TextView tvName         = YCViewHolder.get(convertView, R.id.TextView_AboveWarningItem_stationName);
        TextView tvTime         = YCViewHolder.get(convertView, R.id.TextView_AboveWarningItem_time);
        TextView tvRiverName    = YCViewHolder.get(convertView, R.id.TextView_AboveWarningItem_riverName);
        TextView tvZ            = YCViewHolder.get(convertView, R.id.TextView_AboveWarningItem_Z);
        TextView tvStatus       = YCViewHolder.get(convertView, R.id.TextView_AboveWarningItem_status);
        TextView tvTarget       = YCViewHolder.get(convertView, R.id.TextView_AboveWarningItem_target);
        TextView tvTargetZ      = YCViewHolder.get(convertView, R.id.TextView_AboveWarningItem_targetZ);
        TextView tvAboveZ       = YCViewHolder.get(convertView, R.id.TextView_AboveWarningItem_aboveZ);
        TextView tvAboveZunit   = YCViewHolder.get(convertView, R.id.TextView_AboveWarningItem_aboveZunit);

        String name = data.getSTNM();
        // The raw name is tagged before the placeholder is substituted, so the detail screen gets
        // the value as stored, not the placeholder text.
        llDisplayLayout.setTag(R.id.tag_second,name);
        name = YCTool.isStringNull(name)?"站点名加载中":name;
        tvName.setText(name);
        String time = data.getTM();
        time = YCTool.isStringNull(time)?"0000-00-00 00:00":time;
        tvTime.setText(time);
        String rvnm = data.getRVNM();
        rvnm = YCTool.isStringNull(rvnm)?"-":rvnm;
        tvRiverName.setText(rvnm);

        // River and sluice stations use the level Z against the RiverFCCHB thresholds. Reservoirs
        // use RZ against a flood-limit value. Other types fill only the name, time and river
        // fields.
        if(TYPE == StationModel.STATION_TYPE_RIVER || TYPE == StationModel.STATION_TYPE_ZZ){ // 河道 | 闸坝
            Double z = data.getZ();
            tvZ.setText(BaseData.getZ(z));

            RiverFCCHB riverFCCHB = data.getRiverFcchb();   // 超警戒 RiverFCCHB 对象
            // Without a threshold object or a current level, status, target and above fields keep
            // their layout defaults.
            if(riverFCCHB != null && z != null){
                Double[] fccValue = {
                        riverFCCHB.getWRZ(), // 超警戒
                        riverFCCHB.getGRZ(), // 超保
                        riverFCCHB.getOBHTZ() // 超历史
                };
                for (int i = 0; i < fccValue.length; i++) {
                    // A missing threshold becomes Double.MAX_VALUE, so z minus it is negative and
                    // the selection loop below never picks it.
                    fccValue[i] = (fccValue[i]==null)?Double.MAX_VALUE:fccValue[i];
                }

                String[] fccKey = {
                        "超警戒：\u3000",
                        "超保证：\u3000",
                        "超历史：\u3000"
                };

                // A distance of zero or more means the level is at or above that threshold.
                double[] distence = new double[3]; // 水位与警戒值的 误差值
                for (int i = 0; i < fccValue.length; i++) {
                    // 在这里由于以下情况：
                    // fccValue[i] != null && z != null -> 始终为true
                    distence[i] = z - fccValue[i];
                }

                // 取到超高值
                double displayValue = Double.MAX_VALUE;
                String displayKey = fccKey[0];
                double displayLevel = Double.MAX_VALUE;
                // Picks the smallest non-negative distance, and an earlier index wins a tie.
                // Example: z=30 with thresholds 28, 29.5 and 31 gives distances 2, 0.5 and -1, so
                // the guarantee key is chosen with margin 0.5 and target level 29.5.
                for (int i = 0; i < distence.length; i++) {
                    if(distence[i]>=0 && distence[i]<displayValue){
                        displayValue = distence[i];
                        displayKey = fccKey[i];
                        displayLevel = fccValue[i];
                    }
                }
                tvStatus.setText(displayKey);
                // When no threshold is reached, both values stay MAX_VALUE and show " - ", while
                // displayKey is still the warning key.
                tvAboveZ.setText(displayValue==Double.MAX_VALUE?" - ":BaseData.getZ(displayValue));
                tvTargetZ.setText(displayLevel==Double.MAX_VALUE?" - ":BaseData.getZ(displayLevel));

                // 修改相应字体颜色
                if(displayKey.contains("超历史")){        // 超历史
                    tvStatus.setTextColor(Color.parseColor("#FF0000"));
                    tvAboveZ.setTextColor(Color.parseColor("#FF0000"));
                    tvAboveZunit.setTextColor(Color.parseColor("#FF0000"));
                    tvTarget.setText("历史高值：");
                }
                else if (displayKey.contains("超保证")){  // 超保证
                    tvStatus.setTextColor(Color.parseColor("#FFA500"));
                    tvAboveZ.setTextColor(Color.parseColor("#FFA500"));
                    tvAboveZunit.setTextColor(Color.parseColor("#FFA500"));
                    tvTarget.setText("保证水位：");
                }
                else if (displayKey.contains("超警戒")){  // 超警戒
                    tvStatus.setTextColor(Color.parseColor("#0092FC"));
                    tvAboveZ.setTextColor(Color.parseColor("#0092FC"));
                    tvAboveZunit.setTextColor(Color.parseColor("#0092FC"));
                    tvTarget.setText("警戒水位：");
                }
            }

        }else if(TYPE == StationModel.STATION_TYPE_RESERVOIR){ // 水库
            Double rz = data.getRZ();
            tvZ.setText(BaseData.getZ(rz));
            Double currentFsltdzValue = data.getCurrentFSLTDZvalue();
            tvTargetZ.setText(BaseData.getZ(currentFsltdzValue));
            // Shown only when both values exist; otherwise tvAboveZ keeps its layout default. The
            // status and target labels are set either way.
            if(currentFsltdzValue != null && rz != null)
                tvAboveZ.setText(""+BaseData.getZ(rz - currentFsltdzValue));
            tvStatus.setText("超汛限：");
            tvTarget.setText("汛限水位：");
        }

        return convertView;
    }

    /**
     * 点击事件
     */
    private class OnItemClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Reads back the tags set in getView, so it works only on the display layout those
            // tags were placed on.
            String stationCode = (String) v.getTag(R.id.tag_first);
            String stationName = (String) v.getTag(R.id.tag_second);

            Intent intent = new Intent(mContext, StationDetailActivity.class);
            //传递站点类型
            int type = StationModel.STATION_TYPE_RIVER;
            // Passes TYPE through when it is one of the three known types; any other value is sent
            // as river.
            if (TYPE == StationModel.STATION_TYPE_RIVER)
                type = StationModel.STATION_TYPE_RIVER;
            else if (TYPE == StationModel.STATION_TYPE_ZZ)
                type = StationModel.STATION_TYPE_ZZ;
            else if (TYPE == StationModel.STATION_TYPE_RESERVOIR) {
                type = StationModel.STATION_TYPE_RESERVOIR;
            }
            // The detail screen receives the extras under the keys stationType, stationCode and
            // stationName.
            intent.putExtra("stationType", type);
            //编号
            intent.putExtra("stationCode", stationCode);
            //名字
            intent.putExtra("stationName", stationName);
            mContext.startActivity(intent);
        }
    }

    /**
     * Wraps the string in round brackets; a null argument yields the text null inside them.
     */
    private String addParentheses(String stri){
        return "("+stri+")";
    }

    /**
     * Returns el1 minus el2, or null when either side is missing, instead of throwing on unboxing.
     */
    private Double getDifference(Double el1, Double el2) {
        if (el1 == null || el2 == null) {
            return null;
        } else {
            return (el1 - el2);
        }
    }

}
