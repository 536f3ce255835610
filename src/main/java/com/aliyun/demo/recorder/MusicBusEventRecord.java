/*
 * Mutable event holding an int type and the recording view; MainActivityTest posts one with type
 * 1003 and expects MusicActivity to start.
 */
package com.aliyun.demo.recorder;

import com.aliyun.demo.recorder.view.AliyunSVideoRecordView;

/**
 * 录制页选择音乐的事件，带上录制 view 以便把选中的音乐设置回去
 */
public class MusicBusEventRecord {

    private int type;
    private AliyunSVideoRecordView videoRecordView;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AliyunSVideoRecordView getVideoRecordView() {
        return videoRecordView;
    }

    public void setVideoRecordView(AliyunSVideoRecordView videoRecordView) {
        this.videoRecordView = videoRecordView;
    }
}
