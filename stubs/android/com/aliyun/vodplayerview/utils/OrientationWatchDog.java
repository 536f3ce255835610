// Stand-in for the Aliyun player view module: the device-rotation watcher. There is no
// orientation sensor here, so the listener is kept but never told of a rotation.
package com.aliyun.vodplayerview.utils;

import android.content.Context;

public class OrientationWatchDog {

    private OnOrientationListener listener;

    public OrientationWatchDog(Context context) {
    }

    public void setOnOrientationListener(OnOrientationListener listener) {
        this.listener = listener;
    }

    public void stopWatch() {
    }

    public void destroy() {
        listener = null;
    }

    public interface OnOrientationListener {
        void changedToLandScape(boolean fromPort);

        void changedToPortrait(boolean fromLand);
    }
}
