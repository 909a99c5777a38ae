/*
 * Shows one equipment borrow form and lets the user act on it. The form's device comes in through
 * the intent, and its details are fetched through DevServiceManager. The loaded BorrowItemModel
 * then fills the header labels, the device list and the action buttons. Each button confirms
 * through a dialog and posts a status change, after which a tips panel offers to finish with a
 * result. For a return, each unreturned row can get a photo or video: it is captured or picked,
 * encrypted by EncryptSaver when captured, uploaded, and its upload path is stored on the row.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Manager.DevServiceManager;
import com.dalbevex.cjsw.Model.Equipment.BorrowItemModel;
import com.dalbevex.cjsw.Model.Equipment.EquipDevice;
import com.dalbevex.cjsw.Model.Equipment.EquipUpfile;
import com.dalbevex.cjsw.Model.Equipment.EquipmentItemModel;
import com.dalbevex.cjsw.Model.SelectedPic;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.PicThumbnailUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elbeno.camera.entity.Photo;
import com.elbeno.camera.save.ISaver;
import com.elbeno.camera.util.GalleryFinal;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.YCActionSheet;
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
import javax.crypto.SecretKey;

/**
 * Handles the five bottom buttons itself; each row and sheet uses its own anonymous listeners.
 */
public class EquiBorrowActivity extends BaseActivity implements OnClickListener{

	EquipDevice device;
	DevServiceManager manager;
	TextView tvTopTitle;
	TextView tvName;
	TextView tvManager;
	TextView tvCreateTime;
	TextView tv_b_time;
	TextView tv_r_time;
	TextView tv_f_time;
	Button btn01;
	Button btn02;
	Button btn03;
	Button btn04;
	Button btn05;
	ListView lvList;
	/**
	 * Null until the detail request succeeds; fillUI, the adapter, setByttom and the dialog all
	 * read it.
	 */
	BorrowItemModel borrowItemModel;
	LinearLayout llTips;
	TextView tvTips1;
	TextView tvTips2;
	TextView tvTips3;
	MyAdapter myAdapter;
	YCActionSheet yCActionSheet;
	// The row that the view/delete sheet acts on, set each time the sheet opens.
	EquipmentItemModel sheetItem;
	YCActionSheet acChoosePic;
	/**
	 * Semicolon-joined extension lists tested with String.contains, so a dotted extension such as
	 * ".png" matches when it appears anywhere in the list.
	 */
	String imgType = ".jpg;.png;.jpeg;.gif";
	String vidoType = ".mp4;.avi;.mov";
	/**
	 * Carries the kind of the last chosen file from fillPictureVideo to the upload callback: 1 for
	 * an image, 2 for a video. showPhotoActionSheet resets it to 0 before building its menu.
	 */
	private int FILE_STATE = 0; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_equip_borrow);
		initTitlebar("借用表单", true);
		initUI();
	}
	
	private void initUI() {
		manager = new DevServiceManager();
		// Requires a serialized EquipDevice under "device"; DIID is parsed as an integer in
		// getDeviceInoutData.
		device = (EquipDevice) getIntent().getSerializableExtra("device");
		String diid = device.DIID;
		getDeviceInoutData(diid);
		tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvManager = (TextView) findViewById(R.id.tv_manager);
		tvCreateTime = (TextView) findViewById(R.id.tv_create_time);
		tv_b_time = (TextView) findViewById(R.id.tv_b_time);
		tv_r_time = (TextView) findViewById(R.id.tv_r_time);
		tv_f_time = (TextView) findViewById(R.id.tv_f_time);
		btn01 = (Button) findViewById(R.id.btn01);
		btn01.setOnClickListener(this);
		btn02 = (Button) findViewById(R.id.btn02);
		btn02.setOnClickListener(this);
		btn03 = (Button) findViewById(R.id.btn03);
		btn03.setOnClickListener(this);
		btn04 = (Button) findViewById(R.id.btn04);
		btn04.setOnClickListener(this);
		btn05 = (Button) findViewById(R.id.btn05);
		btn05.setOnClickListener(this);
		lvList = (ListView) findViewById(R.id.lv_list);
		llTips = (LinearLayout) findViewById(R.id.ll_tips);
		tvTips1 = (TextView) findViewById(R.id.tv_tips1);
		tvTips2 = (TextView) findViewById(R.id.tv_tips2);
		tvTips3 = (TextView) findViewById(R.id.tv_tips3);
		String form_status_label = device.FORM_STATUS_LABEL;
		// Only the pending-review label gets the outbound wording inserted before it.
		if("待审核".equals(form_status_label)){
			tvTopTitle.setText("设备借用 - 出库"+form_status_label);
		} else {
			tvTopTitle.setText("设备借用 - "+form_status_label);
		}
	}

	@Override
	public void onClick(View view) {
		// Each button maps to a FORM_STATUS code that dialog sends and fillUiUpdateDeviceInout
		// later matches: 6, 4, 3, 8 and 5.
		switch (view.getId()) {
		case R.id.btn01:
			// 作废
			dialog(6);
			break;
		case R.id.btn02:
			// 拒绝借出
			dialog(4);
			break;
		case R.id.btn03:
			// 同意出库
			dialog(3);
			break;
		case R.id.btn04:
			// 归还
			dialog(8);
			break;
		case R.id.btn05:
			// 确认归还
			dialog(5);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Confirms the action, then builds the request from DIID and FORM_STATUS. For a return (8), it
	 * adds one DATAS entry per device row. Example: A is already returned with R_PIC "x", B is
	 * newly ticked with an upload, and C is neither. The entries become A with IS_RE 1 and R_PIC
	 * x, B with IS_RE 1 and its upath, and C with IS_RE 0.
	 */
	private void dialog(final int FORM_STATUS) {
		final YCDialog ycDialog = new YCDialog(mActivity);
		ycDialog.setTitle("提示");
		ycDialog.setMessage("是否确定！");
		ycDialog.setRightButtonText("确定");
		ycDialog.setRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer DIID = borrowItemModel.DIID;
				HashMap<String, Object> params = new HashMap<>();
				params.put("DIID", DIID);
				params.put("FORM_STATUS", FORM_STATUS);
				if(FORM_STATUS == 8) {
					List<EquipmentItemModel> devlist = borrowItemModel.DEVLIST;
					List<Map<String, String>> daidFileList = new ArrayList<>();
	 				boolean isHasSeleectItem = false;
					for (int i = 0; i < devlist.size(); i++) {
						EquipmentItemModel equipmentItemModel = devlist.get(i);
						String daid = equipmentItemModel.DAID;
						String dirid = equipmentItemModel.DIRID;
						String is_re = equipmentItemModel.IS_RE;
						String r_pic = equipmentItemModel.R_PIC;
						Boolean isSelect = equipmentItemModel.isSelect;
						HashMap<String, String> map = new HashMap<>();
						map.put("DIRID", dirid);
						map.put("DAID", daid);
						// 上传完的照片路径
						EquipUpfile equipUpfile = equipmentItemModel.equipUpfile;
						// The uploaded path goes in first, so a row already marked returned can
						// have it replaced by its stored R_PIC below.
						if(equipUpfile != null) {
							String upath = equipUpfile.upath;
							map.put("R_PIC", upath);
						}

						if("1".equals(is_re)) {
							map.put("IS_RE", "1");
							if(!TextUtils.isEmpty(r_pic)) {
								map.put("R_PIC", r_pic);
							}
						} else if(isSelect) {
							isHasSeleectItem = true;
							map.put("IS_RE", "1");
						} else {
							map.put("IS_RE", "0");
						}
						daidFileList.add(map);
					}
					// Only newly ticked rows count. If every row was returned earlier or none is
					// ticked, nothing is sent and a prompt is shown, but the dialog still closes.
					if(isHasSeleectItem) {
						params.put("DATAS", daidFileList);
						updateDeviceInout(FORM_STATUS,params);
					} else {
						makeCenterToast("选择归还设备");
					}
				}else {
					updateDeviceInout(FORM_STATUS,params);
				}
				ycDialog.dismiss();
			}
		});
		ycDialog.setLeftButtonText("取消");
		ycDialog.show();
	}

	public void getDeviceInoutData(String diid) {
		// On success the manager holds the parsed form. A failure is ignored, so borrowItemModel
		// stays null and the screen stays unfilled.
		manager.getDeviceInoutData(Integer.valueOf(diid), new ViewCallBack() {
			@Override
			public void onSuccess() {
				borrowItemModel = manager.borrowItemModel;
				fillUI();
			}

			@Override
			public void onFailure(String errorMsg) {
			}
		});
	}

	private void fillUI() {
		Integer integer = borrowItemModel.DIID;
		String b_name = borrowItemModel.B_NAME;
		String manager = borrowItemModel.MANAGER;
		String create_time = borrowItemModel.CREATE_TIME;
		String b_time = borrowItemModel.B_TIME;
		String R_TIME = borrowItemModel.R_TIME;
		String F_TIME = borrowItemModel.F_TIME;

		// Each label falls back to " - " when its value is null or empty.
		tvName.setText(!TextUtils.isEmpty(b_name)?"借用人:"+b_name:"借用人: - ");

		tvManager.setText(!TextUtils.isEmpty(manager)?"管理员:"+manager:"管理员: - ");

		tvCreateTime.setText(!TextUtils.isEmpty(create_time)?"设备借用:"+create_time:"设备借用: - ");

		tv_b_time.setText(!TextUtils.isEmpty(b_time)?"审核出库:"+b_time:"审核出库: - ");

		tv_r_time.setText(!TextUtils.isEmpty(R_TIME)?"设备归还:"+R_TIME:"设备归还: - ");

		tv_f_time.setText(!TextUtils.isEmpty(F_TIME)?"归还确认:"+F_TIME:"归还确认: - ");

		List<EquipmentItemModel> devlist = borrowItemModel.DEVLIST;
		myAdapter = new MyAdapter(devlist);
		lvList.setAdapter(myAdapter);
		setByttom();
	}

	/**
	 * Builds a fresh row view on every call and does not reuse the recycled view. Row state lives
	 * on each EquipmentItemModel, so ticks and chosen files survive notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter {

		List<EquipmentItemModel> dataList;

		public MyAdapter(List<EquipmentItemModel> dataList) {
			this.dataList = dataList;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int i) {
			// Returns the position itself rather than the model; callers must use dataList for the
			// row.
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int postion, View view, ViewGroup viewGroup) {
			View v = View.inflate(mActivity, R.layout.item_equopment_borrow_detail, null);
			final ImageView ivSelect = (ImageView) v.findViewById(R.id.iv_select);
			TextView tvName = (TextView) v.findViewById(R.id.tv_name);
			TextView tvAgnm = (TextView) v.findViewById(R.id.tv_agnm);
			TextView tMo = (TextView) v.findViewById(R.id.tv_no);
			ImageView ivBorrowImag = (ImageView) v.findViewById(R.id.iv_borrow_imag);
			ImageView ivReturnImag = (ImageView) v.findViewById(R.id.iv_return_imag);
			TextView tvIsre = (TextView) v.findViewById(R.id.tv_isre);
			ivReturnImag.setEnabled(false);
			final EquipmentItemModel equipmentItemModel = dataList.get(postion);

			String name = equipmentItemModel.NAME;
			String model = equipmentItemModel.MODEL;
			String belong_agnm = equipmentItemModel.BELONG_AGNM;
			String MCODE = equipmentItemModel.MCODE;
			final String code = equipmentItemModel.CODE;
			String is_re = equipmentItemModel.IS_RE;
			String act_re = borrowItemModel.ACT_RE;
			Boolean isSelect = equipmentItemModel.isSelect;
			if(isSelect) {
				ivSelect.setImageResource(R.drawable.icon_selected_full);
			} else {
				ivSelect.setImageResource(R.drawable.icon_selected_empty);
			}
			// Flips the model's isSelect, which dialog(8) reads to decide which rows are being
			// returned.
			ivSelect.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Boolean isSelect = equipmentItemModel.isSelect;
					if(isSelect) {
						ivSelect.setImageResource(R.drawable.icon_selected_empty);
						equipmentItemModel.isSelect = false;
					}else {
						ivSelect.setImageResource(R.drawable.icon_selected_full);
						equipmentItemModel.isSelect = true;
					}
				}
			});
			final ImageView imageViewReturn = ivReturnImag;
			ivBorrowImag.setBackgroundColor(getResources().getColor(R.color.divider_gray));
			ivReturnImag.setBackgroundColor(getResources().getColor(R.color.divider_gray));
			// The tick box and the plus placeholder appear only when the user may return devices
			// and this row is not yet returned.
			if("1".equals(act_re) && "0".equals(is_re)){
				ivSelect.setVisibility(View.VISIBLE);
				imageViewReturn.setBackgroundResource(R.drawable.icon_plus);
			}else{
				ivSelect.setVisibility(View.GONE);
			}
			if("1".equals(is_re)) {
				tvIsre.setText("已归还");
				tvIsre.setTextColor(mActivity.getResources().getColor(R.color.theme_green));
			} else {
				tvIsre.setText("未归还");
				tvIsre.setTextColor(mActivity.getResources().getColor(R.color.theme_red));
			}

			tvName.setText(name+"/"+model);
			if(TextUtils.isEmpty(belong_agnm)) belong_agnm = " - ";
			tvAgnm.setText(belong_agnm);
			tMo.setText(!TextUtils.isEmpty(MCODE)?"SN:"+MCODE:" - ");
			// Tapping the row opens the device's detail screen by its CODE with type 3.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mActivity, EquipmentInfoActivity.class);
					intent.putExtra("skeyId", code);
					intent.putExtra("type", 3);
					startActivity(intent);
				}
			});

			if(!TextUtils.isEmpty(equipmentItemModel.B_PIC)) {
				final String fileUrl = equipmentItemModel.getfileUrl();
				// Expects the URL to contain a dot; the extension keeps its dot and is not
				// lowercased here, so ".JPG" matches neither list and the image stays blank.
				final String substring = fileUrl.substring(fileUrl.lastIndexOf("."));
				if(imgType.contains(substring)){
					ImageLoader.getInstance().displayImage(fileUrl, ivBorrowImag);
				}else if(vidoType.contains(substring)) {
					ivBorrowImag.setBackgroundColor(getResources().getColor(R.color.divider_gray));
					ivBorrowImag.setImageResource(R.drawable.icon_avi);
				}
				ivBorrowImag.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						lookImagDetails(substring,fileUrl);
					}
				});
			}

			String r_pic = equipmentItemModel.R_PIC;
			// A returned row shows its stored return file read-only. Otherwise the slot is for
			// choosing a new file, and it is clickable only with return permission.
			if("1".equals(is_re)) {
				if(!TextUtils.isEmpty(r_pic)){
					ivReturnImag.setEnabled(true);
					final String fileUrl = equipmentItemModel.getfileUrlReturn();
					final String urlReturnType = fileUrl.substring(fileUrl.lastIndexOf("."));
					if(imgType.contains(urlReturnType)){
						ImageLoader.getInstance().displayImage(fileUrl, ivReturnImag);
					}else if(vidoType.contains(urlReturnType)) {
						ivReturnImag.setBackgroundColor(getResources().getColor(R.color.divider_gray));
						ivReturnImag.setImageResource(R.drawable.icon_avi);
					}
					ivReturnImag.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							lookImagDetails(urlReturnType,fileUrl);
						}
					});
				}
			}else{
				if("1".equals(act_re)){
					ivReturnImag.setEnabled(true);
				}else{
					ivReturnImag.setEnabled(false);
				}
				// Captured before the listener so the click decides between view/delete and a
				// fresh pick from the row's state at bind time.
				final SelectedPic selectedPic = equipmentItemModel.selectedPic;
				final int file_state = equipmentItemModel.FILE_STATE;
				ivReturnImag.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if(selectedPic != null) {
							// 查看或删除
							showActionSheet(equipmentItemModel);
						}else{
							showPhotoActionSheet(equipmentItemModel);
						}
					}
				});
				if(selectedPic != null) {
					// State 1 loads the image thumbnail from local disk. State 2 decodes the video
					// frame as the background and overlays the play icon.
					if(file_state == 1) {
						ImageLoader.getInstance().displayImage("file://"+selectedPic.fileThumnail.getAbsolutePath(), ivReturnImag);
					} else if(file_state == 2) {
						Bitmap bitmap = BitmapFactory.decodeFile(PicThumbnailUtils.getPicThumnail(selectedPic.fileThumnail.getAbsolutePath()));
		        		Drawable drawable =  new BitmapDrawable(bitmap);
						ivReturnImag.setBackground(drawable);
						ivReturnImag.setImageResource(R.drawable.icon_avi);
					}
				}
			}
			return v;
		}
	}

	/**
	 * The sheet is built once, and its callback reads sheetItem. The field is therefore reassigned
	 * on every open, so the callback acts on the row that was last tapped.
	 */
	private void showActionSheet(final EquipmentItemModel equipmentItemModel) {
		sheetItem = equipmentItemModel;
		if(yCActionSheet == null){
			yCActionSheet = new YCActionSheet(mActivity);
			ArrayList<String> itemText = new ArrayList<>();
			itemText.add("查看影像文件");
			itemText.add("删除影像文件");
			yCActionSheet.addItems(itemText);
			yCActionSheet.setYCActionSheetCallBack(new YCActionSheet.YCActionSheetCallBack() {
				@Override
				public void onYCActionSheetItemClick(YCActionSheet actionSheet, int index) {
					if(index == 0){
						EquipUpfile equipUpfile = sheetItem.equipUpfile;
						if(equipUpfile != null){
							String fileUrl = equipUpfile.getfileUrl();
							String substring = fileUrl.substring(fileUrl.lastIndexOf('.'));
							lookImagDetails(substring, fileUrl);
						}
					}else if(index == 1){
						// Clearing all three fields returns the row to the plus placeholder and
						// drops its R_PIC from the next return request.
						sheetItem.selectedPic = null;
						sheetItem.FILE_STATE = 0;
						sheetItem.equipUpfile = null;
						myAdapter.notifyDataSetChanged();
					}
				}
			});
		}
		yCActionSheet.show();
	}

	public void lookImagDetails(String type,String url) {
		//判断文件类型
		if(imgType.contains(type)){
			ArrayList<HashMap<String, String>> inspectionPicMap = new ArrayList<>();
			HashMap<String, String> map  = new HashMap<>();
			map.put("url", url);
			inspectionPicMap.add(map);
			Intent intent = new Intent(mActivity, GalleryActivity1.class);
			intent.putExtra("curIndex", 0);
			intent.putExtra("inspectionPicMap", inspectionPicMap);
			intent.putExtra("type","doc");
			mActivity.startActivity(intent);
		}else if(vidoType.contains(type)) {
			//播放视频
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW);
	        intent.setDataAndType(uri, "video/*");
	        mActivity.startActivity(intent);
		}
	}

	/**
	 * Hides all five buttons first, then shows each only where the form's matching permission flag
	 * is "1". Audit-out permission reveals both approve and refuse.
	 */
	private void setByttom() {
		String act_del = borrowItemModel.ACT_DEL;	// 作废按钮权限
		String audit_out = borrowItemModel.AUDIT_OUT; // 2个出库按钮权限
		String act_re = borrowItemModel.ACT_RE;		 // 归还按钮权限
		String audit_re = borrowItemModel.AUDIT_RE; // 确认归还按钮权限
		btn01.setVisibility(View.GONE);
		btn02.setVisibility(View.GONE);
		btn03.setVisibility(View.GONE);
		btn04.setVisibility(View.GONE);
		btn05.setVisibility(View.GONE);
		if("1".equals(act_del)) {
			btn01.setVisibility(View.VISIBLE);
		}
		if("1".equals(audit_out)) {
			btn02.setVisibility(View.VISIBLE);
			btn03.setVisibility(View.VISIBLE);
		}
		if("1".equals(act_re)) {
			btn04.setVisibility(View.VISIBLE);
		}
		if("1".equals(audit_re)) {
			btn05.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * On success the result panel is shown for this status; on failure the server message is shown
	 * as a toast.
	 */
	public void updateDeviceInout(final int FORM_STATUS, HashMap<String, Object> params) {
		manager.updateDeviceInout(params, new ViewCallBack() {
			@Override
			public void onSuccess() {
				fillUiUpdateDeviceInout(FORM_STATUS);
			}

			@Override
			public void onFailure(String errorMsg) {
				makeCenterToast(errorMsg);
			}
		});
	}

	private void fillUiUpdateDeviceInout(final int FORM_STATUS) {
		String b_name = borrowItemModel.B_NAME;
		String manager = borrowItemModel.MANAGER;
		llTips.setVisibility(View.VISIBLE);
		// Finishing reports result code 300 with the status that was applied, so the caller can
		// refresh.
		tvTips3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("form_status", FORM_STATUS);
				setResult(300, intent);
				mActivity.finish();
			}
		});
		switch (FORM_STATUS) {
			case 3:
				// 同意出库
				tvTips1.setText("同意出库操作成功...");
				tvTips2.setText("设备表单已发给设备申请人 "+b_name+" 等待归还");
				break;
			case 4:
				// 拒绝借出
				tvTips1.setText("拒绝借出操作成功...");
				tvTips2.setText("设备表单已完结");
				break;
			case 5:
				// 确认归还
				tvTips1.setText("确认归还操作成功...");
				tvTips2.setText("设备表单已完结");
				break;
			case 6:
				// 作废
				tvTips1.setText("作废操作成功...");
				tvTips2.setText("设备表单已完结");
				break;
			case 8:
				// 归还
				tvTips1.setText("归还操作成功...");
				tvTips2.setText("设备表单已发给设备管理员 "+manager+" 等待确认归还");
				break;
			default:
				break;
		}
	}

	/**
	 * FILE_STATE is forced to 0 here, so the menu offers photo-or-video capture and picking any
	 * media. The row is passed into the listeners so the result lands on the row that was tapped.
	 */
	private void showPhotoActionSheet(final EquipmentItemModel equipmentItemModel) {
		FILE_STATE = 0;
		ArrayList<String> items = new ArrayList<>();
		if(FILE_STATE == 0){
			items.add("拍照(照片或视频)");
			items.add("从相册选择");
		}else if(FILE_STATE == 1){
			items.add("拍照");
			items.add("从相册选择");
		}
		acChoosePic = new YCActionSheet(mActivity);
		acChoosePic.addItems(items);
		acChoosePic.setYCActionSheetCallBack(new YCActionSheet.YCActionSheetCallBack() {
			@Override
			public void onYCActionSheetItemClick(YCActionSheet actionSheet, int index) {
				if(index == 0)
				{
					// The encrypting saver is registered before every capture, and the capture
					// directory is the "cjsw" folder under external storage.
					GalleryFinal.initSaver(new EncryptSaver(mActivity));
					String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
					dir += "/cjsw";
					if(FILE_STATE == 0)
						GalleryFinal.captureMedia(mActivity, GalleryFinal.TYPE_ALL, dir, new Capture(equipmentItemModel));
					else if(FILE_STATE == 1)
						GalleryFinal.captureMedia(mActivity, GalleryFinal.TYPE_IMAGE, dir, new Capture(equipmentItemModel));
				}else if(index == 1){
					if(FILE_STATE == 0)
						GalleryFinal.selectMedias(mActivity, GalleryFinal.TYPE_ALL, 1, new selectMedia(equipmentItemModel));
					else if(FILE_STATE == 1)
						GalleryFinal.selectMedias(mActivity, GalleryFinal.TYPE_IMAGE, 1, new selectMedia(equipmentItemModel));
				}
			}
		});
		acChoosePic.show();
	}

	/**
	 * Passes the captured file's path, with the row it belongs to, into fillPictureVideo.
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

	class selectMedia implements GalleryFinal.OnSelectMediaListener{

		EquipmentItemModel equipmentItemModel;
		public selectMedia(EquipmentItemModel equipmentItemModel) {
			this.equipmentItemModel = equipmentItemModel;
		}

		@Override
		public void onSelected(ArrayList<Photo> photoArrayList) {
			// Only the first pick is used, which matches the limit of 1 passed to selectMedias.
			final Photo photo = photoArrayList.get(0);
			String path = photo.getPath();
			fillPictureVideo(path, equipmentItemModel);
		}
	}

	/**
	 * The extension is lowercased before matching, so "clip.MP4" counts as a video. Videos get a
	 * frame image as thumbnail. Images get a scaled copy and a thumbnail, each falling back to the
	 * original path when the utility returns empty. Files with other extensions are ignored.
	 */
	private void fillPictureVideo(String path, EquipmentItemModel equipmentItemModel) {
		String substringVideo = path.substring(path.lastIndexOf('.')).toLowerCase(Locale.ROOT);
		if(vidoType.contains(substringVideo)) {
			// 如果是视频,获取视频帧
			FILE_STATE = 2 ;
			String bitmapsFromVideo = PicThumbnailUtils.getPathFromVideo(path);
			SelectedPic selectedPic = new SelectedPic(path, bitmapsFromVideo);
			putImageOrVideo(equipmentItemModel, selectedPic);
		}else if(imgType.contains(substringVideo)){
			// 获取照片的缩略图
			FILE_STATE = 1;
			String pic = PicThumbnailUtils.getPic(path);
			if(TextUtils.isEmpty(pic)) pic = path;
			String picThumnail = PicThumbnailUtils.getPicThumnail(path);
			if(TextUtils.isEmpty(picThumnail)) picThumnail = path;
			SelectedPic selectedPic = new SelectedPic(pic,picThumnail);
			putImageOrVideo(equipmentItemModel, selectedPic);
		}
	}

	/**
	 * Uploads the original file. Only on a non-null result are the upload, the local preview and
	 * FILE_STATE stored on the row and the list redrawn, so a failed upload leaves the row
	 * unchanged.
	 */
	private void putImageOrVideo(final EquipmentItemModel equipmentItemModel, final SelectedPic selectedPic) {
		manager.putImageOrVideo(selectedPic.fileOriginal, new ViewCallBack() {
			@Override
			public void onSuccess() {
				EquipUpfile equipUpfile = manager.equipUpfile;
				if(equipUpfile != null){
					//	上传成功保存upath
					equipmentItemModel.equipUpfile = equipUpfile;
					equipmentItemModel.selectedPic = selectedPic;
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
	 * Passed to GalleryFinal before capture. It writes an encrypted copy of each captured file
	 * into the app's external "camera" directory under the same name.
	 */
	private class EncryptSaver implements ISaver {
		File dir;

		public EncryptSaver(Context context) {
			super();
			dir = new File(context.getFilesDir(), "camera");
			// The external files directory replaces the internal one assigned just above.
			dir = context.getExternalFilesDir("camera");
			if(!dir.exists())
				dir.mkdir();
			Log.e("文件",dir.getAbsolutePath());
		}

		// DES 加密保存拍摄文件，并删除原文件
		@Override
		public boolean save(String previousFile) {
			try {
				File fin = new File(previousFile);
				File fout = new File(dir, fin.getName());

				Cipher c1 = Cipher.getInstance("DES");
				// The key is generated by a KeyGenerator seeded with the fixed string, and DES
				// uses a 64-bit key size.
				KeyGenerator keyGenerator = KeyGenerator.getInstance("DES");
				int keysize = 64;// 64bit
				String keystring = "<DES_KEY_SEED>";
				keyGenerator.init(keysize, new SecureRandom(keystring
						.getBytes()));
				SecretKey key = keyGenerator.generateKey();

				c1.init(Cipher.ENCRYPT_MODE, key);
				CipherOutputStream out = new CipherOutputStream(
						new FileOutputStream(fout), c1);

				// Streams the source through the cipher in chunks of up to 4986 bytes. Closing the
				// cipher stream writes the final padded block, so the close must happen before the
				// source is deleted.
				byte buf[] = new byte[4986];
				FileInputStream in = new FileInputStream(fin);
				int readTmp;
				while ((readTmp = in.read(buf)) != -1) {
					out.write(buf, 0, readTmp);
				}
				in.close();
				out.flush();
				out.close();

				// The plain source file is removed after the encrypted copy is written.
				fin.delete();// delete source file
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return true;
			}
		}
	}

}
