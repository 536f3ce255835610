/*
 * Carries one editor effect as public mutable fields with no checks, so any holder can read or
 * change them directly.
 */
package com.aliyun.demo.effects.control;

/**
 * 编辑页的一个效果，时间单位毫秒: startTime..endTime 在视频上，streamStartTime..streamEndTime 在素材上
 */
public class EffectInfo {
    public UIEditorPage type;
    public int id;
    public String path;
    public int musicWeight;
    public long startTime;
    public long endTime;
    public long streamStartTime;
    public long streamEndTime;
}
