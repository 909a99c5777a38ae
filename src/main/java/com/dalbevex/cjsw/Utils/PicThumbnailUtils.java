/*
 * Makes reduced copies of photos and preview images of videos and writes them as JPEG files.
 * getPicThumnail and getPic first read only a photo's size, then derive an integer sample size
 * from a 1280 or 1080 pixel limit and decode the reduced bitmap. getPicThumnail saves that bitmap
 * in the image folder and a 150-pixel thumbnail in the thumbnail folder, while getPic saves only
 * the reduced copy in the thumbnail folder. Both return the source path unchanged when decoding
 * fails. getPathFromVideo takes a picture from a video through MediaMetadataRetriever, reached by
 * reflection, and saves it under a JCamera folder. Output names come from the current time in
 * milliseconds.
 */
package com.dalbevex.cjsw.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * 拍录影的缩略图工具类
 */
public class PicThumbnailUtils {

    /**
     * Returns the path of the 150-pixel thumbnail, not the reduced copy written to the image
     * folder; both files share one time-based name in their own folders.
     */
    public static String getPicThumnail(String SrcPath){
        String retPath = SrcPath;

        {
            String name = System.currentTimeMillis() + "thumnail.jpg";

            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            //开始读入图片，此时把options.inJustDecodeBounds 设回true了
            newOpts.inJustDecodeBounds = true;
            Bitmap bitmap;

            // With inJustDecodeBounds set, the decoder fills outWidth and outHeight without
            // allocating pixels, so the bitmap is null. Resetting the flag next is what makes the
            // second decode return pixels.
            bitmap = BitmapFactory.decodeFile(SrcPath,newOpts);//此时返回bm为空

            newOpts.inJustDecodeBounds = false;
            int w = newOpts.outWidth;
            int h = newOpts.outHeight;
            int hh = 1280;//这里设置高度为1280
            int ww = 1280;//这里设置宽度为1280
            //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
            int be = 1;//be=1表示不缩放
            // Example: a 4000x3000 photo is wider than 1280, so be = 4000/1280 = 3 and the decoder
            // reads about a third of each side, which it may round down to a power of two. If the
            // file cannot be decoded, outWidth and outHeight are -1, neither branch runs and be
            // stays 1.
            if (w >= h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
                be = newOpts.outWidth / ww;
            } else if (w <= h && h > hh) {//如果高度高的话根据高度固定大小缩放
                be = newOpts.outHeight / hh;
            }
            if (be <= 0) be = 1;
            newOpts.inSampleSize = be;//设置缩放比例
            //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
            bitmap = BitmapFactory.decodeFile(SrcPath, newOpts);

            //压缩好比例大小后再进行质量压缩
            if (bitmap != null) {

                int quality = 100;
                // Width is taken after sampling: bitmaps wider than 300 pixels are saved at JPEG
                // quality 50, narrower ones at 100.
                if (bitmap.getWidth()>300){
                    quality = 50;
                }
                File file = new File(PathUtil.getFolderPathOfImage(),name);
                if (file.exists()){
                    file.delete();
                }
                FileOutputStream out=null;
                try {
                    out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                    out.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }finally {
                    // Closing in finally releases the stream even when compress or flush throws; a
                    // close error is only printed.
                    if (out !=null) try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The shorter side is scaled to 150 and the longer side keeps the aspect ratio.
                // Example: a 1333x1000 bitmap gives scale 150/1000 = 0.15, so the thumbnail is
                // (int)199.95 = 199 by 150. If the shorter side is already 150 or less, both sizes
                // stay 150 and the result is a 150x150 square.
                int thbumSize = 150;
                File thumbFile = new File(PathUtil.getFolderPathOfThumb(),name);
                int srcWidth = bitmap.getWidth();
                int srcHeight = bitmap.getHeight();
                int destWidth = thbumSize;
                int destHeight = thbumSize;
                //以较短边为基准缩放到缩略图大小
                if (srcWidth >= srcHeight && srcHeight > thbumSize) {
                    float scale = (float) thbumSize / srcHeight;
                    destWidth = (int)(srcWidth*scale);
                } else if (srcWidth <= srcHeight && srcWidth > thbumSize) {
                    float scale = (float) thbumSize / srcWidth;
                    destHeight = (int)(srcHeight*scale);
                }
                if (destWidth <= 0) destWidth = thbumSize;
                if (destHeight <= 0) destHeight = thbumSize;

                // The last argument turns on filtering, which smooths the downscaled pixels.
                Bitmap newBit = Bitmap.createScaledBitmap(bitmap,destWidth,destHeight,true);
                if (thumbFile.exists()){
                    thumbFile.delete();
                }
                FileOutputStream thumbOut=null;
                try {
                    thumbOut = new FileOutputStream(thumbFile);
                    newBit.compress(Bitmap.CompressFormat.JPEG, 100, thumbOut);
                    thumbOut.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }finally {
                    if (thumbOut !=null) try {
                        thumbOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The reduced copy's path is not returned; callers get only the thumbnail path.
                retPath = thumbFile.getAbsolutePath();
            }
        }
        return retPath;
    }

    /**
     * Null when no picture could be taken from the video, otherwise the path of the saved JPEG.
     */
    public static String getPathFromVideo(String filepath){
        String path = null;
        Bitmap bitmap = getBitmapsFromVideo(filepath);
        if(null != bitmap){
            path = saveCroppedImage(bitmap);
        }
        return path;
    }

    /**
     * Any missing class or method, or a failure in setDataSource or the frame calls, lands in the
     * catch and yields null.
     */
    public static Bitmap getBitmapsFromVideo(String filepath) {
        Bitmap bitmap = null;
        Class<?> clazz = null;
        Object instance = null;
        try {
            clazz = Class.forName("android.media.MediaMetadataRetriever");
            instance = clazz.newInstance();
            //通过反射调用
            Method method = clazz.getMethod("setDataSource", String.class);
            method.invoke(instance, filepath);

            // API 9 and below use captureFrame. Newer versions prefer an embedded picture in the
            // file and fall back to getFrameAtTime with no arguments.
            if (Build.VERSION.SDK_INT <= 9) {
            /*
             * 调用MediaMetadataRetriever的captureFrame()
             */
                bitmap = (Bitmap) clazz.getMethod("captureFrame").invoke(instance);
            } else {
                byte [] data = (byte[]) clazz.getMethod("getEmbeddedPicture").invoke(instance);
                if(data != null){
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if(bitmap != null){
                        // Returning here still runs the finally block, so the retriever is
                        // released on this path too.
                        return bitmap;
                    }
                }
                /*
                 * 调用MediaMetadataRetriever的getFrameAtTime()
                 */
                bitmap = (Bitmap) clazz.getMethod("getFrameAtTime").invoke(instance);
            }
        } catch (Exception e) {
            return null;
        } finally {
            // release runs on every path once an instance exists, and its own errors are swallowed
            // so they cannot replace the result.
            if (instance != null) {
                try {
                    clazz.getMethod("release").invoke(instance);
                } catch (Exception ignored) {
                }
            }
        }
        return bitmap;
    }

    /**
     * The JPEG is written at quality 50. The returned path is built before writing and is returned
     * even when the write throws, since the error is only printed.
     */
    private static String saveCroppedImage(Bitmap bmp) {
        String rootPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "JCamera";
        String fileName;
        String mName;
        String sName;
        File file = new File(rootPath);
        if (!file.exists()) {
            file.mkdir();
        }
        // Example: at a time of 123456 this File is <root>/JCamera123456.jpg, so getName gives
        // "JCamera123456.jpg" and mName is "JCamera123456".
        file = new File(rootPath + System.currentTimeMillis() + ".jpg".trim());
        fileName = file.getName();
        mName = fileName.substring(0, fileName.lastIndexOf("."));
        sName = fileName.substring(fileName.lastIndexOf("."));
        // Continuing the example, the saved path is <root>/JCamera/JCamera123456_vdo.jpg, inside
        // the folder created above.
        String newFilePath = rootPath + "/" + mName + "_vdo" + sName;

        File newFile = new File(newFilePath);
        try {
            newFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(newFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return newFilePath;
    }


    /**
     * Same two-pass, size-then-sample decode as getPicThumnail with a 1080 limit. The reduced
     * bitmap is saved once at quality 100 in the thumbnail folder, and no separate thumbnail is
     * made.
     */
    public static String getPic(String SrcPath){
        String retPath = SrcPath;

        {
            String name = System.currentTimeMillis() + "thumnail.jpg";

            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            //开始读入图片，此时把options.inJustDecodeBounds 设回true了
            newOpts.inJustDecodeBounds = true;
            Bitmap bitmap;

            bitmap = BitmapFactory.decodeFile(SrcPath,newOpts);//此时返回bm为空

            newOpts.inJustDecodeBounds = false;
            int w = newOpts.outWidth;
            int h = newOpts.outHeight;
            int hh = 1080;//这里设置高度为1080
            int ww = 1080;//这里设置宽度为1080
            //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
            int be = 1;//be=1表示不缩放
            // Example: a 3000x4000 photo is taller than 1080, so be = 4000/1080 = 3; a 1080x720
            // photo is not over the limit and keeps be = 1.
            if (w >= h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
                be = newOpts.outWidth / ww;
            } else if (w <= h && h > hh) {//如果高度高的话根据高度固定大小缩放
                be = newOpts.outHeight / hh;
            }
            if (be <= 0) be = 1;
            newOpts.inSampleSize = be;//设置缩放比例
            //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
            bitmap = BitmapFactory.decodeFile(SrcPath, newOpts);

            //只缩放尺寸，保存时不压缩质量
            if (bitmap != null) {

                // No earlier file is deleted here; FileOutputStream replaces any existing content
                // at this name.
                File file = new File(PathUtil.getFolderPathOfThumb(),name);
                FileOutputStream out=null;
                try {
                    out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }finally {
                    if (out !=null) try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Only set when decoding succeeded; otherwise the caller gets back SrcPath.
                retPath = file.getAbsolutePath();
            }

        }

        return retPath;
    }
}
