/*
 * Gets a picture from the camera or the album, loads it sampled down, and runs it through ZXing to
 * find a code. onCreate opens the camera on a fresh start, and the two buttons relaunch either
 * source. onActivityResult turns the returned picture into a Bitmap through loadBitmap and
 * decodeStream, then hands it to decode. It either returns the text or stays open with a hint. The
 * public static decode methods hold no state and can be called on any Bitmap or ARGB pixel array.
 */
package com.dalbevex.cjsw.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫: reads a QR code (or bar code) from a photo taken with the camera, or picked from the
 * album, and returns its text to the caller in the "result" extra (RESULT_OK). Leaving without a
 * code returns no data. The camera opens at once; if no code is found the user can retake or pick
 * another picture.
 */
public class ScanActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell the two sources apart.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    /**
     * Longest side a picture is decoded at; larger ones are sampled down.
     */
    private static final int MAX_DECODE_SIDE = 1600;

    Button btnCamera;
    Button btnAlbum;
    TextView tvHint;
    /**
     * Fixed camera target in the cache folder, overwritten by each capture.
     */
    File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        initTitlebar("扫一扫", true);
        btnCamera = (Button) findViewById(R.id.Button_ScanActivity_camera);
        btnCamera.setOnClickListener(this);
        btnAlbum = (Button) findViewById(R.id.Button_ScanActivity_album);
        btnAlbum.setOnClickListener(this);
        tvHint = (TextView) findViewById(R.id.TextView_ScanActivity_hint);

        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        photoFile = new File(dir, "scan.jpg");
        // Not after recreation, because the result of the camera started earlier is still due.
        if (savedInstanceState == null) {
            openCamera();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnCamera) {
            openCamera();
        } else if (v == btnAlbum) {
            openAlbum();
        }
    }

    private void openCamera() {
        // The old shot is deleted, so a failed capture cannot be decoded from the previous
        // picture.
        if (photoFile.exists()) {
            photoFile.delete();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        try {
            // The package name serves as the provider authority. If the provider cannot map the
            // file, getUriForFile throws and a plain file address is used instead.
            uri = FileProvider.getUriForFile(this, getPackageName(), photoFile);
        } catch (IllegalArgumentException e) {
            uri = Uri.fromFile(photoFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent, REQUEST_CAMERA, "没有可用的相机，请从相册选择");
    }

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        start(intent, REQUEST_ALBUM, "没有可用的相册");
    }

    /**
     * A launch failure only shows a hint; the screen stays open so the other source can be tried.
     */
    private void start(Intent intent, int requestCode, String noAppMessage) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            showHint(noAppMessage);
        } catch (RuntimeException e) {
            showHint(noAppMessage);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or album leaves the screen as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        Bitmap bitmap = null;
        if (requestCode == REQUEST_CAMERA) {
            // The camera file is read back through a file address, the same path loadBitmap uses
            // for album content.
            bitmap = loadBitmap(Uri.fromFile(photoFile));
            // A camera that ignored the output file may still hand back a small preview.
            if (bitmap == null && data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                bitmap = (Bitmap) data.getExtras().get("data");
            }
        } else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            bitmap = loadBitmap(data.getData());
        }
        // An unreadable picture and a picture with no code get the same hint.
        String text = bitmap == null ? null : decode(bitmap);
        if (text == null) {
            showHint("未识别到二维码，请重新拍照或从相册选择");
            return;
        }
        Intent result = new Intent();
        result.putExtra("result", text);
        setResult(RESULT_OK, result);
        finish();
    }

    private void showHint(String hint) {
        tvHint.setText(hint);
        makeToast(hint);
    }

    /**
     * Reads the picture sampled down so its longest side is at most MAX_DECODE_SIDE; null when
     * it cannot be read.
     */
    private Bitmap loadBitmap(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decodeStream(uri, bounds);
            // This first pass loads no pixels; a zero or negative size means the stream was not an
            // image.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // For a 4000x3000 picture, 4000 and 2000 exceed 1600 but 4000/4 = 1000 does not, so
            // the sample size is 4 and the picture decodes at 1000x750.
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_DECODE_SIDE) {
                options.inSampleSize *= 2;
            }
            return decodeStream(uri, options);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private Bitmap decodeStream(Uri uri, BitmapFactory.Options options) throws IOException {
        // A new stream is opened for each pass, because the bounds pass has already read through
        // the first one.
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * The text of the QR code or bar code in the picture, or null when none is found.
     */
    public static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel, so this array takes width x height x 4 bytes. For pictures from
        // loadBitmap the sides are at most 1600, which is about 10 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(width, height, pixels);
    }

    /**
     * Decodes ARGB pixels, row by row; tries the local-threshold binarizer first and then the
     * global one, which copes better with evenly lit pictures.
     */
    public static String decode(int width, int height, int[] argbPixels) {
        LuminanceSource source = new RGBLuminanceSource(width, height, argbPixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER trades time for a better chance of finding a code; the format list limits the
        // search to these five types.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128,
                BarcodeFormat.CODE_39, BarcodeFormat.EAN_13, BarcodeFormat.DATA_MATRIX));
        // One reader serves both binarizers and keeps the hints set here for every call to
        // decodeWithState.
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        BinaryBitmap[] attempts = {
                new BinaryBitmap(new HybridBinarizer(source)),
                new BinaryBitmap(new GlobalHistogramBinarizer(source))
        };
        for (BinaryBitmap binaryBitmap : attempts) {
            try {
                Result result = reader.decodeWithState(binaryBitmap);
                // The first binarizer that finds a code wins; the second is tried only after a
                // NotFoundException.
                return result.getText();
            } catch (NotFoundException e) {
                // try the next binarizer
            } finally {
                // Reset after every attempt, whether it succeeded or not, so no state carries over
                // into the next try.
                reader.reset();
            }
        }
        return null;
    }
}
