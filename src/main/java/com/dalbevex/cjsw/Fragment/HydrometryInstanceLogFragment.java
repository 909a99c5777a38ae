/*
 * Shows the change history of one hydrometry instance as a list merged from two sources, each row
 * opening a detail dialog where one applies. initData stores HIID and DTID and calls getAllLogs,
 * which asks HydrometryManager for the logs and, on success, reads two of the manager's public
 * lists. It turns each record into a TestLogModel row, sorts the rows by time and binds them
 * through the inner DataLogAdapter. Tapping a type 1 or type 2 row calls getDataLogDetail, reads
 * the manager's activityInstanceDataList again and shows a full-screen dialog anchored to the
 * bottom. Pull-to-refresh reruns getAllLogs with the stored ids and ends the indicator through
 * stopPullRefresh.
 */
package com.dalbevex.cjsw.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.HydrometryActivitiesDetailActivity;
import com.dalbevex.cjsw.Manager.HydrometryManager;
import com.dalbevex.cjsw.Model.ActivityInstanceData;
import com.dalbevex.cjsw.Model.HydrometryInstanceLogModel;
import com.dalbevex.cjsw.Model.TestLogModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

//水情实例日志
public class HydrometryInstanceLogFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {
    @Override
    protected int setContentView() {
        return R.layout.fragment_hydrometry_log;
    }

    PullableListView lvLog;
    PullToRefreshLayout prLog;
    HydrometryManager hydrometryManager;
    /**
     * True only while a pull gesture is in progress, so loads started by initData never call
     * refreshFinish on the layout.
     */
    boolean isPullRefresh;
    /**
     * Null until initData runs, and onRefresh checks for that before loading; DTID is also read
     * when a row is tapped.
     */
    Integer HIID;
    Integer DTID;
    HydrometryActivitiesDetailActivity mActivity;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    /**
     * The host must be a HydrometryActivitiesDetailActivity, or the cast below throws
     * ClassCastException.
     */
    private void initUI() {
        hydrometryManager=new HydrometryManager();
        mActivity= (HydrometryActivitiesDetailActivity) getActivity();
        isPullRefresh=false;
        lvLog= (PullableListView) findViewById(R.id.ListView_log);
        lvLog.setCanUp(false);
        prLog=(PullToRefreshLayout)findViewById(R.id.PullToRefreshLayout_log);
        prLog.setOnRefreshListener(this);
    }
    //停止刷新
    private void stopPullRefresh(int result) {
        // Both callbacks call this, but the indicator is finished only after a pull started the
        // load; 0 is passed on success and 1 on failure.
        if (isPullRefresh){
            isPullRefresh=false;
            prLog.refreshFinish(result);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        isPullRefresh=true;
        // If the ids were never set, there is nothing to load, so the indicator is ended with the
        // failure code straight away instead of spinning.
        if(HIID!=null&&DTID!=null){
            getAllLogs(HIID,DTID);
        }else{
            stopPullRefresh(1);
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    }

    /**
     * Must be called before a pull can load anything, since onRefresh needs both ids to be
     * non-null.
     */
    public void initData(Integer HIID,Integer DTID) {
        this.HIID=HIID;
        this.DTID=DTID;
        getAllLogs(HIID,DTID);
    }

    private void getAllLogs(Integer HIID,Integer DTID) {
        // Each success rebuilds the whole list and installs a new adapter, so a refresh replaces
        // the rows rather than appending to them.
        hydrometryManager.getAllLogs(HIID, DTID, new ViewCallBack() {
            @Override
            public void onSuccess() {
                stopPullRefresh(0);
                ArrayList<TestLogModel> logList = new ArrayList<TestLogModel>();
            /*     日志列表现在只显示为 type=1，2，3，即 添加记录，更新记录  修改记录
             */
            /*添加记录*/
            ArrayList<ActivityInstanceData> activityInstanceDataList = hydrometryManager.activityInstanceDataList;
                // Records from activityInstanceDataList become type 1 or type 2 rows and keep id
                // and lid, which the row click passes to the detail request.
                if(activityInstanceDataList!=null){
                    for (ActivityInstanceData model:activityInstanceDataList) {
                        String rsn = model.getRsn();
                        TestLogModel testLog = new TestLogModel();
                        testLog.setUserName(model.getRnm());//操作人
                        testLog.setTime(model.getCttm());//操作时间和创建时间是一个意思
                        testLog.setId(model.getId());
                        testLog.setLid(model.getLid());
                        logList.add(testLog);
                        //区分 追加数据和修改数据  其中 追加数据  rsn=="YK_NULL"
                        if ("YK_NULL".equals(rsn)) {
                            testLog.setType(1);
                        } else {
                            testLog.setType(2);
                        }
                    }
                }
            /*修改记录*/
                ArrayList<HydrometryInstanceLogModel> hydrometryInstanceLogList = hydrometryManager.hydrometryInstanceLogList;
                // Operation records become type 3 rows that carry only a name, time and operation
                // name, so they get no id, lid or click action.
                if(hydrometryInstanceLogList!=null&&hydrometryInstanceLogList.size()>0){
                    for (HydrometryInstanceLogModel model:hydrometryInstanceLogList) {
                        TestLogModel testLog=new TestLogModel();
                        testLog.setUserName(model.getUser_name());//操作人
                        testLog.setTime(model.getOptm());//操作时间和创建时间是一个意思
                        testLog.setOpnm(model.getOpnm());
                        testLog.setType(3);
                        logList.add(testLog);
                    }
                }
                // Rows from both sources are interleaved by time, so added, adjusted and operation
                // rows appear mixed rather than grouped by source.
                Collections.sort(logList, new MyComparator());
                DataLogAdapter myAdapter=new DataLogAdapter(mActivity,logList);
                lvLog.setAdapter(myAdapter);
            }

            @Override
            public void onFailure(String errorMsg) {
                stopPullRefresh(1);
            }
        });
    }
    //根据时间排序
    class MyComparator  implements Comparator {
        /**
         * Orders rows by their time string, and a null time counts as smaller than any non-null
         * time.
         */
        public int compare(Object obj1, Object obj2) {
            TestLogModel t1 = (TestLogModel)obj1;
            TestLogModel t2 = (TestLogModel)obj2;
            String time1 = t1.getTime();
            String time2 = t2.getTime();
            // Two nulls compare equal, and a null always sorts before a present time, so rows
            // without a time go to the top.
            if (time1 == null) {
                return time2 == null ? 0 : -1;
            }
            if (time2 == null) {
                return 1;
            }
            // Plain String.compareTo compares character by character, so "09:30" sorts after
            // "08:00"; the order is chronological only when all times share one fixed-width
            // format.
            return time1.compareTo(time2);
        }
    }
    /**
     * Binds the sorted TestLogModel rows and decides per row whether it can be tapped.
     */
    class DataLogAdapter extends BaseAdapter{
        Activity mActivity;
        List<TestLogModel> logList;
        public DataLogAdapter(Activity activity, List<TestLogModel> logList){
            this.mActivity=activity;
            this.logList=logList;
        }
        @Override
        public int getCount() {
            return logList.size();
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
            // A fresh row view is inflated on every call, so the click listener set below always
            // belongs to this position only.
            View v=View.inflate(mActivity, R.layout.item_hydrometry_log,null);
            TextView tvTime=(TextView)v.findViewById(R.id.tv_time);
            TextView tvName=(TextView)v.findViewById(R.id.tv_name);
            TextView tvType=(TextView)v.findViewById(R.id.tv_type);
            ImageView iv_arrow= (ImageView) v.findViewById(R.id.iv_arrow);
            final TestLogModel testLogModel=logList.get(position);
            String time = testLogModel.getTime();
            String userName = testLogModel.getUserName();
            // Empty or null time and name are shown as "-" so a row never has blank cells.
            time=TextUtils.isEmpty(time)?"-":time;
            tvTime.setText(time);
            userName=TextUtils.isEmpty(userName)?"-":userName;
            tvName.setText(userName);
            int type = testLogModel.getType();
            //1.添加记录 2.调整数据 3.水情实例操作记录；type=3时显示操作名称，否则根据id和lid点击查看详情
            if (type == 3) {
                String opnm = testLogModel.getOpnm();
                opnm=TextUtils.isEmpty(opnm)?"-":opnm;
                tvType.setText(opnm);
                iv_arrow.setVisibility(View.INVISIBLE);
            } else {
                // Only type 1 and type 2 rows show the arrow, marking them as tappable.
                iv_arrow.setVisibility(View.VISIBLE);
                final Integer id = testLogModel.getId();
                final Integer lid = testLogModel.getLid();
                if(type==1){
                    tvType.setText("添加记录");
                    /*根据Lid和DTID获取添加数据详情*/
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // DTID here is the fragment field read at tap time, so a later
                            // initData call with another DTID changes which detail is asked for.
                            getAddDataLogDetail(lid, DTID, id);
                        }
                    });
                }else if(type==2){
                    tvType.setText("调整数据");
                    /*根据Lid和DTID获取调整数据详情*/
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getUpdataDataLogDetail(lid, DTID, id);
                        }
                    });
                }
            }
            return v;
        }
    }
    //添加数据-logDetail
    private void getAddDataLogDetail(Integer LID,Integer DTID,Integer ID) {
      // The result comes back in the manager's shared activityInstanceDataList, the same field
      // getAllLogs reads, so it is read inside the callback right after this request succeeds.
      hydrometryManager.getDataLogDetail(LID, DTID, ID, new ViewCallBack() {
          @Override
          public void onSuccess() {
          ArrayList<ActivityInstanceData> activityInstanceDataList = hydrometryManager.activityInstanceDataList;
              if(showDialog==null||!showDialog.isShowing()){
                  showAddDetailDialog(activityInstanceDataList);
              }
          }

          @Override
          public void onFailure(String errorMsg) {

          }
      });

    }

    //更新数据——logDetail
    private void getUpdataDataLogDetail(Integer LID, Integer DTID, Integer ID) {
       // Asks for the same detail as the add case, but the result is shown as an old-versus-new
       // comparison.
       hydrometryManager.getDataLogDetail(LID, DTID, ID, new ViewCallBack() {
           @Override
           public void onSuccess() {
               ArrayList<ActivityInstanceData> activityInstanceDataList = hydrometryManager.activityInstanceDataList;
               if(showDialog==null||!showDialog.isShowing()){
                   showDetailDialog(activityInstanceDataList);
               }
           }
           @Override
           public void onFailure(String errorMsg) {
           }
       });
    }
    /**
     * Needs a non-empty list: element 0 fills the new values and the adjuster, and element 1, when
     * present, fills the old values; an empty list makes get(0) throw.
     */
    private void showDetailDialog(ArrayList<ActivityInstanceData> activityInstanceDataList) {
        showDialog =new Dialog (mActivity,R.style.YCDialogStyle);
        RelativeLayout layout= (RelativeLayout) View.inflate(mActivity,R.layout.dialog_show_data,null);
        TextView tvDismiss= (TextView) layout.findViewById(R.id.tv_dismiss);
        TextView tv_msid = (TextView) layout.findViewById(R.id.tv_msid);
        TextView view = (TextView) layout.findViewById(R.id.tv_user_name);
        TextView tv_old_time = (TextView) layout.findViewById(R.id.tv_old_time);
        TextView tv_new_time = (TextView) layout.findViewById(R.id.tv_new_time);
        TextView tv_old_intp = (TextView) layout.findViewById(R.id.tv_old_intp);
        TextView tv_new_intp = (TextView) layout.findViewById(R.id.tv_new_intp);
        TextView tvRsn = (TextView) layout.findViewById(R.id.tv_rsn);
        TextView view1 = (TextView) layout.findViewById(R.id.tv_user_station_name);
        TextView tv_adjustment_user_name = (TextView) layout.findViewById(R.id.tv_adjustment_user_name);
        /*第一个元素是新数据，第二个元素是老数据*/
		ActivityInstanceData  newData= activityInstanceDataList.get(0);
        //新数据
        String newObtm = newData.getObtm();
        Double newIntp = newData.getIntp();
        String rsn = newData.getRsn();
        Integer id = newData.getId();
        String rnm = newData.getRnm();
        tv_new_time.setText(newObtm!=null?String.valueOf(newObtm):"-");
        // Rainfall is shown with an "mm" suffix, so 12.5 appears as "12.5mm", and a missing value
        // appears as "-".
        tv_new_intp.setText(newIntp!=null?newIntp+"mm":"-");
        // A missing reason is shown as an empty line rather than "-", unlike the other fields.
        rsn = TextUtils.isEmpty(rsn)?"":rsn;
        tvRsn.setText(rsn);
        rnm= TextUtils.isEmpty(rnm)?"-":rnm;
        tv_adjustment_user_name.setText(rnm);
        // The record id is prefixed with "#", so id 42 appears as "#42".
        tv_msid.setText(id!=null?("#"+id):"-");
		// With a single element there is no previous version, so the old time and rainfall views
		// keep the text from the layout.
		if(activityInstanceDataList.size()>1){
            //老数据
            ActivityInstanceData oldData = activityInstanceDataList.get(1);
		String obtm = oldData.getObtm();
		Double intp = oldData.getIntp();
		//获取要改的时间和雨量 与新设置的做对比
        tv_old_time.setText(obtm);
        tv_old_intp.setText(intp!=null?(intp+"mm"):"-");
        }
        // The listener dismisses whatever showDialog refers to when it is tapped, which is the
        // dialog built in this call unless another one has replaced it since.
        tvDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog.dismiss();
            }
        });

        // The content view and window attributes are applied after show(), and the width and
        // height are then set to MATCH_PARENT with zero decor padding, so the dialog fills the
        // screen from the bottom edge.
        showDialog.show();
        showDialog.setCancelable(true);
        showDialog .setContentView(layout);
        Window window = showDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);	//底部
        window.getDecorView().setPadding(0, 0, 0, 0);	//平铺
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width=LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height=LinearLayout.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);


    }
    /**
     * Replaced each time showDetailDialog runs, and the detail callbacks check whether it is
     * showing before opening another dialog.
     */
    Dialog showDialog;
    //详情-添加数据
    Dialog showAddDialog;

    /**
     * Uses only the first element, the added record, so the list must not be empty; the window is
     * set up the same way as in the adjust dialog.
     */
    private void showAddDetailDialog(ArrayList<ActivityInstanceData> activityInstanceDataList) {
        showAddDialog =new Dialog (mActivity,R.style.YCDialogStyle);
        RelativeLayout layout= (RelativeLayout) View.inflate(mActivity,R.layout.dialog_show_add_data,null);
        TextView tvDismiss= (TextView) layout.findViewById(R.id.tv_dismiss);
        TextView tv_msid = (TextView) layout.findViewById(R.id.tv_msid);
        TextView tv_time = (TextView) layout.findViewById(R.id.tv_time);
        TextView tv_intp = (TextView) layout.findViewById(R.id.tv_intp);
        //拿到新数据
        ActivityInstanceData newData = activityInstanceDataList.get(0);
        String newObtm = newData.getObtm();
        Double newIntp = newData.getIntp();
        Integer id = newData.getId();
        tv_msid.setText(id!=null?("#"+id):"-");
        // The time is checked with isEmpty here, so an empty string also shows "-", while the
        // adjust dialog checks only for null.
        tv_time.setText(!TextUtils.isEmpty(newObtm)?String.valueOf(newObtm):"-");
        tv_intp.setText(newIntp!=null?(newIntp+"mm"):"-");

        tvDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog currently stored in showAddDialog, which a later call to
                // this method replaces.
                showAddDialog.dismiss();
            }
        });
        showAddDialog.show();
        showAddDialog.setCancelable(true);
        showAddDialog .setContentView(layout);
        Window window = showAddDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);									//底部
        window.getDecorView().setPadding(0, 0, 0, 0);	          //平铺
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width=LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height=LinearLayout.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }
}
