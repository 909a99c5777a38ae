/*
 * Shows the stations the user follows in a pull-to-refresh list and opens
 * StationConfigDetailActivity with the code and name of a tapped row. Each load, whether on
 * creation or on a pull, runs one query through FavoriteManager. On success, orderedFavorites
 * merges the manager's detail map with the application's favorites list into the list the adapter
 * reads, and notifyDataSetChanged redraws it. isPullRefresh makes sure the refresh layout is
 * finished only for loads that a pull started, with 1 on failure and 0 when the connection ends.
 */
package com.dalbevex.cjsw.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.StationConfigDetailActivity;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.FavoriteManager;
import com.dalbevex.cjsw.Model.FavoriteObject;
import com.dalbevex.cjsw.Model.StationDetailModel;
import com.dalbevex.cjsw.Model.StationModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 测站管理 - 我的关注: the user's followed stations in the user's order; tapping one opens its
 * configuration detail screen.
 */
public class FragmentConfigMyFavorite extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {

    /**
     * Created in initUI; initData's success handler reads its mapFavorite field right after the
     * query answers.
     */
    FavoriteManager favoriteManager;
    /**
     * Starts empty, so the list shows no rows before the first answer. onSuccess replaces the
     * whole reference, and both the adapter and the click handler read this field at call time, so
     * each sees the new list.
     */
    ArrayList<StationDetailModel> favoriteStationList = new ArrayList<>();
    MyAdapter mAdapter;

    /**
     * True only while a query started by a pull is in flight. stopPullRefresh uses it to finish
     * the spinner once per pull and to leave the first load, which no pull started, alone.
     */
    boolean isPullRefresh;
    private PullableListView lvMyFavorite;
    private PullToRefreshLayout prMyFavorite;

    @Override
    protected int setContentView() {
        return R.layout.fragment_config_myfavorite;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initUI must run first: the query's callbacks use mAdapter and favoriteManager, which
        // initUI creates.
        initUI();
        initData();
    }

    private void initUI() {
        favoriteManager = new FavoriteManager();
        isPullRefresh = false;
        // Looked up in this fragment's own layout: the sibling tab lives in the same activity.
        lvMyFavorite = (PullableListView) layout.findViewById(R.id.ListView_config_myfavorite);
        lvMyFavorite.setCanUp(false);
        prMyFavorite = (PullToRefreshLayout) layout.findViewById(R.id.PullToRefreshLayout_config_myfavorite);
        prMyFavorite.setOnRefreshListener(this);

        mAdapter = new MyAdapter();
        lvMyFavorite.setAdapter(mAdapter);
        lvMyFavorite.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter draws from, so the tapped row and the
                // station match as long as notifyDataSetChanged follows each replacement.
                StationDetailModel station = favoriteStationList.get(position);
                Intent intent = new Intent(mActivity, StationConfigDetailActivity.class);
                intent.putExtra("stcd", station.getStcd());
                intent.putExtra("stnm", station.getSTNM());
                startActivity(intent);
            }
        });
    }

    private void initData() {
        favoriteManager.queryFavoriteWithFC(new ViewCallBack() {
            @Override
            public void onSuccess() {
                // Details come from the manager's map and the order from the application's
                // favorites list. A followed code with no details is dropped, so there can be
                // fewer rows than followed stations.
                favoriteStationList = orderedFavorites(favoriteManager.mapFavorite, HydrologyApplication.favoriteStations);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorMsg) {
                // Sends 1 to the pull layout for a failed refresh. If onConnectionFinished also
                // runs after a failure, the flag is already cleared, so its 0 is not sent.
                stopPullRefresh(1);
                makeToast(errorMsg);
            }

            @Override
            public void onConnectionFinished() {
                // A successful load ends the spinner here rather than in onSuccess, with result 0.
                stopPullRefresh(0);
            }
        });
    }

    /**
     * The followed stations in the user's order (favorites sorted by order number); codes with no
     * station details are left out.
     */
    static ArrayList<StationDetailModel> orderedFavorites(HashMap<String, StationDetailModel> details, List<FavoriteObject> order) {
        // Example: order [A, B, C] with details only for A and C gives [A, C], and a code listed
        // twice appears twice. If either argument is null the result is an empty list, never null.
        ArrayList<StationDetailModel> result = new ArrayList<>();
        if (details == null || order == null) {
            return result;
        }
        for (FavoriteObject favorite : order) {
            StationDetailModel station = details.get(favorite.getStcd());
            if (station != null) {
                result.add(station);
            }
        }
        return result;
    }

    private void stopPullRefresh(int result) {
        if (isPullRefresh) {
            isPullRefresh = false;
            prMyFavorite.refreshFinish(result);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Set before querying so the answer's callbacks know the spinner must be finished.
        isPullRefresh = true;
        initData();
    }

    /**
     * Nothing loads more: one query returns the whole followed list.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    }

    /**
     * Same row as 我的测站 (item_config_mystation); every empty field shows "-".
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return favoriteStationList.size();
        }

        @Override
        public Object getItem(int position) {
            return favoriteStationList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(mActivity, R.layout.item_config_mystation, null);
            TextView tvName = (TextView) view.findViewById(R.id.tv_station_name);
            TextView tvStcd = (TextView) view.findViewById(R.id.tv_station_stcd);
            TextView tvType = (TextView) view.findViewById(R.id.tv_station_type);
            TextView tvHnnm = (TextView) view.findViewById(R.id.tv_station_hnnm);
            TextView tvRvnm = (TextView) view.findViewById(R.id.tv_station_rvnm);

            StationDetailModel station = favoriteStationList.get(position);
            String stnm = station.getSTNM();
            tvName.setText(TextUtils.isEmpty(stnm) ? "-" : stnm);
            String stcd = station.getStcd();
            // A code such as 60100100 shows as (60100100); an empty or null code shows only -.
            tvStcd.setText(TextUtils.isEmpty(stcd) ? "-" : "(" + stcd + ")");
            String sttp = station.getSTTP();
            if (TextUtils.isEmpty(sttp)) {
                tvType.setText("-");
            } else {
                // A throwaway StationModel is built only to turn the type code into its display
                // text through getStationTypeString.
                StationModel typeModel = new StationModel();
                typeModel.setSTTP(sttp);
                tvType.setText(typeModel.getStationTypeString());
            }
            // This column is set to - for every station; no field of the station feeds it.
            tvHnnm.setText("-");
            String rvnm = station.getRVNM();
            tvRvnm.setText(TextUtils.isEmpty(rvnm) ? "-" : rvnm);
            return view;
        }
    }
}
