package com.welnotix.android.sdk.core.cache;

import android.util.Log;
import android.util.LruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLEncoder;

/**
 * Objects kept by key, each with an expiry time: in memory (an LRU weighed by
 * {@link ISizeOfObject#getSize()}, else about 1 KB an entry, up to a share of the heap) and, when
 * the value is Serializable, on disk as one file per key in the given folder, so they outlive the
 * process. An expired entry reads as absent and is removed.
 */
public class ObjectCache {

    private static final String TAG = "ObjectCache";
    private static final String SUFFIX = ".objcache";
    private static final long DEFAULT_EXPIRE = 10L * 365 * 24 * 3600 * 1000;

    private final File dir;
    private final LruCache<String, Entry> memory;

    private static class Entry implements Serializable {
        private static final long serialVersionUID = 1L;
        final Object value;
        final long expireAt;
        final long savedAt = System.currentTimeMillis();

        Entry(Object value, long expireAt) {
            this.value = value;
            this.expireAt = expireAt;
        }
    }

    private ObjectCache(int memoryBytes, File dir) {
        this.dir = dir;
        this.memory = new LruCache<String, Entry>(Math.max(memoryBytes, 1024)) {
            @Override
            protected int sizeOf(String key, Entry entry) {
                return entry.value instanceof ISizeOfObject ? Math.max(((ISizeOfObject) entry.value).getSize(), 1) : 1024;
            }
        };
    }

    /**
     * @param memoryRatio share of the heap the memory part may take (0.05 = 5%)
     * @param dir folder for the files
     */
    public static ObjectCache create(float memoryRatio, String dir) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new ObjectCache((int) (Runtime.getRuntime().maxMemory() * memoryRatio), folder);
    }

    public void put(String key, Object value) {
        putWithExpire(key, value, DEFAULT_EXPIRE);
    }

    /** @param expired milliseconds from now */
    public synchronized void putWithExpire(String key, Object value, long expired) {
        if (key == null) {
            return;
        }
        if (value == null) {
            remove(key);
            return;
        }
        Entry entry = new Entry(value, System.currentTimeMillis() + expired);
        memory.put(key, entry);
        if (value instanceof Serializable) {
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileOf(key)))) {
                out.writeObject(entry);
            } catch (Exception e) {
                Log.w(TAG, "write " + key + ": " + e);
                fileOf(key).delete();
            }
        } else {
            fileOf(key).delete();
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T get(String key, T defaultValue) {
        Entry entry = entryOf(key);
        return entry == null ? defaultValue : (T) entry.value;
    }

    public boolean contains(String key) {
        return entryOf(key) != null;
    }

    /** The expiry time (ms since the epoch) of a held entry, else 0. */
    public long getExpireTime(String key) {
        Entry entry = entryOf(key);
        return entry == null ? 0 : entry.expireAt;
    }

    /** When a held entry was put (ms since the epoch), else 0. */
    public long getSaveTime(String key) {
        Entry entry = entryOf(key);
        return entry == null ? 0 : entry.savedAt;
    }

    public synchronized void remove(String key) {
        if (key == null) {
            return;
        }
        memory.remove(key);
        fileOf(key).delete();
    }

    /** Drops every entry, in memory and on disk. */
    public synchronized void clear() {
        memory.evictAll();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(SUFFIX)) {
                    file.delete();
                }
            }
        }
    }

    /** Drops the memory part only; the files stay. */
    public void clearMemory() {
        memory.evictAll();
    }

    public void close() {
        memory.evictAll();
    }

    private synchronized Entry entryOf(String key) {
        if (key == null) {
            return null;
        }
        Entry entry = memory.get(key);
        if (entry == null) {
            File file = fileOf(key);
            if (file.exists()) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                    entry = (Entry) in.readObject();
                    memory.put(key, entry);
                } catch (Exception e) {
                    Log.w(TAG, "read " + key + ": " + e);
                    file.delete();
                    return null;
                }
            }
        }
        if (entry != null && entry.expireAt <= System.currentTimeMillis()) {
            remove(key);
            return null;
        }
        return entry;
    }

    private File fileOf(String key) {
        String name;
        try {
            name = URLEncoder.encode(key, "UTF-8");
        } catch (Exception e) {
            name = String.valueOf(key.hashCode());
        }
        return new File(dir, name + SUFFIX);
    }
}
