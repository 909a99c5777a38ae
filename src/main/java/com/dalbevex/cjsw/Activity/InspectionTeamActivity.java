/*
 * Shows one inspection team: the leader's name comes from intent extras, while the member grid and
 * the team's event list are fetched by team id through one InspectionManager. initUI must run
 * before initData, because it reads the team id and leader fields from the intent. The two
 * asynchronous callbacks share userList and the eventsLoaded flag, and both lead into fillUI,
 * which reads the manager's lists. Tapping the leader or a member opens InspectionEventActivity
 * with that person's uid as an extra and their name as its title.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.dalbevex.cjsw.Adapter.InspectionEventAdapter1;
import com.dalbevex.cjsw.Manager.InspectionManager;
import com.dalbevex.cjsw.Model.InspectionEventModel;
import com.dalbevex.cjsw.Model.UserModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragmentActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InspectionTeamActivity extends BaseFragmentActivity implements InspectionEventAdapter1.InspectionEventAdapterCallback {
    GridView mGvMember;
    private List<Map<String, Object>> mapList;
    private List<UserModel> userList;
    String leaderUsername;
    int leaderUid;
    Activity mActivity;
    InspectionManager inspectionManager;
    /**
     * Team id from the "itId" extra; 0, which is also the default when the extra is missing, makes
     * initData send no requests.
     */
    int itId;
    ListView lv_events;
    LatLng myLoc;
    /**
     * Set only by the events callback, so the member callback can tell whether fillUI may build
     * the screen yet.
     */
    boolean eventsLoaded;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_team);
        initTitlebar("巡查组详情",true);
        initUI();
        initData();
    }

    private void initUI() {
        mActivity = this;
        TextView tvLeaderUsername = (TextView) findViewById(R.id.tv_leader_username);
        mGvMember = (GridView)findViewById(R.id.gv_member);
        lv_events = (ListView)findViewById(R.id.lv_events);
        inspectionManager = new InspectionManager();
        Intent intent = getIntent();
        itId = intent.getIntExtra("itId",0);
        leaderUsername = intent.getStringExtra("leaderUsername");
        leaderUid = intent.getIntExtra("leaderUid",0);

        tvLeaderUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads leaderUid and leaderUsername from the fields at click time, not at the
                // time the listener was created.
                Intent intent = new Intent(InspectionTeamActivity.this, InspectionEventActivity.class);
                intent.putExtra("uid",leaderUid);
                intent.putExtra("title", leaderUsername);
                startActivity(intent);
            }
        });
        myLoc = intent.getParcelableExtra("myLoc");
        tvLeaderUsername.setText(leaderUsername);
    }

    private void initData() {
        if (itId == 0) {
            return;
        }
        // The two requests run independently. fillUI runs once the events request succeeds and
        // again when the member list arrives after it; a null or empty list leaves the member
        // grid without an adapter.
        inspectionManager.getInspectionTeamMember(itId, new ViewCallBack() {
            @Override
            public void onSuccess() {
                userList = inspectionManager.userList;
                if (eventsLoaded) {
                    fillUI();
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
       inspectionManager.getEventsByInspectionTeam(itId, new ViewCallBack() {
           @Override
           public void onSuccess() {
               eventsLoaded = true;
               fillUI();
           }

           @Override
           public void onFailure(String errorMsg) {

           }
       });
    }

    private void fillUI() {
        // Rebuilt on every call, so a second fillUI replaces the first grid's rows; the item
        // listener reads this field at click time, so it always indexes the latest list.
        mapList = new ArrayList<>();
        if (userList != null && userList.size() > 0) {
            for (UserModel event: userList) {
                String userName = event.getUserName();
                Integer uid = event.getUid();
                // the leader is shown separately, so skip them in the member grid
                if (leaderUsername.trim().equals(userName.trim())) {
                    continue;
                }
                HashMap<String, Object> map = new HashMap<>();
                map.put("userName", userName);
                map.put("uid",uid);
                mapList.add(map);
            }
            // Only "userName" is bound to text_item; "uid" stays in each map just for the click
            // handler below.
            SimpleAdapter adapter = new SimpleAdapter(this, mapList, R.layout.item_inspection_users, new String[]{"userName"}, new int[]{R.id.text_item});
            mGvMember.setAdapter(adapter);
            mGvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    Intent intent = new Intent(InspectionTeamActivity.this, InspectionEventActivity.class);
                    // The position indexes mapList, which already excludes the leader, so it
                    // matches the row shown in the grid.
                    Map<String,Object> map = mapList.get(position);
                    Integer uid = (Integer) map.get("uid");
                    String userName = (String) map.get("userName");
                    intent.putExtra("uid",uid);
                    intent.putExtra("title", userName);
                    startActivity(intent);
                }
            });
        }

        final List<InspectionEventModel> eventModelList = inspectionManager.eventModelList;
        // With no events, no adapter is set here, so the list keeps whatever it showed before.
        if (eventModelList.size() > 0) {
            lv_events.setFocusable(false);
            InspectionEventAdapter1 inspectionEventAdapter = new InspectionEventAdapter1(mActivity, eventModelList, this, false,InspectionEventAdapter1.DEFAULT_TYPE);
            lv_events.setAdapter(inspectionEventAdapter);
        }
    }

    @Override
    public void onInspectionEventPictureClick(int postioon, int curIndex, List<InspectionEventModel> listData) {

    }

    @Override
    public void onInspectionEventAddressClick(LatLng latLng, InspectionEventModel eventModel) {

    }

    @Override
    public void onInspectionEventDeleteClick(int curIndex, InspectionEventModel eventModel) {

    }

    @Override
    public void onInspectionEventCommentClick(int curIndex, InspectionEventModel eventModel, List<InspectionEventModel> listData) {

    }
}
