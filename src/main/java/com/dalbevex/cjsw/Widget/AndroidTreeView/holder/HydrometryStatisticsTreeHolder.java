/*
 * Builds the row view for one node of a hydrometry statistics tree. createNodeView inflates a
 * fixed layout, writes the item's label, fills up to eleven value columns from the model's DATA
 * array, and styles the label and values by the model's level. toggle swaps the expander text
 * between "+" and "-", so createNodeView must have run first to bind tvExpand. The nested item
 * class carries the label, the model, the level at which expanding stops, and a flag that turns
 * level-3 values into dot markers.
 */
package com.dalbevex.cjsw.Widget.AndroidTreeView.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Model.HydrometryStatisticsBaseModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Widget.AndroidTreeView.model.TreeNode;
import com.galbenia.Utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class HydrometryStatisticsTreeHolder extends TreeNode.BaseNodeViewHolder<HydrometryStatisticsTreeHolder.HydrometryStatisticsTreeItem>{
    private Context mContext;
    /**
     * Expander indicator, bound in createNodeView and rewritten by toggle, so it is null until a
     * view has been created.
     */
    private TextView tvExpand;

    private LinearLayout llDataLayout;
    private TextView tvText;
    private TextView tvValue0;
    private TextView tvValue1;
    private TextView tvValue2;
    private TextView tvValue3;
    private TextView tvValue4;
    private TextView tvValue5;
    private TextView tvValue6;
    private TextView tvValue7;
    private TextView tvValue8;
    private TextView tvValue9;
    private TextView tvValue10;

    /**
     * The eleven value columns in index order, so column i shows DATA[i]; the list is rebuilt on
     * each createNodeView call.
     */
    private List<TextView> tvValues;

    private DisplayUtil displayUtil;
    private int margin;


    public HydrometryStatisticsTreeHolder(Context context){
        super(context);
        this.mContext = context;
        this.displayUtil = new DisplayUtil(context);
        this.margin = displayUtil.dip2px(1.0f);
    }

    @Override
    public View createNodeView(TreeNode node, HydrometryStatisticsTreeItem value){
        // Inflated with no parent and not attached; the caller places the returned view.
        final View view = LayoutInflater.from(context).inflate(R.layout.node_hydrometry_statistics, null, false);
        this.tvExpand = (TextView)view.findViewById(R.id.TextView_HydrometryStatisticsNode_expand);

        this.llDataLayout = (LinearLayout)view.findViewById(R.id.LinearLayout_HydrometryStatisticsNode_data);
        this.tvText = (TextView)view.findViewById(R.id.TextView_HydrometryStatisticsNode_text);
        this.tvText.setText(value.text);

        this.tvValues = new ArrayList<>();
        this.tvValue0 = (TextView)view.findViewById(R.id.TextView_HydrometryStatisticsNode_value0);
        this.tvValues.add(this.tvValue0);
        this.tvValue1 = (TextView)view.findViewById(R.id.TextView_HydrometryStatisticsNode_value1);
        this.tvValues.add(this.tvValue1);
        this.tvValue2 = (TextView)view.findViewById(R.id.TextView_HydrometryStatisticsNode_value2);
        this.tvValues.add(this.tvValue2);
        this.tvValue3 = (TextView)view.findViewById(R.id.TextView_HydrometryStatisticsNode_value3);
        this.tvValues.add(this.tvValue3);
        this.tvValue4 = (TextView)view.findViewById(R.id.TextView_HydrometryStatisticsNode_value4);
        this.tvValues.add(this.tvValue4);
        this.tvValue5 = (TextView)view.findViewById(R.id.TextView_HydrometryStatisticsNode_value5);
        this.tvValues.add(this.tvValue5);
        this.tvValue6 = (TextView)view.findViewById(R.id.TextView_HydrometryStatisticsNode_value6);
        this.tvValues.add(this.tvValue6);
        this.tvValue7 = (TextView)view.findViewById(R.id.TextView_HydrometryStatisticsNode_value7);
        this.tvValues.add(this.tvValue7);
        this.tvValue8 = (TextView)view.findViewById(R.id.TextView_HydrometryStatisticsNode_value8);
        this.tvValues.add(this.tvValue8);
        this.tvValue9 = (TextView)view.findViewById(R.id.TextView_HydrometryStatisticsNode_value9);
        this.tvValues.add(this.tvValue9);
        this.tvValue10 = (TextView)view.findViewById(R.id.TextView_HydrometryStatisticsNode_value10);
        this.tvValues.add(this.tvValue10);
        // With no model, the values keep the layout's defaults and the expander stays visible.
        if(value.data != null){
            int level = value.data.level;
            // Nodes at maxLevel or deeper lose the expander; for example, with maxLevel 3 a
            // level-3 node shows none.
            if(level >= value.maxLevel)
                this.tvExpand.setVisibility(View.GONE);
            Integer[] DATA = value.data.getDATA();
            // An empty or absent array becomes one null entry, so the first column shows "-" and
            // the other ten are hidden.
            if(DATA == null || DATA.length == 0)
            DATA = new Integer[]{null};
            // Columns past DATA's length are hidden: three entries show columns 0 to 2 and hide 3
            // to 10. Entries beyond the eleventh are never shown.
            for(int i=0;i<this.tvValues.size();i++){
                TextView tvV = this.tvValues.get(i);
                if(i < DATA.length){
                    tvV.setVisibility(View.VISIBLE);
                    Integer v = DATA[i];
                    if(v == null)
                        tvV.setText("-");
                    else
                        tvV.setText(v + "");
                    // Levels 0 and 1 are black, bold and 15sp; level 2 is dark gray at 15sp; level
                    // 3 is gray at 14sp. Any other level keeps the layout's styling.
                    if(level == 0 || level == 1) {
                        tvV.setTextColor(Color.BLACK);
                        tvV.getPaint().setFakeBoldText(true);
                        tvV.setTextSize(15f);
                    }else if(level == 2) {
                        tvV.setTextColor(Color.DKGRAY);
                        tvV.getPaint().setFakeBoldText(false);
                        tvV.setTextSize(15f);
                    }else if(level == 3) {
                        tvV.setTextColor(Color.GRAY);
                        tvV.getPaint().setFakeBoldText(false);
                        tvV.setTextSize(14f);
                        // In station display mode a level-3 value becomes a marker: a blue dot
                        // when it equals 1, and blank otherwise. Blank includes null, which
                        // overwrites the "-" set above.
                        if(value.stationDisplayNumber){
                            tvV.setTextColor(Color.parseColor("#6db3f9"));
                            if(v != null && v == 1)
                                tvV.setText("●");
                            else
                                tvV.setText("");
                        }
                    }
                }
                else
                    tvV.setVisibility(View.GONE);
            }
            // The label follows the same level styling as the values, but without the station dot
            // mode.
            if(level == 0 || level == 1) {
                this.tvText.setTextColor(Color.BLACK);
                this.tvText.getPaint().setFakeBoldText(true);
                this.tvText.setTextSize(15f);
            }else if(level == 2) {
                this.tvText.setTextColor(Color.DKGRAY);
                this.tvText.getPaint().setFakeBoldText(false);
                this.tvText.setTextSize(15f);
            }else if(level == 3) {
                this.tvText.setTextColor(Color.GRAY);
                this.tvText.getPaint().setFakeBoldText(false);
                this.tvText.setTextSize(14f);
            }
        }
        return view;
    }

    @Override
    public void toggle(boolean active) {
        super.toggle(active);
        // Active shows "-" and inactive shows "+", set after the base class has handled the
        // toggle.
        this.tvExpand.setText(active?"-":"+");
    }

    /**
     * Data bound to one tree node; its fields are public and read directly by createNodeView.
     */
    public static class HydrometryStatisticsTreeItem {
        public String text;
        public HydrometryStatisticsBaseModel data;
        /**
         * A node whose level reaches this value gets no expander.
         */
        public int maxLevel;
        public boolean stationDisplayNumber;

        /**
         * Sets stationDisplayNumber to false, so level-3 values show as numbers.
         */
        public HydrometryStatisticsTreeItem(String text, HydrometryStatisticsBaseModel data, int maxLevel) {
            this.text = text;
            this.data = data;
            this.maxLevel = maxLevel;
            this.stationDisplayNumber = false;
        }

        public HydrometryStatisticsTreeItem(String text, HydrometryStatisticsBaseModel data, int maxLevel, boolean stationDisplayNumber) {
            this.text = text;
            this.data = data;
            this.maxLevel = maxLevel;
            this.stationDisplayNumber = stationDisplayNumber;
        }
    }
}
