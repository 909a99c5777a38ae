/*
 * Shows the data tables of one hydrometry instance and the status operations the current user may
 * perform on it, inside HydrometryActivitiesDetailActivity. initData stores the instance id and
 * meano, then starts two independent requests. One request fills up to two operation buttons. The
 * other fetches per-table counts and, only after they arrive, the table configuration, which is
 * joined to the counts by table id and shown in the list. An operation button asks for the users
 * who will be notified, shows them in a confirmation dialog, and on confirmation advances the
 * instance and refreshes the sibling info fragment; pull-to-refresh reruns initData.
 */
package com.dalbevex.cjsw.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.EvaporationDataListActivity;
import com.dalbevex.cjsw.Activity.HydrometryActivitiesDetailActivity;
import com.dalbevex.cjsw.Activity.HydrometryWebActivity;
import com.dalbevex.cjsw.Activity.PrecipitationDataListActivity;
import com.dalbevex.cjsw.Activity.WaterLevelDataListActivity;
import com.dalbevex.cjsw.Activity.WaterTemperatureDataListActivity;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.HydrometryManager;
import com.dalbevex.cjsw.Model.DataTableConfigModel;
import com.dalbevex.cjsw.Model.HydrometryUserModel;
import com.dalbevex.cjsw.Model.HyrometryActivitieModel;
import com.dalbevex.cjsw.Model.StatusopModel;
import com.dalbevex.cjsw.Model.TableCountModel;
import com.dalbevex.cjsw.Model.UserModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableScrollView;
import com.galbenia.Widget.YCDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 实例监测数据
 */

public class HydrometryInstanceDataFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {

    PullableScrollView psPullableScrollView;
    PullToRefreshLayout prPullToRefresh;
    LinearLayout llStatus;
    LinearLayout llBtnOP1;
    LinearLayout llBtnOP2;
    TextView tvBtnOP1;
    TextView tvBtnOP2;

    ListView lvList;

    /**
     * Shared by every request below; each success callback reads its result back from a field of
     * this manager rather than from a callback parameter.
     */
    HydrometryManager hydrometryManager;
    HyrometryActivitieModel hActivitie;

    /**
     * Set only by onRefresh, so stopPullRefresh ignores loads started directly through initData
     * and never finishes a refresh that was not started.
     */
    boolean isPullRefresh;

    HydrometryActivitiesDetailActivity mActivity;
    /**
     * HIID and meano are set only by initData and are read by every request, by the row clicks and
     * by the operation buttons.
     */
    Integer HIID;
    String meano;

    @Override
    protected int setContentView() {
        return R.layout.fragment_hydrometry_data;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initUI();

    }

    private void initUI() {

        hydrometryManager = new HydrometryManager();
        // The host must be HydrometryActivitiesDetailActivity, or this cast throws
        // ClassCastException; its hActivitie and fragmentAdapter are read from here on.
        mActivity = ((HydrometryActivitiesDetailActivity) getActivity());
        hActivitie = mActivity.hActivitie;

        llStatus = (LinearLayout) findViewById(R.id.ll_status);
        llBtnOP1 = (LinearLayout) findViewById(R.id.ll_btnOP1);
        llBtnOP2 = (LinearLayout) findViewById(R.id.ll_finish_one_check);

        prPullToRefresh = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_HydrometryInstanceDataFragment);
        psPullableScrollView = (PullableScrollView) findViewById(R.id.PullableScrollView_HydrometryInstanceDataFragment);
        // Only pull-down refresh is used here; onLoadMore below does nothing.
        psPullableScrollView.setCanUp(false);
        prPullToRefresh.setOnRefreshListener(this);

        tvBtnOP1 = (TextView) findViewById(R.id.tv_btnOP1);
        tvBtnOP2 = (TextView) findViewById(R.id.tv_btnOP2);

        lvList = (ListView) findViewById(R.id.lv_list);


    }

    /**
     * Called from outside with the instance to show. If either argument is null, nothing is
     * requested, and an open pull refresh is not closed by this path.
     */
    public void initData(Integer HIID, String meano) {

        this.HIID = HIID;
        this.meano = meano;

        if (this.HIID != null && this.meano != null) {
            // The operations request and the count-then-config chain run in parallel; neither
            // waits for the other.
            getUserEnabledOperations();

            // Counts are fetched first because getDataTableConfig needs their map to attach a
            // count to each table.
            getDataTableCount();
        }
    }

    /**
     * 获取当前用户的可进行操作
     */

    private void getUserEnabledOperations() {
        hydrometryManager.getUserEnabledOperations(HIID, new ViewCallBack() {
            @Override
            public void onSuccess() {

                fillUserEnabledOperations();

            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    /**
     * 设置是否显示了操作过程,并填充数据
     */
    private void fillUserEnabledOperations() {


        boolean isSop = false;
        ArrayList<StatusopModel> statusopList = hydrometryManager.userEnabledOperationsModel.getStatusop();
        if (statusopList != null && statusopList.size() > 0) {
            fillStatusop(statusopList);
            isSop = true;
        }

        // The whole operation area is hidden when the list is null or empty, instead of showing
        // two empty buttons.
        if (!isSop) {
            llStatus.setVisibility(View.GONE);
        } else {
            llStatus.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Both buttons are reset to GONE first, then element 0 drives the first button and element 1
     * the second; any further operations are ignored. A one-item list therefore shows only the
     * first button.
     */
    private void fillStatusop(List<StatusopModel> statusopList) {
        llBtnOP1.setVisibility(View.GONE);
        llBtnOP2.setVisibility(View.GONE);

        if (statusopList != null && statusopList.size() > 0) {
            llBtnOP1.setVisibility(View.VISIBLE);
            StatusopModel statusop = statusopList.get(0);
            String opnm = statusop.getOpnm();
            Integer opid = statusop.getOpid();

            // Only the eight known operation names are written to the label; any other name leaves
            // the label's current text, yet the click listener is still bound with that name and
            // id.
            if ("开启校验".equals(opnm)) {
                tvBtnOP1.setText("开启校验");
            } else if ("完成一校".equals(opnm)) {
                tvBtnOP1.setText("完成一校");
            } else if ("完成二校".equals(opnm)) {
                tvBtnOP1.setText("完成二校");
            } else if ("完成审核".equals(opnm)) {
                tvBtnOP1.setText("完成审核");
            } else if ("关闭校验".equals(opnm)) {
                tvBtnOP1.setText("关闭校验");
            } else if ("退回一校".equals(opnm)) {
                tvBtnOP1.setText("退回一校");
            } else if ("退回二校".equals(opnm)) {
                tvBtnOP1.setText("退回二校");
            } else if ("退回审核".equals(opnm)) {
                tvBtnOP1.setText("退回审核");
            }

            // The listener keeps both values: the name is shown in the confirmation message, while
            // the id is sent with the requests.
            llBtnOP1.setOnClickListener(new StatusopOnClickListener(opnm, opid));
        }

        if (statusopList != null && statusopList.size() > 1) {
            llBtnOP2.setVisibility(View.VISIBLE);
            StatusopModel statusop2 = statusopList.get(1);
            String opnm2 = statusop2.getOpnm();
            Integer opid2 = statusop2.getOpid();
            if ("开启校验".equals(opnm2)) {
                tvBtnOP2.setText("开启校验");
            } else if ("完成一校".equals(opnm2)) {
                tvBtnOP2.setText("完成一校");
            } else if ("完成二校".equals(opnm2)) {
                tvBtnOP2.setText("完成二校");
            } else if ("完成审核".equals(opnm2)) {
                tvBtnOP2.setText("完成审核");
            } else if ("关闭校验".equals(opnm2)) {
                tvBtnOP2.setText("关闭校验");
            } else if ("退回一校".equals(opnm2)) {
                tvBtnOP2.setText("退回一校");
            } else if ("退回二校".equals(opnm2)) {
                tvBtnOP2.setText("退回二校");
            } else if ("退回审核".equals(opnm2)) {
                tvBtnOP2.setText("退回审核");
            }
            llBtnOP2.setOnClickListener(new StatusopOnClickListener(opnm2, opid2));
        }
    }

    /**
     * 当成功或失败停止刷新
     *
     * @param result 0 成功, 1 失败
     */
    private void stopPullRefresh(int result) {
        // The flag is cleared before finishing, so a second callback from the same load cannot
        // finish the refresh again.
        if (isPullRefresh) {
            isPullRefresh = false;
            prPullToRefresh.refreshFinish(result);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

        // The flag is set before initData so the load's callbacks know they must close the
        // refresh; with no HIID there is nothing to reload, so it is closed as failed at once.
        isPullRefresh = true;
        if (HIID != null) {
            initData(HIID, meano);
        } else {
            stopPullRefresh(1);
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * 操作确认对话框,列出将收到通知的用户
     *
     * @param userList
     * @param OPID
     */
    private void showDeleteDialog(List<HydrometryUserModel> userList, String opnm, Integer OPID) {

        YCDialog ycDialog = new YCDialog(getActivity());
        String message = "即将" + opnm + ",以下用户会收到通知：" + "\n";

        // One line per user: name, two spaces, organisation, with "--" for an empty field. An
        // empty list yields only the header and the closing question.
        for (int i = 0; i < userList.size(); i++) {
            HydrometryUserModel userModel = userList.get(i);
            String user_name = userModel.getUser_name();
            String org_name = userModel.getOrg_name();
            if (TextUtils.isEmpty(user_name)){
                user_name = "--";
            }

            if (TextUtils.isEmpty(org_name)){
                org_name = "--";
            }

            String useInfo = user_name + "  " + org_name+"\n";
            message = message + useInfo;
        }
        message = message + "\n" + "\n" + "要继续吗？";
        ycDialog.setTitleAndMessage("提示", message);

        // Only the right button is wired. Confirming dismisses the dialog first and then sends the
        // operation with its id.
        ycDialog.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ycDialog.dismiss();
                putInstanceOperation(OPID);
            }
        });
        ycDialog.setRightButtonText("确定");

        ycDialog.show();
    }

    /**
     * Reached from StatusopOnClickListener. On failure nothing is shown, so a button press that
     * fails here produces no dialog.
     */
    public void getNextOpUsers(String opnm, Integer OPID) {

        hydrometryManager.getNextOpUsers(HIID, OPID, new ViewCallBack() {
            @Override
            public void onSuccess() {

                // The users to notify are read from the manager after the request completes, then
                // passed into the dialog together with the operation name and id.
                List<HydrometryUserModel> userList = hydrometryManager.userList;
                showDeleteDialog(userList, opnm, OPID);

            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    /**
     * 推进实例操作
     *
     * @param OPID
     */
    private void putInstanceOperation(Integer OPID) {

        // Advances the instance by the chosen operation.
        hydrometryManager.putInstanceOperation(HIID, OPID, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // The response carries the next available operations. The buttons are refilled
                // only when it is non-empty; otherwise the previous buttons stay as they were.
                List<StatusopModel> statusopList = hydrometryManager.statusopList;
                if (statusopList != null && statusopList.size() > 0) {
                    fillStatusop(statusopList);
                }

                // 重新获取实例状态和日志
                mActivity.fragmentAdapter.HInfo.getInstanceStatus(HIID);
                mActivity.fragmentAdapter.HInfo.getInstanceLog(HIID);
            }

            @Override
            public void onFailure(String errorMsg) {
                // Only this exact empty-data message hides the operation area; any other failure
                // leaves the buttons unchanged.
                if ("数据为空".equals(errorMsg)) {
                    llStatus.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 获取监测数据配置表
     */
    private void getDataTableConfig(final HashMap<String, TableCountModel> tableCountMap) {


        hydrometryManager.getDataTableConfig(HIID, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // The refresh is closed as successful as soon as the configuration arrives, before
                // the list is built.
                stopPullRefresh(0);
                ArrayList<DataTableConfigModel> dataTableConfigList = hydrometryManager.dataTableConfigList;
                if (dataTableConfigList != null && dataTableConfigList.size() > 0) {

                    // Each table is joined to its count by String.valueOf of its dtid, the same
                    // conversion used for the map keys. A table with no count entry gets null,
                    // which later makes its row show only the name.
                    for (DataTableConfigModel model : dataTableConfigList) {
                        Integer dtid = model.getDtid();

                        TableCountModel tableCountModel = tableCountMap.get(String.valueOf(dtid));
                        model.setTableCountModel(tableCountModel);
                    }

                    // A new adapter replaces the list contents on each load; when the
                    // configuration is null or empty, the previous adapter stays in place.
                    MyAdapter myAdapter = new MyAdapter(mActivity, dataTableConfigList);
                    lvList.setAdapter(myAdapter);

                }

            }

            @Override
            public void onFailure(String errorMsg) {

                makeToast(errorMsg);
                stopPullRefresh(1);

            }
        });
    }

    /**
     * Renders each configured table as a row with its name and a count line, and routes a row
     * click to a screen chosen by the table's dtnm.
     */
    class MyAdapter extends BaseAdapter {


        private Activity mActivirt;
        private ArrayList<DataTableConfigModel> dataTableConfigList;


        public MyAdapter(Activity mActivirt, ArrayList<DataTableConfigModel> dataTableConfigList) {
            this.mActivirt = mActivirt;
            this.dataTableConfigList = dataTableConfigList;
        }

        @Override
        public int getCount() {
            return dataTableConfigList.size();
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
            // A fresh row view is inflated on every call; convertView is not reused.
            View view = View.inflate(mActivirt, R.layout.item_hydrometry_table_config, null);


            TextView tvDtnt = (TextView) view.findViewById(R.id.tv_dtnt);
            TextView tvCountAndTime = (TextView) view.findViewById(R.id.tv_count_time);


            final DataTableConfigModel dataTableConfigModel = dataTableConfigList.get(position);
            String dtnt = dataTableConfigModel.getDtnt();
            final String dturl = dataTableConfigModel.getDturl();
            // An empty table name is shown as "-".
            if (TextUtils.isEmpty(dtnt)) {
                dtnt = "-";
            }
            tvDtnt.setText(dtnt);


            TableCountModel tableCountModel = dataTableConfigModel.getTableCountModel();
            // Rows whose table has no count entry show only the name: the count text stays as
            // inflated and no click listener is attached.
            if (tableCountModel != null) {


                Integer dataCount = tableCountModel.getDataCount();
                int count = 0;
                // A missing count is shown as 0 rather than left blank.
                if (dataCount != null) {
                    count = dataCount;
                } else {
                    count = 0;
                }


                String lastUpdate = tableCountModel.getLastUpdate();
                // A timestamp of at least 19 characters is read as yyyy-MM-dd HH:mm:ss: characters
                // 0–3 give the year, 5–6 the month, 8–9 the day and 11–15 the hour and minute,
                // rebuilt with Chinese date units. Shorter or empty values show only the count.
                if (!TextUtils.isEmpty(lastUpdate) && lastUpdate.length() > 18) {

                    String year = lastUpdate.substring(0, 4);
                    String mouth = lastUpdate.substring(5, 7);
                    String day = lastUpdate.substring(8, 10);
                    String time = lastUpdate.substring(11, 16);
                    String dataTime = year + "年" + mouth + "月" + day + "日 " + time;
                    tvCountAndTime.setText("共有数据" + count + "笔，最后更新于" + dataTime);
                } else {
                    tvCountAndTime.setText("共有数据" + count + "笔");
                }


                // The DTID passed on is taken from the count model; by the string-key join above
                // it names the same table as the config's dtid.
                final String dtnm = dataTableConfigModel.getDtnm();
                final Integer dtid = tableCountModel.getDtid();
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The four known table names open native list screens, each given HIID,
                        // DTID, meano and a one-letter obitmcd code.
                        if ("YS_E_OBRC_R".equals(dtnm)) {
                            Intent intent = new Intent(mActivirt, EvaporationDataListActivity.class);
                            intent.putExtra("HIID", HIID);
                            intent.putExtra("DTID", dtid);
                            intent.putExtra("meano", meano);
                            intent.putExtra("obitmcd", "E");
                            startActivity(intent);
                        } else if ("YS_T_OBRC_R".equals(dtnm)) {
                            Intent intent = new Intent(mActivirt, WaterTemperatureDataListActivity.class);
                            intent.putExtra("HIID", HIID);
                            intent.putExtra("DTID", dtid);
                            intent.putExtra("meano", meano);
                            intent.putExtra("obitmcd", "T");
                            startActivity(intent);
                        } else if ("YS_Z_OBRC_R".equals(dtnm)) {
                            // Only the YS_Z_OBRC_R screen also receives the station code, read
                            // from the info fragment's STCD at click time.
                            HydrometryActivitiesDetailActivity activity = (HydrometryActivitiesDetailActivity) getActivity();
                            String STCD = activity.fragmentAdapter.HInfo.STCD;

                            Intent intent = new Intent(mActivirt, WaterLevelDataListActivity.class);
                            intent.putExtra("HIID", HIID);
                            intent.putExtra("DTID", dtid);
                            intent.putExtra("stcd", STCD);
                            intent.putExtra("meano", meano);
                            intent.putExtra("obitmcd", "Z");
                            startActivity(intent);
                        } else if ("YS_P_OBRC_R".equals(dtnm)) {
                            Intent intent = new Intent(mActivirt, PrecipitationDataListActivity.class);
                            intent.putExtra("HIID", HIID);
                            intent.putExtra("DTID", dtid);
                            intent.putExtra("meano", meano);
                            intent.putExtra("obitmcd", "P");
                            startActivity(intent);
                        } else {
                            // Any other table opens its dturl in a web screen with a fixed title.
                            // meano and the current user's login token are appended after a "?",
                            // so dturl is used as a base without its own query string.
                            Intent intent = new Intent(getActivity(), HydrometryWebActivity.class);
                            intent.putExtra("title", "长江水文");
                            HydrologyApplication.getInstance();
                            UserModel userModel = HydrologyApplication.userModel;
                            String token = userModel.getToken();
                            intent.putExtra("url", dturl + "?meano=" + meano + "&token=" + token);
                            startActivity(intent);
                        }

                    }
                });

            }
            return view;
        }
    }
    /**
     * One instance per visible button, holding that operation's name and id. A press starts the
     * sequence of fetching the users to notify, confirming, then advancing the instance.
     */
    class StatusopOnClickListener implements View.OnClickListener{
        String opnm;
        Integer opid;

        public StatusopOnClickListener(String opnm, Integer opid) {
            this.opnm = opnm;
            this.opid = opid;
        }

        @Override
        public void onClick(View v) {
            getNextOpUsers(opnm, opid);
        }
    }

    /**
     * 获取各监测数据表的数据条数及最后更新时间
     */
    private void getDataTableCount() {

        hydrometryManager.getDataTableCount(meano, new ViewCallBack() {
            @Override
            public void onSuccess() {

                ArrayList<TableCountModel> tableCountList = hydrometryManager.tableCountList;
                // The map is keyed by String.valueOf(dtid). A null or empty list gives an empty
                // map, and the configuration is still fetched, so every row then shows only its
                // table name.
                HashMap<String, TableCountModel> tableCountMap = new HashMap<>();
                if (tableCountList != null && tableCountList.size() > 0) {

                    for (TableCountModel model : tableCountList) {
                        tableCountMap.put(String.valueOf(model.getDtid()), model);
                    }
                }
                getDataTableConfig(tableCountMap);

            }

            @Override
            public void onFailure(String errorMsg) {
                // On failure the configuration request is never made, so the list keeps its
                // previous content and only the refresh is closed.
                stopPullRefresh(1);
            }
        });
    }

}
