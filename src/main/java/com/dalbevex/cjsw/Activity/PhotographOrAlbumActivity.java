/*
 * Launches the camera or the album once, turns the returned picture into a local file, lets the
 * user clip it if asked, and passes the file to finishWith, which makes the upload copy and the
 * thumbnail. onCreate starts the outside app only on a fresh start, so a recreated screen waits
 * for its pending result instead of launching again. onActivityResult either opens the clip panel
 * or finishes at once. The panel's buttons then save, cancel or rotate the picture. Every exit
 * goes through cancel or finishWith, and temporary files are removed only through deleteTemporary.
 */
package com.dalbevex.cjsw.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.PicThumbnailUtils;
import com.dalbevex.cjsw.Widget.ClipImage.ClipImageLayout;
import com.elbeno.camera.util.GalleryFinal;
import com.galbenia.Base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Gets one picture for the caller: extra "mode" 1 takes it with the camera, 2 picks it from the
 * album; with extra "clipImage" true the user first cuts a square out of it. The result
 * (RESULT_OK) carries "absolutePath", a copy sized for upload, and "thumbnail", a small copy for
 * display; both are the caller's to delete. Cancelling returns RESULT_CANCELED.
 */
public class PhotographOrAlbumActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values of the "mode" extra; any value other than MODE_ALBUM opens the camera.
     */
    public static final int MODE_CAMERA = 1;
    public static final int MODE_ALBUM = 2;

    /**
     * Request codes that onActivityResult uses to tell the two sources apart.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    /**
     * Longest side the picture to clip is loaded at.
     */
    private static final int MAX_CLIP_SIDE = 1280;

    int mode;
    boolean clipImage;
    /**
     * Fixed camera target in the cache folder, reused by every capture.
     */
    File captureFile;
    /**
     * The picked or taken file while it is being clipped.
     */
    File sourceFile;

    LinearLayout llClip;
    ClipImageLayout clipImageLayout;
    Button btnOk, btnCancel, btnRotate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photograph_or_album);
        // Mode falls back to the camera when the caller sends none.
        mode = getIntent().getIntExtra("mode", MODE_CAMERA);
        clipImage = getIntent().getBooleanExtra("clipImage", false);

        llClip = (LinearLayout) findViewById(R.id.LinearLayout_PhotographOrAlbumActivity_clip);
        // The clip panel stays hidden until showClip has a picture.
        llClip.setVisibility(View.GONE);
        clipImageLayout = (ClipImageLayout) findViewById(R.id.ClipImageLayout_PhotographOrAlbumActivity_clip);
        btnOk = (Button) findViewById(R.id.Button_PhotographOrAlbumActivity_ok);
        btnOk.setOnClickListener(this);
        btnCancel = (Button) findViewById(R.id.Button_PhotographOrAlbumActivity_cancel);
        btnCancel.setOnClickListener(this);
        btnRotate = (Button) findViewById(R.id.Button_PhotographOrAlbumActivity_rotate);
        btnRotate.setOnClickListener(this);

        // The external cache is used when present, the internal one otherwise; deleteTemporary
        // checks both.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        captureFile = new File(dir, "capture.jpg");
        // Only on a fresh start: after recreation the pending result still arrives, and launching
        // again would open a second camera or album.
        if (savedInstanceState == null) {
            if (mode == MODE_ALBUM) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                start(intent, REQUEST_ALBUM, "没有可用的相册");
            } else {
                // The old capture is removed first, so a non-empty file after the camera returns
                // can only be this shot.
                if (captureFile.exists()) {
                    captureFile.delete();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, GalleryFinal.uriForFile(this, captureFile));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                start(intent, REQUEST_CAMERA, "没有可用的相机");
            }
        }
    }

    /**
     * A missing app and any other launch failure both end the screen as cancelled, with a message.
     */
    private void start(Intent intent, int requestCode, String noAppMessage) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            cancel(noAppMessage);
        } catch (RuntimeException e) {
            cancel(noAppMessage);
        }
    }

    /**
     * A null message closes the screen silently, as when the user backs out of the camera or
     * album.
     */
    private void cancel(String message) {
        if (message != null) {
            makeToast(message);
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        File source = null;
        if (resultCode == RESULT_OK) {
            // RESULT_OK alone is not enough for the camera; an empty file counts as no picture.
            if (requestCode == REQUEST_CAMERA && captureFile.length() > 0) {
                source = captureFile;
            } else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
                // GalleryFinal turns the album's content address into a local file; if it yields
                // null, the screen cancels below.
                source = GalleryFinal.localFileFor(this, data.getData());
            }
        }
        if (source == null) {
            // Only a failed OK result shows a message; a user cancel closes silently.
            cancel(resultCode == RESULT_OK ? "未取得图片" : null);
            return;
        }
        if (clipImage) {
            showClip(source);
        } else {
            finishWith(source);
        }
    }

    private void showClip(File source) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // For a 4000x3000 picture, 4000/1 and 4000/2 exceed 1280 but 4000/4 = 1000 does not, so it
        // decodes at 1000x750.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_CLIP_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        // decodeFile gives null when the file is not a readable image.
        if (bitmap == null) {
            cancel("图片无法读取");
            return;
        }
        // Kept so the OK and cancel buttons know which file to drop.
        sourceFile = source;
        clipImageLayout.setImageSourceBitmap(bitmap);
        llClip.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == btnOk) {
            Bitmap clipped = clipImageLayout.clip();
            // Written next to the source, so it lands in a cache folder whenever the source did;
            // the time stamp keeps the names apart.
            File clippedFile = new File(sourceFile.getParentFile(), "clip_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(clippedFile);
                // Saved at full JPEG quality; finishWith makes the upload-sized copy afterwards.
                clipped.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (IOException e) {
                cancel("图片保存失败");
                return;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            // The source is dropped only after the clip has been saved; a save failure above
            // leaves it in place.
            deleteTemporary(sourceFile);
            finishWith(clippedFile);
        } else if (v == btnCancel) {
            deleteTemporary(sourceFile);
            cancel(null);
        } else if (v == btnRotate) {
            clipImageLayout.rotate();
        }
    }

    /**
     * Returns the upload-sized copy and the thumbnail of source, then drops source if it was a
     * temporary file of this screen.
     */
    private void finishWith(File source) {
        String path = source.getAbsolutePath();
        String picture = PicThumbnailUtils.getPic(path);
        String thumbnail = PicThumbnailUtils.getPicThumnail(path);
        // If either result path is the source itself, the source is kept, because the caller
        // receives that file.
        if (!path.equals(picture) && !path.equals(thumbnail)) {
            deleteTemporary(source);
        }
        Intent result = new Intent();
        result.putExtra("absolutePath", picture);
        result.putExtra("thumbnail", thumbnail);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Deletes a file only if it lies in one of this app's cache folders (a capture or an album
     * copy), never a user's own picture.
     */
    private void deleteTemporary(File file) {
        if (file == null) {
            return;
        }
        String path = file.getAbsolutePath();
        // A prefix check against both cache roots, so album files stored elsewhere are never
        // removed.
        boolean inCache = path.startsWith(getCacheDir().getAbsolutePath())
                || (getExternalCacheDir() != null && path.startsWith(getExternalCacheDir().getAbsolutePath()));
        if (inCache) {
            file.delete();
        }
    }
}
