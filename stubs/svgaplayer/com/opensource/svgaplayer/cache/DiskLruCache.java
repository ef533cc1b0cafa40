// Stand-in for the SVGA cache's DiskLruCache (used by the project's DiskCacheManager): a small
// file cache in one directory. Each entry is `valueCount` files named <key>.<index>; an edit
// writes <key>.<index>.tmp files and commit renames them into place; reads mark an entry as
// used, and after each commit the least recently used entries go until the size fits.
package com.opensource.svgaplayer.cache;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DiskLruCache implements Closeable {

    private final File directory;
    private final int valueCount;
    private final long maxSize;
    private final Set<String> editing = new HashSet<>();
    private boolean closed;

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /**
     * appVersion is ignored here. The journal-based DiskLruCache writes it into its journal and
     * throws the whole cache away when it changes.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be positive");
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        // Left-over partial writes from an earlier run are dropped.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().endsWith(".tmp")) {
                    f.delete();
                }
            }
        }
        return new DiskLruCache(directory, valueCount, maxSize);
    }

    private File cleanFile(String key, int index) {
        return new File(directory, key + "." + index);
    }

    private File dirtyFile(String key, int index) {
        return new File(directory, key + "." + index + ".tmp");
    }

    private void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("cache is closed");
        }
    }

    /** The entry's files when all of them are present, else null. */
    public synchronized Value get(String key) {
        checkNotClosed();
        File[] files = new File[valueCount];
        long now = System.currentTimeMillis();
        for (int i = 0; i < valueCount; i++) {
            files[i] = cleanFile(key, i);
            if (!files[i].isFile()) {
                return null;
            }
        }
        // Recency is kept in the files' modification times, not in a journal. trimToSize later
        // orders entries by these times.
        for (File f : files) {
            f.setLastModified(now);
        }
        return new Value(key, files);
    }

    /** An editor for the entry, or null while another edit of it is open. */
    public synchronized Editor edit(String key) {
        checkNotClosed();
        if (!editing.add(key)) {
            return null;
        }
        return new Editor(key);
    }

    public synchronized boolean remove(String key) throws IOException {
        checkNotClosed();
        if (editing.contains(key)) {
            return false;
        }
        boolean removed = false;
        for (int i = 0; i < valueCount; i++) {
            File f = cleanFile(key, i);
            if (f.exists()) {
                if (!f.delete()) {
                    throw new IOException("failed to delete " + f);
                }
                removed = true;
            }
        }
        return removed;
    }

    /**
     * Counts every file in the directory whose name does not end in .tmp, even one that belongs to
     * no entry. The journal-based cache reports only the summed lengths of its entries.
     */
    public synchronized long size() {
        long size = 0;
        File[] files = directory.listFiles();
        if (files != null) {
            for (File f : files) {
                if (!f.getName().endsWith(".tmp")) {
                    size += f.length();
                }
            }
        }
        return size;
    }

    private void trimToSize() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        Map<String, long[]> entries = new HashMap<>();
        for (File f : files) {
            String name = f.getName();
            int dot = name.lastIndexOf('.');
            if (name.endsWith(".tmp") || dot <= 0) {
                continue;
            }
            long[] e = entries.get(name.substring(0, dot));
            if (e == null) {
                e = new long[] {0, f.lastModified()};
                entries.put(name.substring(0, dot), e);
            }
            e[0] += f.length();
            e[1] = Math.max(e[1], f.lastModified());
        }
        long total = 0;
        for (long[] e : entries.values()) {
            total += e[0];
        }
        List<Map.Entry<String, long[]>> byAge = new ArrayList<>(entries.entrySet());
        // Runs inline, under the cache lock, at the end of each commit. The journal-based cache
        // trims on a background executor instead.
        byAge.sort((a, b) -> Long.compare(a.getValue()[1], b.getValue()[1]));
        for (Map.Entry<String, long[]> e : byAge) {
            if (total <= maxSize) {
                break;
            }
            if (editing.contains(e.getKey())) {
                continue;
            }
            for (int i = 0; i < valueCount; i++) {
                cleanFile(e.getKey(), i).delete();
            }
            total -= e.getValue()[0];
        }
    }

    /** Deletes the cache's directory and everything in it, and closes the cache. */
    public synchronized void delete() throws IOException {
        close();
        deleteContents(directory);
        if (directory.exists() && !directory.delete()) {
            throw new IOException("failed to delete " + directory);
        }
    }

    private static void deleteContents(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteContents(f);
            }
            if (!f.delete()) {
                throw new IOException("failed to delete " + f);
            }
        }
    }

    @Override
    public synchronized void close() {
        closed = true;
        editing.clear();
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    /** The files of one entry. */
    public static final class Value {
        private final String key;
        private final File[] files;

        private Value(String key, File[] files) {
            this.key = key;
            this.files = files;
        }

        public String getKey() {
            return key;
        }

        public File getFile(int index) {
            return files[index];
        }
    }

    /** Writes the files of one entry. */
    public final class Editor {
        private final String key;
        private boolean done;

        private Editor(String key) {
            this.key = key;
        }

        public File getFile(int index) {
            return dirtyFile(key, index);
        }

        public OutputStream newOutputStream(int index) throws IOException {
            return new FileOutputStream(dirtyFile(key, index));
        }

        /** Publishes the written files; an entry with a value missing is dropped instead. */
        public void commit() throws IOException {
            synchronized (DiskLruCache.this) {
                if (done) {
                    throw new IllegalStateException("edit already finished");
                }
                done = true;
                editing.remove(key);
                // Every index must be written, even when the entry already exists, and a missing
                // one drops the whole edit while the old files stay. The journal-based cache
                // demands this only of new entries and keeps old values for indexes an edit left
                // unwritten.
                for (int i = 0; i < valueCount; i++) {
                    if (!dirtyFile(key, i).isFile()) {
                        abortFiles();
                        throw new IllegalStateException("no value written at index " + i);
                    }
                }
                for (int i = 0; i < valueCount; i++) {
                    File clean = cleanFile(key, i);
                    clean.delete();
                    if (!dirtyFile(key, i).renameTo(clean)) {
                        throw new IOException("failed to write " + clean);
                    }
                }
                trimToSize();
            }
        }

        public void abort() {
            synchronized (DiskLruCache.this) {
                done = true;
                editing.remove(key);
                abortFiles();
            }
        }

        public void abortUnlessCommitted() {
            synchronized (DiskLruCache.this) {
                if (!done) {
                    abort();
                }
            }
        }

        private void abortFiles() {
            for (int i = 0; i < valueCount; i++) {
                dirtyFile(key, i).delete();
            }
        }
    }
}
