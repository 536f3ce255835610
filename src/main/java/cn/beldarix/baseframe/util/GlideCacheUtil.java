/*
 * Measures and clears Glide's image cache. getCacheSize walks the default internal disk-cache
 * folder, adds up file lengths recursively and formats the total with getFormatSize.
 * clearImageAllCache clears Glide's memory and disk caches according to the calling thread, then
 * empties the folder itself.
 */
package cn.beldarix.baseframe.util;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;

import java.io.File;
import java.math.BigDecimal;

/**
 * Glide 图片缓存的大小与清除
 */
public class GlideCacheUtil {

    private static GlideCacheUtil instance;

    public static GlideCacheUtil getInstance() {
        if (instance == null) {
            instance = new GlideCacheUtil();
        }
        return instance;
    }

    private File getCacheDir(Context context) {
        return new File(context.getCacheDir(), InternalCacheDiskCacheFactory.DEFAULT_DISK_CACHE_DIR);
    }

    /**
     * 缓存大小，如 "1.25MB"
     */
    public String getCacheSize(Context context) {
        return getFormatSize(getFolderSize(getCacheDir(context)));
    }

    /**
     * 清除内存缓存（主线程）和磁盘缓存（子线程）
     */
    public void clearImageAllCache(final Context context) {
        // Glide wants clearMemory on the main thread and clearDiskCache off it, so the work is
        // split by the current looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(context).clearDiskCache();
                }
            }).start();
        } else {
            Glide.get(context).clearDiskCache();
        }
        // Deletes every entry below the cache folder on the calling thread and keeps the folder
        // itself.
        deleteFolderFile(getCacheDir(context));
    }

    private long getFolderSize(File file) {
        long size = 0;
        // listFiles returns null for a missing or unreadable folder, which counts as size 0.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    private void deleteFolderFile(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteFolderFile(f);
                }
                // Children go first because File.delete fails on a non-empty directory.
                f.delete();
            }
        }
    }

    /**
     * 格式化单位：字节数转为 KB / MB / GB
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1024) {
            // Values under 1 KB keep no decimals: 300 bytes is 0.29 KB, giving "0KB". 1536 bytes
            // gives "1.50KB", and 1,572,864 bytes is 1536 KB, so it falls through to "1.50MB".
            return new BigDecimal(kiloByte).setScale(kiloByte < 1 ? 0 : 2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1024) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(megaByte / 1024).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
