/*
 * Lists the records of one section, keyed by LSID, sorted by starting distance, and lets the user
 * add, edit or delete them through DynaactionFormActivity. The section id and UI mode come from
 * the shared HydrologyApplication.dynaactionFormMap when the screen is set up. Each load passes
 * the current sort order to the manager and, on success, wraps manager.resultList in a new
 * adapter. Add and edit launch the form with request code 50 after clearing or setting "ID" in
 * that shared map, and any result returning to this screen triggers a reload. Mode "1" hides the
 * add button and the per-row action control.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.DynaactionFormActivity;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.hydrometry.HydrometryXSServiceManager;
import com.dalbevex.cjsw.Model.Hydrometry.XsObrcDataModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCViewHolder;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.YCActionSheet;
import com.galbenia.Widget.YCDialog;

import java.util.ArrayList;
import java.util.List;

public class LargeSectionListDataActivity extends BaseActivity implements View.OnClickListener {

    ListView 					lvList;
    TextView 					tvSort;
    HydrometryXSServiceManager 	manager;
    String LSID;
    YCActionSheet actionSheetChooseMode;
    /**
     * 0 means ascending and 1 means descending by starting distance, as the label text shows; it
     * is sent to the manager for the query and read by the adapter to place the bank label.
     */
    int sortOrder = 0;
    /**
     * "1" is read-only and "2" shows the per-row action control; any other value leaves that
     * control hidden with the add button still visible.
     */
    String UI_MODE;
    /**
     * When non-empty, add and edit use the "xsobrces" form target and copy this value into the
     * shared map under "ISEM".
     */
    String isEM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_listdata);
        // initUI must run first because the load reads LSID, manager and sortOrder, which are set
        // there.
        initUI();
        initData();
    }

    private void initData() {
        getXsObrcDatas();
    }

    private void initUI() {
    	isEM = getIntent().getStringExtra("isEM");
        lvList = (ListView) findViewById(R.id.lv_list);
        tvSort = (TextView) findViewById(R.id.tv_sort);
        tvSort.setOnClickListener(this);

        initTitlebar("大断面测验-数据", true);
        setTitlebarRightButton("新增", this);
        manager = new HydrometryXSServiceManager();
        // If this is null or empty, getXsObrcDatas makes no request and the list stays empty.
        LSID = HydrologyApplication.dynaactionFormMap.get("LSID");

        UI_MODE = HydrologyApplication.dynaactionFormMap.get("UI_MODE");
        // Read-only mode starts ascending and hides the add button; every other mode starts
        // descending.
        if ("1".equals(UI_MODE)) {
        	sortOrder = 0;
            tvSort.setText("起点距排序:升序");
            btnTitlebarRight.setVisibility(View.INVISIBLE);
        }else {
        	sortOrder = 1;
            tvSort.setText("起点距排序:降序");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnTitlebarRight) {
        	if (!TextUtils.isEmpty(isEM)) {
        		// Clears an ID that an earlier edit left in the shared map, so it is not carried
        		// into the add form.
        		HydrologyApplication.dynaactionFormMap.remove("ID");
        		Intent intent = new Intent(mActivity,DynaactionFormActivity.class);
        		HydrologyApplication.dynaactionFormMap.put("ISEM",isEM);
        		intent.putExtra("targetCode","xsobrces");
        		mActivity.startActivityForResult(intent, 50);
			}else {
				HydrologyApplication.dynaactionFormMap.remove("ID");
				Intent intent = new Intent(mActivity, DynaactionFormActivity.class);
				intent.putExtra("targetCode","xsobrc_add_v2");
				mActivity.startActivityForResult(intent, 50);
			}
		} else if (v == tvSort) {
            // Toggles between 0 and 1 and then refetches, because sorting is done by the manager
            // query and not in the adapter.
            if (sortOrder == 0) {
                sortOrder = 1;
                tvSort.setText("起点距排序:降序");
            }else {
            	sortOrder = 0;
            	tvSort.setText("起点距排序:升序");
			}
            initData();
		}
    }

    class MyAdapter extends BaseAdapter {
        List<XsObrcDataModel> resultList;

        public MyAdapter(List<XsObrcDataModel> resultList) {
            this.resultList = resultList;
        }

        @Override
        public int getCount() {
            return resultList.size();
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
            // A new row view is inflated on every call and convertView is ignored, so the green
            // text colour set below never carries over to another record's row.
            convertView = View.inflate(mActivity, R.layout.item_lager_section_data, null);
            final XsObrcDataModel xsObrcDataModel = resultList.get(position);
            TextView tv_text00 = YCViewHolder.get(convertView, R.id.tv_text00);
            TextView tv_text01 = YCViewHolder.get(convertView, R.id.tv_text01);
            TextView tv_text02 = YCViewHolder.get(convertView, R.id.tv_text02);
            TextView tv_text03 = YCViewHolder.get(convertView, R.id.tv_text03);
            TextView tv_text04 = YCViewHolder.get(convertView, R.id.tv_text04);
            TextView tv_text05 = YCViewHolder.get(convertView, R.id.tv_text05);
            TextView tv_text06 = YCViewHolder.get(convertView, R.id.tv_text06);
            TextView tv_text07 = YCViewHolder.get(convertView, R.id.tv_text07);
            String SD = xsObrcDataModel.SD;
            String DI = xsObrcDataModel.DI;
            String LSID = xsObrcDataModel.LSID;
            String VTNO = xsObrcDataModel.VTNO;
            String HD = xsObrcDataModel.HD;
            String DW1 = xsObrcDataModel.DW1;
            String DW2 = xsObrcDataModel.DW2;
            String W_DEEP = xsObrcDataModel.W_DEEP;
            String RVBDEL = xsObrcDataModel.RVBDEL;
            String EDGE_WATER = xsObrcDataModel.EDGE_WATER;
            String isonborrow = xsObrcDataModel.ISONBORROW;

            tv_text00.setText("起点距");
            if (TextUtils.isEmpty(DI)) {
            	DI = " - ";
    		}
            tv_text01.setText(DI);
            // The bank label replaces "起点距" on the first row when ascending and on the last row
            // when descending. With 5 rows in descending order, only position 4 is checked. It
            // applies only when trimmed EDGE_WATER is exactly "R" or "L".
            if (sortOrder == 0) { // 升序显示左右岸
            	if (position == 0) {
					if (!TextUtils.isEmpty(EDGE_WATER) && "R".equals(EDGE_WATER.trim())) {
						tv_text00.setText("右岸");
					}else if (!TextUtils.isEmpty(EDGE_WATER) && "L".equals(EDGE_WATER.trim())) {
						tv_text00.setText("左岸");
					}
            		
				}
			}else if (sortOrder == 1) {
				if (position == resultList.size() - 1) {
					if (!TextUtils.isEmpty(EDGE_WATER) && "R".equals(EDGE_WATER.trim())) {
						tv_text00.setText("右岸");
					}else if (!TextUtils.isEmpty(EDGE_WATER) && "L".equals(EDGE_WATER.trim())) {
						tv_text00.setText("左岸");
					}
				}
			}

            if (TextUtils.isEmpty(RVBDEL)) {
            	RVBDEL = " - ";
    		}
            tv_text02.setText(RVBDEL);

            if (TextUtils.isEmpty(SD)) {
            	SD = " - ";
    		}
            tv_text04.setText(SD);
            
            if (TextUtils.isEmpty(HD)) {
            	HD = " - ";
    		}
            tv_text05.setText(HD);
            
            if (TextUtils.isEmpty(W_DEEP)) {
            	W_DEEP = " - ";
    		}
            tv_text06.setText(W_DEEP);
            
            if (TextUtils.isEmpty(VTNO)) {
            	VTNO = " - ";
    		}
            tv_text07.setText(VTNO);
            
            // Hidden by default; only UI_MODE "2" makes the row's action control visible.
            tv_text03.setVisibility(View.INVISIBLE);
            // A record with ISONBORROW "1" shows its starting distance in green.
            if (!TextUtils.isEmpty(isonborrow) && "1".equals(isonborrow)) {
				tv_text01.setTextColor(getResources().getColor(R.color.theme_green));
			}
            if ("1".equals(UI_MODE)) { // 不可编辑
            	tv_text03.setVisibility(View.INVISIBLE);
            }else if("2".equals(UI_MODE)) {
            	tv_text03.setVisibility(View.VISIBLE);
            }

            // The listener is attached even when the control is hidden, but it can only be tapped
            // in mode "2".
            tv_text03.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showChooseModeActionSheet(xsObrcDataModel);
                }
            });

            return convertView;
        }
    }

    private void getXsObrcDatas() {
        if (!TextUtils.isEmpty(LSID)) {
            // On success a new adapter replaces the old one, which resets the list. Failures are
            // ignored, so the previously shown rows remain.
            manager.getXsObrcDatas(LSID, sortOrder, new ViewCallBack() {
                @Override
                public void onSuccess() {
					List<XsObrcDataModel> resultList = manager.resultList;

					MyAdapter adapter = new MyAdapter(resultList);
					lvList.setAdapter(adapter);
				
                }

				@Override
				public void onFailure(String errorMsg) {
					
				}
            });
        }
    }

    private void showChooseModeActionSheet(final XsObrcDataModel xsObrcDataModel) {

        ArrayList<String> actionSheetText = new ArrayList<String>();
        actionSheetText.add("修改");
        actionSheetText.add("删除");
        actionSheetChooseMode = new YCActionSheet(this);
        actionSheetChooseMode.addItems(actionSheetText);
        actionSheetChooseMode.setYCActionSheetCallBack(new YCActionSheet.YCActionSheetCallBack() {

            @Override
            public void onYCActionSheetItemClick(YCActionSheet actionSheet, int index) {
                // Index 0 is edit and index 1 is delete, matching the order the items are added
                // above.
                if (index == 0) {
                	String currentId = xsObrcDataModel.ID;
                	// Unlike the add path, which removes "ID", editing puts the selected record's
                	// ID into the shared map before the form starts.
                	HydrologyApplication.dynaactionFormMap.put("ID", currentId);
                	if (!TextUtils.isEmpty(isEM)) {
                		Intent intent = new Intent(mActivity,DynaactionFormActivity.class);
                		HydrologyApplication.dynaactionFormMap.put("ISEM",isEM);
                		intent.putExtra("targetCode","xsobrces");
                		mActivity.startActivityForResult(intent, 50);
					}else {
						Intent intent = new Intent(mActivity,DynaactionFormActivity.class);
                		intent.putExtra("targetCode","xsobrc_edit_v2");
                		mActivity.startActivityForResult(intent, 50);
					}
                    
                } else if (index == 1) { // 删除
                	deleteDialog(xsObrcDataModel);
				}
            }
        });
        actionSheetChooseMode.show();
    }

    /**
     * 点击删除按钮，弹出删除对话框
     */
    private void deleteDialog(final XsObrcDataModel xsObrcDataModel) {
		// Only the confirm button has a listener here. It deletes the record and then dismisses
		// the dialog.
		final YCDialog ycDialog = new YCDialog(mActivity);
		ycDialog.setTitle("提示");
		ycDialog.setMessage("确定删除本次数据！");
		ycDialog.setRightButtonText("确定");
		ycDialog.setRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delXsObrcData(xsObrcDataModel);
				ycDialog.dismiss();
			}
		});

		ycDialog.setLeftButtonText("取消");
		ycDialog.show();
	}

    
    private void delXsObrcData(XsObrcDataModel xsObrcDataModel) {
    	String currentId = xsObrcDataModel.ID;
    	// A successful delete reloads the list with the current sort order; a failure shows the
    	// manager's message as a toast.
    	manager.delXsObrcData(currentId, new ViewCallBack() {
			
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
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Reloads regardless of requestCode and resultCode, so the list is fetched again even when
    	// the form is closed without saving.
    	initData();
    }
}
