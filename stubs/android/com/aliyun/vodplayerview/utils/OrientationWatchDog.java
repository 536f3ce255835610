// Stand-in for the Aliyun player view module: the device-rotation watcher. While watching, it reads
// the platform's orientation events (the accelerometer, through OrientationEventListener) and tells
// the listener when the device turns to landscape or back to portrait.
package com.aliyun.vodplayerview.utils;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

public class OrientationWatchDog {

    private OnOrientationListener listener;
    private final OrientationEventListener eventListener;
    private boolean landscape;

    public OrientationWatchDog(Context context) {
        eventListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_UI) {
            @Override
            public void onOrientationChanged(int degree) {
                if (degree == ORIENTATION_UNKNOWN) {
                    return;
                }
                boolean land = (degree > 60 && degree < 120) || (degree > 240 && degree < 300);
                boolean port = degree < 30 || degree > 330 || (degree > 150 && degree < 210);
                if (land && !landscape) {
                    landscape = true;
                    if (listener != null) listener.changedToLandScape(true);
                } else if (port && landscape) {
                    landscape = false;
                    if (listener != null) listener.changedToPortrait(true);
                }
            }
        };
    }

    public void setOnOrientationListener(OnOrientationListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        eventListener.enable();
    }

    public void stopWatch() {
        eventListener.disable();
    }

    public void destroy() {
        eventListener.disable();
        listener = null;
    }

    public interface OnOrientationListener {
        void changedToLandScape(boolean fromPort);

        void changedToPortrait(boolean fromLand);
    }
}
