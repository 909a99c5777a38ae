/*
 * Builds a date-by-year comparison table from DateValueNode entries. The constructor flattens each
 * node into a map that holds its date under "time" and one formatted value per selected year under
 * value0, value1 and so on. getView then renders those maps as striped rows with four value
 * columns. The mode passed at construction chooses stage or discharge formatting, and
 * setSelectItem marks one row to be drawn in the theme blue on the next redraw.
 */
package com.dalbevex.cjsw.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbevex.cjsw.Base.BaseData;
import com.dalbevex.cjsw.Manager.StationHistorical.DateValueNode;
import com.dalbevex.cjsw.Manager.StationHistorical.ZQNode;
import com.dalbevex.cjsw.R;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.YCViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntervalCompareAdapter extends BaseAdapter {
    LayoutInflater layoutInflater;
    List<Map<String, Object>> listData;
    List<DateValueNode> data;
    /**
     * 0 formats each year's Z value and 1 formats its Q value; any other mode leaves every cell as
     * the " - " placeholder.
     */
    int mode = 0;
    List<String> selectedYear;

    /**
     * The data and year lists are read only once, in processData, so later changes to them do not
     * reach the rows unless a new adapter is built.
     */
    public IntervalCompareAdapter(Context context, int mode, List<DateValueNode> data, List<String> selectedYear) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
        this.mode = mode;
        this.data = data;
        this.selectedYear = selectedYear;
        listData = new ArrayList<>();
        processData();
    }

    /**
     * Column j of every row belongs to selectedYear.get(j), so with years A and B a row map holds
     * time, value0 for A and value1 for B. A year with no node for that date keeps " - ".
     */
    private void processData() {
        for (int i = 0; i < data.size(); i++) {
            DateValueNode dateValueNode = this.data.get(i);
            String date = dateValueNode.getDate();
            Map<String, Object> map = new HashMap<>();
            map.put("time", date);
            for (int j = 0; j < this.selectedYear.size(); j++) {
                String yearStr = this.selectedYear.get(j);
                ZQNode zqNode = dateValueNode.getZQNodeByYear(yearStr);
                String v = " - ";
                if (zqNode != null) {
                    if (this.mode == 0) {
                        v = BaseData.getZ(zqNode.getZ());
                    } else if (this.mode == 1) {
                        v = BaseData.getQ(zqNode.getQ());
                    }
                }
                map.put("value" + j, v);
            }
            this.listData.add(map);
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
        return position;
    }

    Context mContext;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.item_interval_compare, null);

        TextView tvTime = (TextView) YCViewHolder.get(view, R.id.TextView_IntervalCompareFragment_date);
        TextView tvValue0 = (TextView) YCViewHolder.get(view, R.id.TextView_IntervalCompareFragment_value0);
        TextView tvValue1 = (TextView) YCViewHolder.get(view, R.id.TextView_IntervalCompareFragment_value1);
        TextView tvValue2 = (TextView) YCViewHolder.get(view, R.id.TextView_IntervalCompareFragment_value2);
        TextView tvValue3 = (TextView) YCViewHolder.get(view, R.id.TextView_IntervalCompareFragment_value3);

        // Keys the build step did not write read as null and are shown as empty text, for example
        // value2 and value3 when only two years are selected.
        Map<String, Object> oneData = listData.get(position);
        String time = (String) oneData.get("time");
        if (YCTool.isStringNull(time)) {
            time = "";
        }

        tvTime.setText(time);

        String value0 = (String) oneData.get("value0");
        if (YCTool.isStringNull(value0)) {
            value0 = "";
        }
        tvValue0.setText(value0);

        String value1 = (String) oneData.get("value1");
        if (YCTool.isStringNull(value1)) {
            value1 = "";
        }
        tvValue1.setText(value1);

        String value2 = (String) oneData.get("value2");
        if (YCTool.isStringNull(value2)) {
            value2 = "";
        }
        tvValue2.setText(value2);

        String value3 = (String) oneData.get("value3");
        if (YCTool.isStringNull(value3)) {
            value3 = "";
        }
        tvValue3.setText(value3);

        // 设置背景颜色
        int bgColor;
        // Even positions get a faint black tint and odd ones are fully transparent, which gives
        // alternating stripes; position 3, for example, is transparent.
        if (position % 2 == 0) {
            bgColor = Color.parseColor("#08000000");
        } else {
            bgColor = Color.parseColor("#00000000");
        }
        // Selection overrides the stripe; the initial value of -1 matches no position, so no row
        // is highlighted until setSelectItem is called.
        if (position == selectItem) {
            view.setBackgroundColor(mContext.getResources().getColor(R.color.theme_blue));
        } else {
            view.setBackgroundColor(bgColor);
        }
        return view;
    }

    private int selectItem = -1;

    /**
     * Only stores the index; the rows pick up the new highlight the next time the list redraws
     * them, for example after notifyDataSetChanged.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }
}
