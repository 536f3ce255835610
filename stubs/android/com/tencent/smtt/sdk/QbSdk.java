// Stand-in for the Tencent X5 (TBS) SDK. The X5 core is not here: web pages use the system
// WebView, so start-up reports at once that the core is done and the X5 view was not loaded.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5);
    }
}
