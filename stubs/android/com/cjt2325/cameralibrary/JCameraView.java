// Stand-in for the cjt2325 CameraView library: the camera screen's view. There is no camera
// here, so it shows no preview; a tap takes a blank picture and a long press records an empty
// clip into the save path, handed to the listener as the library does.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

public class JCameraView extends FrameLayout {

    private String saveVideoPath;
    private int mediaQuality;
    private int duration;
    private int features;
    private String tip;
    private JCameraListener jCameraListener;
    private ClickListener leftClickListener;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> capture());
        setOnLongClickListener(v -> record());
    }

    /** Features 257 takes pictures only, 258 records only, 259 both. */
    private void capture() {
        if (jCameraListener != null && features != 258) {
            jCameraListener.captureSuccess(frame());
        }
    }

    private boolean record() {
        if (jCameraListener == null || features == 257) {
            return false;
        }
        File clip = new File(saveVideoPath, "video_" + System.currentTimeMillis() + ".mp4");
        try {
            clip.getParentFile().mkdirs();
            clip.createNewFile();
        } catch (IOException e) {
            return false;
        }
        jCameraListener.recordSuccess(clip.getAbsolutePath(), frame());
        return true;
    }

    private Bitmap frame() {
        return Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
    }

    public void setSaveVideoPath(String saveVideoPath) {
        this.saveVideoPath = saveVideoPath;
    }

    public void setMediaQuality(int mediaQuality) {
        this.mediaQuality = mediaQuality;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFeatures(int features) {
        this.features = features;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setJCameraLisenter(JCameraListener jCameraListener) {
        this.jCameraListener = jCameraListener;
    }

    public void setLeftClickListener(ClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
