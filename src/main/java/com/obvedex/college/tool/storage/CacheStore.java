/*
 * Keeps string values as files in a directory, one file per key, with least-recently-used eviction
 * by total bytes and by file count. open hands out one CacheStore per directory and process, and
 * each wraps an LruFileStore that owns file naming, the last-use map and the running count and
 * size. put deletes any old file, writes the new text, then records the file so that older entries
 * are evicted to make room. get touches the file to mark it as recently used, reads it, and
 * applies the optional expiry header handled by CacheExpiry. Existing files are counted on a
 * background thread started with the store, so the totals read zero until that scan ends.
 */
package com.obvedex.college.tool.storage;

import android.content.Context;
import android.os.Process;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 内部缓存
 */
public class CacheStore {
    /**
     * Registry of opened caches, keyed by the absolute directory path followed by "_" and the
     * process id.
     */
    private static Map<String, CacheStore> instances = new HashMap<>();
    private LruFileStore store;

    public static CacheStore open(Context context, String name) {
        // Default limits are 50000000 bytes in total and Integer.MAX_VALUE files, so eviction is
        // driven by the byte limit.
        return open(new File(context.getCacheDir(), name), 50000000, Integer.MAX_VALUE);
    }

    private static String pidSuffix() {
        return "_" + Process.myPid();
    }

    public static CacheStore open(File directory, long size, int count) {
        // A second open of the same directory in the same process returns the first instance with
        // its original limits; the size and count passed here are then ignored.
        CacheStore cache = instances.get(directory.getAbsoluteFile() + pidSuffix());
        if (cache == null) {
            cache = new CacheStore(directory, size, count);
            instances.put(directory.getAbsolutePath() + pidSuffix(), cache);
        }
        return cache;
    }

    private CacheStore(File directory, long maxSize, int maxCount) {
        // An existing directory is reused; one that cannot be created makes construction fail with
        // a RuntimeException.
        if (!directory.exists() && !directory.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + directory.getAbsolutePath());
        }
        this.store = new LruFileStore(directory, maxSize, maxCount);
    }

    public void put(String key, String value) {
        // A value stored again first takes the old file out of the count and total size.
        store.remove(key);
        File file = store.fileFor(key);
        BufferedWriter os = null;
        try {
            os = new BufferedWriter(new FileWriter(file), 1024);
            os.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.flush();
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Because this is in finally, the file is recorded, and may trigger eviction, even
            // when the write threw.
            store.record(file);
        }
    }

    public String get(String key) {
        // Touching marks the entry as the most recently used before it is read.
        File file = store.touch(key);
        if (!file.exists()) {
            return null;
        }
        BufferedReader reader = null;
        String str = "";
        try {
            reader = new BufferedReader(new FileReader(file));
            char[] reads = new char[1024];
            int length;
            // Read in blocks, so a multi-line value comes back with its line breaks.
            while ((length = reader.read(reads)) != -1) {
                str += new String(reads, 0, length);
            }
            boolean isExpired = CacheExpiry.isExpired(str);
            if (isExpired) {
                // An expired entry is removed on read.
                remove(key);
                return null;
            } else {
                return CacheExpiry.stripHeader(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure yields null, the same result as a missing or expired entry.
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Deletes the cached entry for the key
    public boolean remove(String key) {
        return store.remove(key);
    }

    /**
     * Parses an optional header at the front of a stored value: a 13-digit start time in ms, a
     * dash, a lifetime in seconds, then a space.
     */
    private static class CacheExpiry {
        private static final byte charSpace = (byte) ' ';

        private static boolean isExpired(String content) {
            return isExpired(content.getBytes());
        }

        private static boolean isExpired(byte[] data) {
            // no expiry date in data means doesn't expire at all
            String[] parts = parseHeader(data);
            if (parts == null || parts.length != 2) {
                return false;
            }

            String startTime = parts[0];
            while (startTime.startsWith("0")) {
                startTime = startTime.substring(1, startTime.length());
            }
            long startDate = Long.valueOf(startTime).longValue();
            // The lifetime is stored in seconds. With start time S and a lifetime of 60, the entry
            // is expired once the clock passes S + 60000 ms; at exactly that time it is still
            // valid.
            long expiryMillis = Long.valueOf(parts[1]).longValue() * 1000;

            long now = System.currentTimeMillis();
            if (now > startDate + expiryMillis) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Values without a valid header come back unchanged, null included; with a header,
         * everything up to and including the first space is dropped.
         */
        private static String stripHeader(String content) {
            if (content != null && hasHeader(content.getBytes())) {
                return content.substring(content.indexOf(charSpace) + 1, content.length());
            } else {
                return content;
            }
        }

        private static boolean hasHeader(byte[] data) {
            // Requires 13 digits, the dash at index 13 and expiry digits up to the first space.
            if (data == null) {
                return false;
            }
            int space = indexOfByte(data, (char) charSpace);
            return space > 14 && new String(data, 0, space).matches("\\d{13}-\\d+");
        }

        private static String[] parseHeader(byte[] data) {
            // Splits the header into the start time (bytes 0 to 12) and the lifetime (from byte 14
            // up to the first space).
            if (hasHeader(data)) {
                return new String[]{
                        new String(CacheExpiry.copyRange(data, 0, 13)),
                        new String(CacheExpiry.copyRange(data, 14, CacheExpiry.indexOfByte(data, (char) charSpace)))};
            } else
                return null;
        }

        private static int indexOfByte(byte[] src, char ch) {
            for (int i = 0; i < src.length; i++) {
                if (src[i] == ch)
                    return i;
            }
            return -1;
        }

        private static byte[] copyRange(byte[] src, int from, int to) {
            int len = to - from;
            if (len < 0) {
                throw new IllegalArgumentException(from + " > " + to);
            }
            byte[] range = new byte[len];
            // Copies the range [from, to); if src ends early, the remaining bytes of the result
            // stay zero.
            System.arraycopy(src, from, range, 0, Math.min(src.length - from, len));
            return range;
        }
    }

    /**
     * Tracks the cache files: sizes maps each file to its last-use time in ms, while count and
     * totalSize hold the running totals checked against maxCount and maxSize.
     */
    public class LruFileStore {
        private final Map<File, Long> sizes = Collections
                .synchronizedMap(new HashMap<File, Long>());
        protected File directory;
        private final AtomicInteger count;
        private final long maxSize;
        private final int maxCount;
        private final AtomicLong totalSize;

        private LruFileStore(File directory, long maxSize, int maxCount) {
            this.directory = directory;
            this.maxSize = maxSize;
            this.maxCount = maxCount;
            totalSize = new AtomicLong();
            count = new AtomicInteger();
            scanExisting();
        }

        private void scanExisting() {
            // When it finishes, the scan overwrites count and totalSize and adds every file in the
            // directory, with its modification time as its last use.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File[] files = directory.listFiles();
                    if (files != null) {
                        int size = 0;
                        int count = 0;
                        for (File file : files) {
                            size += sizeOf(file);
                            count += 1;
                            sizes.put(file, file.lastModified());
                        }
                        totalSize.set(size);
                        LruFileStore.this.count.set(count);
                    }
                }
            }).start();

        }

        // Trim excess to stay under maximum size/count
        private void record(File file) {
            // Make room for new entry
            int currentCount = count.get();
            // Example: with maxCount 3 and count 3, one oldest file is evicted, count drops to 2,
            // and the new file brings it back to 3.
            while (currentCount + 1 > maxCount) {
                long size = evictOldest();
                totalSize.addAndGet(-size);
                currentCount = count.addAndGet(-1);
            }
            count.addAndGet(1);

            long fileSize = sizeOf(file);
            long currentSize = totalSize.get();
            // Make room for new entry
            while (fileSize + currentSize > maxSize) {
                long freedSize = evictOldest();
                currentSize = totalSize.addAndGet(-freedSize);
            }
            totalSize.addAndGet(fileSize);
            Long now = System.currentTimeMillis();
            // The same timestamp goes to both the file and the map, so a later directory scan sees
            // the same last-use order.
            file.setLastModified(now);
            sizes.put(file, now);
        }

        /**
         * Returns the bytes freed, or 0 when nothing is tracked; callers subtract that amount from
         * totalSize themselves.
         */
        private long evictOldest() {
            if (sizes.isEmpty()) {
                return 0;
            }
            Set<Map.Entry<File, Long>> es = sizes.entrySet();
            File oldest = null;
            Long oldestStamp = null;
            // Iterating a view of a Collections.synchronizedMap must hold the map's lock, or a
            // concurrent put can break the scan.
            synchronized (sizes) {
                for (Map.Entry<File, Long> entry : es) {
                    if (oldest == null) {
                        oldest = entry.getKey();
                        oldestStamp = entry.getValue();
                        continue;
                    }
                    Long t = entry.getValue();
                    // The strictly smaller time wins, so on equal timestamps the first entry met
                    // in HashMap order is chosen.
                    if (t < oldestStamp) {
                        oldest = entry.getKey();
                        oldestStamp = t;
                    }
                }
            }
            long fileSize = sizeOf(oldest);
            // The entry leaves the map even when its file is already gone, so the next call finds
            // another one.
            oldest.delete();
            sizes.remove(oldest);
            return fileSize;
        }

        private File touch(String key) {
            File file = fileFor(key);
            Long now = System.currentTimeMillis();
            file.setLastModified(now);
            // Only a stored file is tracked; a missing key leaves no entry behind.
            if (file.exists()) {
                sizes.put(file, now);
            }
            return file;
        }

        private File fileFor(String key) {
            // The file name is the decimal hashCode of the key; for example, key "a" becomes file
            // "97".
            return new File(directory, "" + key.hashCode());
        }

        private long sizeOf(File file) {
            return file.length();
        }

        private boolean remove(String key) {
            // Returns false when there was no file to delete. A deleted file also leaves the map,
            // the count and the total size.
            File file = fileFor(key);
            long size = sizeOf(file);
            boolean deleted = file.delete();
            // Only a file that was both deleted and tracked lowers count and totalSize.
            if (deleted && sizes.remove(file) != null) {
                count.addAndGet(-1);
                totalSize.addAndGet(-size);
            }
            return deleted;
        }

    }

}
