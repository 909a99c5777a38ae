/*
 * Screen where a user writes a short inspection note, attaches up to nine images or one video,
 * picks the subject being inspected, and posts the record. Media chosen through the GalleryFinal
 * sheets goes through fillPictureVideo into selectedPics, and fillGrids redraws the nine preview
 * slots from that list and FILE_STATE. On submit the files are uploaded one after another through
 * InspectionManager, and each upload callback reports by posting a status Bundle to the
 * displayProgress Handler. When the Handler gets the final success status it calls putEvent, which
 * sends the text, the chosen subject and the last known location. A location client started in
 * initUI feeds myLoc and the address line, which are used both for the nearby-station picker and
 * for the posted record.
 */
package com.dalbevex.cjsw.Activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.dalbevex.cjsw.Manager.InspectionManager;
import com.dalbevex.cjsw.Manager.StationManager;
import com.dalbevex.cjsw.Model.InspectionAttachmentModel;
import com.dalbevex.cjsw.Model.StationModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.PicThumbnailUtils;
import com.dalbevex.cjsw.Utils.LocationUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elbeno.camera.entity.Photo;
import com.elbeno.camera.save.ISaver;
import com.elbeno.camera.util.GalleryFinal;
import com.elbeno.camera.util.MemoryLeakUtil;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.YCActionSheet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//巡检事件内容编辑页面
public class InspectionEditActivity extends BaseActivity implements View.OnClickListener, YCActionSheet.YCActionSheetCallBack, BDLocationListener {

    /**
     * Number of preview slots, which matches the nine ImageViews looked up in initUI; the three
     * rows of three slots are shown or hidden by fillGrids.
     */
    private final int MEDIA_NUM = 9;
    private final int LIMIT_INPUT = 140;

    /**
     * View references are looked up once in initUI and must not be touched before onCreate has run
     * it.
     */
    EditText etText;
    TextView tvTextLimit;
    TextView tvSelectPicHint;
    LinearLayout llPicRow2;
    LinearLayout llPicRow3;
    TextView tvMyLoc;
    TextView tvObjnm;
    LinearLayout llUploading;
    TextView tvUploading;

    InspectionManager  inspectionManager;
    StationManager stationManager;

    boolean isEdited;           //用户是否在界面上做了更改

    boolean canEmpty = false;   //是否可以在选择文字的时候不需要输入文字
    /**
     * Maximum note length, used both by the input length filter and by the "n/limit" counter text.
     */
    int limit = LIMIT_INPUT;

    //定位功能，标示用户当前位置的地理经、纬度
    ArrayList<StationModel> relatedStations;
    /**
     * Started in initUI and stopped in onDestroy; its fixes arrive through onReceiveLocation.
     */
    LocationClient locationClient;
    LatLng myLoc = new LatLng(30.616514, 114.313210);       //武汉市中心： (114.313210,30.616514)
    /**
     * Set only by onReceiveLocation; until it is true myLoc still holds its initial value and
     * putEvent sends no location.
     */
    boolean isGetMyLoc = false;

    //上传过程提示框
    Handler displayProgress = new Handler() {
        // Runs on the thread that created this Handler, the main thread during construction, so
        // upload callbacks can report by message whatever thread they run on. Status 99 means
        // every file is uploaded and starts the record post, -1 means a failure and hides the
        // overlay, and 1 is a progress tick that only changes the text.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle result = msg.getData();
            int status = result.getInt("status");
            // The record is posted only after the last upload reports success, so the attachments
            // exist on the server side before the event that uses them.
            if (status == 99){
                //上传成功，适时提交事件
                String text = etText.getText().toString();
                if (YCTool.isStringNull(text)){
                    text = "";
                }
                putEvent(text);
            }else if (status != 1){
                // On failure the overlay is hidden, which also lets the back button leave the
                // screen again.
                if (status == -1){
                    llUploading.setVisibility(View.GONE);
                    makeToast("图片上传失败");
                }
            }
            // Every status, including 99 and -1, replaces the overlay text with the message's
            // progress string.
            tvUploading.setText(result.getString("progress"));
        }
    };

    ImageView[] btnSelectedPics;    //视图中的所有"添加"按钮和预览图
    ArrayList<SelectedPic> selectedPics;    //用户选中的多媒体文件信息
    YCActionSheet acChoosePic;          //选择图片操作面板
    YCActionSheet acRemovePic;          //移除图片操作面板
    YCActionSheet actionSheetChooseMode;    //选择定位模式
    /**
     *  多媒体文件的状态
     *  0  全为空
     *  1  选中一张或多张图片
     *  2  选中一段视频
     */
    private int FILE_STATE = 0;
    /**
     * Extensions are matched by substring search in these semicolon-separated lists, so each entry
     * keeps its leading dot, for example ".png" is found in imgType.
     */
    String imgType = ".jpg;.png;.jpeg;.gif";
    String vidoType = ".mp4;.avi;.mov";

    /**
     * Request codes that let onActivityResult tell an agency choice from a nearby-station choice.
     */
    private final int REUQEST_OBJ_AGENCY = 97;
    private final int REUQEST_OBJ_LOCATION = 96;
    /**
     * Subject of the record: OBJ_AGCD comes from the agency picker, OBJ_IID from the station
     * picker, and OBJ_NM from either, and doSubmit needs a name plus at least one of the two ids.
     */
    String OBJ_AGCD;
    String OBJ_IID;
    String OBJ_NM;


    /**
     * The list and managers are created before initUI, because the views and callbacks set up
     * there read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_edit);

        initTitlebar("添加记录", false);
        setTitlebarLeftButton("取消", this);
        setTitlebarRightButton("发表", this);

        selectedPics = new ArrayList<>();
        inspectionManager = new InspectionManager();
        stationManager = new StationManager();

        initUI();
        initData();
    }

    //控件获取等工作
    private void initUI(){
        // The length filter stops typing at limit characters, so the counter shown by
        // TextChageListener never goes past "140/140".
        etText = (EditText)findViewById(R.id.EditText_InspectionEditActivity_text);
        etText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});       //最多输入的文字数
        etText.addTextChangedListener(new TextChageListener());                          //字数变化监控器
        // Returns true only for an event carrying the Enter key, which consumes it so the note
        // stays on one line. A null event or any other key gives false and the default editor
        // action runs.
        etText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;//屏蔽回车键
            }
        });

        tvTextLimit = (TextView)findViewById(R.id.TextView_InspectionEditActivity_textLimit);

        // Slot i of this array is the i-th preview; the same click and long-click listeners serve
        // all nine and find the slot by comparing the view against the array.
        btnSelectedPics = new ImageView[MEDIA_NUM];
        int[] buttonIDs = {
                R.id.ImageView_InspectionEditActivity_add00,
                R.id.ImageView_InspectionEditActivity_add01,
                R.id.ImageView_InspectionEditActivity_add02,
                R.id.ImageView_InspectionEditActivity_add03,
                R.id.ImageView_InspectionEditActivity_add04,
                R.id.ImageView_InspectionEditActivity_add05,
                R.id.ImageView_InspectionEditActivity_add06,
                R.id.ImageView_InspectionEditActivity_add07,
                R.id.ImageView_InspectionEditActivity_add08,
        };
        for (int i = 0; i < buttonIDs.length; i++){
            btnSelectedPics[i] = (ImageView)findViewById(buttonIDs[i]);
            btnSelectedPics[i].setOnClickListener(OnSelectedPicClick);
            btnSelectedPics[i].setOnLongClickListener(onSelectedPicLongClick);
        }

        tvSelectPicHint = (TextView)findViewById(R.id.TextView_InspectionEditActivity_selectPicHint);
        llPicRow2 = (LinearLayout)findViewById(R.id.LinearLayout_InspectionEditActivity_picRow2);
        llPicRow3 = (LinearLayout)findViewById(R.id.LinearLayout_InspectionEditActivity_picRow3);

        tvMyLoc = (TextView)findViewById(R.id.TextView_InspectionEditActivity_myLocation);
        llUploading = (LinearLayout)findViewById(R.id.LinearLayout_InspectionEditActivity_uploading);
        tvUploading = (TextView)findViewById(R.id.TextView_InspectionEditActivity_uploading);

        tvObjnm = (TextView)findViewById(R.id.tv_objnm);
        tvObjnm.setOnClickListener(this);

        //配置获取地理位置定位功能
        locationClient = new LocationClient(getApplicationContext());
        // Location options: low-power mode, coordinates of type bd09ll, and address plus place
        // description requested so onReceiveLocation can show a readable address.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//可选，设置定位模式，默认高精度LocationMode.Hight_Accuracy：高精度；LocationMode. Battery_Saving：低功耗；LocationMode. Device_Sensors：仅使用设备；
        option.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型，默认gcj02gcj02：国测局坐标；bd09ll：百度经纬度坐标；bd09：百度墨卡托坐标；海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setIsNeedLocationDescribe(true);//可选，设置是否需要地址描述, 在setIsNeedAddress(true)时生效, 达到获取地址描述效果后, 可以选择此接口
        option.setIsNeedLocationPoiList(true);//可选，设置是否需要地址描述, 在setIsNeedAddress(true)时生效, 达到获取周边POI效果后, 可以选择此接口
        option.setIgnoreKillProcess(false);//可选，定位后, SDK端是否结束定位服务进程, 此功能默认开启, 是否开启视版本迭代状况确定
        option.SetIgnoreCacheException(false);//可选，设置是否收集Crash信息，默认收集，即参数为false
        option.setEnableSimulateGps(false);//可选，设置是否需要过滤GPS仿真结果，默认需要，即参数为false
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(this); //注册监听函数
        // Location starts as soon as the screen opens, so a fix is usually ready by the time the
        // user submits or opens the nearby-station picker.
        locationClient.start();
    }

    private void initData(){

    }

    /**
     * Title bar left cancels through onBackPressed, which still blocks while uploading; right
     * submits; the subject label opens the subject-type chooser.
     */
    @Override
    public void onClick(View v) {
        if (v == btnTitlebarLeft){
            onBackPressed();

        }else if (v == btnTitlebarRight){
            doSubmit();
        }else if (v == tvObjnm){
            showChooseObjActionSheet();
        }
    }

    /**
     * A new sheet is built on each tap and kept in actionSheetChooseMode, so the shared activity
     * callback can tell its clicks apart from the other sheets.
     */
    private void showChooseObjActionSheet() {
        ArrayList<String> actionSheetText = new ArrayList<>();
        actionSheetText.add("附近测站");
        actionSheetText.add("分局&勘测局");

        actionSheetChooseMode = new YCActionSheet(mActivity);
        actionSheetChooseMode.addItems(actionSheetText);
        actionSheetChooseMode.setYCActionSheetCallBack(this);
        actionSheetChooseMode.show();
    }

    //提交新巡检记录
    private void doSubmit(){
        // The manager's uploadedList is replaced on every submit so attachments from an earlier
        // failed try are not carried into this one.
        inspectionManager.uploadedList = new ArrayList<>();
        // The subject check comes first: a name plus either an agency id or a station id is
        // required, otherwise nothing is uploaded or posted.
        if ((TextUtils.isEmpty(OBJ_AGCD) && TextUtils.isEmpty(OBJ_IID)) || TextUtils.isEmpty(OBJ_NM)){
            makeToast("请选择拍摄主体");
            return;
        }

        String text = etText.getText().toString();
        // A record needs text or at least one file; a blank note with two images passes and is
        // posted with an empty description.
        if (YCTool.isStringNull(text) && selectedPics.size() == 0){
            makeToast("请填写巡查内容");
            return;
        }
        // With files the overlay is shown first, which also blocks the back button until the chain
        // ends in success or failure.
        if (selectedPics.size()>0){
            llUploading.setVisibility(View.VISIBLE);
            // FILE_STATE chooses the path: 1 uploads the images in order starting at index 0, 2
            // uploads the single video and then its thumbnail.
            if (FILE_STATE == 1){
                //提交多媒体文件
                uploadFile(0);
            }else if (FILE_STATE == 2){
                uploadFileVideo();
            }

        }else{
            // Without files the record is posted at once; an empty note is sent as an empty
            // string.
            if (YCTool.isStringNull(text)){
                text = "";
            }
            putEvent(text);
        }
    }

    /**
     * The video is always the only entry, at index 0, because choosing a video sets FILE_STATE to
     * 2 and the grid then shows no add slot.
     */
    private void uploadFileVideo() {

        SelectedPic element = selectedPics.get(0);
        // Only a successful video upload goes on to the thumbnail; a failure posts status -1 and
        // no record is sent.
        inspectionManager.uploadFile(element.fileOriginal, new ViewCallBack() {
            @Override
            public void onSuccess() {
                putUploadFileVideoThumbnail();
            }

            @Override
            public void onFailure(String errorMsg) {
                //提示上传失败
                Message updateUiMsg = new Message();
                Bundle msgContent = new Bundle();
                msgContent.putInt("status", -1);
                msgContent.putString("progress", "视频上传失败");
                updateUiMsg.setData(msgContent);
                displayProgress.sendMessage(updateUiMsg);
            }
        });
    }

    /**
     * Must run only after the video upload succeeds, since it reads the attachment id from the
     * first entry of the manager's uploadedList.
     */
    private void putUploadFileVideoThumbnail() {
        List<InspectionAttachmentModel> uploadedList = inspectionManager.uploadedList;
        String atid = uploadedList.get(0).getAtid();
        File fileThumnail = selectedPics.get(0).fileThumnail;
        // The list is replaced after atid is read, so it is empty when the thumbnail upload
        // starts.
        inspectionManager.uploadedList = new ArrayList<>();

        // Success here, not the video upload, is what sends status 99 and so triggers putEvent.
        inspectionManager.uploadFileVideoThumbnail(atid, fileThumnail, new ViewCallBack() {
            @Override
            public void onSuccess() {
                //提示上传成功
                Message updateUiMsg = new Message();
                Bundle msgContent = new Bundle();
                msgContent.putInt("status", 99);
                msgContent.putString("progress", "视频上传成功");
                updateUiMsg.setData(msgContent);
                displayProgress.sendMessage(updateUiMsg);
            }

            @Override
            public void onFailure(String errorMsg) {
                //提示上传失败
                Message updateUiMsg = new Message();
                Bundle msgContent = new Bundle();
                msgContent.putInt("status", -1);
                msgContent.putString("progress", "视频上传失败");
                updateUiMsg.setData(msgContent);
                displayProgress.sendMessage(updateUiMsg);
            }
        });
    }

    /**
     * Uploads are chained rather than run together: each success starts the next index, and only
     * the success of the last file sends status 99. For three images the order is 0, then 1, then
     * 2, then the 99 message.
     */
    private void uploadFile(final int fileIndex){
        SelectedPic element = selectedPics.get(fileIndex);
        inspectionManager.uploadFile(element.fileOriginal, new ViewCallBack() {
            @Override
            public void onSuccess() {
                    //继续上传
                    int nextFileIndex = fileIndex+1;
                    // nextFileIndex is compared against the current list size, which cannot shrink
                    // during the chain because the back button and slot actions sit under the
                    // visible overlay.
                    if (nextFileIndex < selectedPics.size()){
                        uploadFile(fileIndex+1);
                    }else{
                        //全部文件上传完毕
                        Message updateUiMsg = new Message();
                        Bundle msgContent = new Bundle();
                        msgContent.putInt("status", 99);
                        msgContent.putString("progress", "图片全部上传成功");
                        updateUiMsg.setData(msgContent);
                        displayProgress.sendMessage(updateUiMsg);
                    }
            }

            // A failure ends the chain at this file, and the files after it are never uploaded.
            @Override
            public void onFailure(String errorMsg) {
                //提示上传失败
                Message updateUiMsg = new Message();
                Bundle msgContent = new Bundle();
                msgContent.putInt("status", -1);
                // The index is shown 1-based, so a failure on fileIndex 0 reads as the first
                // image.
                msgContent.putString("progress", "第"+(fileIndex+1)+"张图片上传失败");
                updateUiMsg.setData(msgContent);
                displayProgress.sendMessage(updateUiMsg);
            }

            // Turns byte counts into a whole percent with integer division, for example now 512
            // and all 2048 give 25%; when all is 0 the raw "now/all" text is shown instead.
            @Override
            public void onProgress(long now, long all) {
                super.onProgress(now, all);

                String pStr = now+"/"+all;
                if (all != 0){
                    long p = now*100/all;
                    pStr = Math.round(p)+"%";
                }
                //显示进度
                Message updateUiMsg = new Message();
                Bundle msgContent = new Bundle();
                msgContent.putInt("status", 1);
                msgContent.putString("progress", "正在上传第"+(fileIndex+1)+"张图片:\n"+pStr);
                updateUiMsg.setData(msgContent);
                displayProgress.sendMessage(updateUiMsg);
            }
        });
    }

    /**
     * The real fix, its coordinates and the shown address are sent only after one has arrived;
     * otherwise longitude, latitude are 0 and the location text is empty, not the initial myLoc.
     */
    private void putEvent(String description){

        double longitude = 0;       // x 经度值
        double latitude = 0;        // y 纬度值
        String location = "";
        if (isGetMyLoc){
            longitude = myLoc.longitude;
            latitude = myLoc.latitude;
            location = tvMyLoc.getText().toString();
        }

        // Both agency and station ids are passed, one of which may be null or empty depending on
        // how the subject was chosen.
        inspectionManager.putEvent(OBJ_AGCD,OBJ_IID,OBJ_NM, description, location, longitude, latitude, new ViewCallBack() {
            @Override
            public void onSuccess() {
                    makeToast("提交成功");
                    llUploading.setVisibility(View.GONE);
                    // Sets a static flag on the list screen so it reloads when it comes back into
                    // view, then closes this screen.
                    InspectionIndexActivity.refreshForPushEvent = true;
                    finish();
                }

            @Override
            public void onFailure(String errorMsg) {
                    llUploading.setVisibility(View.GONE);
                    makeToast("提交失败，请稍后重试");
                }
        });
    }

    /**
     * Leaving is blocked while the upload overlay is visible so the upload callbacks do not run
     * after the screen is gone.
     */
    @Override
    public void onBackPressed() {
        if (llUploading.getVisibility() == View.VISIBLE){
            makeToast("正在提交中，请稍候");
            return;
        }
        super.onBackPressed();
    }
    /**
     * Only the slot whose index equals the current count is the add button; with two images, slot
     * 2 opens the picker and slots 0 and 1 show the delete hint. In video mode the count is 1 and
     * only slot 0 is shown, so no add is possible.
     */
    private View.OnClickListener OnSelectedPicClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int count = selectedPics.size();
            for (int i = 0; i < btnSelectedPics.length; i++) {
                ImageView element = btnSelectedPics[i];
                if (v == element) {
                    if (i == count) {
                        showPhotoActionSheet();
                    } else {
                        makeToast("长按图片进行删除");
                    }
                    break;
                }
            }
        }
    };

    /**
     * A long press on a filled slot, index below count, offers deletion; empty slots ignore it,
     * and true is always returned so no plain click follows.
     */
    private View.OnLongClickListener onSelectedPicLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int count = selectedPics.size();
            for (int i = 0; i < btnSelectedPics.length; i++) {
                ImageView element = btnSelectedPics[i];
                if (v == element) {
                    if (i < count) {        //删除选中图片
                        showRemovePicActionSheet(i);
                    }
                    break;
                }
            }
            return true;
        }
    };

    /**
     * With nothing chosen both photos and videos are offered; once an image is chosen only images
     * are offered, so images and a video are never mixed.
     */
    private void showPhotoActionSheet(){
        ArrayList<String> items = new ArrayList<>();
        if (FILE_STATE == 0) {
            items.add("拍照(照片或视频)");
            items.add("从相册选择");
        }else if (FILE_STATE == 1){
            items.add("拍照");
            items.add("从相册选择");
        }

        // Each sheet gets its own callback, so the activity-level onYCActionSheetItemClick never
        // sees these clicks.
        acChoosePic = new YCActionSheet(this);
        acChoosePic.addItems(items);
        acChoosePic.setYCActionSheetCallBack(new YCActionSheet.YCActionSheetCallBack() {
            @Override
            public void onYCActionSheetItemClick(YCActionSheet actionSheet, int index) {
                // The encrypting saver is installed before capture so photos taken here are stored
                // through EncryptSaver.
                if (index == 0) {
                    // 配置保存的图片的路径
                    GalleryFinal.initSaver(new EncryptSaver(InspectionEditActivity.this));

                    // 视频的保存路径
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                    // Captured video is written under the external storage directory in a cjsw
                    // folder.
                    String directory = path + "/cjsw";
                    if(FILE_STATE == 0){
                        GalleryFinal.captureMedia(InspectionEditActivity.this, GalleryFinal.TYPE_ALL, directory, new Capture());
                    }else if(FILE_STATE == 1){
                        GalleryFinal.captureMedia(InspectionEditActivity.this, GalleryFinal.TYPE_IMAGE, directory, new Capture());
                    }

                } else if (index == 1) {
                    // Gallery picks go to selectMedia, which uses only the first returned item.
                    if(FILE_STATE == 0) {
                        GalleryFinal.selectMedias(InspectionEditActivity.this, GalleryFinal.TYPE_ALL, 1, new selectMedia());
                    }else if(FILE_STATE == 1){
                        GalleryFinal.selectMedias(InspectionEditActivity.this, GalleryFinal.TYPE_IMAGE, 1, new selectMedia());
                    }
                }
            }
        });
        acChoosePic.show();


    }

    /**
     * Sorts a picked path by its extension, lower-cased with Locale.ROOT, for example "/sd/a.JPG"
     * gives ".jpg" and is treated as an image, while a path with no dot or an unlisted extension
     * is ignored with no change.
     */
    private void fillPictureVideo(String fileOriginal){
        int dot = fileOriginal.lastIndexOf('.');
        if (dot < 0) {
            return;
        }
        String geshi = fileOriginal.substring(dot).toLowerCase(Locale.ROOT);
        // A video sets FILE_STATE to 2 and uses a frame taken from the video as its preview path.
        if(vidoType.contains(geshi)){
            FILE_STATE = 2;
            String bitmapsFromVideo = PicThumbnailUtils.getPathFromVideo(fileOriginal);
            SelectedPic p = new SelectedPic(fileOriginal, bitmapsFromVideo);
            addOnePic(p);
        }else if (imgType.contains(geshi)){
            // For an image the thumbnail path falls back to the original file when none could be
            // made, so the grid always has something to load.
            FILE_STATE = 1;
            String picThumnail = PicThumbnailUtils.getPicThumnail(fileOriginal);
            if (TextUtils.isEmpty(picThumnail)){
                picThumnail = fileOriginal;
            }
            SelectedPic p = new SelectedPic(fileOriginal, picThumnail);
            addOnePic(p);
        }

    }

    /**
     * The delete sheet is built once and reused; its callback is replaced on every call so it
     * deletes the slot that was just long-pressed.
     */
    private void showRemovePicActionSheet(final int picIndex){
        if (acRemovePic == null){
            ArrayList<String> items = new ArrayList<>();
            items.add("删除");
            acRemovePic = new YCActionSheet(this);
            acRemovePic.addItems(items);
        }
        acRemovePic.setYCActionSheetCallBack(new YCActionSheet.YCActionSheetCallBack() {
            @Override
            public void onYCActionSheetItemClick(YCActionSheet actionSheet, int index) {
                if (index == 0){
                    deleteOnePic(picIndex);
                }
            }
        });
        acRemovePic.show();
    }



    /**
     * Handles only the subject-type sheet; the photo and delete sheets have their own callbacks.
     */
    @Override
    public void onYCActionSheetItemClick(YCActionSheet actionSheet, int index) {
        if (actionSheet == actionSheetChooseMode){
            if (index == 0){
                //附近测站
                if (myLoc != null){

                    // myLoc holds its initial value until the first fix, so before a fix the
                    // station search is centred there.
                    double latitude = myLoc.latitude;
                    double longitude = myLoc.longitude;

                    // The station picker gets the centre as latitude and longitude extras and
                    // returns its choice under REUQEST_OBJ_LOCATION.
                    Intent intent = new Intent(mActivity,HydrometrySelectRangeStationActivity.class);
                    intent.putExtra("latitude",latitude);
                    intent.putExtra("longitude",longitude);
                    startActivityForResult(intent, REUQEST_OBJ_LOCATION);
                }else{
                    makeToast("正在获取地理位置");
                }
            }else if (index == 1){
                //分局&勘测局
                Intent intent = new Intent(mActivity,HydrometrySelectOBJActivity.class);
                // The agency picker returns its choice under REUQEST_OBJ_AGENCY.
                startActivityForResult(intent, REUQEST_OBJ_AGENCY);
            }
        }

    }

    //多媒体获取回调

    /**
     * 相册选择监听
     */
    class selectMedia implements GalleryFinal.OnSelectMediaListener{

        /**
         * Only the first item of the returned list is used, so each pick adds at most one file.
         */
        @Override
        public void onSelected(ArrayList<Photo> photoArrayList) {
            Photo photo = photoArrayList.get(0);
            String fileOriginal = photo.getPath();
            fillPictureVideo(fileOriginal);

        }
    }

    /**
     * Capture results go through the same extension check as gallery picks.
     */
    class Capture implements GalleryFinal.OnCaptureListener{

        @Override
        public void onSelected(Photo photo) {
            String fileOriginal = photo.getPath();
            fillPictureVideo(fileOriginal);
        }
    }

    /**
     * Static nested class, so it keeps no reference to the activity beyond the directory it
     * resolves in its constructor.
     */
    private static class EncryptSaver implements ISaver {

        // 文件保存的路径
        File dir;

        /**
         * The directory finally used is the app-specific external "camera" folder, because the
         * second assignment replaces the first; it is created when missing.
         */
        public EncryptSaver(Context context) {
            dir = new File(context.getFilesDir(), "camera");
            dir = context.getExternalFilesDir("camera");
            if (!dir.exists()) {
                dir.mkdir();
            }
            Log.e("文件", dir.getAbsolutePath());
        }

        /**
         * Encrypts the given file into dir under the same file name, streaming through a
         * CipherOutputStream, and then deletes the source file.
         */
        @Override
        public boolean save(String image) {
            FileInputStream fis = null;
            CipherOutputStream cos = null;
            try {
                // 原图片
                final File file = new File(image);

                // 保存加密图片地址
                final File encryptfile = new File(dir, file.getName());
                // 密钥
                Cipher ch = javax.crypto.Cipher.getInstance("DES");
                // A 64-bit DES key is drawn from a KeyGenerator, and the cipher is set to encrypt
                // with it.
                final KeyGenerator generator = KeyGenerator.getInstance("DES");
                final SecureRandom secrand = new SecureRandom("YOUR_KEY_SEED".getBytes());
                generator.init(64, secrand);
                final javax.crypto.SecretKey key = generator.generateKey();
                ch.init(Cipher.ENCRYPT_MODE, key);

                cos = new CipherOutputStream(
                        new FileOutputStream(encryptfile), ch);

                byte[] temp = new byte[4986];
                fis = new FileInputStream(file);
                int len = 0;
                // Copies in chunks until read returns -1, writing only the len bytes actually read
                // each time.
                while ((len = fis.read(temp)) != -1) {
                    cos.write(temp, 0, len);
                }
                // The cipher stream is flushed and closed before the source is deleted, so the
                // final cipher block is written first.
                fis.close();
                cos.flush();
                cos.close();

                // 删除原图片
                file.delete();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Subscribers that log received media; their thread mode delivers them on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendMedia(Photo photo) {
        Log.e("多媒体", photo.toString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendMedia(ArrayList<Photo> photoList) {
        Log.e("多媒体", photoList.toString());
    }

    /**
     * Stops location updates and clears the static GalleryFinal listener, which otherwise could
     * keep this activity alive through the inner selectMedia instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消事件注册
        EventBus.getDefault().unregister(this);
        locationClient.unRegisterLocationListener(this);
        locationClient.stop();
        //使用了InputMethodManager就调用这个方法（因为会有内存泄露）
        MemoryLeakUtil.fixInputMethodManagerLeak(this);
        // 关闭监听回调的使用的强引用对象
        GalleryFinal.mOnSelectMediaListener = null;
        // Asks the runtime for a collection after the references are released.
        System.gc();
    }

    /**
     * resultCode is not checked; a result counts as soon as data is present.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch sets only its own id field and the shared name, and shows the name on the
        // subject label.
        if(requestCode == REUQEST_OBJ_AGENCY){
            if(data != null){
                OBJ_AGCD = data.getStringExtra("agcd");
                OBJ_NM = data.getStringExtra("agnm");
                tvObjnm.setText(OBJ_NM);
            }
        }else if (requestCode == REUQEST_OBJ_LOCATION){
            if(data != null){
                OBJ_NM = data.getStringExtra("inm");
                OBJ_IID = data.getStringExtra("iid");
                tvObjnm.setText(OBJ_NM);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 填充多媒体资源
    ///////////////////////////////////////////////////////////////////////////
    private void addOnePic(SelectedPic p){
        // Every change to selectedPics is followed by fillGrids so the slots, rows and FILE_STATE
        // stay in step with the list.
        selectedPics.add(p);
        fillGrids();
    }

    /**
     * Removes by element, then redraws, which shifts later previews one slot to the left.
     */
    private void deleteOnePic(int index){
        SelectedPic deletePic = selectedPics.get(index);
        selectedPics.remove(deletePic);
        fillGrids();
    }

    /**
     * setBackground, used for the video preview, needs this API level.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void fillGrids(){
        int count = selectedPics.size();

        tvSelectPicHint.setVisibility(count == 0? View.VISIBLE:View.GONE);
        // An empty list resets FILE_STATE to 0, so after the last file is deleted both photo and
        // video can be chosen again.
        if(count == 0){
            FILE_STATE = 0;
        }
        // Rows are shown once the add slot or a preview falls into them: with three images slot 3,
        // the first of row 2, shows the plus.
        llPicRow3.setVisibility(count >= 6? View.VISIBLE:View.GONE);
        llPicRow2.setVisibility(count >= 3? View.VISIBLE:View.GONE);

        if(FILE_STATE == 0 || FILE_STATE == 1) {
            for (int i = 0; i < btnSelectedPics.length; i++) {
                ImageView element = btnSelectedPics[i];
                if (i < count) {
                    SelectedPic data = selectedPics.get(i);
                    element.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage("file://" + data.fileThumnail.getAbsolutePath(), element);

                } else if (i == count) {
                    element.setVisibility(View.VISIBLE);
                    element.setImageResource(R.drawable.icon_plus);
                } else {
                    element.setVisibility(View.GONE);
                    element.setImageResource(R.drawable.icon_plus);
                }
            }
        }else if(FILE_STATE == 2){
            // In video mode only slot 0 is shown and the other eight are hidden.
            for (int i = 0; i < btnSelectedPics.length; i++) {
                ImageView element = btnSelectedPics[i];
                if (i == 0) {
                    SelectedPic data = selectedPics.get(i);
                    element.setVisibility(View.VISIBLE);
                    String path = data.fileThumnail.getAbsolutePath();
                    String picThumnail = PicThumbnailUtils.getPicThumnail(path);
                    // The preview frame is decoded as the slot background and the play icon is set
                    // as its foreground image.
                    Bitmap bitmap = BitmapFactory.decodeFile(picThumnail);
                    Drawable drawable = new BitmapDrawable(bitmap);
                    //视频截图作背景，播放图标作前景
                    element.setBackground(drawable);//设置视频截图
                    element.setImageResource(R.drawable.icon_avi);//用前景显示播放按钮
                } else {
                    element.setVisibility(View.GONE);
                }
            }
        }
    }


    //更新地理位置信息
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Fixes without a usable position are dropped, leaving the previous location and flag
        // unchanged.
        if (!LocationUtils.hasPosition(bdLocation)) {
            return;
        }
        // Each valid fix replaces myLoc and the address text, so putEvent sends the latest one.
        myLoc = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        isGetMyLoc = true;
        tvMyLoc.setText(bdLocation.getAddrStr());
        tvMyLoc.setVisibility(View.VISIBLE);
    }

    /**
     * Pairs the file to upload with the file shown in the grid; for images the two may be the same
     * path.
     */
    private class SelectedPic{

        /**
         * Both paths are wrapped as File without checking that they exist.
         */
        public SelectedPic(String originalPath, String thumbnailPath){
            fileOriginal = new File(originalPath);
            fileThumnail = new File(thumbnailPath);
        }

        public File fileThumnail;   //缩略图文件
        public File fileOriginal;   //原始文件
    }

    ///////////////////////////////////////////////////////////////////////////
    // 输入字数监听
    ///////////////////////////////////////////////////////////////////////////
    private class TextChageListener implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {isEdited = true;}
        @Override
        public void afterTextChanged(Editable s) {
            // Shows the current length against the limit, for example "12/140" after twelve
            // characters.
            int len = s.toString().length();
            tvTextLimit.setText(len+"/"+limit);
        }
    }
}
