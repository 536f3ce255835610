// Stand-in for the Aliyun short-video SDK: an effect (here the background music) applied to a
// recording: file, start in the file and length, in ms.
package com.aliyun.svideo.sdk.external.struct.effect;

public class EffectBean {

    private int id;
    private String path;
    private int startTime;
    private int duration;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
