package cn.beldarix.baseframe.bean;

/**
 * Posted by the camera with the path of the picture it took.
 */
public class TakePhotoEvent {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
