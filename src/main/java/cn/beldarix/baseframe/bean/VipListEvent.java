/*
 * Carries one VipActivityBean through a getter and setter, with no other state.
 */
package cn.beldarix.baseframe.bean;

public class VipListEvent {
    private VipActivityBean info;

    public VipActivityBean getInfo() {
        return info;
    }

    public void setInfo(VipActivityBean info) {
        this.info = info;
    }
}
