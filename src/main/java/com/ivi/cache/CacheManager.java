/*
 * Stores Serializable values with Java serialization, one file per key inside a "CacheManager"
 * subfolder. put, getAsObject and remove are synchronized on the instance. The typed getters read
 * through getAsObject and fall back to null or the default when the stored value has another type.
 * No method throws: a failed write deletes the key and a failed read returns null.
 */
package com.ivi.cache;

import android.app.Application;

import org.hl.libary.utils.ContextUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A small file cache: each key is one file under the cache's folder holding one serialized value.
 */
public class CacheManager {

    private final File dir;

    private CacheManager(File dir) {
        this.dir = dir;
        // The result is ignored; if the folder can't be made, writes fail and put swallows the
        // error.
        dir.mkdirs();
    }

    public static CacheManager get(File dir) {
        // Each call builds a new instance, and locking is per instance, so two managers on one
        // folder don't exclude each other.
        return new CacheManager(new File(dir, "CacheManager"));
    }

    /** The running Application (a new one, as in a new process, has its own cache folder). */
    public static Application getApplication() {
        // The cast throws if ContextUtil holds a context that is not an Application.
        return (Application) ContextUtil.INSTANCE.getContext();
    }

    public synchronized void put(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            // The output stream has already truncated the file, so deleting leaves the key absent
            // instead of half written; the old value is gone either way.
            remove(key);
        }
    }

    public synchronized Object getAsObject(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public String getAsString(String key) {
        Object value = getAsObject(key);
        // Only an exact type match counts: a stored Integer 5 gives null here, while getInt(key,
        // 0) gives 5.
        return value instanceof String ? (String) value : null;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = getAsObject(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        Object value = getAsObject(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public synchronized void remove(String key) {
        new File(dir, key).delete();
    }
}
