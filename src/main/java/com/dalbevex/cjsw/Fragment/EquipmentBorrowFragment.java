/*
 * Builds an equipment borrow request on a list screen. Items come from a typed plate number or a
 * scanned QR code, each lookup goes through DevServiceManager, and the result is added to
 * equipmentItemList unless an item with the same CODE is already there. The user ticks items,
 * picks a reviewer from the managers of the first ticked item's unit, and may attach one photo or
 * video per item, which is uploaded before it is linked to the item. Confirming sends the ticked
 * DAIDs and attachment paths. On success the screen is reset and a tip links to the handling tab.
 */
package com.dalbevex.cjsw.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.EquipmentIndexActivity;
import com.dalbevex.cjsw.Activity.EquipmentInfoActivity;
import com.dalbevex.cjsw.Activity.GalleryActivity1;
import com.dalbevex.cjsw.Activity.ScanActivity;
import com.dalbevex.cjsw.Manager.DevServiceManager;
import com.dalbevex.cjsw.Model.Equipment.EquipUpfile;
import com.dalbevex.cjsw.Model.Equipment.EquipmentItemModel;
import com.dalbevex.cjsw.Model.Equipment.ManagerModel;
import com.dalbevex.cjsw.Model.SelectedPic;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.PicThumbnailUtils;
import com.dalbevex.cjsw.Utils.UrlUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elbeno.camera.entity.Photo;
import com.elbeno.camera.save.ISaver;
import com.elbeno.camera.util.GalleryFinal;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.YCActionSheet;
import com.galbenia.Widget.YCBottomListDialog;
import com.galbenia.Widget.YCDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;

public class EquipmentBorrowFragment extends BaseFragment implements View.OnClickListener, YCBottomListDialog.YCDialogListCallBack {
    /**
     * Backing list shared with MyAdapter, which holds this same reference, so adding, removing or
     * clearing here followed by notifyDataSetChanged is how the rows change.
     */
    ArrayList<EquipmentItemModel> equipmentItemList;
    Activity mActivity;
    ListView lvList;
    ImageView btnScan;
    EditText actvSearch;
    TextView btnAdd, tvManagerName, tvBorrow, tvDelete, tvEdit, tvTips1, tvTips2, tvTips3,
            tvTips4;
    MyAdapter myAdapter;
    LinearLayout llBtn, llTips;
    /**
     * While true, the bottom bar shows delete instead of borrow, and ticking skips the same-unit
     * check in MyAdapter.
     */
    boolean isEdit = false;
    /**
     * The chosen reviewer. It is null until a manager is picked, and it is reset to null whenever
     * any row's tick changes, so a borrow always uses a reviewer chosen for the current selection.
     */
    ManagerModel selectManager;
    /**
     * The last manager list fetched for the bottom dialog. The dialog's item index maps directly
     * into this list.
     */
    List<ManagerModel> managerModels;
    YCActionSheet acChoosePic;
    /**
     * Request helper whose results are read from its public fields (equipmentItemModel,
     * managerModels, equipUpfile) inside each onSuccess callback, not passed as arguments.
     */
    DevServiceManager manager;
    /**
     * Media kind of the last picked file: 1 for image, 2 for video, set in fillPictureVideo.
     * putImageOrVideo copies the value this field holds when the upload callback runs, not the
     * value at pick time.
     */
    private int FILE_STATE = 0;
    /**
     * Extension lists matched with String.contains, so an extension such as ".png" matches because
     * it appears as a substring of the list.
     */
    String imgType = ".jpg;.png;.jpeg;.gif";
    String vidoType = ".mp4;.avi;.mov";

    @Override
    protected int setContentView() {
        return R.layout.fragment_equipment_borrow;
    }

    /**
     * The title bar and its left button are set up before initUI binds the rest of the layout. The
     * left button's click comes back to onClick as ll_imgAndText_leftBtn.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitlebar("借用申请");
        setImgTextLeftBtn("首页", this);
        initUI();
    }

    /**
     * Binds views and wires every clickable one to this fragment's onClick. The adapter is not
     * created here; it is created lazily on the first successful device lookup.
     */
    private void initUI() {
        mActivity = getActivity();
        equipmentItemList = new ArrayList<>();

        manager = new DevServiceManager();

        lvList = (ListView) findViewById(R.id.lv_list);
        View inflate = View.inflate(mActivity, R.layout.item_bottom, null);
        // A footer row is added to the list; adapter positions still index only the device rows.
        lvList.addFooterView(inflate);

        btnScan = (ImageView) findViewById(R.id.btn_borrow_scan);
        actvSearch = (EditText) findViewById(R.id.actv_borrow_search);
        btnAdd = (TextView) findViewById(R.id.btn_borrow_add);

        tvManagerName = (TextView) findViewById(R.id.tv_manager_name);
        tvBorrow = (TextView) findViewById(R.id.tv_borrow);
        tvDelete = (TextView) findViewById(R.id.tv_delete);
        tvEdit = (TextView) findViewById(R.id.tv_borrow_edit);

        llBtn = (LinearLayout) findViewById(R.id.ll_btn);
        // Borrowing starts disabled and grey, and is enabled only once a reviewer is picked in
        // onYCDialogListItemClick.
        tvBorrow.setEnabled(false);
        tvBorrow.setBackgroundResource(R.drawable.btn_gray);

        llTips = (LinearLayout) findViewById(R.id.ll_tips);
        tvTips1 = (TextView) findViewById(R.id.tv_tips1);
        tvTips2 = (TextView) findViewById(R.id.tv_tips2);
        tvTips3 = (TextView) findViewById(R.id.tv_tips3);
        tvTips4 = (TextView) findViewById(R.id.tv_tips4);
        tvTips4.setOnClickListener(this);

        btnScan.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        tvManagerName.setOnClickListener(this);
        tvBorrow.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
    }

    /**
     * Dispatches every button of the screen by view id. The borrow, reviewer and delete actions
     * all work on the items whose isSelect flag is set.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Borrow requires a reviewer first, then at least one ticked item. For example, with
            // three items and items 1 and 3 ticked, daidList holds their two DAIDs and
            // daidFileList holds one map per ticked item that has an uploaded file.
            case R.id.tv_borrow://借用
                if (selectManager != null) {
                    String manager_id = selectManager.MANAGER_ID;
                    ArrayList<Integer> daidList = new ArrayList<>();
                    List<Map<String, String>> daidFileList = new ArrayList<>();

                    for (int i = 0; i < equipmentItemList.size(); i++) {
                        EquipmentItemModel equipmentItemModel = equipmentItemList.get(i);
                        String daid = equipmentItemModel.DAID;
                        Boolean isSelect = equipmentItemModel.isSelect;

                        if (isSelect) {
                            // DAID is sent as an Integer, so it must be a numeric string;
                            // Integer.valueOf throws NumberFormatException otherwise.
                            daidList.add(Integer.valueOf(daid));

                            EquipUpfile equipUpfile = equipmentItemModel.equipUpfile;
                            // Items without an uploaded attachment still go into daidList but add
                            // nothing to daidFileList.
                            if (equipUpfile != null) {
                                String upath = equipUpfile.upath;
                                HashMap<String, String> map = new HashMap<>();
                                map.put("ID", daid);
                                map.put("B_PIC", upath);
                                daidFileList.add(map);
                            }
                        }
                    }

                    if (daidList.size() > 0)
                        dialog(manager_id, daidList, daidFileList);
                    else
                        makeCenterToast("请选择设备");
                } else {
                    makeCenterToast("请选择管理员");
                }
                break;
            // Request code 0 is what onActivityResult checks to handle the scanner's result.
            case R.id.btn_borrow_scan:
                Intent openCameraIntent = new Intent(mActivity, ScanActivity.class);
                startActivityForResult(openCameraIntent, 0);
                break;
            // The typed plate is trimmed and looked up as type 1. Whitespace-only text passes the
            // isEmpty check and is sent as an empty string.
            case R.id.btn_borrow_add:
                String text = actvSearch.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    String queyd = text.trim();
                    getDeviceByGrade(queyd, 1);
                } else {
                    makeCenterToast("请输入设备牌号");
                }
                break;
            // Toggling edit mode swaps the delete and borrow buttons. Leaving edit mode hides the
            // bottom bar when no items remain, for example after everything was deleted.
            case R.id.tv_borrow_edit:
                if (isEdit) {
                    isEdit = false;
                    tvEdit.setText("编辑");
                    tvDelete.setVisibility(View.GONE);
                    tvBorrow.setVisibility(View.VISIBLE);
                    if (equipmentItemList != null) {
                        if (equipmentItemList.size() == 0)
                            llBtn.setVisibility(View.GONE);
                    }
                } else {
                    isEdit = true;
                    tvEdit.setText("完成");
                    tvDelete.setVisibility(View.VISIBLE);
                    tvBorrow.setVisibility(View.GONE);
                }
                //清除勾选
                if (equipmentItemList != null) {
                    // Ticks are cleared on every mode switch because edit mode allows ticks from
                    // mixed units. Clearing here means the borrow mode never starts with a mixed
                    // selection.
                    for (int i = 0; i < equipmentItemList.size(); i++) {
                        equipmentItemList.get(i).isSelect = false;
                    }
                }
                if (myAdapter != null)
                    myAdapter.notifyDataSetChanged();
                break;
            // The reviewer list comes from the first ticked item's unit. Outside edit mode every
            // ticked item shares that unit, because MyAdapter refuses a tick from another unit.
            // Edit-mode ticks are cleared on leaving edit mode, so they never reach this point.
            case R.id.tv_manager_name:
                if (equipmentItemList != null) {
                    if (equipmentItemList.size() > 0) {
                        EquipmentItemModel selectEquipmentItemModel = null;
                        for (int i = 0; i < equipmentItemList.size(); i++) {
                            EquipmentItemModel equipmentItemModel = equipmentItemList.get(i);
                            Boolean isSelect = equipmentItemModel.isSelect;
                            if (isSelect) {
                                selectEquipmentItemModel = equipmentItemModel;
                                break;
                            }
                        }
                        if (selectEquipmentItemModel != null) {
                            String belong_agcd = selectEquipmentItemModel.BELONG_AGCD;
                            getDevManagerByAgcd(belong_agcd);
                        } else {
                            makeCenterToast("请选择设备");
                        }
                    } else {
                        makeCenterToast("请选择设备");
                    }
                } else {
                    makeCenterToast("请选择设备");
                }
                break;
            // Delete asks for confirmation and then removes every ticked item from the list.
            case R.id.tv_delete:
                deleteDialog();
                break;
            case R.id.tv_tips4:
                llTips.setVisibility(View.GONE);
                break;
            // Id of the title bar's left button set in onActivityCreated; it closes the hosting
            // activity.
            case R.id.ll_imgAndText_leftBtn: // leftAction
                getActivity().finish();
                break;
        }
    }

    /**
     * Confirmation dialog; only the right button acts. Ticked items are collected into a second
     * list before removeAll, so the backing list is not changed while it is being iterated.
     */
    private void deleteDialog() {
        YCDialog ycDialog = new YCDialog(mActivity);
        ycDialog.setTitle("提示");
        ycDialog.setMessage("是否确定删除！");
        ycDialog.setRightButtonText("确定");
        ycDialog.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<EquipmentItemModel> deleteEquipmentItemList = new ArrayList<>();
                if (equipmentItemList != null) {
                    for (int i = 0; i < equipmentItemList.size(); i++) {
                        EquipmentItemModel item = equipmentItemList.get(i);
                        if (item.isSelect)
                            deleteEquipmentItemList.add(item);
                    }
                    //删除选中的ITEM
                    equipmentItemList.removeAll(deleteEquipmentItemList);
                    if (myAdapter != null)
                        myAdapter.notifyDataSetChanged();
                }
                // The dialog is dismissed whether or not the list existed.
                ycDialog.dismiss();
            }
        });
        ycDialog.setLeftButtonText("取消");
        ycDialog.show();
    }

    /**
     * Handles only the scanner's request code 0. The scanned text is treated as a URL and its
     * qruuid query parameter is looked up as type 2.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (data != null) {
                String result = data.getExtras().getString("result");
                if (!TextUtils.isEmpty(result)) {
                    String queyd = UrlUtils.getParamByUrl(result, "qruuid");
                    getDeviceByGrade(queyd, 2);
                }
            }
        }

    }

    /**
     * type 1 对应queyd为输入的设备牌号 2对应扫码得到的qruuid
     *
     * @param queyd
     * @param type
     */
    public void getDeviceByGrade(String queyd, int type) {
        // On success the shared result is appended unless an existing item has the same CODE; a
        // duplicate only shows a toast. The bar is shown and the search box cleared even for
        // duplicates.
        manager.getDeviceByGrade(queyd, type, new ViewCallBack() {
            @Override
            public void onSuccess() {
                llBtn.setVisibility(View.VISIBLE);
                actvSearch.setText("");
                // The looked-up device is read from the manager's field set by this request. If it
                // is null, nothing is added or refreshed.
                EquipmentItemModel equipmentItemModel = manager.equipmentItemModel;
                if (equipmentItemModel != null) {
                    if (equipmentItemList != null && equipmentItemList.size() > 0) {
                        boolean isNot = true;
                        for (int i = 0; i < equipmentItemList.size(); i++) {
                            EquipmentItemModel eq = equipmentItemList.get(i);
                            if (eq.CODE.equals(equipmentItemModel.CODE)) {
                                isNot = false;
                                makeCenterToast("不能重复添加设备");
                                break;
                            }
                        }
                        if (isNot)
                            equipmentItemList.add(equipmentItemModel);
                    } else {
                        equipmentItemList.add(equipmentItemModel);
                    }
                    // The first successful add creates the adapter over equipmentItemList; later
                    // adds only refresh it. Other methods guard for a null adapter until this has
                    // run.
                    if (myAdapter == null) {
                        myAdapter = new MyAdapter(equipmentItemList);
                        lvList.setAdapter(myAdapter);
                    } else {
                        myAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                makeCenterToast(errorMsg);
            }
        });
    }


    /**
     * Fetches the managers of one unit code, stores them in managerModels, and opens the picker. A
     * failure shows the error message and leaves the previous list untouched.
     */
    public void getDevManagerByAgcd(String AGCD) {
        manager.getDevManagerByAgcd(AGCD, new ViewCallBack() {
            @Override
            public void onSuccess() {
                managerModels = manager.managerModels;
                addManagerDialog(managerModels);
            }

            @Override
            public void onFailure(String errorMsg) {
                makeCenterToast(errorMsg);
            }
        });
    }

    /**
     * Shows one row per manager, in list order, labelled with the MANAGER name, so the picked
     * index lines up with managerModels.
     */
    private void addManagerDialog(List<ManagerModel> managerModels) {
        YCBottomListDialog yCBottomListDialog = new YCBottomListDialog(mActivity, "设备管理员");
        ArrayList<String> managerList = new ArrayList<>();
        for (int i = 0; i < managerModels.size(); i++) {
            ManagerModel managerModel = managerModels.get(i);
            String manager = managerModel.MANAGER;
            managerList.add(manager);
        }
        yCBottomListDialog.addItems(managerList);
        yCBottomListDialog.setYCDialogListCallBack(this);
        yCBottomListDialog.show();
    }

    /**
     * Stores the picked manager, shows its name, and enables the borrow button. The index is taken
     * as valid for the list that built the dialog.
     */
    @Override
    public void onYCDialogListItemClick(YCBottomListDialog actionDialog, int index) {
        if (managerModels != null && managerModels.size() != 0) {
            ManagerModel managerModel = managerModels.get(index);
            selectManager = managerModel;
            String slectManagerName = managerModel.MANAGER;
            tvManagerName.setText("审核员:" + slectManagerName);
            tvBorrow.setEnabled(true);
            tvBorrow.setBackgroundResource(R.drawable.btn_blue_selector);
        }
    }

    /**
     * Confirmation step before the borrow request. The parameters are final so the click listener
     * can pass the lists collected in onClick unchanged.
     */
    private void dialog(final String manager_id, final ArrayList<Integer> daids, final List<Map<String, String>> daidFileList) {
        YCDialog ycDialog = new YCDialog(mActivity);
        ycDialog.setTitle("提示");
        ycDialog.setMessage("是否确定借用！");
        ycDialog.setRightButtonText("确定");
        ycDialog.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDeviceInout(manager_id, daids, daidFileList);
                ycDialog.dismiss();
            }
        });
        ycDialog.setLeftButtonText("取消");
        ycDialog.show();
    }

    /**
     * Sends the borrow request. On success it shows the tip panel and resets the screen, so the
     * next request starts with no items, no reviewer and borrowing disabled.
     */
    public void addDeviceInout(String manager_id, ArrayList<Integer> daids, List<Map<String, String>> daidFileList) {
        manager.addDeviceInout(manager_id, daids, daidFileList, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // The reviewer name is read before selectManager is cleared further down, so the
                // tip names the manager the request went to.
                final String manager = selectManager.MANAGER;
                llTips.setVisibility(View.VISIBLE);
                tvTips2.setText("设备表单已发给设备管理员 " + manager + " 审核");
                tvTips3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tip link expects the host to be EquipmentIndexActivity. It switches
                        // the outer tab and the inner tab to index 1, then refreshes the inner
                        // page's list.
                        EquipmentIndexActivity mActivity = (EquipmentIndexActivity) getActivity();
                        mActivity.viewPager.setCurrentItem(1, false);
                        mActivity.tabBar.setSelectedItem(1);

                        EquipmentHandleHomeFragment equipmentHandleHomeFragment = mActivity.equipmentHandleHomeFragment;
                        equipmentHandleHomeFragment.viewPager.setCurrentItem(1, false);
                        equipmentHandleHomeFragment.tabBar.setSelectedItem(1);

                        EquipmentHandleItemFragment fragment2 = equipmentHandleHomeFragment.fragment2;
                        fragment2.onRefresh();
                        llTips.setVisibility(View.GONE);
                    }
                });

                //刷新状态
                isEdit = false;
                tvEdit.setText("编辑");
                tvBorrow.setEnabled(false);
                tvBorrow.setBackgroundResource(R.drawable.btn_gray);
                llBtn.setVisibility(View.GONE);

                // Clearing the list and notifying the adapter empties the rows. The adapter is
                // non-null here because a borrow needs a ticked item, and items only exist after
                // the adapter was created.
                selectManager = null;
                tvManagerName.setText("选择设备管理员");
                equipmentItemList.clear();
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorMsg) {
                makeCenterToast(errorMsg);
            }
        });
    }

    /**
     * Hides the tip panel. The null check covers calls made before initUI has bound llTips.
     */
    public void clossTips() {
        if (llTips != null)
            llTips.setVisibility(View.GONE);
    }


    /**
     * Adapter over the fragment's item list. Each row shows the device, its tick, and its
     * attachment button.
     */
    class MyAdapter extends BaseAdapter {
        ArrayList<EquipmentItemModel> dataList;
        ImageView ivAddImag;
        YCActionSheet yCActionSheet;

        public MyAdapter(ArrayList<EquipmentItemModel> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the model; rows read models through dataList
            // directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int postion, View view, ViewGroup viewGroup) {
            View view1 = View.inflate(mActivity, R.layout.item_equopment_borrow, null);
            ImageView ivSelect = (ImageView) view1.findViewById(R.id.iv_select);
            TextView tvName = (TextView) view1.findViewById(R.id.tv_name);
            TextView tvAgnm = (TextView) view1.findViewById(R.id.tv_agnm);
            TextView tMo = (TextView) view1.findViewById(R.id.tv_no);
            ivAddImag = (ImageView) view1.findViewById(R.id.iv_add_imag);

            final EquipmentItemModel equipmentItemModel = dataList.get(postion);


            String name = equipmentItemModel.NAME;
            String model = equipmentItemModel.MODEL;
            String belong_agnm = equipmentItemModel.BELONG_AGNM;
            String MCODE = equipmentItemModel.MCODE;
            Boolean isSelect = equipmentItemModel.isSelect;
            final String currentBELONG_AGCD = equipmentItemModel.BELONG_AGCD;
            final String code = equipmentItemModel.CODE;
            tvName.setText(name + "/" + model);
            // A missing unit name or MCODE is shown as " - ".
            if (TextUtils.isEmpty(belong_agnm))
                belong_agnm = " - ";
            tvAgnm.setText(belong_agnm);
            if (TextUtils.isEmpty(MCODE))
                MCODE = " - ";
            tMo.setText(MCODE);

            if (isSelect)
                ivSelect.setImageResource(R.drawable.icon_selected_full);
            else
                ivSelect.setImageResource(R.drawable.icon_selected_empty);

            ivSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //重新选中item 需要重新选择管理员
                    selectManager = null;
                    tvManagerName.setText("选择设备管理员");
                    // The tick state is read again at click time, not from the value captured when
                    // the row was drawn, because other clicks may have changed it since.
                    Boolean isSelect = equipmentItemModel.isSelect;
                    if (isSelect) {
                        ivSelect.setImageResource(R.drawable.icon_selected_empty);
                        equipmentItemModel.isSelect = false;
                    } else {
                        if (!isEdit) {
                            //勾选的ITEM是否符合要求(必须在一个归属单位)
                            EquipmentItemModel selectFirstItem = null;
                            for (int i = 0; i < dataList.size(); i++) {
                                EquipmentItemModel item = dataList.get(i);
                                Boolean isSelectFirst = item.isSelect;
                                if (isSelectFirst) {
                                    selectFirstItem = item;
                                    break;
                                }
                            }
                            // The first ticked item in list order defines the allowed unit. For
                            // example, if item A of unit X is ticked, ticking item B of unit Y
                            // shows the toast and returns without ticking B.
                            if (selectFirstItem != null && !currentBELONG_AGCD.equals(selectFirstItem.BELONG_AGCD)) {
                                makeCenterToast("一次借用仅限某个归属单位内");
                                return;
                            }
                        }
                        ivSelect.setImageResource(R.drawable.icon_selected_full);
                        equipmentItemModel.isSelect = true;
                    }
                }
            });

            // Tapping the row body opens the detail screen with the item's CODE and type 3.
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mActivity, EquipmentInfoActivity.class);
                    intent.putExtra("skeyId", code);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                }
            });

            // An item with a selectedPic gets the view/delete sheet. An item without one gets the
            // capture/pick sheet.
            final SelectedPic selectedPic = equipmentItemModel.selectedPic;
            final int file_state = equipmentItemModel.FILE_STATE;

            ivAddImag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedPic != null)
                        showActionSheet(equipmentItemModel);
                    else
                        showPhotoActionSheet(equipmentItemModel);
                }
            });

            // State 1 loads the image thumbnail from its file path. State 2 decodes the video
            // thumbnail into the background and overlays a video icon. Any other state keeps the
            // layout's default image.
            if (selectedPic != null) {
                if (file_state == 1)
                    ImageLoader.getInstance().displayImage("file://" + selectedPic.fileThumnail.getAbsolutePath(), ivAddImag);
                else if (file_state == 2) {
                    Bitmap bitmap = BitmapFactory.decodeFile(PicThumbnailUtils.getPicThumnail(selectedPic.fileThumnail.getAbsolutePath()));
                    Drawable drawable = new BitmapDrawable(bitmap);
                    ivAddImag.setBackground(drawable);
                    ivAddImag.setImageResource(R.drawable.icon_avi);
                }
            }

            return view1;
        }

        /**
         * The sheet is built once per adapter and reused; only its callback is replaced on each
         * call.
         */
        private void showActionSheet(final EquipmentItemModel equipmentItemModel) {
            if (yCActionSheet == null) {
                yCActionSheet = new YCActionSheet(mActivity);
                ArrayList<String> itemText = new ArrayList<>();
                itemText.add("查看影像文件");
                itemText.add("删除影像文件");
                yCActionSheet.addItems(itemText);
            }
            // the sheet is reused, so bind the callback to the item tapped this time
            yCActionSheet.setYCActionSheetCallBack(new YCActionSheet.YCActionSheetCallBack() {
                @Override
                public void onYCActionSheetItemClick(YCActionSheet actionSheet, int index) {
                    if (index == 0) {
                        EquipUpfile equipUpfile = equipmentItemModel.equipUpfile;
                        if (equipUpfile != null) {
                            String fileUrl = equipUpfile.getfileUrl();
                            // The extension is taken from the last '.' without lowercasing, so
                            // ".JPG" does not match imgType here. A URL with no '.' makes
                            // substring throw.
                            String substring = fileUrl.substring(fileUrl.lastIndexOf('.'));
                            if (imgType.contains(substring)) {
                                ArrayList<HashMap<String, String>> inspectionPicMap = new ArrayList<>();
                                HashMap<String, String> map = new HashMap<>();
                                map.put("url", fileUrl);
                                inspectionPicMap.add(map);

                                Intent intent = new Intent(mActivity, GalleryActivity1.class);
                                intent.putExtra("curIndex", 0);
                                intent.putExtra("inspectionPicMap", inspectionPicMap);
                                intent.putExtra("type", "doc");
                                mActivity.startActivity(intent);
                            } else if (vidoType.contains(substring)) {
                                Uri uri = Uri.parse(fileUrl);
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(uri, "video/*");
                                mActivity.startActivity(intent);
                            }
                        }
                    } else if (index == 1) {
                        // Delete only clears the item's local attachment fields and redraws the
                        // rows.
                        equipmentItemModel.selectedPic = null;
                        equipmentItemModel.FILE_STATE = 0;
                        equipmentItemModel.equipUpfile = null;
                        myAdapter.notifyDataSetChanged();
                    }

                }
            });
            yCActionSheet.show();
        }

    }

    /**
     * Builds a new two-choice sheet for one item: capture or pick from the album. The item is
     * passed into the listener objects so the chosen file is linked to that item.
     */
    private void showPhotoActionSheet(EquipmentItemModel equipmentItemModel) {
        // FILE_STATE is reset to 0 before the sheet is built, so the first branch of each check
        // below is the one taken.
        FILE_STATE = 0;
        ArrayList<String> items = new ArrayList<>();
        if (FILE_STATE == 0) {
            items.add("拍照(照片或视频)");
            items.add("从相册选择");
        } else if (FILE_STATE == 1) {
            items.add("拍照");
            items.add("从相册选择");
        }
        acChoosePic = new YCActionSheet(mActivity);
        acChoosePic.addItems(items);
        final EquipmentItemModel finalEquipmentItemModel = equipmentItemModel;
        acChoosePic.setYCActionSheetCallBack(new YCActionSheet.YCActionSheetCallBack() {
            @Override
            public void onYCActionSheetItemClick(YCActionSheet actionSheet, int index) {
                if (index == 0) {
                    // EncryptSaver is registered as the saver before each capture, and captured
                    // media is stored under a cjsw folder in external storage.
                    GalleryFinal.initSaver(new EncryptSaver(mActivity));
                    String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    absolutePath += "/cjsw";
                    if (FILE_STATE == 0) {
                        GalleryFinal.captureMedia(mActivity, GalleryFinal.TYPE_ALL, absolutePath, new Capture(finalEquipmentItemModel));
                    } else if (FILE_STATE == 1) {
                        GalleryFinal.captureMedia(mActivity, GalleryFinal.TYPE_IMAGE, absolutePath, new Capture(finalEquipmentItemModel));
                    }
                } else if (index == 1) {
                    if (FILE_STATE == 0) {
                        // Picking is limited to one file, and selectMedia reads only the first
                        // entry.
                        GalleryFinal.selectMedias(mActivity, GalleryFinal.TYPE_ALL, 1, new selectMedia(finalEquipmentItemModel));
                    } else if (FILE_STATE == 1) {
                        GalleryFinal.selectMedias(mActivity, GalleryFinal.TYPE_IMAGE, 1, new selectMedia(finalEquipmentItemModel));
                    }

                }
            }
        });
        acChoosePic.show();
    }

    /**
     * Capture listener that remembers which item the photo or video belongs to and passes the
     * saved path on to fillPictureVideo.
     */
    class Capture implements GalleryFinal.OnCaptureListener {
        EquipmentItemModel equipmentItemModel;

        public Capture(EquipmentItemModel equipmentItemModel) {
            this.equipmentItemModel = equipmentItemModel;
        }

        @Override
        public void onSelected(Photo photo) {
            String path = photo.getPath();
            fillPictureVideo(path, equipmentItemModel);
        }
    }

    /**
     * 处理拍照或者选取图片视频的信息
     *
     * @param path
     */
    private void fillPictureVideo(String path, EquipmentItemModel equipmentItemModel) {
        // The extension is lowercased before matching. For example, "/x/clip.MP4" gives ".mp4",
        // which vidoType contains, so the file is treated as video. The path must contain a '.',
        // or substring throws.
        String substring = path.substring(path.lastIndexOf('.')).toLowerCase(Locale.ROOT);
        SelectedPic p;
        // Video goes first and uses a thumbnail from the video frame. Files matching neither list
        // set no state and are not uploaded.
        if (vidoType.contains(substring)) {
            FILE_STATE = 2;
            String bitmapsFromVideo = PicThumbnailUtils.getPathFromVideo(path);
            p = new SelectedPic(path, bitmapsFromVideo);
            putImageOrVideo(equipmentItemModel, p);
        } else if (imgType.contains(substring)) {
            FILE_STATE = 1;
            // For images, an empty compressed or thumbnail path falls back to the original path,
            // so SelectedPic always gets usable paths.
            String pic = PicThumbnailUtils.getPic(path);
            if (TextUtils.isEmpty(pic))
                pic = path;
            String picThumnail = PicThumbnailUtils.getPicThumnail(path);
            if (TextUtils.isEmpty(picThumnail))
                picThumnail = path;
            p = new SelectedPic(pic, picThumnail);
            putImageOrVideo(equipmentItemModel, p);
        }
    }

    /**
     * Album-pick listener. It expects a non-empty list and uses the first file only.
     */
    class selectMedia implements GalleryFinal.OnSelectMediaListener {
        EquipmentItemModel equipmentItemModel;

        public selectMedia(EquipmentItemModel equipmentItemModel) {
            this.equipmentItemModel = equipmentItemModel;
        }

        @Override
        public void onSelected(ArrayList<Photo> photoArrayList) {
            Photo photo = photoArrayList.get(0);
            String path = photo.getPath();
            fillPictureVideo(path, equipmentItemModel);
        }
    }

    /**
     * 上传影像文件
     *
     * @param equipmentItemModel
     * @param selectedPic
     */
    private void putImageOrVideo(final EquipmentItemModel equipmentItemModel, final SelectedPic selectedPic) {
        // Uploads the original file. Only after the server answers with an EquipUpfile are the
        // file, the preview and the media kind attached to the item, so a failed upload leaves the
        // item unchanged.
        manager.putImageOrVideo(selectedPic.fileOriginal, new ViewCallBack() {
            @Override
            public void onSuccess() {
                EquipUpfile equipUpfile = manager.equipUpfile;
                if (equipUpfile != null) {
                    equipmentItemModel.equipUpfile = equipUpfile;
                    equipmentItemModel.selectedPic = selectedPic;
                    // The media kind is copied from the shared field at callback time and decides
                    // how getView draws the preview.
                    equipmentItemModel.FILE_STATE = FILE_STATE;
                    myAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
            }
        });
    }

    /**
     * Saver that rewrites a captured file as an encrypted copy in the app's external "camera"
     * files folder and deletes the plain file.
     */
    private class EncryptSaver implements ISaver {
        File dir;

        public EncryptSaver(Context context) {
            dir = new File(context.getFilesDir(), "camera");
            // The external files folder replaces the internal one assigned on the line above; it
            // is created if missing.
            dir = context.getExternalFilesDir("camera");
            if (!dir.exists()) {
                dir.mkdir();
            }
            Log.e("文件", dir.getAbsolutePath());
        }

        @Override
        public boolean save(String previousFile) {
            // The file is streamed through a DES cipher in buffer-sized chunks. The copy keeps the
            // source file's name, and the source is deleted only after the streams close.
            try {
                File previousFiles = new File(previousFile);
                File file = new File(dir, previousFiles.getName());
                //加密
                Cipher cipher = Cipher.getInstance("DES");
                KeyGenerator keyGenerator = KeyGenerator.getInstance("DES");
                // The key is generated from a SecureRandom seeded with a fixed byte string.
                keyGenerator.init(64, new SecureRandom("KEY_SEED_PLACEHOLDER".getBytes()));
                cipher.init(Cipher.ENCRYPT_MODE, keyGenerator.generateKey());

                CipherOutputStream cipherOutputStream = new CipherOutputStream(new FileOutputStream(file), cipher);
                byte[] buffer = new byte[4986];
                int len;
                FileInputStream fileInputStream = new FileInputStream(previousFiles);
                while ((len = fileInputStream.read(buffer)) != -1) {
                    cipherOutputStream.write(buffer, 0, len);
                }
                fileInputStream.close();
                cipherOutputStream.flush();
                cipherOutputStream.close();
                previousFiles.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns true on every path, including when an exception was caught and printed.
            return true;
        }
    }

}
