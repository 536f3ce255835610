package cn.beldarix.baseframe.bean;

/**
 * Base of every list row. widthImg and heightImg hold the size an image row is shown at,
 * worked out once its picture has loaded; both are 0 until then.
 */
public class BaseDataBean {

    private int widthImg;
    private int heightImg;

    public int getWidthImg() {
        return widthImg;
    }

    public void setWidthImg(int widthImg) {
        this.widthImg = widthImg;
    }

    public int getHeightImg() {
        return heightImg;
    }

    public void setHeightImg(int heightImg) {
        this.heightImg = heightImg;
    }
}
