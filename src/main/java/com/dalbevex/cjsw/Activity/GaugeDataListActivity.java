/*
 * Shows the survey point records for the MEANO and DIRECTION values held in
 * HydrologyApplication.dynaactionFormMap. It lets the user add, edit, delete or convert entries
 * through DynaactionFormActivity or HydrometryZEServiceManager. getPoints asks the manager for the
 * list in the current sort order. On success, fillUI copies manager.pointModelList, binds it to
 * MyAdapter and decides which of the two labels may be tapped, based on the newest record's PTTP.
 * Label taps and row edits pass STID and PTTP through the shared static map rather than intent
 * extras. Every form return, delete or transfer ends in a fresh load.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.DynaactionFormActivity;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.hydrometry.HydrometryZEServiceManager;
import com.dalbevex.cjsw.Model.Hydrometry.ZPointModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.YCDialog;

import java.util.ArrayList;
import java.util.List;

public class GaugeDataListActivity extends BaseActivity implements OnClickListener {

    /**
     * direction, meano and ui_mode are read once in initUI; code and pointModelList are refreshed
     * after each successful load.
     */
    ListView lvList;
    TextView tvLabel1, tvLabel2;
    HydrometryZEServiceManager manager;
    String direction, meano, ui_mode, code;

    /**
     * 0 means ascending and 1 means descending, matching the title button text; the value is
     * passed straight to manager.getPoints.
     */
    int sortOrder = 0;

    /**
     * The sortOrder of the list that was last loaded.
     */
    int loadedSortOrder = 0;

    /**
     * Null until the first successful load; it is the manager's list reference, not a separate
     * copy made here.
     */
    List<ZPointModel> pointModelList;

    /**
     * These gate the two label taps. They start with only the first label enabled, are recomputed
     * by fillUI and are forced false when ui_mode is "1".
     */
    boolean isAfterEnable = true;
    boolean isFrontEnable = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gauge_data_list);

        initUI();
        initData();
        // The title back button and the hardware back key both set result code 10 before
        // finishing, so the caller sees the same result either way.
        btnTitlebarBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setResult(10);
                mActivity.finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean tag;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(10);
            mActivity.finish();
            // For the back key super.onKeyDown is not called, so finishing happens only through
            // this path with result 10.
            tag = false;
        } else {
            tag = super.onKeyDown(keyCode,event);
        }
        return tag;
    }

    private void initUI() {
        lvList = (ListView) findViewById(R.id.lv_list);
        tvLabel1 = (TextView) findViewById(R.id.tv_label1);
        tvLabel2 = (TextView) findViewById(R.id.tv_label2);

        tvLabel1.setOnClickListener(this);
        tvLabel2.setOnClickListener(this);

        manager = new HydrometryZEServiceManager();

        // The caller must put DIRECTION, MEANO and UI_MODE in the shared form map before starting
        // this activity; a direction other than "0" selects the second title.
        direction = HydrologyApplication.dynaactionFormMap.get("DIRECTION");
        meano = HydrologyApplication.dynaactionFormMap.get("MEANO");

        ui_mode = HydrologyApplication.dynaactionFormMap.get("UI_MODE");

        if ("0".equals(direction)) {
            initTitlebar("往测数据", true);
        } else {
            initTitlebar("返测数据", true);
        }

        // Each tap flips sortOrder between 0 and 1, updates the button text and reloads; if that
        // load fails, onFailure flips both back.
        setTitlebarRightButton("排序:记录升序",new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sortOrder == 0) {
                    sortOrder = 1;
                    btnTitlebarRight.setText("排序:记录降序");
                }
                else{
                    sortOrder = 0;
                    btnTitlebarRight.setText("排序:记录升序");
                }
                initData();
            }
        });

        // ui_mode "1" disables and greys both labels. fillUI repeats this after each load because
        // it otherwise recomputes the flags from the data.
        if ("1".equals(ui_mode)) {
            isAfterEnable = false;
            isFrontEnable = false;

            tvLabel1.setTextColor(getResources().getColor(R.color.text_gray));
            tvLabel2.setTextColor(getResources().getColor(R.color.text_gray));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_label1:
                if (!isAfterEnable) {
                    //不可后视
                } else {
                    //可后视
                    Intent intent;
                    ZPointModel zPointModel;
                    // The newest record is the last element in ascending order and the first in
                    // descending order. Its STID is put in the shared map for the form; an empty
                    // list stores "-1" instead.
                    if (pointModelList != null && pointModelList.size() > 0) {
                        zPointModel = pointModelList.get(pointModelList.size() - 1);

                        if (sortOrder == 0) {
                            zPointModel = pointModelList.get(pointModelList.size() - 1);
                        } else if (sortOrder == 1) {
                            zPointModel = pointModelList.get(0);
                        }

                        String stid = zPointModel.STID;

                        intent = new Intent(mActivity, DynaactionFormActivity.class);
                        intent.putExtra("targetCode", "transferpoint_v2");
                        HydrologyApplication.dynaactionFormMap.put("STID",stid);

                        // Request code 50 is used, but onActivityResult reloads for any request or
                        // result code.
                        mActivity.startActivityForResult(intent, 50);
                    } else {
                        intent = new Intent(mActivity, DynaactionFormActivity.class);
                        intent.putExtra("targetCode", "transferpoint_v2");
                        HydrologyApplication.dynaactionFormMap.put("STID","-1");

                        mActivity.startActivityForResult(intent, 50);
                    }
                }
                break;
            case R.id.tv_label2:
                if (!isFrontEnable) {
                    //不可前视
                } else {
                    //可前视
                    Intent intent;
                    ZPointModel zPointModel;
                    // This mirrors the first label with targetCode putpoint_v2; the empty-list
                    // branch puts no STID into the map.
                    if (pointModelList != null && pointModelList.size() > 0) {
                        zPointModel = pointModelList.get(pointModelList.size() - 1);

                        if (sortOrder == 0) {
                            zPointModel = pointModelList.get(pointModelList.size() - 1);
                        } else if (sortOrder == 1) {
                            zPointModel = pointModelList.get(0);
                        }

                        String stid = zPointModel.STID;
                        intent = new Intent(mActivity, DynaactionFormActivity.class);
                        intent.putExtra("targetCode", "putpoint_v2");
                        HydrologyApplication.dynaactionFormMap.put("STID",stid);

                        mActivity.startActivityForResult(intent, 50);
                    } else {
                        intent = new Intent(mActivity, DynaactionFormActivity.class);
                        intent.putExtra("targetCode", "putpoint_v2");
                        mActivity.startActivityForResult(intent, 50);
                    }
                }
                break;

        }
    }

    private void initData() {
        getPoints();
    }

    /**
     * Runs only from a successful getPoints. The newest record's PTTP chooses the enabled labels:
     * "10", "11", "30" or "31" enable only the second; "20" only the first; "21" both; "40" or
     * "41" neither. Any other PTTP leaves the previous flags and colours unchanged. For example, a
     * descending list whose first record has PTTP "20" enables only the first label.
     */
    private void fillUI() {
        pointModelList = manager.pointModelList;
        code = manager.code;
        // Remembered so that a failed reload can put sortOrder back to the order of the list still
        // on screen.
        loadedSortOrder = sortOrder;

        ZPointModel zPointModel;
        if (pointModelList != null && pointModelList.size() > 0) {
            MyAdapter myAdapter = new MyAdapter(pointModelList);
            lvList.setAdapter(myAdapter);

            zPointModel = pointModelList.get(pointModelList.size() - 1);
            if (sortOrder == 0) {
                zPointModel = pointModelList.get(pointModelList.size() - 1);
            } else if (sortOrder == 1) {
                zPointModel = pointModelList.get(0);
            }


            String pttp = zPointModel.PTTP;
            if ("10".equals(pttp) || "11".equals(pttp) || "30".equals(pttp) || "31".equals(pttp)) {
                isAfterEnable = false;
                isFrontEnable = true;

                tvLabel1.setTextColor(getResources().getColor(R.color.text_gray));
                tvLabel2.setTextColor(getResources().getColor(R.color.theme_blue));
            } else if ("20".equals(pttp)) {
                isAfterEnable = true;
                isFrontEnable = false;

                tvLabel1.setTextColor(getResources().getColor(R.color.theme_blue));
                tvLabel2.setTextColor(getResources().getColor(R.color.text_gray));
            } else if ("21".equals(pttp)) {
                isAfterEnable = true;
                isFrontEnable = true;

                tvLabel1.setTextColor(getResources().getColor(R.color.theme_blue));
                tvLabel2.setTextColor(getResources().getColor(R.color.theme_blue));
            } else if ("40".equals(pttp) || "41".equals(pttp)) {
                isAfterEnable = false;
                isFrontEnable = false;

                tvLabel1.setTextColor(getResources().getColor(R.color.text_gray));
                tvLabel2.setTextColor(getResources().getColor(R.color.text_gray));
            }
        } else {
            // With no records, only the first label is usable and the list is cleared with an
            // empty adapter.
            isAfterEnable = true;
            isFrontEnable = false;

            tvLabel1.setTextColor(getResources().getColor(R.color.theme_blue));
            tvLabel2.setTextColor(getResources().getColor(R.color.text_gray));

            MyAdapter myAdapter = new MyAdapter(new ArrayList<ZPointModel>());
            lvList.setAdapter(myAdapter);
        }
        // Applied last so that the read-only mode overrides whatever the PTTP rules chose.
        if ("1".equals(ui_mode)) {
            isAfterEnable = false;
            isFrontEnable = false;

            tvLabel1.setTextColor(getResources().getColor(R.color.text_gray));
            tvLabel2.setTextColor(getResources().getColor(R.color.text_gray));
        }
    }

    private void getPoints() {
        // The callback runs fillUI on success; on failure the current list stays displayed.
        manager.getPoints(meano, direction, sortOrder, new ViewCallBack() {
            @Override
            public void onSuccess() {
                fillUI();
            }

            // On failure the old list, flags and colours stay as they are, and the sort order
            // returns to the one of that list.
            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
                if (sortOrder != loadedSortOrder) {
                    sortOrder = loadedSortOrder;
                    btnTitlebarRight.setText(sortOrder == 0 ? "排序:记录升序" : "排序:记录降序");
                }
            }
        });
    }

    /**
     * Only the right button is wired here: it deletes the given STID and then dismisses the
     * dialog.
     */
    private void deleteDialog(final String stid) {

        final YCDialog ycDialog = new YCDialog(mActivity);
        ycDialog.setTitle("提示");
        ycDialog.setMessage("确定删除本条数据！");

        ycDialog.setRightButtonText("确定");
        ycDialog.setRightButtonClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                delZePtData(stid);
                ycDialog.dismiss();
            }
        });

        ycDialog.setLeftButtonText("取消");

        ycDialog.show();
    }

    /**
     * Any form opened from this screen triggers a reload on return, whatever its result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        initData();
    }


    /**
     * Holds the list reference it was built with; fillUI creates a new adapter on each load
     * instead of notifying an existing one.
     */
    class MyAdapter extends BaseAdapter {

        List<ZPointModel> pointModelList;
        /**
         * These 14 ids must stay in the same order and count as valueArray in getView, because the
         * fill loop indexes valueArray by the text view's position.
         */
        int[] textViewID = {R.id.tv_text1, R.id.tv_text2, R.id.tv_text3, R.id.tv_text4, R.id.tv_text5, R.id.tv_text6, R.id.tv_text7, R.id.tv_text8, R.id.tv_text9, R.id.tv_text10, R.id.tv_text11, R.id.tv_text12, R.id.tv_text13, R.id.tv_text14};


        public MyAdapter(List<ZPointModel> pointModelList) {
            this.pointModelList = pointModelList;
        }

        @Override
        public int getCount() {
            return pointModelList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call and the recycled view is ignored, so
            // visibility and listeners always start from the layout defaults.
            view = View.inflate(mActivity, R.layout.item_list_data, null);

            ArrayList<TextView> textViews = new ArrayList<TextView>();
            for (int i = 0; i < textViewID.length; i++) {
                TextView textView = (TextView) view.findViewById(textViewID[i]);
                textViews.add(textView);
            }

            TextView tvEdit = (TextView) view.findViewById(R.id.tv_edit);
            TextView tvDelete = (TextView) view.findViewById(R.id.tv_delete);

            ZPointModel pointModel = pointModelList.get(position);
            String PTNM = pointModel.PTNM;
            String DTMEL = pointModel.DTMEL;
            String OFFSET = pointModel.OFFSET;
            String RSD = pointModel.RSD;
            String FSD = pointModel.FSD;
            String RVR_R = pointModel.RVR_R;
            String RVR_B = pointModel.RVR_B;
            String FVR_R = pointModel.FVR_R;
            String FVR_B = pointModel.FVR_B;
            String IVR_R = pointModel.IVR_R;
            String IVR_B = pointModel.IVR_B;
            String HTD_R = pointModel.HTD_R;
            String HTD_B = pointModel.HTD_B;
            String HTD_A = pointModel.HTD_A;
            //编辑权限
            String isdel = pointModel.isdel;
            String isupdate = pointModel.isupdate;

            String[] valueArray = {PTNM, DTMEL, OFFSET, RSD, FSD, RVR_R, RVR_B, FVR_R, FVR_B, IVR_R, IVR_B, HTD_R, HTD_B, HTD_A};


            for (int i = 0; i < textViews.size(); i++) {
                TextView textView = textViews.get(i);
                String value = valueArray[i];
                // Null or empty model fields are shown as an empty string.
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                textView.setText(value);
            }

            // ui_mode "1" hides edit and delete. Mode "2" shows each one only when isdel or
            // isupdate is "1". Any other mode keeps the layout's default visibility.
            if ("1".equals(ui_mode)) {
                tvEdit.setVisibility(View.INVISIBLE);
                tvDelete.setVisibility(View.INVISIBLE);
            } else if ("2".equals(ui_mode)) {
                tvEdit.setVisibility(View.INVISIBLE);
                tvDelete.setVisibility(View.INVISIBLE);

                if ("1".equals(isdel)) {
                    tvDelete.setVisibility(View.VISIBLE);
                }
                if ("1".equals(isupdate)) {
                    tvEdit.setVisibility(View.VISIBLE);
                }
            }

            // Captured as final so the row's click listeners use this row's values.
            final String pttp = pointModel.PTTP;

            final String stid = pointModel.STID;
            tvEdit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mActivity, DynaactionFormActivity.class);
                    intent.putExtra("targetCode", "updatepoint_v2");
                    intent.putExtra("initFormData", "1");

                    // The edit form reads PTTP and STID from the shared map, not from the intent;
                    // initFormData "1" is passed as an extra.
                    HydrologyApplication.dynaactionFormMap.put("PTTP", pttp);
                    HydrologyApplication.dynaactionFormMap.put("STID", stid);

                    mActivity.startActivityForResult(intent, 50);
                }
            });
            tvDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteDialog(stid);
                }
            });


            // In mode "2", the convert action is shown only on the newest row, and only when that
            // row and the record before it both have PTTP "21"; it is hidden on every other row.
            final TextView tvChange = (TextView) view.findViewById(R.id.tv_change);
            tvChange.setVisibility(View.GONE);
            if ("2".equals(ui_mode)) {
                // "Last" means the newest record: the last position in ascending order or the
                // first position in descending order.
                int newest = sortOrder == 0 ? pointModelList.size() - 1 : 0;
                // In ascending order the previous record is at position - 1, and in descending
                // order at position + 1. This index is used only on the newest row with at least
                // two rows, so it stays in range. For example, with three rows ascending, newest
                // is 2 and previous is 1; descending, newest is 0 and previous is 1.
                int previous = sortOrder == 0 ? position - 1 : position + 1;
                if (position == newest) {//最后一条数据
                    // At least two rows are needed so that the previous record exists.
                    if (pointModelList.size() >= 2) {//不是第一条数据
                        if ("21".equals(pttp)) {//本条数据为红黑面的数据
                            ZPointModel zPointModel = pointModelList.get(previous);
                            String pttp1 = zPointModel.PTTP;
                            if ("21".equals(pttp1)) {//前一条也为红黑面的数据
                                tvChange.setVisibility(View.VISIBLE);
                            }

                        }
                    }
                }
            }


            tvChange.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    changeDialog();
                }
            });

            return view;
        }
    }

    /**
     * Confirming asks the manager to transfer for the current meano and direction, then dismisses
     * the dialog; no left button text is set here.
     */
    private void changeDialog() {
        final YCDialog dialog = new YCDialog(mActivity);
        dialog.setTitle("提示");
        dialog.setMessage("请慎重操作，确认后红黑面数据会转换为后视数据，并删除本条间视数据");
        dialog.setRightButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getTransferToLastPoint();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A successful transfer reloads through getPoints in the current sort order; a failure only
     * shows the error message.
     */
    private void getTransferToLastPoint() {
        manager.transferToLastPoint(meano, direction, new ViewCallBack() {
            @Override
            public void onSuccess() {
                getPoints();
            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
            }
        });
    }

    /**
     * A successful delete of the given STID reloads the list; a failure only shows a toast and
     * leaves the rows as they are.
     */
    private void delZePtData(String STID) {
        manager.delZePtData(STID, new ViewCallBack() {
            @Override
            public void onSuccess() {
                initData();
            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
            }
        });
    }

}
