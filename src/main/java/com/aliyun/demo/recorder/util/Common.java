package com.aliyun.demo.recorder.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拷贝资源到 sd 卡
 */
public class Common {

    /**
     * Copies every file of the app's assets to the same path under the app's external files
     * folder (its files folder when there is no external storage). Files already there are kept,
     * so a second call copies only what is new. Slow: call it off the main thread.
     */
    public static synchronized void copyAll(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        copy(context.getAssets(), "", root);
    }

    private static void copy(AssetManager assets, String path, File target) {
        String[] names;
        try {
            names = assets.list(path);
        } catch (IOException e) {
            return;
        }
        if (names != null && names.length > 0) {
            for (String name : names) {
                copy(assets, path.isEmpty() ? name : path + "/" + name, new File(target, name));
            }
        } else if (!path.isEmpty() && !target.exists()) {
            target.getParentFile().mkdirs();
            try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                target.delete();
            }
        }
    }
}
