/*
 * Holds an effect type code, a duration and two listener references, with no logic of its own;
 * each setter just overwrites its field, and nothing here ever calls the listeners.
 */
package com.aliyun.demo.effects.control;

public class MusicBusEventEditor {

    private int type;
    /**
     * Public as well as reachable through the getter and setter below, so callers may read or
     * replace it either way; it stays null until set.
     */
    public OnEffectChangeListener mOnEffectChangeListener;
    public OnEffectActionLister mOnEffectActionLister;

    private long duration;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public OnEffectChangeListener getmOnEffectChangeListener() {
        return mOnEffectChangeListener;
    }

    public void setmOnEffectChangeListener(OnEffectChangeListener mOnEffectChangeListener) {
        this.mOnEffectChangeListener = mOnEffectChangeListener;
    }

    public OnEffectActionLister getmOnEffectActionLister() {
        return mOnEffectActionLister;
    }

    public void setmOnEffectActionLister(OnEffectActionLister onEffectActionLister) {
        this.mOnEffectActionLister = onEffectActionLister;
    }


    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
