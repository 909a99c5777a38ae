/*
 * Shows one row per HydrometryStationModel with its name, code, type label and two more text
 * fields, writing "-" for any empty value so no cell is left blank. Rows are inflated fresh in
 * getView, and the adapter keeps no state besides the activity and the list.
 */
package com.dalbevex.cjsw.Adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbevex.cjsw.Model.HydrometryStationModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Utils.YCViewHolder;

import java.util.ArrayList;

public class ConfigMyStationAdapter extends BaseAdapter {

    private Activity mActivity;
    private ArrayList<HydrometryStationModel> hydrometryStationList;

    public ConfigMyStationAdapter(Activity mActivity, ArrayList<HydrometryStationModel> hydrometryStationList) {
        this.mActivity = mActivity;
        this.hydrometryStationList = hydrometryStationList;
    }

    @Override
    public int getCount() {
        return hydrometryStationList.size();
    }

    /**
     * Returns the position itself as an Integer, not the station model, so callers of getItem get
     * an index back.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(mActivity, R.layout.item_config_mystation, null);

        TextView station_name = YCViewHolder.get(view, R.id.tv_station_name);
        TextView station_stcd = YCViewHolder.get(view, R.id.tv_station_stcd);
        TextView station_type = YCViewHolder.get(view, R.id.tv_station_type);
        TextView station_hnnm = YCViewHolder.get(view, R.id.tv_station_hnnm);
        TextView station_rvnm = YCViewHolder.get(view, R.id.tv_station_rvnm);

        HydrometryStationModel hydrometryModel = hydrometryStationList.get(position);
        String stnm = hydrometryModel.getStnm();
        if (TextUtils.isEmpty(stnm)) {
            stnm = "-";
        }
        station_name.setText(stnm);


        // A present code is wrapped in parentheses, e.g. "123" shows as "(123)"; an empty one
        // shows a bare "-" without them.
        String stcd = hydrometryModel.getStcd();
        if (TextUtils.isEmpty(stcd)) {
            stcd = "-";
        } else {
            stcd = "("+stcd+")";
        }
        station_stcd.setText(stcd);


        // The type label comes from getStationTypeString, but only when the raw sttp is non-empty;
        // otherwise "-" is shown without calling it.
        String sttp = hydrometryModel.getSttp();
        if (!TextUtils.isEmpty(sttp)) {
            String stationTypeString = hydrometryModel.getStationTypeString();
            station_type.setText(stationTypeString);
        } else {
            station_type.setText("-");
        }

        String hnnm = hydrometryModel.getHnnm();
        if (TextUtils.isEmpty(hnnm)) {
            hnnm = "-";
        }
        station_hnnm.setText(hnnm);


        String rvnm = hydrometryModel.getRvnm();
        if (TextUtils.isEmpty(rvnm)) {
            rvnm = "-";
        }
        station_rvnm.setText(rvnm);

        return view;
    }
}
