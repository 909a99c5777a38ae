/*
 * Searches stations by name page by page and handles a tapped station according to the type passed
 * in the intent. Every load runs through getStationOBITM, which sends agcd, iid, the current
 * filter and the page number to HydrometryServiceManager and appends the returned ITEMS to
 * stationItemALL. A pull-down or the search button starts over with a new list at page 1, while a
 * pull-up asks for the next page. The isPullRefresh and isLoadMore flags tell the callback whether
 * to end the pull animation and whether notifying the bound adapter is enough. The adapter reads
 * type to choose between a two-line row that opens a product query and a four-line row that opens
 * inspection details or returns the station.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbevex.cjsw.Manager.HydrometryServiceManager;
import com.dalbevex.cjsw.Model.Equipment.ConfiguredModel;
import com.dalbevex.cjsw.Model.HyStationItemModel;
import com.dalbevex.cjsw.Model.StationObitmModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.YCViewHolder;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;

import java.util.ArrayList;

public class HydrometryStationActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    int type; //1:测站目录   2：类别(测验项目类型)   3：类别(测站巡检)  4：用于特定过程添加测站信息
    String agcd;
    String iid;
    String year;//年份
    String agnm;//大流域名称
    String pagcd;
    /**
     * 1-based page index, reset to 1 whenever the list starts over.
     */
    int pageNumber=1;
    HydrometryServiceManager manager;

    ArrayList<HyStationItemModel> stationItemALL;
    TextView etSearch;
    MyAdapter adapter;
    PullableListView pullableListView;
    PullToRefreshLayout pullToRefreshLayout;
    boolean isPullRefresh;
    boolean isLoadMore;
    /**
     * Name filter sent with every request, so later pages and refreshes keep the filter that was
     * in force when the search ran, not whatever has been typed since.
     */
    String serchStnm="";
    TextView btnSerch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hydrometry_searcher);
        initUI();
        initData();
    }

    /**
     * initUI
     */
    private void initUI() {
        Intent intent=getIntent();
        // A missing type becomes 0, which selects the four-line row and makes taps on it do
        // nothing.
        type=intent.getIntExtra("type",0);
        agcd=intent.getStringExtra("agcd");
        iid=intent.getStringExtra("iid");
        year=intent.getStringExtra("year");
        agnm=intent.getStringExtra("agnm");
        manager=new HydrometryServiceManager();
        stationItemALL=new ArrayList<HyStationItemModel>();
        initTitlebar("测站检索",true);
        etSearch = (TextView) findViewById(R.id.AutoCompleteTextView_HydrometryStationActivity_search);
        btnSerch = (TextView) findViewById(R.id.btn_serch);
        btnSerch.setOnClickListener(this);



        isPullRefresh=false;
        isLoadMore=false;

        pullToRefreshLayout=(PullToRefreshLayout)findViewById(R.id.HydrometryStationActivity_pullToRefreshLayout);
        pullToRefreshLayout.setOnRefreshListener(this);
        pullableListView=(PullableListView)findViewById(R.id.HydrometryStationActivity_PullableListView);
        pullableListView.setCanUp(true);

        // The watcher is added before the prefilled text is set, so an agnm from the intent also
        // turns the search button blue.
        etSearch.addTextChangedListener(watcher);
        if (!TextUtils.isEmpty(agnm)){
            // With an agnm extra, the very first load is already filtered by it.
            serchStnm=agnm;
            etSearch.setText(serchStnm);
        }
    }


    private void initData(){
        getStationOBITM();
    }

    @Override
    public void onClick(View v) {
        if (v==btnSerch){
            // Both branches end in the same reload, and serchStnm ends up as the trimmed text, so
            // input made only of whitespace searches with an empty name.
            String trim=etSearch.getText().toString();
            // Starting over does not set isPullRefresh, so the callback binds a new adapter to the
            // new list and leaves the pull layout alone.
            stationItemALL= new ArrayList<HyStationItemModel>();
            pageNumber=1;
            if (!TextUtils.isEmpty(trim)){
                serchStnm=trim.trim();
                initData();
            }else{
                serchStnm="";
                initData();
            }
        }
    }


    private void getStationOBITM(){
        progressShow("正在加载列表",true);
        manager.getStationOBITM(pagcd, agcd, iid, serchStnm, pageNumber, new ViewCallBack() {
            @Override
            public void onSuccess() {
                StationObitmModel stationObitmModel = manager.stationObitmModel;
                ArrayList<HyStationItemModel> items=stationObitmModel.getITEMS();
                stationItemALL.addAll(items);
                // Notifying is enough only for a load-more whose adapter still holds this same
                // list object; after a refresh or a search the list object is new and has to be
                // bound again.
                if (isLoadMore&&adapter!=null&&adapter.items==stationItemALL){
                    adapter.notifyDataSetChanged();
                }else{
                    adapter=new MyAdapter(mActivity,stationItemALL);
                    pullableListView.setAdapter(adapter);
                }
                stopPullRefresh(0);
                progressHide();
            }

            @Override
            public void onFailure(String errorMsg) {
                // Failure shows no message; it ends the pull gesture, steps a failed load-more
                // back to its previous page and hides the progress dialog.
                if (isLoadMore){
                    pageNumber--;
                }
                stopPullRefresh(1);
                progressHide();

            }
        });
    }


    //下拉刷新
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // serchStnm is kept, so a refresh reloads the current filter from page 1.
        stationItemALL=new ArrayList<HyStationItemModel>();
        isPullRefresh=true;
        pageNumber=1;
        initData();
    }

    //上拉加载更多
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        isPullRefresh = true;
        // isPullRefresh is needed too, or stopPullRefresh would neither clear isLoadMore nor end
        // the gesture.
        isLoadMore=true;
        pageNumber++;
        initData();
    }

    private void stopPullRefresh(int result){
        // Only loads started by a gesture end it; onSuccess passes 0 and onFailure passes 1.
        if (isPullRefresh){
            isPullRefresh=false;
            isLoadMore=false;
            pullToRefreshLayout.refreshFinish(result);
        }
    }

    //测站检索过滤
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text=s.toString();
            // Typing only recolours the button; the list changes only when the button is pressed.
            if (!YCTool.isStringNull(text)) {
                btnSerch.setTextColor(res.getColor(R.color.theme_blue));
            } else {
                btnSerch.setTextColor(res.getColor(R.color.text_gray));
            }
        }
    };

    //----------------------------------------------适配器---------------------------------------

    class MyAdapter extends BaseAdapter{
        Activity mActivity;
        ArrayList<HyStationItemModel> items;

        public MyAdapter(Activity mActivity, ArrayList<HyStationItemModel> items){
            this.mActivity=mActivity;
            this.items=items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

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

            if(type==1){//type==1:测站目录跳转过来
                convertView=View.inflate(mActivity,R.layout.item_hydrometry_station,null);
                TextView text1=(TextView)YCViewHolder.get(convertView,R.id.text1);
                TextView text2=(TextView)YCViewHolder.get(convertView,R.id.text2);
                final HyStationItemModel station=items.get(position);
                String pagnm = station.getPAGNM();//父流域
                String agnm = station.getAGNM();//流域
                String inm = station.getINM();//测站名
                inm=TextUtils.isEmpty(inm)?" - ":inm;
                text1.setText(inm);
                pagnm=TextUtils.isEmpty(pagnm)?"":pagnm;
                agnm=TextUtils.isEmpty(agnm)?"":agnm;
                String ammString=pagnm+agnm;
                // Empty names become empty strings before they are joined: a parent basin A and
                // basin B show "A - B", A alone shows "A - ", and when both are empty the row
                // shows " - ".
                text2.setText(TextUtils.isEmpty(ammString)?" - ":pagnm+" - "+agnm);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(mActivity,ObitmProductQueryActivity.class);
                        // The whole station model goes along as the station extra.
                        intent.putExtra("station",station);
                        mActivity.startActivity(intent);
                    }
                });
            }else{//其他类型
                convertView=View.inflate(mActivity,R.layout.item_hydrometry_station2,null);
                TextView text1=(TextView)YCViewHolder.get(convertView,R.id.text1);
                TextView text2=(TextView)YCViewHolder.get(convertView,R.id.text2);
                TextView text3=(TextView)YCViewHolder.get(convertView,R.id.text3);
                TextView text4=(TextView)YCViewHolder.get(convertView,R.id.text4);
                final HyStationItemModel station=items.get(position);
                String pagnm = station.getPAGNM();//父流域
                String agnm = station.getAGNM();//流域
                String inm = station.getINM();//测站名
                String stcd_s = station.getSTCD_S();//测站标识码
                inm=TextUtils.isEmpty(inm)?" - ":inm;
                text1.setText(inm);
                // Each of the four fields falls back to " - " on its own.
                pagnm=TextUtils.isEmpty(pagnm)?" - ":pagnm;
                text2.setText(pagnm);
                stcd_s=TextUtils.isEmpty(stcd_s)?" - ":stcd_s;
                text3.setText(stcd_s);
                agnm=TextUtils.isEmpty(agnm)?" - ":agnm;
                text4.setText(agnm);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Types 2 and 3 open inspection details with a ConfiguredModel built from
                        // the row plus the year from this activity's intent. Type 4 hands the
                        // station back with result code 204 and closes, and any other type ignores
                        // the tap.
                        if (type==2||type==3){ //类别进入
                            Intent intent=new Intent(mActivity,EquipmentInspectionDetailActivity.class);
                            ConfiguredModel configuredModel=new ConfiguredModel();
                            configuredModel.INM=station.getINM();
                            configuredModel.CYEAR=year;//年份
                            configuredModel.IID=station.getIID();
                            configuredModel.AGCD = station.getAGCD();
                            configuredModel.AGNM=station.getAGNM();
                            intent.putExtra("configuredModel",configuredModel);
                            startActivity(intent);
                        }else if(type==4){ //特定巡检插入测站
                            Intent intent=new Intent();
                            intent.putExtra("hyStationItemModel",station);
                            setResult(204,intent);
                            finish();
                        }
                    }
                });
            }
            return convertView;
        }
    }
}
