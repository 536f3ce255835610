package com.aliyun.demo.util;

import android.content.Context;
import android.view.View;

/**
 * 拷贝资源到 sd 卡
 */
public class Common {

    /**
     * The same copy as the recorder's: the app's assets to its external files folder. The view
     * is not needed for it.
     */
    public static void copyAll(Context context, View view) {
        com.aliyun.demo.recorder.util.Common.copyAll(context);
    }
}
