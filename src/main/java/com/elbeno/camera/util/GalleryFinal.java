/*
 * Launches camera and picker intents through a headless fragment, MediaRequestFragment, which
 * attach finds or adds on the calling activity so that onActivityResult lands in this class.
 * captureMedia and selectMedias store the listener in a static field, and the target files or
 * count on the fragment, before starting. The fragment's result handler turns returned files or
 * content addresses into local Files with localFileFor. deliverCapture or deliverSelection then
 * post them and call the listener. Because listeners and the saver are static, a later call
 * replaces the listener of an earlier one that is still pending.
 */
package com.elbeno.camera.util;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.elbeno.camera.entity.Photo;
import com.elbeno.camera.save.ISaver;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Takes pictures or videos with the device camera and picks them from the gallery, through the
 * system's own camera and picker screens. Results come back as local files: to the listener given
 * to the call, and as an EventBus event (a Photo for a capture, an ArrayList of Photo for a pick).
 * A copy of each captured picture is also handed to the saver set with initSaver.
 */
public class GalleryFinal {

    /** Pictures only. */
    public static final int TYPE_IMAGE = 1;
    /** Videos only. */
    public static final int TYPE_VIDEO = 2;
    /** Pictures or videos. */
    public static final int TYPE_ALL = 3;

    public interface OnCaptureListener {
        void onSelected(Photo photo);
    }

    public interface OnSelectMediaListener {
        void onSelected(ArrayList<Photo> photoArrayList);
    }

    /**
     * One listener of each kind at a time; results read whichever one is set when they arrive.
     */
    public static OnSelectMediaListener mOnSelectMediaListener;
    public static OnCaptureListener mOnCaptureListener;
    private static ISaver mSaver;

    /**
     * Tag used to find an already attached fragment, so repeated calls reuse one fragment per
     * activity.
     */
    private static final String FRAGMENT_TAG = "GalleryFinal.MediaRequest";
    /**
     * Request codes that let the fragment tell a capture result from a pick.
     */
    private static final int REQUEST_CAPTURE = 0x6a01;
    private static final int REQUEST_SELECT = 0x6a02;

    /**
     * The saver that receives a copy of every picture taken from now on.
     */
    public static void initSaver(ISaver saver) {
        mSaver = saver;
    }

    /**
     * Opens the camera (type TYPE_IMAGE, TYPE_VIDEO, or TYPE_ALL to let the user choose) and
     * stores the shot in directory (made if missing; the app's own files folder when it cannot
     * be made).
     */
    public static void captureMedia(Activity activity, int type, String directory, OnCaptureListener listener) {
        mOnCaptureListener = listener;
        File dir = directory == null ? null : new File(directory);
        // A null directory, or one that neither exists nor can be made, falls back to the app's
        // external files folder, then to its internal one when external storage is unavailable.
        if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
            dir = activity.getExternalFilesDir(null);
            if (dir == null) {
                dir = activity.getFilesDir();
            }
        }
        // Both names share one stamp and differ only in prefix and extension; neither file is
        // created here, since the camera writes one of them.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        File photoFile = new File(dir, "IMG_" + stamp + ".jpg");
        File videoFile = new File(dir, "VID_" + stamp + ".mp4");

        Intent photoIntent = outputIntent(activity, MediaStore.ACTION_IMAGE_CAPTURE, photoFile);
        Intent videoIntent = outputIntent(activity, MediaStore.ACTION_VIDEO_CAPTURE, videoFile);
        Intent intent;
        // For TYPE_ALL, the chooser lists the photo intent and adds the video intent as an extra
        // choice; any value other than TYPE_VIDEO or TYPE_ALL takes a picture.
        if (type == TYPE_VIDEO) {
            intent = videoIntent;
        } else if (type == TYPE_ALL) {
            intent = Intent.createChooser(photoIntent, "拍照或录像");
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{videoIntent});
        } else {
            intent = photoIntent;
        }
        MediaRequestFragment fragment = attach(activity);
        // Both paths are stored because, with TYPE_ALL, which one the camera wrote is known only
        // from the result.
        fragment.photoFile = photoFile;
        fragment.videoFile = videoFile;
        fragment.start(intent, REQUEST_CAPTURE, "没有可用的相机");
    }

    /**
     * Opens the system picker for up to maxCount pictures (TYPE_IMAGE), videos (TYPE_VIDEO) or
     * both (TYPE_ALL).
     */
    public static void selectMedias(Activity activity, int type, int maxCount, OnSelectMediaListener listener) {
        mOnSelectMediaListener = listener;
        // OPENABLE limits the choices to items that can be opened as a stream, which localFileFor
        // needs in order to copy them.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (type == TYPE_VIDEO) {
            intent.setType("video/*");
        } else if (type == TYPE_ALL) {
            intent.setType("*/*");
            // The wildcard type with an extra list of types lets the picker offer both pictures
            // and videos.
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        } else {
            intent.setType("image/*");
        }
        // Multiple selection is requested only above 1; the count itself is applied when results
        // come back, since the picker is not told it.
        if (maxCount > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        MediaRequestFragment fragment = attach(activity);
        // A count of zero or below becomes 1.
        fragment.maxCount = Math.max(1, maxCount);
        fragment.start(intent, REQUEST_SELECT, "没有可用的相册");
    }

    private static Intent outputIntent(Context context, String action, File output) {
        Intent intent = new Intent(action);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile(context, output));
        // The grant flags let the camera app write through the content address placed in
        // EXTRA_OUTPUT.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * A content address through the app's FileProvider (authority = package name), or a file
     * address when the provider does not cover the file.
     */
    public static Uri uriForFile(Context context, File file) {
        try {
            // FileProvider throws IllegalArgumentException when no configured path covers the
            // file, and a plain file address is used instead.
            return FileProvider.getUriForFile(context, context.getPackageName(), file);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(file);
        }
    }

    private static MediaRequestFragment attach(Activity activity) {
        FragmentManager fm = activity.getFragmentManager();
        MediaRequestFragment fragment = (MediaRequestFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new MediaRequestFragment();
            // commitAllowingStateLoss avoids an exception when the activity has already saved its
            // state; executePendingTransactions attaches the fragment now, so start can call
            // startActivityForResult at once.
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return fragment;
    }

    /**
     * Hands a captured file on: a picture's copy to the saver, then the file to the event bus and
     * the capture listener.
     */
    static void deliverCapture(Context context, File file, boolean isPicture) {
        if (isPicture && mSaver != null) {
            // The saver gets a copy with the same name in the cache folder, separate from the file
            // the listener receives; if copying fails, the saver is skipped but delivery goes on.
            File copy = new File(context.getCacheDir(), file.getName());
            if (copyFile(file, copy)) {
                mSaver.save(copy.getAbsolutePath());
            }
        }
        Photo photo = new Photo(file.getAbsolutePath());
        EventBus.getDefault().post(photo);
        if (mOnCaptureListener != null) {
            mOnCaptureListener.onSelected(photo);
        }
    }

    static void deliverSelection(ArrayList<Photo> photos) {
        // An empty result, such as one where every picked item was unreadable, posts nothing and
        // does not call the listener.
        if (photos.isEmpty()) {
            return;
        }
        EventBus.getDefault().post(photos);
        if (mOnSelectMediaListener != null) {
            mOnSelectMediaListener.onSelected(photos);
        }
    }

    /**
     * A local file for a picked item: the file itself for a file address, otherwise a copy in the
     * app's cache named after the item (with the extension its type implies). Null when it cannot
     * be read.
     */
    public static File localFileFor(Context context, Uri uri) {
        // A file address is returned as it is, unless its canonical path lies inside the app's own
        // data directory or cannot be resolved; in both those cases the result is null.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
            File file = new File(uri.getPath());
            try {
                String path = file.getCanonicalPath();
                String privateDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
                // The separator suffix stops a sibling folder whose name merely starts with the
                // data directory's name from matching.
                if (path.startsWith(privateDir + File.separator)) {
                    return null;
                }
            } catch (IOException e) {
                return null;
            }
            return file;
        }
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        Cursor cursor = null;
        try {
            // The display name only seeds the copy's name; a failed or empty query falls back to a
            // timestamped name.
            cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            name = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The extension comes from the content type and is appended only when the name lacks it in
        // any case: photo.JPG stays as it is, while photo with type image/jpeg becomes photo.jpg.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        if (TextUtils.isEmpty(name)) {
            name = "MEDIA_" + System.currentTimeMillis();
        }
        if (!TextUtils.isEmpty(extension) && !name.toLowerCase(Locale.ROOT).endsWith("." + extension)) {
            name = name + "." + extension;
        }
        File dir = new File(context.getCacheDir(), "gallery");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        // The millisecond prefix keeps repeated picks of the same item apart, and slashes become
        // underscores so the name stays one file inside the gallery folder.
        File target = new File(dir, System.currentTimeMillis() + "_" + name.replace('/', '_'));
        try {
            InputStream in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            // copy closes the input stream in every case.
            return copy(in, target) ? target : null;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    static boolean copyFile(File from, File to) {
        try {
            return copy(new FileInputStream(from), to);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies in 8 KB blocks and closes both streams whatever happens; a failed read or write
     * returns false and may leave a partial file at the target.
     */
    private static boolean copy(InputStream in, File to) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Invisible fragment added to the calling screen so that the camera's or picker's result
     * comes back here rather than to the screen.
     */
    public static class MediaRequestFragment extends Fragment {
        File photoFile;
        File videoFile;
        int maxCount = 1;

        void start(Intent intent, int requestCode, String noAppMessage) {
            try {
                // Started from the fragment, so the result returns to its onActivityResult rather
                // than to the activity's.
                startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
                // When no app can handle the intent, a short toast shows the given message and no
                // listener is called.
                Toast.makeText(getActivity(), noAppMessage, Toast.LENGTH_SHORT).show();
            } catch (RuntimeException e) {
                // e.g. a file address refused by the platform
                Toast.makeText(getActivity(), noAppMessage, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            Context context = getActivity();
            // A result that arrives while the fragment is detached is dropped.
            if (context == null) {
                return;
            }
            if (requestCode == REQUEST_CAPTURE) {
                onCaptureResult(context, resultCode, data);
            } else if (requestCode == REQUEST_SELECT && resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<Photo> photos = new ArrayList<>();
                for (Uri uri : pickedUris(data)) {
                    // Only readable items count toward maxCount: with maxCount 3 and five picked,
                    // the first three that could be copied are kept.
                    if (photos.size() >= maxCount) {
                        break;
                    }
                    File file = localFileFor(context, uri);
                    if (file != null) {
                        photos.add(new Photo(file.getAbsolutePath()));
                    }
                }
                deliverSelection(photos);
            }
        }

        private void onCaptureResult(Context context, int resultCode, Intent data) {
            // What was taken is worked out from which output file is non-empty, checking the photo
            // first.
            File photo = photoFile, video = videoFile;
            if (resultCode == Activity.RESULT_OK) {
                if (photo != null && photo.length() > 0) {
                    // The unused output may exist empty; it is removed so that no zero-length file
                    // is left behind.
                    deleteIfEmpty(video);
                    deliverCapture(context, photo, true);
                    return;
                }
                if (video != null && video.length() > 0) {
                    deleteIfEmpty(photo);
                    deliverCapture(context, video, false);
                    return;
                }
                // A camera that ignored the output address returns the shot's own address.
                if (data != null && data.getData() != null) {
                    File file = localFileFor(context, data.getData());
                    if (file != null) {
                        String lower = file.getName().toLowerCase(Locale.ROOT);
                        // The kind is judged from the extension: .mp4, .avi and .mov count as
                        // video and skip the saver.
                        deliverCapture(context, file, !(lower.endsWith(".mp4") || lower.endsWith(".avi") || lower.endsWith(".mov")));
                    }
                }
            }
            // Runs on cancel and on every fall-through path, removing any output file the camera
            // created but left empty.
            deleteIfEmpty(photo);
            deleteIfEmpty(video);
        }

        private static List<Uri> pickedUris(Intent data) {
            List<Uri> uris = new ArrayList<>();
            // Multiple picks arrive as ClipData; a single pick may arrive only through getData,
            // which is used when the clip gave nothing.
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    if (clip.getItemAt(i).getUri() != null) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                }
            }
            if (uris.isEmpty() && data.getData() != null) {
                uris.add(data.getData());
            }
            return uris;
        }

        private static void deleteIfEmpty(File file) {
            if (file != null && file.exists() && file.length() == 0) {
                file.delete();
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retained so that the fragment and its photoFile, videoFile and maxCount survive a
            // configuration change while the camera or picker is open.
            setRetainInstance(true);
        }
    }
}
