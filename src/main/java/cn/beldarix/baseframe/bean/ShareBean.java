/*
 * Describes one share entry: an image resource id, a label and a type code meant to match the
 * constants. Codes 1 to 18 run consecutively, then jump to 40 for TYPE_QQ.
 */
package cn.beldarix.baseframe.bean;

public class ShareBean {
    //type 1.好友圈内 2.朋友圈 3.微信好友 4.QQ空间 5.微博 6.收藏 7.保存相册 8.复制链接
    public static final int TYPE_FRIEND_QUANNEI = 1;
    public static final int TYPE_PENGYOUQUAN = 2;
    public static final int TYPE_WEIXINHAOYOU = 3;
    public static final int TYPE_QQ_ZONE = 4;
    public static final int TYPE_WEIBO = 5;
    public static final int TYPE_SHOUCANG = 6;
    public static final int TYPE_SAVE = 7;
    public static final int TYPE_COPY_URL = 8;
    /**
     * Codes 9 to 18 continue past the range the comment above lists. Nothing stops two entries
     * from sharing a type.
     */
    public static final int TYPE_ZHUANFA = 9;
    public static final int TYPE_BUGANXINGQU = 10;
    public static final int TYPE_FASIXIN = 11;
    public static final int TYPE_JUBAO = 12;
    public static final int TYPE_LAHEI = 13;
    public static final int TYPE_DELETE = 14;
    public static final int TYPE_BIANJI = 15;
    public static final int TYPE_ZHIDING = 16;
    public static final int TYPE_GUANZHU = 17;
    public static final int TYPE_CIRCLE = 18;
    public static final int TYPE_QQ = 40;


    /**
     * An int that defaults to 0 when no image is set.
     */
    private int imgResource;
    private String text;
    /**
     * type is a free int. Values outside the constants are stored without complaint.
     */
    private int type;

    public int getImgResource() {
        return imgResource;
    }

    public void setImgResource(int imgResource) {
        this.imgResource = imgResource;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
