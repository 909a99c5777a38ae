/*
 * Builds and manages a grid of nine attachment slots for a water-level measurement record, each
 * slot an ImageView tied to a fixed mark string. Clicking a slot in edit mode records its index in
 * currentPostion and opens an action sheet to capture, pick or clear media. A chosen file is
 * sorted by extension, uploaded through the shared InspectionManager, and the returned attachment
 * id is stored in the slot's tag as an InspModel. setImagViewData fills the slots from existing
 * attachments, and getImgMap hands the tagged views back to the caller. Upload callbacks read
 * currentPostion when they complete, so they write to whichever slot is current at that moment.
 */
package com.dalbevex.cjsw.ModularView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dalbevex.cjsw.Activity.GalleryActivity1;
import com.dalbevex.cjsw.Manager.InspectionManager;
import com.dalbevex.cjsw.Model.Hydrometry.InspModel;
import com.dalbevex.cjsw.Model.InspectionAttachmentModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.PicThumbnailUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elbeno.camera.entity.Photo;
import com.elbeno.camera.save.ISaver;
import com.elbeno.camera.util.GalleryFinal;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.YCActionSheet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;

/**
 * Description:水位测量
 */
public class WaterLevelView {
    public BaseActivity mActivity;
    public View rootView;
    /**
     * Parallel to marks: index i here and marks[i] describe the same slot, so both arrays must
     * keep the same length and order (nine entries each).
     */
    public int[] picIDs = {R.id.iv_img00, R.id.iv_img01, R.id.iv_img02, R.id.iv_img03, R.id.iv_img04,
            R.id.iv_img05, R.id.iv_img06, R.id.iv_img07, R.id.iv_img08};
    public ArrayList<ImageView> picList;
    /**
     * Mark keys that tie each slot to its attachment; they key imgMap and are written into
     * InspModel.MARK by fillData.
     */
    String[] marks = {"GGATRD1", "GGATRD2", "RCZRD", "OTAIRP", "CLAIRP", "VOL", "WTMPRD", "RCWTMPVT", "RCWTMPRD"};
    HashMap<String, ImageView> imgMap = new HashMap<>();
    /**
     * Only 1 and 2 are checked anywhere; other values give slots with no click handling.
     */
    int editType = 1;//1 查阅模式 2 编辑模式
    /**
     * Index into picList and marks of the slot last clicked; set by OnPicClickListener and read
     * later by the asynchronous upload callbacks.
     */
    int currentPostion = 0;
    InspectionManager inspectionManager;
    /**
     * Picks the action sheet wording and the capture/select media type, and is set to 1 or 2 by
     * fillPictureVideo from the file extension.
     */
    private int FILE_STATE = 0;    // 附件状态：默认 0，照片 1，视频 2
    /**
     * Extension lists matched with String.contains against the lower-cased suffix, so ".JPG"
     * becomes ".jpg" and is found in this string.
     */
    String imgType = ".jpg;.png;.jpeg;.gif";
    String vidoType = ".mp4;.avi;.mov";
    YCActionSheet acChoosePic;
    YCActionSheet acRemovePic;

    /**
     * The activity is cast to BaseActivity, so passing any other Activity subclass throws
     * ClassCastException here; the type is stored before initUI because initUI reads it.
     */
    public WaterLevelView(Activity mActivity, int type) {
        editType = type;
        this.mActivity = (BaseActivity) mActivity;
        inspectionManager = new InspectionManager();
        picList = new ArrayList<>();
        initUI();
    }

    public void initUI() {
        rootView = View.inflate(mActivity, R.layout.view_water_level_pic, null);
        for (int i = 0; i < picIDs.length; i++) {
            ImageView img = (ImageView) rootView.findViewById(picIDs[i]);
            // Click handlers are attached only in edit mode; view-mode handlers are added per
            // attachment in setImagViewData.
            if (editType == 2) {
                img.setOnClickListener(new OnPicClickListener(i));
            }
            picList.add(img);
            imgMap.put(marks[i], img);
        }
    }

    /**
     * 弹出选择照片
     */
    private void showPhotoActionSheet() {
        // Reset to 0 before the sheet is built, so the menu uses the combined photo-or-video
        // wording.
        FILE_STATE = 0;
        ImageView imageView = picList.get(currentPostion);
        InspModel inspModel = (InspModel) imageView.getTag();
        // A slot counts as filled when its tag is an InspModel with a non-null ATIDs list; only
        // then is a third "delete" item offered, which is why index 2 can only be clicked on a
        // filled slot.
        boolean isHasPic = false;
        if (inspModel != null) {
            ArrayList<String> atiDs = inspModel.ATIDs;
            if (atiDs != null) {
                isHasPic = true;
            }
        }

        ArrayList<String> items = new ArrayList<>();
        if (FILE_STATE == 0) {
            items.add("拍照(照片或视频)");
            items.add("从相册选择");
            if (isHasPic)
                items.add("删除");

        } else if (FILE_STATE == 1) {
            items.add("拍照");
            items.add("从相册选择");
            if (isHasPic)
                items.add("删除");

        }

        // A new sheet is created on every click, so its callback sees the FILE_STATE and
        // currentPostion of that click.
        acChoosePic = new YCActionSheet(mActivity);
        acChoosePic.addItems(items);
        acChoosePic.setYCActionSheetCallBack(new YCActionSheet.YCActionSheetCallBack() {
            @Override
            public void onYCActionSheetItemClick(YCActionSheet actionSheet, int index) {
                if (index == 0) {
                    // Registers the encrypting saver with GalleryFinal before starting capture,
                    // and the capture target is the "cjsw" folder under external storage.
                    GalleryFinal.initSaver(new EncryptSaver(mActivity));
                    String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    absolutePath += "/cjsw";
                    if (FILE_STATE == 0) {
                        GalleryFinal.captureMedia(mActivity, GalleryFinal.TYPE_ALL, absolutePath, new Capture());
                    } else if (FILE_STATE == 1) {
                        GalleryFinal.captureMedia(mActivity, GalleryFinal.TYPE_IMAGE, absolutePath, new Capture());
                    }
                } else if (index == 1) {
                    // Selection is limited to one item, which matches selectMedia reading only
                    // element 0 of the result.
                    if (FILE_STATE == 0) {
                        GalleryFinal.selectMedias(mActivity, GalleryFinal.TYPE_ALL, 1, new selectMedia());
                    } else if (FILE_STATE == 1) {
                        GalleryFinal.selectMedias(mActivity, GalleryFinal.TYPE_IMAGE, 1, new selectMedia());

                    }
                } else if (index == 2) {
                    // 删除附件
                    ImageView imageView = picList.get(currentPostion);
                    // Clearing nulls ATIDs and ATCHs but keeps the InspModel and its MARK on the
                    // tag, so the slot then reads as empty to isHasPic and shows the plus icon
                    // again.
                    InspModel inspModel = (InspModel) imageView.getTag();
                    inspModel.ATIDs = null;
                    inspModel.ATCHs = null;
                    imageView.setTag(inspModel);
                    imageView.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_plus));
                }
            }
        });
        acChoosePic.show();
    }

    /**
     * 填充图片视频，并上传
     */
    private void fillPictureVideo(String path) {
        // Takes the suffix from the last dot, e.g. "/x/IMG_1.MP4" gives ".mp4", which vidoType
        // contains, so it goes down the video branch.
        String substring = path.substring(path.lastIndexOf('.')).toLowerCase(Locale.ROOT);
        if (vidoType.contains(substring)) {
            FILE_STATE = 2;
            String bitmapsFromVideo = PicThumbnailUtils.getPathFromVideo(path);
            SelectedPic p = new SelectedPic(path, bitmapsFromVideo);
            uploadFileVideo(p);
        } else if (imgType.contains(substring)) {
            FILE_STATE = 1;
            String pic = PicThumbnailUtils.getPic(path);
            // Falls back to the original path when the compressed copy or the thumbnail could not
            // be produced (empty result).
            pic = TextUtils.isEmpty(pic) ? path : pic;
            String thumbPath = PicThumbnailUtils.getPicThumnail(path);
            thumbPath = TextUtils.isEmpty(thumbPath) ? path : thumbPath;

            SelectedPic p = new SelectedPic(pic, thumbPath);
            uploadFile(p);
        }
    }

    /**
     * Video upload runs in two steps: the original file is sent first, and its server id is then
     * passed to putUploadFileVideoThumbnail so the thumbnail is attached to that id.
     */
    private void uploadFileVideo(final SelectedPic element) {
        inspectionManager.uploadFile(element.fileOriginal, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // The manager holds the result of the last upload in its model field, so this must
                // be read inside onSuccess before another upload replaces it.
                InspectionAttachmentModel model = inspectionManager.model;
                String atid = model.getAtid();
                putUploadFileVideoThumbnail(atid, element);
            }

            @Override
            public void onFailure(String errorMsg) {
                mActivity.makeToast("视频上传失败");
            }
        });
    }

    private void putUploadFileVideoThumbnail(final String atid, final SelectedPic element) {
        File fileThumnail = element.fileThumnail;
        // The manager's uploadedList is replaced with an empty list before the thumbnail upload
        // starts.
        inspectionManager.uploadedList = new ArrayList<>();
        inspectionManager.uploadFileVideoThumbnail(atid, fileThumnail, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // The slot shows the thumbnail as its background with the video icon drawn over
                // it, the same layout setImagViewData uses for attp "1".
                String thumbPath = PicThumbnailUtils.getPicThumnail(element.fileThumnail.getAbsolutePath());
                Bitmap bitmap = BitmapFactory.decodeFile(thumbPath);
                Drawable drawable = new BitmapDrawable(bitmap);
                picList.get(currentPostion).setBackground(drawable);
                picList.get(currentPostion).setImageResource(R.drawable.icon_avi);

                InspectionAttachmentModel model = inspectionManager.model;
                if (model != null) {
                    fillData(model);
                }
            }

            @Override
            public void onFailure(String s) {
                mActivity.makeToast("视频上传失败");
            }
        });
    }


    /**
     * Receives gallery picks; only the first item is used, so an empty result list would throw on
     * get(0).
     */
    class selectMedia implements GalleryFinal.OnSelectMediaListener {

        @Override
        public void onSelected(ArrayList<Photo> photoArrayList) {
            Photo photo = photoArrayList.get(0);
            String path = photo.getPath();
            fillPictureVideo(path);
        }
    }


    // 拍照
    class Capture implements GalleryFinal.OnCaptureListener {

        @Override
        public void onSelected(Photo photo) {
            String path = photo.getPath();
            fillPictureVideo(path);
        }
    }

    private void uploadFile(final SelectedPic element) {
        inspectionManager.uploadFile(element.fileOriginal, new ViewCallBack() {
            @Override
            public void onSuccess() {
                ImageLoader.getInstance().displayImage("file://" + element.fileThumnail.getAbsolutePath(), picList.get(currentPostion));
                InspectionAttachmentModel model = inspectionManager.model;
                if (model != null) {
                    fillData(model);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                mActivity.makeToast(errorMsg);
            }
        });
    }

    /**
     * Stores the uploaded id on the current slot: reuses the slot's InspModel if it has one, sets
     * its MARK, and replaces ATIDs with a one-element list, so a slot holds at most one attachment
     * id after an upload.
     */
    private void fillData(InspectionAttachmentModel model) {
        String atid = model.getAtid();

        // Goes through marks and imgMap rather than picList; both give the same view because
        // initUI filled them in the same loop.
        String mark = marks[currentPostion];
        ImageView imageView = imgMap.get(mark);
        InspModel inspModel = (InspModel) imageView.getTag();
        if (inspModel == null) {
            inspModel = new InspModel();
        }

        inspModel.MARK = mark;
        ArrayList<String> list = new ArrayList<>();
        list.add(atid);
        inspModel.ATIDs = list;

        imageView.setTag(inspModel);
    }

    /**
     * Returns the live map, not a copy; callers read each view's tag to collect the MARK and ATIDs
     * per slot.
     */
    public HashMap<String, ImageView> getImgMap() {
        return imgMap;
    }


    /**
     * Pairs the file that is uploaded with the file shown as its preview; for videos the preview
     * is the extracted frame image.
     */
    private class SelectedPic {
        public File fileOriginal;
        public File fileThumnail;

        public SelectedPic(String original, String thumbnail) {
            fileOriginal = new File(original);
            fileThumnail = new File(thumbnail);
        }

    }

    /**
     * Each listener captures its slot index at creation, so clicking sets currentPostion to the
     * index of the view that was tapped.
     */
    class OnPicClickListener implements View.OnClickListener {

        int postion;

        public OnPicClickListener(int postion) {
            this.postion = postion;
        }

        @Override
        public void onClick(View v) {
            currentPostion = postion;
            showPhotoActionSheet();
        }
    }


    /**
     * 填充附件图片
     */
    public void setImagViewData(List<InspModel> insp) {

        // Every slot is reset to the plus icon with no tag first, so slots without a matching
        // attachment end up empty; view mode also drops the listeners so empty slots do nothing on
        // click.
        for (int i = 0; i < picList.size(); i++) {
            picList.get(i).setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_plus));
            picList.get(i).setTag(null);
            if (editType == 1) {
                picList.get(i).setOnClickListener(null);
            }
        }

        // With a null or empty list the reset slots are left as they are.
        if (insp == null || insp.size() <= 0) {
            return;
        }
        // Only the first InspModel is read; its ATCHs list supplies all the slots.
        final InspModel inspModel = insp.get(0);
        ArrayList<InspModel.Atch> atcHs = inspModel.ATCHs;
        if (atcHs != null && atcHs.size() > 0) {
            for (int i = 0; i < atcHs.size(); i++) {
                final InspModel.Atch atch = atcHs.get(i);
                final String mark = atch.MARK;
                String urlt = atch.getURLT();
                final String urlr = atch.getURLR();
                final String ultm = atch.ULTM;
                final String atid = atch.ATID;
                final String attp = atch.ATTP;

                final ImageView imageView = imgMap.get(mark);
                // Attachments whose mark matches no slot are skipped.
                if (imageView == null) {
                    continue;
                }
                if ("0".equals(attp)) {
                    ImageLoader.getInstance().displayImage(urlt, imageView);
                } else if ("1".equals(attp)) {
                    // Video preview: Glide loads the thumbnail URL as a bitmap and sets it as the
                    // background, while the video icon is set at once as the foreground.
                    Glide.with(mActivity).load(urlt).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            Drawable drawable = new BitmapDrawable(resource);
                            // View.setBackground exists only from API 16, so on older devices the
                            // thumbnail is not shown.
                            if (Build.VERSION.SDK_INT >= 16) {
                                imageView.setBackground(drawable);
                            }
                        }
                    });
                    imageView.setImageResource(R.drawable.icon_avi);
                }

                // View mode opens the attachment on click; edit mode keeps the initUI listeners
                // and only tags the slot, so later saves and the delete option see the existing
                // attachment id.
                if (editType == 1) {
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ("0".equals(attp)) {
                                // GalleryActivity1 is given a one-element list built from this
                                // attachment's full-size URL and the parent record's description,
                                // author and location, starting at index 0.
                                ArrayList<HashMap<String, String>> inspectionPicMap = new ArrayList<HashMap<String, String>>();

                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("description", inspModel.DESC);
                                map.put("url", urlr);
                                map.put("author", inspModel.CTUSRNM);
                                map.put("locationText", inspModel.LOCTXT);
                                map.put("eventTime", ultm);
                                inspectionPicMap.add(map);

                                Intent intent = new Intent(mActivity, GalleryActivity1.class);

                                intent.putExtra("curIndex", 0);
                                intent.putExtra("inspectionPicMap", inspectionPicMap);
                                mActivity.startActivity(intent);
                            } else if ("1".equals(attp)) {
                                Uri uri = Uri.parse(urlr);
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(uri, "video/*");
                                mActivity.startActivity(intent);
                            }
                        }
                    });
                } else if (editType == 2) {
                    InspModel inspModelParem = new InspModel();
                    inspModelParem.MARK = mark;
                    ArrayList<String> list = new ArrayList<>();
                    list.add(atid);
                    inspModelParem.ATIDs = list;
                    imageView.setTag(inspModelParem);
                }
            }
        }
    }


    /**
     * 用来加密照片的
     */
    private static class EncryptSaver implements ISaver {

        /**
         * Target folder for encrypted copies; it comes from getExternalFilesDir, which replaces
         * the files-dir value set just before.
         */
        File dir;

        public EncryptSaver(Context context) {
            dir = new File(context.getFilesDir(), "camera");
            dir = context.getExternalFilesDir("camera");

            // mkdir creates only the last folder, which is enough because the parent app folder is
            // already created by getExternalFilesDir.
            if (!dir.exists())
                dir.mkdir();

            Log.e("文件", dir.getAbsolutePath());
        }

        @Override
        public boolean save(String previousFile) {
            try {
                File previousFiles = new File(previousFile);
                File file = new File(dir, previousFiles.getName());

                Cipher cipher = Cipher.getInstance("DES");
                KeyGenerator keyGenerator = KeyGenerator.getInstance("DES");
                SecureRandom sr = new SecureRandom("ENCRYPTION_SEED_PLACEHOLDER".getBytes());
                keyGenerator.init(64, sr);
                cipher.init(Cipher.ENCRYPT_MODE, keyGenerator.generateKey());

                CipherOutputStream cipherOutputStream = new CipherOutputStream(new FileOutputStream(file), cipher);

                int count = 0;
                // The source is streamed through the cipher in chunks of up to 4986 bytes, using
                // only the count actually read each time.
                byte[] refBuff = new byte[4986];
                FileInputStream in = new FileInputStream(previousFiles);
                while ((count = in.read(refBuff)) != -1) {
                    cipherOutputStream.write(refBuff, 0, count);
                }

                in.close();
                // Closing the cipher stream writes the final padded block; without it the last
                // part of the file would be missing.
                cipherOutputStream.flush();
                cipherOutputStream.close();
                previousFiles.delete();


                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return true;
        }
    }

}
