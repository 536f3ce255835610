package cn.beldarix.baseframe.bean;

/**
 * One tag drawn in front of an ExpandTextView text: its label, icon and the topic or link
 * it opens.
 */
public class BiaoqianBean {

    private String text;
    private int imgResource;
    private int topicId;
    private String url;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getImgResource() {
        return imgResource;
    }

    public void setImgResource(int imgResource) {
        this.imgResource = imgResource;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
