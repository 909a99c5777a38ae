/*
 * Hands a task on to a next-step handler chosen from a list. The launching intent supplies a
 * UserEnabledOpModel (operation id, direction and name), the task number "meano", and an "isEM"
 * value that is passed to both HydrometryServiceManager calls. getNextStatusUsers fills the list,
 * and the adapter keeps at most one row marked as visited, mirroring that row into
 * selectNextopruid and selectNextoprusrnm. Submitting checks that choice and requires a reason
 * when the direction is "BK". It then sends the parameter map through putTaskStatusOperation and
 * returns result code 100 on success.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Manager.HydrometryServiceManager;
import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Model.NextStatusUserModel;
import com.dalbevex.cjsw.Model.UserEnabledOpModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Widget.ListViewForScrollView;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCViewHolder;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.YCDialog;

import java.util.HashMap;
import java.util.List;

public class HydrometryTaskRouteActivity extends BaseActivity implements View.OnClickListener {

    Integer opid;
    String opdir;
    String opnm;
    String meano;
    String isEM;

    TextView btnSubmit;

    ListViewForScrollView lvList;

    HydrometryTaskManager hydrometryTaskManager;
    HydrometryServiceManager manager;

    // 已选中的下一步处理人
    Integer selectNextopruid = null;
    /**
     * An empty name together with a null selectNextopruid means no handler is chosen. The adapter
     * always sets or clears the two fields together.
     */
    String selectNextoprusrnm = "";
    String editReason = "";

    EditText etReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_hydrometry_task_route);

        initUI();
        initData();
    }

    private void initUI() {
        hydrometryTaskManager = new HydrometryTaskManager();
        manager = new HydrometryServiceManager();


        Intent intent = getIntent();
        // This extra must be present, because its getters are called without a null check.
        UserEnabledOpModel userEnabledOpModel = (UserEnabledOpModel) intent.getSerializableExtra("userEnabledOpModel");
        opid = userEnabledOpModel.getOpid();
        opdir = userEnabledOpModel.getOpdir();
        opnm = userEnabledOpModel.getOpnm();
        meano = intent.getStringExtra("meano");
        isEM = getIntent().getStringExtra("isEM");

        initTitlebar("流程转交", true);
        etReason = (EditText) findViewById(R.id.et_reason);
        lvList = (ListViewForScrollView) findViewById(R.id.lv_list);

        btnSubmit = (TextView) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        // The submit button shows the operation's own name as its label.
        btnSubmit.setText(opnm);

        LinearLayout llBackReason = (LinearLayout) findViewById(R.id.ll_back_reason);
        // A "BK" direction shows the reason field, and onClick then requires the field to be
        // filled in.
        if("BK".equals(opdir)){
            llBackReason.setVisibility(View.VISIBLE);
        } else {
            llBackReason.setVisibility(View.GONE);
        }

    }

    private void initData() {


        getNextStatusUsers();
    }


    /**
     * 描述：得到指派人员
     */
    private void getNextStatusUsers() {


        manager.getNextStatusUsers(isEM,meano, opid, new ViewCallBack() {
            @Override
            public void onSuccess() {

                List<NextStatusUserModel> nextStatusUserList = manager.nextStatusUserList;
                // On a null or empty list no adapter is set. Nothing can then be selected, and
                // submit only shows the choose-person toast.
                if (nextStatusUserList != null && nextStatusUserList.size() > 0) {


                    MyAdapter myAdapter = new MyAdapter(mActivity, nextStatusUserList);
                    lvList.setAdapter(myAdapter);
                }
            }

            @Override
            public void onFailure(String errorMsg) {

                // A load failure is shown in a dialog whose only button closes this screen.
                dialogMessage(errorMsg);
            }
        });

    }



    public void dialogMessage(String message) {

        final YCDialog ycDialog = new YCDialog(mActivity);
        ycDialog.setMessage(message);
        ycDialog.setSingleButton(YCDialog.SINGLE_BUTTON_RIGHT);
        ycDialog.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ycDialog.dismiss();
                // Because the activity finishes after the dismiss, any message passed here ends
                // the screen once the user acknowledges it.
                mActivity.finish();
            }
        });
        ycDialog.setRightButtonText("确定");
        ycDialog.show();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_submit: {


                HashMap<String, Object> parmeMap = new HashMap<>();
                parmeMap.put("MEANO", meano);
                parmeMap.put("OPID", opid);

                // Both the id and the name must be set. A chosen user whose realname is empty also
                // fails this check.
                if (selectNextopruid == null || TextUtils.isEmpty(selectNextoprusrnm)) {
                    makeToast("请选择人员");
                    return;
                }


                if("BK".equals(opdir)){
                   String reason= etReason.getText().toString();
                    if(TextUtils.isEmpty(reason)){
                        makeToast("请填写退回原因");
                        return;
                    }
                    // NT carries the reason for a "BK" operation. For any other direction it is an
                    // empty string.
                    parmeMap.put("NT", reason);
                }else{
                    parmeMap.put("NT", "");
                }




                parmeMap.put("NEXTOPRUID", selectNextopruid);
                parmeMap.put("NEXTOPRUSRNM", selectNextoprusrnm);


                // The request is sent only after all checks pass. Each failed check shows a toast
                // and returns without sending anything.
                putTaskStatusOperation(parmeMap);

            }
            break;
        }
    }

    public void putTaskStatusOperation(HashMap<String, Object> parmeMap) {

        manager.putTaskStatusOperation(isEM, parmeMap, new ViewCallBack() {
            @Override
            public void onSuccess() {

                makeToast("提交成功");

                // Result code 100 tells the caller the operation went through. On failure the
                // screen stays open and shows the error as a toast.
                setResult(100);
                mActivity.finish();

            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
            }
        });

    }


    class MyAdapter extends BaseAdapter {

        Activity mActivity;
        List<NextStatusUserModel> nextStatusUserList;

        public MyAdapter(Activity mActivity, List<NextStatusUserModel> nextStatusUserList) {
            this.mActivity = mActivity;
            this.nextStatusUserList = nextStatusUserList;
        }

        @Override
        public int getCount() {
            return nextStatusUserList.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = View.inflate(mActivity, R.layout.item_task_select_persion, null);

            final NextStatusUserModel nextStatusUserModel = nextStatusUserList.get(position);
            TextView tv_user_name = (TextView) YCViewHolder.get(view, R.id.tv_user_name);
            TextView tv_org_name = (TextView) YCViewHolder.get(view, R.id.tv_org_name);
            final ImageView iv_select = (ImageView) YCViewHolder.get(view, R.id.iv_select);

            final String realname = nextStatusUserModel.getRealname();
            final String org_name_full = nextStatusUserModel.getOrg_name_full();
            final Integer userid = nextStatusUserModel.getUserid();

            tv_user_name.setText(TextUtils.isEmpty(realname) ? " - " : realname);
            tv_org_name.setText(TextUtils.isEmpty(org_name_full) ? " - " : org_name_full);

            // The name highlight follows the model's own selected flag, which this screen never
            // changes. The selection icon follows visited instead.
            final Integer selected = nextStatusUserModel.getSelected();

            if (selected != null && selected == 1) {
                tv_user_name.setTextColor(mActivity.getResources().getColor(R.color.theme_orange));
                tv_user_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }

            final boolean visited = nextStatusUserModel.isVisited();
            if (visited) {
                iv_select.setImageResource(R.drawable.icon_selected_full);
            } else {
                iv_select.setImageResource(R.drawable.icon_selected_empty);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clearing every row first keeps at most one row visited. For example, if A is
                    // visited and B is tapped, all rows clear, then B becomes visited and its
                    // userid and realname become the selection. Tapping B again clears the
                    // selection.
                    for (NextStatusUserModel model : nextStatusUserList) {
                        model.setVisited(false);
                    }


                    // visited was captured when this row was bound, and notifyDataSetChanged
                    // rebinds the rows, so it holds the row's state from before this tap.
                    if (visited) {
                        nextStatusUserModel.setVisited(false);
                        selectNextopruid = null;
                        selectNextoprusrnm = "";
                    } else {
                        nextStatusUserModel.setVisited(true);
                        selectNextopruid = userid;
                        selectNextoprusrnm = realname;


                    }

                    notifyDataSetChanged();

                }
            });

            return view;
        }
    }


}
