/*
 * Persists Serializable values under string keys, one file per key in a folder of the
 * application's private files directory, using Java object serialization. save writes or deletes a
 * key's file and load reads it back. Any missing or unreadable file comes back as null, so callers
 * cannot tell "absent" from "failed".
 */
package com.galbenia.Utils;

import com.dalbevex.cjsw.HydrologyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 以键保存可序列化对象，每个键一个文件，存放在应用私有目录中，重启后仍在
 */
public class SimpleStorageUtil {
    private static final String FOLDER = "SimpleStorage";

    private File getFile(String key) {
        // Resolved through the application singleton on every call, so the folder is recreated if
        // it was removed; the key is used directly as the file name.
        File dir = new File(HydrologyApplication.getInstance().getFilesDir(), FOLDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, key);
    }

    /**
     * 保存对象，value为null时删除该键
     */
    public void save(String key, Serializable value) {
        File file = getFile(key);
        if (value == null) {
            file.delete();
            return;
        }
        // Replaces any earlier value for the key; a write failure is only logged and never reaches
        // the caller.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 保存过的对象，没有或无法读取时返回null
     */
    public Object load(String key) {
        File file = getFile(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // The caller must cast the result; a stored class that can no longer be deserialized
            // also ends up as null here.
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
