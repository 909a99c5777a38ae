/*
 * Lists TestLogModel entries as rows with time, user name and opnm, each replaced by "-" when
 * empty, inflating a new row on each call.
 */
package com.dalbevex.cjsw.Adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbevex.cjsw.Model.TestLogModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Utils.YCViewHolder;

import java.util.List;

public class DataLogAdapter extends BaseAdapter {

    List<TestLogModel> logList;
    Activity mActivity;

    public DataLogAdapter(Activity mActivity, List<TestLogModel> logList) {
        this.mActivity = mActivity;
        this.logList = logList;
    }

    @Override
    public int getCount() {
        return logList.size();
    }

    /**
     * Returns the position as an Integer rather than the log entry.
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
        View view = View.inflate(mActivity, R.layout.item_hydrometry_log, null);

        TextView tvTime = YCViewHolder.get(view, R.id.tv_time);
        TextView tvName = YCViewHolder.get(view, R.id.tv_name);
        TextView tvType = YCViewHolder.get(view, R.id.tv_type);
        ImageView iv_arrow = YCViewHolder.get(view, R.id.iv_arrow);
        TestLogModel hydrometryLogModel = logList.get(position);
        String time = hydrometryLogModel.getTime();
        String userName = hydrometryLogModel.getUserName();
        if (TextUtils.isEmpty(time)) {
            time = "-";
        }
        tvTime.setText(time);
        if (TextUtils.isEmpty(userName)) {
            userName = "-";
        }
        tvName.setText(userName);
        String opnm = hydrometryLogModel.getOpnm();
        if (TextUtils.isEmpty(opnm)) {
            opnm = "-";
        }
        tvType.setText(opnm);
        // INVISIBLE rather than GONE hides the arrow while the layout keeps the space it would
        // take.
        iv_arrow.setVisibility(View.INVISIBLE);
        return view;
    }
}
