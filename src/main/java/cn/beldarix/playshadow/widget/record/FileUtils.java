package cn.beldarix.playshadow.widget.record;

import android.text.TextUtils;

import java.io.File;

/**
 * File checks for chat voice and video messages.
 */
public class FileUtils {

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
