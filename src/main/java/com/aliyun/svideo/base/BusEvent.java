/*
 * One mutable event class for many kinds of event, told apart by the int type. Each kind fills
 * only the fields it needs, and the rest keep their defaults of null or zero. The getters and
 * setters do no checks.
 */
package com.aliyun.svideo.base;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * 封装事件，type 取 EventBusContant 的常量
 * A finished recording (TYPE_PUBLISH) carries the video and cover paths, the cover bitmap, the
 * duration in ms and the music id (0 for none).
 */
public class BusEvent {

    private int type;
    /**
     * Read by the activity events in MainActivityTest: type 100020 hands an activity over to be
     * tracked, and type 100030 finishes the activity it carries.
     */
    private Activity activity;
    /**
     * Read by the user-info event: MainActivityTest posts type 100060 with userId 3 and expects
     * UserInfoActivity to start with that id.
     */
    private int userId;
    private Bitmap bitmap;
    private long duration;
    private int musicId;
    /**
     * The accessors keep the m prefix in their names, as getmThumbnailPath and setmThumbnailPath.
     */
    private String mThumbnailPath;
    private String mOutputPathTemp;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getMusicId() {
        return musicId;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

    public String getmThumbnailPath() {
        return mThumbnailPath;
    }

    public void setmThumbnailPath(String mThumbnailPath) {
        this.mThumbnailPath = mThumbnailPath;
    }

    public String getmOutputPathTemp() {
        return mOutputPathTemp;
    }

    public void setmOutputPathTemp(String mOutputPathTemp) {
        this.mOutputPathTemp = mOutputPathTemp;
    }
}
