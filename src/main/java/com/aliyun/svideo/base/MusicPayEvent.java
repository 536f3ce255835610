/*
 * Carries a music payment result as a mutable holder whose type code, success flag and music id
 * are set through setters after construction.
 */
package com.aliyun.svideo.base;

/**
 * 封装音乐支付页面支付结果
 */
public class MusicPayEvent {

    private String typeCode;

    /**
     * Defaults to false, so an event never given a result reads as unsuccessful.
     */
    private boolean successResult;

    private int musicId;

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public boolean isSuccessResult() {
        return successResult;
    }

    public void setSuccessResult(boolean successResult) {
        this.successResult = successResult;
    }

    public int getMusicId() {
        return musicId;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }
}
