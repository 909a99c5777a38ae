/*
 * Lists the inspection teams active in a time window that starts at 08:00 on the day before and
 * ends at the top of the next hour, and opens a team's screen when a row is tapped.
 * onActivityCreated sets up the title bar and the list, computes the window in initTime, then
 * sends the request. The success callback builds a SimpleAdapter from the manager's
 * inspectionTeamModelList. A tap recovers the team model from its row map and fetches that team's
 * location before launching InspectionTeamActivity. The location is cached by team id in
 * inspectionTeamLocations so a later tap can skip the fetch.
 */
package com.dalbevex.cjsw.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.dalbevex.cjsw.Activity.InspectionIndexActivity;
import com.dalbevex.cjsw.Activity.InspectionTeamActivity;
import com.dalbevex.cjsw.Manager.InspectionManager;
import com.dalbevex.cjsw.Model.InspectionTeamModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class InspectionTeamFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Fixed starting coordinate; it is what gets sent as "myLoc" if onGetMyLocationSuccess has not
     * run before a team is tapped.
     */
    LatLng myLoc = new LatLng(30.616514, 114.313210);
    ListView lvPopInspectionTeam;
    ListAdapter inspectionTeamAdapter;
    InspectionManager inspectionManager;
    /**
     * Keyed by the team id as a string and holds each team's location result map. Entries are only
     * added after a successful fetch, so a team whose fetch failed is fetched again on the next
     * tap.
     */
    Map<String, Object> inspectionTeamLocations;
    InspectionIndexActivity inspectionActivity;
    Date dateStart;
    Date dateEnd;

    @Override
    protected int setContentView() {
        return R.layout.fragment_inspection_team;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        inspectionActivity = (InspectionIndexActivity) getActivity();

        initTitlebar("巡查组");
        btnTitlebarBack.setVisibility(View.VISIBLE);
        // The back button finishes the whole host activity, not just this fragment.
        btnTitlebarBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        inspectionTeamLocations = new HashMap<String, Object>();
        inspectionManager = new InspectionManager();
        lvPopInspectionTeam = (ListView) findViewById(R.id.ListView_InspectionGroupList);
        lvPopInspectionTeam.setOnItemClickListener(this);

        // initTime has to run first because the request reads dateStart and dateEnd.
        initTime();
        requestInspectionTeam();
    }

    /**
     * Example in GMT+8: at 14:35, dateEnd is 15:00 today and dateStart is 08:00 yesterday. At
     * 23:35, dateEnd rolls over to 00:00 tomorrow, so dateStart becomes 08:00 today.
     */
    private void initTime() {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        // Minutes and seconds are zeroed first, so adding one hour lands on the start of the next
        // hour.
        c.add(Calendar.HOUR_OF_DAY, 1);
        dateEnd = c.getTime();
        // Stepping back one day from dateEnd and then setting the hour to 8 gives 08:00 of the day
        // before dateEnd's date.
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, 8);
        dateStart = c.getTime();
    }

    private void requestInspectionTeam() {

        inspectionManager.getInspectionTeams(dateStart, dateEnd, new ViewCallBack() {
            @Override
            public void onSuccess() {
                //绑定巡查组列表
                fillInspectionTeamList();
            }
            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
            }
        });
    }


    /**
     * Builds one map per model, in the manager's list order, with display fallbacks: a missing
     * team name shows the generic group label, a missing leader shows "-", and a null event count
     * shows "-". Otherwise the count becomes a string, for example 3 becomes "3".
     */
    private void fillInspectionTeamList() {
        List<Map<String, Object>> listDataInspectionTeam = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < inspectionManager.inspectionTeamModelList.size(); i++) {
            InspectionTeamModel data = inspectionManager.inspectionTeamModelList.get(i);
            Map<String, Object> map = new HashMap<String, Object>();
            String teamName = data.getTeamName();
            if (YCTool.isStringNull(teamName)) teamName = "巡查组";
            map.put("teamName", teamName);
            String leaderName = data.getLeaderUsername();
            if (YCTool.isStringNull(leaderName)) leaderName = "-";
            map.put("leaderName", leaderName);
            Integer eventCount = data.getEventCount();
            map.put("eventCount", eventCount == null ? "-" : eventCount + "");
            // No view is bound to this key; the model is kept in the row map so onItemClick can
            // get it back.
            map.put("InspectionTeamModel", data);
            listDataInspectionTeam.add(map);
        }

        // The three keys map by position onto the three TextView ids. Each run replaces any
        // earlier adapter.
        inspectionTeamAdapter = new SimpleAdapter(getActivity(), listDataInspectionTeam, R.layout.item_inspection_map_team,
                new String[] { "teamName", "leaderName", "eventCount" }, new int[] { R.id.TextView_InspectionTeamItem_teamName,
                R.id.TextView_InspectionTeamItem_leaderName, R.id.TextView_InspectionTeamItem_eventCount });
        lvPopInspectionTeam.setAdapter(inspectionTeamAdapter);
    }

    /**
     * Only myLoc changes here; the new value reaches InspectionTeamActivity on the next tap.
     */
    public void onGetMyLocationSuccess(BDLocation bdLocation) {
        //我的位置返回时调用
        myLoc = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // SimpleAdapter.getItem returns the row's map, which matches what fillInspectionTeamList
        // stored.
        Map<String, Object> map = (Map<String, Object>) inspectionTeamAdapter.getItem(position);
        InspectionTeamModel inspectionTeamModel = (InspectionTeamModel)map.get("InspectionTeamModel");
        moveToInspectionTeam(inspectionTeamModel);
    }

    //移动到巡查组位置
    private void moveToInspectionTeam(final InspectionTeamModel model) {
        final Integer itId = model.getItId();
        final String leaderUsername = model.getLeaderUsername();
        final Integer leaderUid = model.getLeaderUid();
        // Teams without an id or a leader username are ignored without any message.
        if (itId == null || TextUtils.isEmpty(leaderUsername))
            return;
        // Only whether a cached entry exists decides the branch; the cached map's contents are not
        // put into the intent.
        Map<String, Object> result = (Map<String, Object>) inspectionTeamLocations.get(itId + "");
        if (result == null) {
            progressShow("正在查询巡查组位置", true);
            inspectionManager.getInspectionTeamLocation(itId, new ViewCallBack() {
                @Override
                public void onSuccess() {
                   progressHide();
                }
                @Override
                public void onSuccess(Object extendData) {
                    super.onSuccess(extendData);
                    Map<String, Object> resultData = (Map<String, Object>) extendData;
                    inspectionTeamLocations.put(itId + "", resultData);
                    moveToInspectionTeam(model);
                }
                @Override
                public void onFailure(String errorMsg) {
                    progressHide();
                    makeToast(errorMsg);
                }
            });
        } else {
            Intent intent = new Intent(getActivity(), InspectionTeamActivity.class);
            intent.putExtra("itId", itId);
            intent.putExtra("leaderUsername", leaderUsername);
            intent.putExtra("leaderUid", leaderUid);
            intent.putExtra("myLoc", myLoc);
            startActivity(intent);
        }
    }
}
