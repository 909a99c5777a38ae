/*
 * Lets the user pick people to be reminded about one task, then submits the picks. onCreate reads
 * the task number "meano" from the launching intent, and initData stores it and fetches users
 * through HydrometryTaskManager. The manager's oBUserList becomes both this activity's list and
 * the adapter's, so row taps change the same model objects that doSubmit later scans. Tapping a
 * row flips its selected flag and restyles the submit button. Submit sends each selected user's
 * login and name to putTaskCC and closes the screen on success, while the title bar back button
 * asks for confirmation before leaving.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Model.OBUserModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Widget.ListViewForScrollView;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCViewHolder;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.YCDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class HydrometryTaskPersonWarnActivity extends BaseActivity implements View.OnClickListener {


    HydrometryTaskManager manager;

    /**
     * Null until getOBUsers succeeds. doSubmit returns without doing anything while it is null.
     */
    ArrayList<OBUserModel> oBUserList;
    ListViewForScrollView listView;

    String meano;

    TextView btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hydrometry_task_person_warn);

        initTitlebar("添加提醒", true);
        initUI();
        // This local is passed to initData, which stores it in the field that putTaskCC uses
        // later.
        String meano = getIntent().getStringExtra("meano");
        initData(meano);

    }

    private void initUI() {
        manager = new HydrometryTaskManager();

        listView = (ListViewForScrollView) findViewById(R.id.lv_list);
        btnSubmit = (TextView) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);

        // Routes the title bar back button to the confirmation in toBack instead of closing the
        // screen directly.
        btnTitlebarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toBack();
            }
        });

    }

    public void initData(String meano) {
        this.meano = meano;
        getOBUsers(meano);
    }

    @Override
    public void onClick(View v) {
        if (v == btnSubmit) {
            doSubmit();
        }
    }

    private void toBack() {

        final YCDialog dialog = new YCDialog(this);
        dialog.setTitleAndMessage(null, "退出后本次任务将不可再使用用户提醒功能，要退出吗？");
        // The left button finishes the activity. The right button only dismisses the dialog, so
        // the user stays on this screen.
        dialog.setLeftButtonText("退出");
        dialog.setRightButtonText("继续提醒");
        dialog.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mActivity.finish();

            }
        });
        dialog.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void doSubmit() {

        // Builds one map per selected user, keyed LGNM and USRNM. For example, users with selected
        // flags 1, null and 0 give a list of one map.
        ArrayList<HashMap<String, String>> CCTO = new ArrayList<>();
        if (oBUserList == null) {
            return;
        }
        for (OBUserModel model : oBUserList) {

            Integer select = model.getSelected();
            // Only an exact value of 1 counts as selected. Null or any other value is skipped.
            if (select != null && select == 1) {
                HashMap<String, String> data = new HashMap<>();
                data.put("LGNM", model.getLgnm());
                data.put("USRNM", model.getUser_name());
                CCTO.add(data);
            }
        }


        // With no user selected, no request is sent and no message is shown.
        if (CCTO.size() > 0) {
            putTaskCC(CCTO);
        }
    }


    private void getOBUsers(String meano) {
        progressShow("正在加载数据", true);
        manager.getOBUsers(meano, new ViewCallBack() {
            @Override
            public void onSuccess() {
                progressHide();
                // The manager's list is taken by reference, so the adapter and doSubmit share the
                // same model objects.
                oBUserList = manager.oBUserList;


                MyAdapter adapter = new MyAdapter(mActivity, oBUserList);
                listView.setAdapter(adapter);
            }

            @Override
            public void onFailure(String errorMsg) {
                progressHide();
                makeToast(errorMsg);
            }
        });

    }


    private void putTaskCC(ArrayList<HashMap<String, String>> CCTO) {
        // On failure the error is shown in a toast and the activity stays open, so the user can
        // submit again.
        manager.putTaskCC(meano, CCTO, new ViewCallBack() {
            @Override
            public void onSuccess() {
                finish();
            }

            @Override
            public void onFailure(String errorMsg) {

                makeToast(errorMsg);
            }
        });
    }


    /**
     * Binds each user to a row showing the name, the organisation and a selection icon, and
     * toggles the user's selected flag on tap.
     */
    class MyAdapter extends BaseAdapter {

        Activity mActivity;
        ArrayList<OBUserModel> oBUserList;


        public MyAdapter(Activity mActivity, ArrayList<OBUserModel> oBUserList) {
            this.mActivity = mActivity;
            this.oBUserList = oBUserList;
        }

        @Override
        public int getCount() {
            return oBUserList.size();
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

            final OBUserModel obUserModel = oBUserList.get(position);
            final TextView tv_user_name = (TextView) YCViewHolder.get(view, R.id.tv_user_name);
            final TextView tv_org_name = (TextView) YCViewHolder.get(view, R.id.tv_org_name);
            final ImageView iv_select = (ImageView) YCViewHolder.get(view, R.id.iv_select);

            obUserModel.getLgnm();
            final String usrnm = obUserModel.getUser_name();
            final String orgnm = obUserModel.getOrg_name();

            // An empty or null name or organisation shows " - " instead.
            tv_user_name.setText(TextUtils.isEmpty(usrnm) ? " - " : usrnm);
            tv_org_name.setText(TextUtils.isEmpty(orgnm) ? " - " : orgnm);

            final Integer selected = obUserModel.getSelected();

            // Selected rows show the name in bold theme blue with a filled icon. All other rows
            // show it in normal black with an empty icon.
            if (selected != null && selected == 1) {
                tv_user_name.setTextColor(mActivity.getResources().getColor(R.color.theme_blue));
                tv_user_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                iv_select.setImageResource(R.drawable.icon_selected_full);
            } else {
                tv_user_name.setTextColor(mActivity.getResources().getColor(R.color.text_black));
                tv_user_name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                iv_select.setImageResource(R.drawable.icon_selected_empty);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // selected was read when this row was bound. notifyDataSetChanged below
                    // rebinds the rows, so on the next tap this captured value matches the model.
                    if (selected != null && selected == 1) {
                        obUserModel.setSelected(0);
                    } else {
                        obUserModel.setSelected(1);
                    }


                    // Scans the whole list after the toggle, so the submit button shows whether at
                    // least one user is now selected.
                    boolean isHas = false;
                    for (OBUserModel model : oBUserList) {

                        Integer select = model.getSelected();
                        if (select != null && select == 1) {
                            isHas = true;
                        }
                    }


                    if (isHas) {

                        btnSubmit.setBackgroundResource(R.drawable.btn_blue_selector);
                        btnSubmit.setText("确    认");
                    } else {

                        btnSubmit.setBackgroundResource(R.drawable.btn_gray);
                        btnSubmit.setText("请选择需要提醒的用户");
                    }
                    // Redraws the rows so their icons and text styles follow the changed flags.
                    notifyDataSetChanged();
                }
            });

            return view;
        }
    }


}
