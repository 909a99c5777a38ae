/*
 * Shows a list of inspection-map events, where each entry is a map with eventType, userName,
 * description and eventTime string keys. Each entry is bound into a newly inflated row, and the
 * event-type text is colored according to its label.
 */
package com.dalbevex.cjsw.Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbevex.cjsw.R;
import com.galbenia.Utils.YCViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InspectionMapEventListAdapter extends BaseAdapter {
    LayoutInflater layoutInflater;
    List<Map<String, Object>> listData;
    Resources res;

    /**
     * A null list is swapped for an empty one, so getCount returns 0 and the list stays empty
     * instead of failing on size().
     */
    public InspectionMapEventListAdapter(Context context, List<Map<String, Object>> listData) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
        this.listData = listData;
        if (listData == null) {
            this.listData = new ArrayList<>();
        }
        // Resources are looked up once here and reused in getView to fetch the theme colors for
        // the event type.
        res = mContext.getResources();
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
        // Each call inflates a new row, so text colors and values come from the layout defaults
        // plus what this call sets; nothing carries over from a previously shown row.
        View view = layoutInflater.inflate(R.layout.item_inspection_map_eventlist, null);

        TextView tvEventType = (TextView) YCViewHolder.get(view, R.id.TextView_InspectionMapEventItem_eventType);
        TextView tvUserName = (TextView) YCViewHolder.get(view, R.id.TextView_InspectionMapEventItem_userName);
        TextView tvEventTime = (TextView) YCViewHolder.get(view, R.id.TextView_InspectionMapEventItem_eventTime);
        TextView tvDescription = (TextView) YCViewHolder.get(view, R.id.TextView_InspectionMapEventItem_eventDescription);

        Map<String, Object> data = listData.get(position);

        // 事件类型
        String eventType = (String) data.get("eventType");
        // The first label gets the orange theme color and the second gets the red one; any other
        // label keeps the layout's default text color.
        if (eventType.equals("巡查记录")) {
            tvEventType.setTextColor(res.getColor(R.color.theme_orange));
        } else if (eventType.equals("紧急事件")) {
            tvEventType.setTextColor(res.getColor(R.color.theme_red));
        }
        tvEventType.setText(eventType);

        String userName = (String) data.get("userName");
        tvUserName.setText(userName);

        String description = (String) data.get("description");
        tvDescription.setText(description);

        String eventTime = (String) data.get("eventTime");
        tvEventTime.setText(eventTime);
        return view;
    }

}
