/*
 * Holds one String, content, null until its setter is called.
 */
package cn.beldarix.baseframe.bean;

public class XieyiBean {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
