/*
 * Stores byte arrays and JPEG-compressed bitmaps as files in a named subdirectory of the app cache
 * directory, one file per key. Every public method finds its file through getFileForKey, which
 * names the file MD5Util.md5(key). Reads treat a file whose last-modified time is more than seven
 * days old as missing and delete it. After each successful write, cleanupIfNeeded sums the
 * directory size and, once it passes 50 MB, deletes the oldest quarter of the files.
 */
package com.talvatec.live.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talvatec.live.util.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

public class FileCacheManager {
    private final File cacheDir;
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes, compared against the sum of file lengths from
     * getCacheSize.
     */
    private static final long MAX_CACHE_SIZE = 50 * 1024 * 1024; // 50MB

    public FileCacheManager(Context context, String cacheName) {
        cacheDir = new File(context.getCacheDir(), cacheName);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * Overwrites any existing file for the same key and renews its last-modified time, which
     * restarts its seven-day lifetime. Returns false on any IOException, and cleanup runs only
     * after a successful write.
     */
    public boolean saveFile(String key, byte[] data) {
        try {
            File file = getFileForKey(key);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(data);
            } finally {
                fos.close();
            }
            
            // Runs after the write, so the new file counts toward the size; as the most recently
            // modified file, it sorts toward the end.
            cleanupIfNeeded();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null when no file exists, when the file has expired (it is deleted first), or on an
     * IOException; otherwise returns the whole file contents.
     */
    public byte[] getFile(String key) {
        try {
            File file = getFileForKey(key);
            if (!file.exists() || isFileExpired(file)) {
                if (file.exists()) {
                    file.delete();
                }
                return null;
            }
            
            FileInputStream fis = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            try {
                fis.read(data);
            } finally {
                fis.close();
            }
            
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * JPEG has no alpha channel, so transparency is not kept; quality is the 0 to 100 value
     * Bitmap.compress takes.
     */
    public boolean saveBitmap(String key, Bitmap bitmap, int quality) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        return saveFile(key, stream.toByteArray());
    }

    public Bitmap getBitmap(String key) {
        byte[] data = getFile(key);
        if (data != null) {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        return null;
    }

    public void remove(String key) {
        File file = getFileForKey(key);
        if (file.exists()) {
            file.delete();
        }
    }

    public void clear() {
        if (cacheDir.exists() && cacheDir.isDirectory()) {
            File[] files = cacheDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    private File getFileForKey(String key) {
        String fileName = MD5Util.md5(key);
        return new File(cacheDir, fileName);
    }

    /**
     * 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms; a file counts as expired only when it is strictly
     * older than that.
     */
    private boolean isFileExpired(File file) {
        long expirationTime = 7 * 24 * 60 * 60 * 1000L; // 7 days
        return System.currentTimeMillis() - file.lastModified() > expirationTime;
    }

    private void cleanupIfNeeded() {
        if (getCacheSize() > MAX_CACHE_SIZE) {
            File[] files = cacheDir.listFiles();
            if (files != null) {
                // 按最后修改时间排序
                Arrays.sort(files, new Comparator<File>() {
                    public int compare(File f1, File f2) {
                        return Long.compare(f1.lastModified(), f2.lastModified());
                    }
                });
                
                // 删除最旧的25%文件
                int toDelete = files.length / 4;
                // For example, 10 files give toDelete = 2; with fewer than 4 files toDelete is 0,
                // so nothing is removed even above the size limit.
                for (int i = 0; i < toDelete; i++) {
                    files[i].delete();
                }
            }
        }
    }

    public long getCacheSize() {
        long size = 0;
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        return size;
    }
}
