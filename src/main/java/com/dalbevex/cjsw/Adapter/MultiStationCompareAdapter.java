/*
 * Builds a station-by-date comparison table. The constructor flattens each DateValueNodeSTCD into
 * a map that holds its date under "time" and one formatted value per station code under value0,
 * value1 and so on. getView renders those maps as striped rows with four value columns. The mode
 * set at construction picks which reading is formatted, and setSelectItem marks one row for the
 * theme-blue highlight on the next redraw.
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
import com.dalbevex.cjsw.Manager.MultiStationCompare.DateValueNodeSTCD;
import com.dalbevex.cjsw.Manager.MultiStationCompare.MultiZQModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.YCViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiStationCompareAdapter extends BaseAdapter {
    LayoutInflater layoutInflater;
    List<Map<String, Object>> listData;
    List<DateValueNodeSTCD> data;
    /**
     * 0 formats the station's Z value, 1 its Q value and 2 its OtQ value, the last one through the
     * Q formatter. Any other mode leaves every cell as " - ".
     */
    int mode = 0;
    List<String> listDataSTCD;

    public MultiStationCompareAdapter(Context context, int mode, List<DateValueNodeSTCD> data, List<String> listDataSTCD) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
        this.mode = mode;
        this.data = data;
        this.listDataSTCD = listDataSTCD;
        listData = new ArrayList<>();
        processData();
    }

    private void processData() {
        for (int i = 0; i < data.size(); i++) {
            DateValueNodeSTCD dateValueNode = this.data.get(i);
            String date = dateValueNode.getDate();
            Map<String, Object> map = new HashMap<>();
            map.put("time", date);
            // Column j belongs to listDataSTCD.get(j), so the column order follows the station
            // list; a station with no node for the date keeps the " - " placeholder.
            for (int j = 0; j < this.listDataSTCD.size(); j++) {
                String STCD = this.listDataSTCD.get(j);
                MultiZQModel zqNode = dateValueNode.getZQNodeBySTCD(STCD);
                String v = " - ";
                if (zqNode != null) {
                    if (this.mode == 0) {
                        v = BaseData.getZ(zqNode.getAnyZ());
                    } else if (this.mode == 1) {
                        v = BaseData.getQ(zqNode.getAnyQ());
                    } else if (this.mode == 2) {
                        v = BaseData.getQ(zqNode.getAnyOtQ());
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

        Map<String, Object> oneData = listData.get(position);
        String time = (String) oneData.get("time");
        // Empty times, or times of 10 characters or fewer, show "-". Longer ones drop their first
        // five and last three characters, so a 19-character timestamp keeps indices 5 to 15,
        // eleven characters in all.
        if (YCTool.isStringNull(time) || time.length() <= 10) {
            time = "-";
        } else {
            time = time.substring(5, time.length() - 3);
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

        // value2 and value3 are null when fewer than three or four stations are given, and they
        // show as empty text.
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
        // Even rows get a faint black tint and odd rows are transparent; position 4 is tinted,
        // while position 5 is not.
        if (position % 2 == 0) {
            bgColor = Color.parseColor("#08000000");
        } else {
            bgColor = Color.parseColor("#00000000");
        }
        // The selected row's blue replaces the stripe; the initial value of -1 matches no row.
        if (position == selectItem) {
            view.setBackgroundColor(mContext.getResources().getColor(R.color.theme_blue));
        } else {
            view.setBackgroundColor(bgColor);
        }
        return view;
    }

    private int selectItem = -1;

    /**
     * Only the index is stored; the highlight appears the next time the list redraws its rows.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }
}
