/*
 * Creates the app's folder tree on primary external storage and finds a writable storage mount.
 * getFolderPathOfAPP creates the root folder named by FOLDER_APP under the storage root. The
 * image, video, thumbnail and temp getters each build on that result and create their own
 * subfolder with a single mkdir. Every folder getter returns a path ending in "/", or an empty
 * string when a folder cannot be made, and a child getter returns empty whenever the root getter
 * did. getSdCardPathExternal falls back to reading mount points from the fstab file when primary
 * storage is not mounted, and only clearFilesInTempDir needs an instance.
 */
package com.dalbevex.cjsw.Utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * 目录的相关操作类
 *
 */
public class PathUtil {
    public static final String FOLDER_APP = "Hydrology" ;

    /** sd卡图片路径 */
    public static final String FOLDER_IMAGE = "image";

    /** sd卡缩略图路径 */
    public static final String FOLDER_THUMB = "thumbnail";

    /** sd卡视频路径 */
    public static final String FOLDER_VIDEO = "video";

    /** 临时处理的路径 */
    public static final String FOLDER_TEMP = "temp";

    /**
     * True only when the primary storage state equals MEDIA_MOUNTED; none of the folder getters
     * below call it, so they go straight to the storage path.
     */
    public static boolean isExitsSdcard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().toString()
                ;
    }

    /**
     * 应用的根目录
     * @return
     */
    public static String getFolderPathOfAPP(){
        // mkdir creates one level only, so this succeeds only when the storage root already
        // exists; the empty string is the failure signal every subfolder getter checks for.
        String fildPath = getSdcardPath() + "/" + FOLDER_APP + "/";
        File folder= new File(fildPath);
        if(!folder.exists()){
            boolean result = folder.mkdir();
            if(!result){
                fildPath="";
            }
        }
        return fildPath;
    }

    /**
     * 图片根目录
     * @return
     */
    public static String getFolderPathOfImage(){
        String filePath="";
        String parent = getFolderPathOfAPP();

        // An empty parent means the root folder could not be made; passing the empty string on
        // keeps the method from returning the bare relative path "image/".
        if(parent.equals("")){
            filePath="";
        }else {

            // Example: with a storage root of /storage/emulated/0 the result is
            // /storage/emulated/0/Hydrology/image/, created if it was absent.
            filePath = parent + FOLDER_IMAGE+"/";
            File folder = new File(filePath);
            if (!folder.exists()) {
                boolean result = folder.mkdir();
                if (!result) {
                    filePath = "";
                }
            }
        }
        return filePath;

    }

    /**
     * 视频根目录
     * @return
     */
    public static String getFolderPathOfVideo(){
        String filePath="";
        String parent = getFolderPathOfAPP();

        // Same empty-parent rule as the image folder, so a failed root folder also yields an empty
        // video path.
        if(parent.equals("")){
            filePath="";
        }else {

            filePath = parent + FOLDER_VIDEO+"/";
            File folder = new File(filePath);
            if (!folder.exists()) {
                boolean result = folder.mkdir();
                if (!result) {
                    filePath = "";
                }
            }
        }
        return filePath;

    }

    /**
     * 缩略图根目录
     * @return
     */
    public static String getFolderPathOfThumb(){
        String filePath="";
        String parent = getFolderPathOfAPP();

        // Same empty-parent rule; PicThumbnailUtils writes its thumbnails into the folder returned
        // here.
        if(parent.equals("")){
            filePath="";
        }else {

            filePath = parent + FOLDER_THUMB+"/";
            File folder = new File(filePath);
            if (!folder.exists()) {
                boolean result = folder.mkdir();
                if (!result) {
                    filePath = "";
                }
            }
        }
        return filePath;

    }

    /**
     * 零时文件根目录，只能用于零时处理文件的，要对此目录下的文件进行操作
     * @return
     */
    public static String getFolderPathOfTemp(){
        String filePath="";
        String parent = getFolderPathOfAPP();

        // Same empty-parent rule; clearFilesInTempDir relies on this path to find the files it
        // deletes.
        if(parent.equals("")){
            filePath="";
        }else {

            filePath = parent + FOLDER_TEMP+"/";
            File folder = new File(filePath);
            if (!folder.exists()) {
                boolean result = folder.mkdir();
                if (!result) {
                    filePath = "";
                }
            }
        }
        return filePath;

    }

    /**
     * 获取外置sdcard路径
     *
     * @return  路径
     */
    public static String getSdCardPathExternal() {
        // When primary storage is mounted its absolute path is returned at once, and the fstab
        // file is read only in the unmounted case.
        String ext ;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File sdcardDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            ext = sdcardDir.getAbsolutePath();
        }else {
            String path = "";
            ArrayList<String> mounts = getDevMountList();
            Iterator mountIterator = mounts.iterator();
            while (mountIterator.hasNext())
            {
                String mount = (String)mountIterator.next();
                File mountDir = new File(mount);
                // path keeps the result for the last mount that passes isDirectory and canWrite:
                // its path if the test folder could be made there, otherwise empty, even when an
                // earlier mount worked.
                if ((mountDir.isDirectory()) && (mountDir.canWrite()))
                {
                    path = mountDir.getAbsolutePath();
                    // 通过创建临时目录检测是否可写
                    String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
                    File testWritable = new File(path, "test_" + timeStamp);
                    if (testWritable.mkdirs())
                    {
                        testWritable.delete();
                    } else
                    {
                        path = "";
                    }
                }
            }
            // Wrapping in File again only passes the string through getAbsolutePath; an empty path
            // gives an empty result.
            if(!path.equals("")){
                File externalDir = new File(path);
                ext =externalDir.getAbsolutePath();

            }else {
                ext = "";
            }
        }

        return ext ;
    }

    /**
     * Reads the whole file one byte at a time as chars, splits on single spaces and, for each
     * token containing "dev_mount", takes the token two places later as a mount point if that path
     * exists. Example: "dev_mount sdcard /mnt/sdcard auto" yields /mnt/sdcard. Using contains lets
     * a token such as "auto\ndev_mount", left by splitting only on spaces, still match. A read
     * error is printed and parsing goes on with whatever was read, which may give an empty list.
     */
    private static ArrayList<String> getDevMountList(){
        File fstabFile = new File("/etc/vold.fstab");
        InputStream inputStream = null;
        int temp ;
        StringBuilder content = new StringBuilder("");
        try {
            inputStream = new FileInputStream(fstabFile);
            while ((temp = inputStream.read()) != -1){
                content.append((char) temp);
            }
            inputStream.close();
        }catch (IOException e){
            e.printStackTrace();
        }

        String[] tokens;
        tokens = content.toString().split(" ");
        int j = tokens.length;

        ArrayList<String> mountList = new ArrayList<String>();
        for (int i = 0;i < j;i++)
        {
            String str = tokens[i];
            // dev_mount 行的第三项为挂载点
            if ((str.contains("dev_mount")) && (i + 2 < j) && (new File(tokens[(i + 2)]).exists())){
                mountList.add(tokens[(i + 2)]);
            }
        }

        return mountList;
    }

    /**
     * 清除目录temp目录下的文件
     */
    public void clearFilesInTempDir(){
        // Goes through getFolderPathOfTemp, so the temp folder is created if needed before it is
        // cleared.
        String path = getFolderPathOfTemp();
        clearFilesInDir(path);
    }

    /**
     * Deletes only plain files directly in the folder, leaving subfolders and their contents;
     * nothing happens unless the path names a directory, and list() returns null on an I/O error,
     * hence the early return.
     */
    private void clearFilesInDir(String path){
        File file = new File(path);
        if(file.isDirectory()){
            String []tempList =file.list();
            if (tempList == null) {
                return;
            }
            for(String tempstr :tempList){
                File temp;
                // Skips a doubled separator, since the temp getter's path already ends in "/".
                if(path.endsWith(File.separator)){
                    temp = new File(path+ tempstr);
                }else{
                    temp = new File(path+File.separator+ tempstr);
                }
                if(temp.isFile()){
                    temp.delete();
                }

            }
        }
    }
}
