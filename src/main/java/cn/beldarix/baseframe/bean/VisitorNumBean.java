/*
 * Holds two visitor counts as strings plus an int vipStatus. No check ties viewNum to viewNumSum,
 * so a day count above the total is stored as given.
 */
package cn.beldarix.baseframe.bean;

public class VisitorNumBean {

    /**
     * viewNum : 当天访客
     * viewNumSum : 总访客
     */

    private String viewNum;
    private String viewNumSum;
    /**
     * Defaults to 0 and is separate from vipStatus in the other beans.
     */
    private int vipStatus;

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public String getViewNum() {
        return viewNum;
    }

    public void setViewNum(String viewNum) {
        this.viewNum = viewNum;
    }

    public String getViewNumSum() {
        return viewNumSum;
    }

    public void setViewNumSum(String viewNumSum) {
        this.viewNumSum = viewNumSum;
    }
}
