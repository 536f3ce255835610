/*
 * Wraps a single VideoInfoBean so it can be passed around as one event object, read and replaced
 * through its getter and setter.
 */
package cn.beldarix.baseframe.appbean;

public class CaogaoEvent {


    private VideoInfoBean bean;

    public VideoInfoBean getBean() {
        return bean;
    }

    public void setBean(VideoInfoBean bean) {
        this.bean = bean;
    }
}
