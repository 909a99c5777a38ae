/*
 * Shows one device's details as a web page and asks the server for the same device's record, so
 * the borrow, examine and return buttons can be shown for its state. skeyId and type pick the
 * device: loadWebInfo builds the page URL from them and calls getDevInfo, whose callback stores
 * equipmentItemModel and shows the buttons. The page can call uploadDev on the "android" bridge,
 * which keeps the code in currentCode and opens a photo sheet. A taken or picked file then goes
 * through fillPictureVideo to addOnePic, which uploads it and reloads. Coming back from the
 * scanner (request 0) or the examine screen (request 1) also reloads.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.DevServiceManager;
import com.dalbevex.cjsw.Model.Equipment.EquipmentItemModel;
import com.dalbevex.cjsw.Model.UserModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.PicThumbnailUtils;
import com.dalbevex.cjsw.Utils.UrlUtils;
import com.elbeno.camera.entity.Photo;
import com.elbeno.camera.save.ISaver;
import com.elbeno.camera.util.GalleryFinal;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.Conn;
import com.galbenia.Utils.connection.ConnGET;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.YCActionSheet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;

/**
 * 设备信息
 * 设备相关操作
 *
 */
public class EquipmentInfoActivity extends BaseActivity implements View.OnClickListener {

    ImageView btnScan;
    TextView etSearch;

    /**
     * Tapping it runs a type 1 search; its text colour shows whether the search box holds text.
     */
    TextView btnSerch;

    Button btnBorrow;
    Button btnExamine;
    Button tvRevert;


    TextView tvHint;

    // 设备信息数据
    DevServiceManager devServiceManager;

    // 设备标识（牌号、扫描结果或链接）
    String skeyId;
    /**
     * 1 means skeyId is a typed plate number, 2 a scanned link, 3 a code. It comes from the
     * starting intent (default -1) and is then set by a search (1) or a scan (2). With any other
     * value loadWebInfo loads an empty URL.
     */
    int type;

    // 当前设备
    EquipmentItemModel equipmentItemModel;

    /**
     * Origin that isOwnServer compares every page URL against, and the base of baseUrl2.
     */
    String baseUrl = Conn.SERVER_DOMAIN + Conn.SERVER_PORT;
    /**
     * Ends in "?" so loadWebInfo can append query pairs directly, e.g. "skey=A12&username=u1".
     */
    String baseUrl2 = baseUrl + "/hyapi/device?";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_info);

        initUI();
        initData();
    }


    /**
     * 实例化控件
     */
    private void initUI() {
        initTitlebar("设备信息", true);

        Intent getIntent = getIntent();
        skeyId = getIntent.getStringExtra("skeyId");
        // skeyId may be null here; a search or a scan sets it later.
        type = getIntent.getIntExtra("type", -1);

        devServiceManager = new DevServiceManager();

        btnScan = (ImageView) findViewById(R.id.btn_EquipmentInfoActivity_scan);
        btnScan.setOnClickListener(this);
        etSearch = (TextView) findViewById(R.id.actv_EquipmentInfoActivity_search);
        btnSerch = (TextView) findViewById(R.id.btn_EquipmentInfoActivity_serch);
        tvHint = (TextView) findViewById(R.id.tv_EquipmentInfoActivity_hint);

        btnSerch.setOnClickListener(this);

        // watcher is a field set at construction, so it already exists when onCreate gets here.
        etSearch.addTextChangedListener(watcher);

        mWvNewsContent = (WebView) findViewById(R.id.wv_news_content);

        btnBorrow = (Button)findViewById(R.id.btn_borrow);
        btnBorrow.setOnClickListener(this);
        btnExamine = (Button)findViewById(R.id.btn_examine);
        btnExamine.setOnClickListener(this);
        tvRevert = (Button)findViewById(R.id.tv_revert);
        tvRevert.setOnClickListener(this);
    }


    /**
     * 搜索框的监听
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            // Recolours the search button after every edit: text_black when YCTool.isStringNull
            // accepts the text, theme_blue otherwise.
            if (YCTool.isStringNull(str)) {
                btnSerch.setTextColor(res.getColor(R.color.text_black));
            } else {
                btnSerch.setTextColor(res.getColor(R.color.theme_blue));
            }
        }
    };

    /**
     * Reload entry point used after returning from the examine screen and after an upload
     * succeeds; it reruns the whole page and button setup.
     */
    private void initData() {
        loadWebInfo();
    }

    private WebView mWvNewsContent;

    /**
     * 从网络加载
     */
    public void loadWebInfo() {
        // Without a logged-in user or uid it returns before touching the WebView, so the old page
        // and buttons stay as they are.
        if (HydrologyApplication.userModel == null) {
            return;
        }

        Integer userid = HydrologyApplication.userModel.getUid();
        if (userid == null) {
            return;
        }

        // Only a scanned link (type 2) carries a qruuid query parameter; it becomes the skey for
        // getDevInfo.
        String qruuid = null;
        if (type == 2) {
            qruuid = UrlUtils.getParamByUrl(skeyId, "qruuid");
        }

        String userName = HydrologyApplication.userModel.getLoginName();
        HydrologyApplication.userModel.getUid();
        // Hidden on every load that passes the user checks above.
        tvHint.setVisibility(View.GONE);

        // 设置可以支持缩放
        mWvNewsContent.getSettings().setDomStorageEnabled(true);
        // JavaScript must be on, or the page cannot call the uploadDev bridge added below.
        mWvNewsContent.getSettings().setJavaScriptEnabled(true);
        //当加载的网页需要重新计算宽度时，忽略page里面的viewport设置,使用适合阀门的一个宽度
        mWvNewsContent.getSettings().setUseWideViewPort(false);
        //当WebView中的页面载入时就是以屏幕的缩放比例载入实现自适应屏幕大小
        mWvNewsContent.getSettings().setLoadWithOverviewMode(true);
        //支持缩放手势
        mWvNewsContent.getSettings().setBuiltInZoomControls(true);
        mWvNewsContent.getSettings().setSupportZoom(true);
        //不显示webview缩放按钮
        mWvNewsContent.getSettings().setDisplayZoomControls(false);

        mWvNewsContent.setHorizontalScrollBarEnabled(false);//水平不显示
        mWvNewsContent.setVerticalScrollBarEnabled(false); //垂直不显示

        // The object is exposed to page JavaScript under the name "android", so the page calls
        // android.uploadDev(code). It is added again on each load.
        mWvNewsContent.addJavascriptInterface(new Object() {
            // Without this annotation the method is not visible to JavaScript on current Android
            // versions.
            @JavascriptInterface
            public void uploadDev(String code) {

                // 再弹框选图片
                currentCode = code;
                // The bridge is called on the WebView's own thread; the sheet is a dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPhotoActionSheet();
                    }
                });
            }
        }, "android");

        new ConnGET();
        // 在此处设置URL
        String url = "";
        // Type 2 uses the scanned link itself, which already has a query, so only "&username=" is
        // added; a link to another host leaves url empty. Example: type 3 with skeyId "C7" gives
        // baseUrl2 + "code=C7&username=u1".
        if (type == 1) {
            url = baseUrl2 + "skey=" + skeyId + "&username=" + userName;
        } else if (type == 2 && isOwnServer(skeyId)) {
            url = skeyId + "&username=" + userName;
        } else if (type == 3) {
            url = baseUrl2 + "code=" + skeyId + "&username=" + userName;
        }
        mWvNewsContent.loadUrl(url);
        // Type 1 sends skeyId as skey, type 2 sends qruuid as skey, type 3 sends skeyId as code;
        // the unused argument is null.
        getDevInfo(type == 1 ? skeyId : qruuid, type == 3 ? skeyId : null, userid);
        // Every navigation inside the page comes through here. Own-server URLs are loaded in this
        // view, and returning true for all URLs also drops the rest instead of opening them
        // elsewhere.
        mWvNewsContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isOwnServer(url)) {
                    view.loadUrl(url);
                }
                return true;
            }
        });

    }

    /**
     * Only the app's own server may show a page here, as the page gets the upload bridge; a
     * scanned code or a link that points elsewhere is not loaded.
     */
    private boolean isOwnServer(String url) {
        Uri own = Uri.parse(baseUrl);
        Uri uri = Uri.parse(url);
        return own.getScheme().equals(uri.getScheme()) && own.getHost().equals(uri.getHost()) && own.getPort() == uri.getPort();
    }

    /**
     * 扫描结果及领用页面返回的回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 0 is the scanner. A non-empty "result" replaces skeyId and is handled as a
        // scanned link (type 2); a null intent or empty result changes nothing.
        if (requestCode == 0) {
            if (data != null) {
                Bundle bFilter = data.getExtras();
                String result = bFilter.getString("result");
                if (!TextUtils.isEmpty(result)) {
                    skeyId = result;

                    this.type = 2;
                    loadWebInfo();
                }
            }
        }else if (requestCode == 1){
            // 从领用信息返回的
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
//头部按钮
            case R.id.btn_EquipmentInfoActivity_scan: {
                Intent openCameraIntent = new Intent(mActivity, ScanActivity.class);
                startActivityForResult(openCameraIntent, 0);
            }
            break;
//             搜索
            case R.id.btn_EquipmentInfoActivity_serch: {
                String search = etSearch.getText().toString();
                if (!TextUtils.isEmpty(search)) {
                    // Trimming comes after the empty check, so input of only spaces passes the
                    // first test, then fails the inner one with no toast and no load.
                    search = search.trim();
                    skeyId = search;
                    if (!TextUtils.isEmpty(skeyId)) {
                        type = 1;
                        loadWebInfo();
                    }
                } else {
                    makeToast("请输入设备牌号");
                }
            }
            break;

            // All three buttons open the same examine screen with the current model as request 1.
            // Before getDevInfo has succeeded the model is null and a tap does nothing.
            case R.id.btn_borrow:
            {
                if (equipmentItemModel != null)
                {
                    Intent intent = new Intent(mActivity, EquipmentExamineActivity.class);
                    intent.putExtra("equipmentItemModel", equipmentItemModel);
                    startActivityForResult(intent, 1);
                }
            }
            break;
            case R.id.btn_examine:
            {
                if (equipmentItemModel != null)
                {
                    Intent intent = new Intent(mActivity, EquipmentExamineActivity.class);
                    intent.putExtra("equipmentItemModel", equipmentItemModel);
                    startActivityForResult(intent, 1);
                }
            }
            break;
            case R.id.tv_revert:
            {
                if (equipmentItemModel != null)
                {
                    Intent intent = new Intent(mActivity, EquipmentExamineActivity.class);
                    intent.putExtra("equipmentItemModel", equipmentItemModel);
                    startActivityForResult(intent, 1);
                }
            }
            break;

        }
    }


    /**
     * Hides all three buttons first, so only a successful reply can show them again. On failure
     * they stay hidden and equipmentItemModel keeps its earlier value.
     */
    public void getDevInfo(String skey, String code, final Integer uid) {
        btnBorrow.setVisibility(View.GONE);
        btnExamine.setVisibility(View.GONE);
        tvRevert.setVisibility(View.GONE);

        devServiceManager.getDevInfo(skey, code, uid, new ViewCallBack() {
            @Override
            public void onSuccess() {
                etSearch.setText("");
                // The manager fills its own equipmentItemModel before calling onSuccess; the copy
                // here is what the button handlers pass on.
                equipmentItemModel = devServiceManager.equipmentItemModel;

                Integer INOUT_STATUS = equipmentItemModel.INOUT_STATUS;
                Integer STATUS = equipmentItemModel.STATUS;
                Integer DIID = equipmentItemModel.DIID;
                Integer ADIID = equipmentItemModel.ADIID;
                UserModel userModel = HydrologyApplication.userModel;

                // 设备状态为1且审批状态为0或1时显示申领按钮
                if (INOUT_STATUS != null && STATUS != null && userModel != null)
                {
                    // Example: INOUT_STATUS 1 with STATUS 0 or 1 shows borrow; INOUT_STATUS 2
                    // never does.
                    if (INOUT_STATUS == 1 && (STATUS == 0 || STATUS == 1)) {
                        btnBorrow.setVisibility(View.VISIBLE);
                    }
                }

                // 有申领记录时按设备状态显示审批或归还按钮
                if (DIID != null && DIID != -1 && INOUT_STATUS != null && ADIID != null && userModel != null)
                {
                    if (INOUT_STATUS == 1 || INOUT_STATUS == 2) {
                        if (ADIID > -1) {
                            btnExamine.setVisibility(View.VISIBLE);
                        }
                    }

                    if (INOUT_STATUS == 3) {
                        if (ADIID > -1) {
                            tvRevert.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    /**
     * 拍照或从相册选picture
     */
    YCActionSheet acChoosePic;
    /**
     * A new sheet is built on each call; item index 0 takes a photo and index 1 picks one from the
     * gallery.
     */
    private void showPhotoActionSheet()
    {
        ArrayList<String> items;
        items = new ArrayList<String>();
        items.add("拍照");
        items.add("从相册选择");
        acChoosePic = new YCActionSheet(this);
        acChoosePic.addItems(items);
        acChoosePic.setYCActionSheetCallBack(new YCActionSheet.YCActionSheetCallBack() {
            @Override
            public void onYCActionSheetItemClick(YCActionSheet actionSheet, int index)
            {
                if (index == 0)
                {
                    // 拍照
                    //初始化加密保存的接口
                    GalleryFinal.initSaver(new EncryptSaver(mActivity));

                    //获取存储目录 外部存储根目录下的 /cjsw
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                    path+="/cjsw";
                    // The captured photo comes back through Capture.onSelected.
                    GalleryFinal.captureMedia(mActivity, GalleryFinal.TYPE_IMAGE, path, new Capture());
                }
                else if (index == 1)
                {

                    // 相册选择器
                    //最多选择数量为1，单选模式
                    GalleryFinal.selectMedias(mActivity, GalleryFinal.TYPE_IMAGE, 1, new selectMedia());
                }
            }
        });
        acChoosePic.show();
    }


    /**
     * Set to 2 for a video and 1 for an image by fillPictureVideo.
     */
    private int FILE_STATE = 0;
    /**
     * Extensions joined by ";" and matched with contains against the lowercased extension, dot
     * included.
     */
    String imgType = ".jpg;.png;.jpeg;.gif";
    String vidoType = ".mp4;.avi;.mov";

    /**
     * 根据选择的文件类型生成缩略图, 再上传到服务器
     *
     * @param path
     */
    private void fillPictureVideo(String path) {
        //按扩展名区分视频和图片
        String p = path.substring(path.lastIndexOf('.')).toLowerCase(Locale.ROOT);
        // The path must contain a '.'. Example: "a/IMG.MP4" gives ".mp4" and is treated as a
        // video. A file that matches neither list is not uploaded.
        if (vidoType.contains(p)) {
            FILE_STATE = 2;
            // The video's thumbnail path from PicThumbnailUtils is kept in SelectedPic; only the
            // original is uploaded.
            String vodeoHead = PicThumbnailUtils.getPathFromVideo(path);
            SelectedPic p1 = new SelectedPic(path, vodeoHead);
            addOnePic(p1);
        } else if (imgType.contains(p)) {
            FILE_STATE = 1;
            //获取生成的small文件
            String small = PicThumbnailUtils.getPicThumnail(path);
            // An empty thumbnail path falls back to the original file, so fileThumnail always
            // names a file path.
            if (TextUtils.isEmpty(small)) {
                //如果小图标没生成 那么直接用原始
                small = path;
            }
            SelectedPic p2 = new SelectedPic(path, small);
            addOnePic(p2);
        }
    }

    // 当前设备编码
    String currentCode = "";
    /**
     * Uploads only fileOriginal, tagged with the login name and the code the page passed to
     * uploadDev. Success reloads the page so it can show the new picture; both outcomes hide the
     * progress dialog.
     */
    private void addOnePic(SelectedPic p)
    {
        if (p != null && p.fileOriginal != null)
        {
            // Shown before the upload and hidden in both callbacks, so every path that starts an
            // upload closes it.
            progressShow("正在上传图片", true);

            String userName = HydrologyApplication.userModel.getLoginName();

            devServiceManager.uploadFile(p.fileOriginal, userName, currentCode, new ViewCallBack() {
                @Override
                public void onSuccess() {
                    initData();

                    progressHide();
                }

                @Override
                public void onFailure(String errorMsg) {

                    progressHide();
                }
            });
        }

    }

    //封装照片 包含缩略图和原图
    private class SelectedPic {
        //原始大图
        public File fileOriginal;
        //缩略图
        public File fileThumnail;

        /**
         * Only wraps the two paths in File objects; nothing on disk is checked or created.
         */
        public SelectedPic(String original, String thumnail) {
            fileOriginal = new File(original);
            fileThumnail = new File(thumnail);
        }
    }

    //选取照片回调实现
    class selectMedia implements GalleryFinal.OnSelectMediaListener {

        @Override
        public void onSelected(ArrayList<Photo> photoArrayList) {

            // The picker is limited to one item, so only the first entry is used.
            Photo photo = photoArrayList.get(0);
            String path = photo.getPath();

            //处理并上传选中的文件
            fillPictureVideo(path);

        }
    }

    //拍照回调实现
    class Capture implements GalleryFinal.OnCaptureListener {

        @Override
        public void onSelected(Photo photo) {

            String path = photo.getPath();
            //处理并上传拍摄的文件
            fillPictureVideo(path);
        }
    }

    //加密保存类
    private static class EncryptSaver implements ISaver {

        /**
         * Folder where encrypted copies are written, under the app's external files area.
         */
        File dir;

        public EncryptSaver(Context context) {
            // 最终使用外部存储的应用目录 files/camera
            dir = new File(context.getFilesDir(), "camera");
            dir = context.getExternalFilesDir("camera");
            if (!dir.exists())
            {
                // mkdir makes only the last folder level; its result is not checked.
                dir.mkdir();
            }

            Log.e("文件", dir.getAbsolutePath());
        }

        @Override
        public boolean save(String takePhotoFolder) {
            // Reads the file at the given path, writes an encrypted copy of the same name into
            // dir, then deletes the source.
            try {
                // 源文件
                File oldFile = new File(takePhotoFolder);
                // 加密后的新文件存到这个目录里，名字与源文件一致
                File file = new File(dir, oldFile.getName());

                // 初始化加密类
                Cipher cipher = Cipher.getInstance("DES");
                KeyGenerator kgen = KeyGenerator.getInstance("DES");
                kgen.init(64, new SecureRandom("ENCRYPTION_SEED_PLACEHOLDER".getBytes()));
                // A new DES key comes from a KeyGenerator seeded with a fixed SecureRandom and is
                // used for this one file.
                cipher.init(Cipher.ENCRYPT_MODE, kgen.generateKey());

                // 输出流
                CipherOutputStream cis = new CipherOutputStream(new FileOutputStream(file), cipher);

                // Copies in chunks no longer than bt.length and writes only the len bytes just
                // read, so the last, shorter read adds no stale bytes.
                byte[] bt = new byte[4986];
                int len = 0;
                FileInputStream fis = new FileInputStream(oldFile);
                while ((len = fis.read(bt)) != -1) {
                    cis.write(bt, 0, len);
                }

                fis.close();
                // Closing the CipherOutputStream finishes the cipher and writes the final padded
                // block; the source is deleted only after that.
                cis.flush();
                cis.close();
                // 加密写入新文件后删除原来文件
                oldFile.delete();

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }
}
