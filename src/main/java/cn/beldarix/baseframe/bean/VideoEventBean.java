/*
 * AppUtil.VideoReadTask fills path, duration and size but never thumbPath, which stays null.
 * AppUtil.getVideoInfo also sets thumbPath when a first frame could be read. size is a double
 * though both fill it from a byte count.
 */
package cn.beldarix.baseframe.bean;

/**
 * A local video: its path, first frame thumbnail, length in milliseconds and size in bytes.
 */
public class VideoEventBean {

    private String path;
    private String thumbPath;
    private int duration;
    private double size;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }
}
