package cn.beldarix.baseframe.bean;

/**
 * One tile of a photo grid. isAdd marks the trailing "add" tile; id is not 0 for a photo that
 * is already on the server.
 */
public class PhotoListBean extends BaseDataBean {

    private int id;
    private String photoPath;
    private boolean isAdd;
    private boolean isVideo;
    private long duration;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
