/*
 * Wraps one list item. getInfo returns the same reference that was passed to setInfo.
 */
package cn.beldarix.baseframe.bean;

public class ShopDetailEvent {

    private CircleInfoBean.ListBean info;

    public CircleInfoBean.ListBean getInfo() {
        return info;
    }

    public void setInfo(CircleInfoBean.ListBean info) {
        this.info = info;
    }
}
