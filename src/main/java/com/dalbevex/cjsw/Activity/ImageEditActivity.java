/*
 * Collects a caption, up to nine photos and a date, uploads the photos one after another, and
 * opens a success screen once the last one is done. Photos come back from a separate capture/album
 * activity as an original path and a thumbnail path. They are kept in selectedPics, and every add
 * or delete redraws the nine-slot grid through fillGrids. Submitting requires non-empty text and
 * at least one photo. uploadFile then chains itself index by index, and its callbacks post status
 * bundles to the displayProgress handler, which updates the progress text, shows a failure dialog
 * or finishes. The visibility of the uploading panel doubles as the in-progress flag that blocks
 * back navigation.
 */
package com.dalbevex.cjsw.Activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Manager.ApiImageServiceManager;
import com.dalbevex.cjsw.Manager.StationManager;
import com.dalbevex.cjsw.Model.StationModel;
import com.dalbevex.cjsw.Model.TagModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Widget.TagCloudLinkView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PickerView.FloatTimePickerView;
import com.galbenia.Widget.PickerView.TimePickerView;
import com.galbenia.Widget.YCActionSheet;
import com.galbenia.Widget.YCDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class ImageEditActivity extends BaseActivity implements View.OnClickListener, YCActionSheet.YCActionSheetCallBack, TagCloudLinkView.OnTagSelectListener, FloatTimePickerView.OnDoubleTimeSelectListener {
    Activity mActivity;
    EditText etText;
    TextView tvTextLimit;
    ImageView[] btnSelectedPics;
    TextView tvSelectPicHint;
    LinearLayout llPicRow2, llPicRow3;
    LinearLayout llUploading;
    TextView tvUploading;
    TextView tvSelectTime;
    LinearLayout llTagsLayout;
    TagCloudLinkView tcTags;

    ApiImageServiceManager apiImageServiceManager;

    StationManager stationManager;

    /**
     * Number of photo slots. It sizes btnSelectedPics and must match the nine layout IDs in
     * initUI, because that loop fills this array up to buttonIDs.length.
     */
    private final int MEDIA_NUM = 9;

    // 已选择的相关站点
    ArrayList<StationModel> relatedStations;
    /**
     * Station codes passed in the launching intent. When null or empty, the tag section is hidden.
     */
    ArrayList<String> relatedSTCDs;

    //选择时间相关
    private FloatTimePickerView timePickerView;
    private final String timeFormat = "yyyy-MM-dd";
    /**
     * Date string sent with every upload. It starts as today in the device's default time zone and
     * is replaced by onDoubleTimeSelect.
     */
    String dateTime;
    /**
     * Last date picked, handed back to the picker as its start. It stays null until the first
     * pick.
     */
    Date dateStart;

    /***************************************************************
     * 文本框相关
     **************************************************************/
    private class TextChageListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Flags any edit, even one that leaves the text as it was.
            isEdited = true;
        }

        @Override
        public void afterTextChanged(Editable s) {
            int len = s.toString().length();
            // Shows the live length against limit; for example, 12 characters give "12/140". The
            // count is only displayed here, not enforced.
            tvTextLimit.setText(len + "/" + limit);
        }
    }

    private final int LIMIT_INPUT = 140;
    boolean canEmpty = false;
    int limit = LIMIT_INPUT;
    boolean isEdited;

    YCActionSheet acChoosePic;
    YCActionSheet acRemovePic;

    /***************************************************************
     * 发送文件相关
     **************************************************************/
    Handler displayProgress = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Upload callbacks reach the UI only through this handler. Each message carries an int
            // "status" (99 all done, -1 failure, 1 progress) and a "progress" text.
            Bundle result = msg.getData();
            int status = result.getInt("status");
            // 99 is sent only after the last file succeeds. The success screen opens and this one
            // finishes, so back does not return to the filled form.
            if (status == 99) {
                Intent intent = new Intent(mActivity, SucessActivity.class);
                startActivity(intent);
                mActivity.finish();
            } else {
                if (status == 1) {

                } else if (status == -1) {
                    // Hiding the panel also lets back navigation work again and allows a new
                    // submit.
                    failureDialog();
                    llUploading.setVisibility(View.GONE);
                }
            }
            // Runs for every status, so the text is set even after finish() on success.
            tvUploading.setText(result.getString("progress"));
        }

    };

    /**
     * Request codes for the camera and album launches. onActivityResult handles both results the
     * same way.
     */
    private final int REQUEST_CAMERA = 99;
    private final int REUQEST_PIC = 98;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        mActivity = this;

        // Read before initUI, which uses it to decide whether the tag section is shown.
        relatedSTCDs = getIntent().getStringArrayListExtra("relatedSTCDs");
        initTitlebar("添加记录", false);
        setTitlebarLeftButton("取消", this);
        setTitlebarRightButton("发表", this);

        // Created here, before any slot click handler can read its size.
        selectedPics = new ArrayList<SelectedPic>();

        apiImageServiceManager = new ApiImageServiceManager();
        stationManager = new StationManager();

        initUI();
        initData();

    }

    /**
     * UI初始化
     */
    private void initUI() {
        etText = (EditText) findViewById(R.id.EditText_InspectionEditActivity_text);
        etText.addTextChangedListener(new TextChageListener());
        etText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            // Returning true consumes hardware Enter key events so no line break is entered. IME
            // actions that arrive with a null event return false and keep their default handling.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 过滤回车键
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        tvTextLimit = (TextView) findViewById(R.id.TextView_InspectionEditActivity_textLimit);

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
                R.id.ImageView_InspectionEditActivity_add08
        };
        // Every slot shares the same two listeners, which find the slot's index by an identity
        // search over btnSelectedPics.
        for (int i = 0; i < buttonIDs.length; i++) {
            btnSelectedPics[i] = (ImageView) findViewById(buttonIDs[i]);
            btnSelectedPics[i].setOnClickListener(OnSelectedPicClick);
            btnSelectedPics[i].setOnLongClickListener(onSelectedPicLongClick);
        }
        tvSelectPicHint = (TextView) findViewById(R.id.TextView_InspectionEditActivity_selectPicHint);
        llPicRow2 = (LinearLayout) findViewById(R.id.LinearLayout_InspectionEditActivity_picRow2);
        llPicRow3 = (LinearLayout) findViewById(R.id.LinearLayout_InspectionEditActivity_picRow3);
        llUploading = (LinearLayout) findViewById(R.id.LinearLayout_InspectionEditActivity_uploading);
        tvUploading = (TextView) findViewById(R.id.TextView_InspectionEditActivity_uploading);

        tvSelectTime = (TextView) findViewById(R.id.tv_select_time);
        tvSelectTime.setOnClickListener(this);
        timePickerView = new FloatTimePickerView(mActivity, TimePickerView.Type.YEAR_MONTH_DAY);
        timePickerView.setOnTimeSelectListener(this);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The initial date uses the device's default time zone, while onDoubleTimeSelect formats
        // in GMT+8.
        dateTime = sdf.format(new Date());// new Date()为获取当前系统时间
        tvSelectTime.setText(dateTime);

        tcTags = (TagCloudLinkView) findViewById(R.id.TagCloudLinkView_InspectionEditActivity_tags);
        tcTags.setOnTagSelectListener(this);
        llTagsLayout = (LinearLayout) findViewById(R.id.LinearLayout_InspectionEditActivity_tagsLayout);
        llTagsLayout.setVisibility((relatedSTCDs == null || relatedSTCDs.size() <= 0) ? View.GONE : View.VISIBLE);
    }

    private void initData() {
        fillUI();
    }

    private void fillUI() {
        tcTags.drawTags();
    }

    @Override
    public void onClick(View v) {
        if (v == btnTitlebarLeft) {
            onBackPressed();
        } else if (v == btnTitlebarRight) {
            doSubmit();
        } else if (v == tvSelectTime) {
            // Reopens the picker at the last chosen date. On the first open dateStart is still
            // null.
            timePickerView.setTimeStart(dateStart);
            timePickerView.show();
        }
    }

    private void doSubmit() {
        String text = etText.getText().toString();
        // The title is checked first, so with both title and photos missing only the title message
        // appears.
        if (YCTool.isStringNull(text)) {
            makeToast("请填写标题");
            return;
        }
        if (selectedPics.size() > 0) {
            // Showing the panel marks the upload as running; onBackPressed reads this visibility.
            llUploading.setVisibility(View.VISIBLE);
            // Starts the chain at index 0. Each later file is sent from the success callback of
            // the one before it.
            uploadFile(text, 0);
        } else {
            makeToast("请选择图片");
        }

    }

    /**
     * 图片上传失败弹窗
     */
    public void failureDialog() {
        final YCDialog ycDialog;
        ycDialog = new YCDialog(mActivity);
        ycDialog.setMessage("图片上传失败");
        ycDialog.setSingleButton(YCDialog.SINGLE_BUTTON_RIGHT);
        ycDialog.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    View v) {
                ycDialog.dismiss();
            }
        });
        ycDialog.setRightButtonText("确定");
        ycDialog.show();
    }

    /**
     * Sends one photo's original file with the shared caption and date, and on success calls
     * itself with the next index. Files therefore go up strictly in order, one request at a time.
     * Example: three photos run 0, 1, 2, and only the success of index 2 sends status 99. A
     * failure ends the chain; files before it have already been sent.
     */
    private void uploadFile(final String text, final int fileIndex) {
        SelectedPic element = selectedPics.get(fileIndex);
        // 发送附件
        apiImageServiceManager.uploadFile(text, dateTime, element.fileOriginal, new ViewCallBack() {
            @Override
            public void onSuccess() {
                int index = fileIndex + 1;
                if (index < selectedPics.size()) {
                    uploadFile(text, fileIndex + 1);
                } else {
                    Message updateUiMsg = new Message();
                    Bundle msgContent = new Bundle();
                    msgContent.putInt("status", 99);
                    msgContent.putString("progress", "图片全部上传成功");
                    updateUiMsg.setData(msgContent);
                    displayProgress.sendMessage(updateUiMsg);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                Message updateUiMsg = new Message();
                Bundle msgContent = new Bundle();
                msgContent.putInt("status", -1);
                msgContent.putString("progress", "第" + (fileIndex + 1) + "张图片上传失败");
                updateUiMsg.setData(msgContent);
                displayProgress.sendMessage(updateUiMsg);
            }

            @Override
            public void onProgress(long count, long current) {
                super.onProgress(count, current);
                // Text in "count/current" form, kept only when current is zero.
                String pStr = count + "/" + current;
                if (current != 0)
                    pStr = Math.round(count * 100 / current) + "%";
                Message updateUiMsg = new Message();
                Bundle msgContent = new Bundle();
                msgContent.putInt("status", 1);
                // The picture number is 1-based, so index 0 shows as picture 1.
                msgContent.putString("progress", "正在上传第" + (fileIndex + 1) + "张图片:\n" + pStr);
                updateUiMsg.setData(msgContent);
                displayProgress.sendMessage(updateUiMsg);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back is refused while the uploading panel is visible. The panel is hidden again only on
        // failure.
        if (llUploading.getVisibility() == View.VISIBLE) {
            makeToast("正在提交中，请稍候");
            return;
        }
        // Closes an open date picker before the activity handles back itself.
        if (timePickerView != null && timePickerView.isShowing()) {
            timePickerView.dismiss();
        }
        super.onBackPressed();
    }


    /***************************************************************
     * ActionSheet相关
     **************************************************************/
    /**
     * 显示照片选择菜单
     */
    private void showPhotoActionSheet() {
        // The sheet is built once and reused. Its callback is this activity, which tells the two
        // sheets apart by identity in onYCActionSheetItemClick.
        if (acChoosePic == null) {
            ArrayList<String> items = new ArrayList<String>();
            items.add("拍照");
            items.add("相册");
            acChoosePic = new YCActionSheet(this);
            acChoosePic.addItems(items);
            acChoosePic.setYCActionSheetCallBack(this);
        }
        acChoosePic.show();
    }

    /**
     * 显示删除照片菜单
     *
     * @param picIndex 被删除的照片索引
     */
    private void showRemovePicActionSheet(final int picIndex) {
        if (acRemovePic == null) {
            ArrayList<String> items = new ArrayList<String>();
            items.add("删除");
            acRemovePic = new YCActionSheet(this);
            acRemovePic.addItems(items);
        }
        // The callback is replaced on every show so that picIndex is the slot long-pressed this
        // time, not the one captured when the sheet was first built.
        acRemovePic.setYCActionSheetCallBack(new YCActionSheet.YCActionSheetCallBack() {
            @Override
            public void onYCActionSheetItemClick(YCActionSheet actionSheet, int position) {
                if (position == 0) {
                    deleteOnePic(picIndex);
                }
            }
        });
        acRemovePic.show();
    }

    @Override
    public void onYCActionSheetItemClick(YCActionSheet actionSheet, int position) {
        // Position 0 launches the camera and position 1 the album; both request the image without
        // clipping.
        if (actionSheet == acChoosePic) {
            if (position == 0) {// 拍照
                Intent intent = new Intent(this, PhotographOrAlbumActivity.class);
                intent.putExtra("mode", PhotographOrAlbumActivity.MODE_CAMERA);
                intent.putExtra("clipImage", false);
                startActivityForResult(intent, REQUEST_CAMERA);
            } else if (position == 1) {// 相册
                Intent intent = new Intent(this, PhotographOrAlbumActivity.class);
                intent.putExtra("mode", PhotographOrAlbumActivity.MODE_ALBUM);
                intent.putExtra("clipImage", false);
                startActivityForResult(intent, REUQEST_PIC);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-zero result code (RESULT_OK is -1) is treated as a returned picture, for both
        // request codes. The "absolutePath" and "thumbnail" extras are read from data.
        if (resultCode != 0) {
            String picPath = data.getStringExtra("absolutePath");
            String thumbPath = data.getStringExtra("thumbnail");
            // 记录原路径和缩略图路径
            SelectedPic p = new SelectedPic(picPath, thumbPath);
            addOnePic(p);
        }
    }


    @Override
    public void onTagSelected(TagModel tagModel, int position) {
        boolean isSelected = tagModel.isSelected();
        tagModel.setSelected(!isSelected);
        // Flips the tag's own selected state and redraws the whole cloud. The selection lives in
        // the TagModel, not in this activity.
        tcTags.drawTags();
    }

    @Override
    public void onDoubleTimeSelect(FloatTimePickerView v, Date dateStart) {
        this.dateStart = dateStart;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // 注意：SimpleDateFormat也是线程不安全的
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8")); // 这里一定要设置GMT+8时区
        // 时间转换
        dateTime = dateFormat.format(dateStart);
        tvSelectTime.setText(dateTime);
    }


    /**
     * 以下内容为照片选择的Grid
     */
    ArrayList<SelectedPic> selectedPics;
    /**
     * Tapping the slot just after the last photo (the plus slot, index == size) opens the photo
     * menu. Tapping a filled slot only shows a hint to long-press. Slots beyond the plus slot are
     * hidden, so they cannot be tapped.
     */
    private View.OnClickListener OnSelectedPicClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int count=selectedPics.size();
            for(int i=0;i<btnSelectedPics.length;i++){
                ImageView element=btnSelectedPics[i];
                if(v==element){
                    if(i==count){
                        showPhotoActionSheet();
                    }else{
                        makeToast("长按图片进行删除");
                    }
                    return;
                }
            }
        }
    };

    private View.OnLongClickListener onSelectedPicLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int count = selectedPics.size();
            for (int i = 0; i < btnSelectedPics.length; i++) {
                ImageView element = btnSelectedPics[i];
                if (v == element) {
                    // Only filled slots offer removal. A long press on the plus slot is consumed
                    // and does nothing.
                    if (i < count) {
                        showRemovePicActionSheet(i);
                    }
                    return true;
                }
            }
            return true;
        }
    };
    /**
     * Holds both file handles of one picked photo: the original, which is uploaded, and the
     * thumbnail, which is shown in the grid.
     */
    private class SelectedPic{
        public File fileOriginal;
        public File fileThumnail;

        public SelectedPic(String originalPath, String thumbnailPath) {
            fileOriginal=new File(originalPath);
            fileThumnail=new File(thumbnailPath);
        }
    }
    private void addOnePic(SelectedPic p) {
        selectedPics.add(p);
        fillGrids();
    }
    /**
     * Removes the photo by index, then deletes its original and thumbnail from storage when they
     * exist. Later photos shift down one slot on the redraw.
     */
    private void deleteOnePic(int index){
        SelectedPic deletePic = selectedPics.get(index);
        selectedPics.remove(deletePic);
        // 删除原文件和缩略图文件
        if (deletePic.fileOriginal.exists()) {
            deletePic.fileOriginal.delete();
        }
        if (deletePic.fileThumnail.exists()) {
            deletePic.fileThumnail.delete();
        }
        fillGrids();
    }
    /**
     * Redraws all nine slots from selectedPics: slots below the count show thumbnails, the slot at
     * the count shows the plus icon, and the rest are hidden. Example: four photos give thumbnails
     * in slots 0 to 3 and the plus in slot 4, with row 2 shown (4 ≥ 3) and row 3 hidden (4 < 6).
     * With nine photos no plus slot remains, so no more can be added.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void fillGrids() {
        int count = selectedPics.size();
        tvSelectPicHint.setVisibility(count==0?View.VISIBLE:View.GONE);
        llPicRow3.setVisibility(count>=6?View.VISIBLE:View.GONE);
        llPicRow2.setVisibility(count>=3?View.VISIBLE:View.GONE);
        for(int i=0;i< btnSelectedPics.length;i++){
            ImageView element=btnSelectedPics[i];
            if(i<count){
                SelectedPic data=selectedPics.get(i);
                element.setVisibility(View.VISIBLE);
                // Thumbnails are loaded by a file URI built from the thumbnail's absolute path.
                ImageLoader.getInstance().displayImage("file://" + data.fileThumnail.getAbsolutePath(), element);
            }else if(i==count){
                element.setVisibility(View.VISIBLE);
                element.setImageResource(R.drawable.icon_plus);
            } else{
                element.setVisibility(View.GONE);
                // Hidden slots are reset to the plus icon, so a slot freed by a deletion does not
                // show an old thumbnail when it reappears.
                element.setImageResource(R.drawable.icon_plus);
            }
        }
    }

}
