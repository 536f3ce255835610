/*
 * Plain holder of three ints, all starting at 0 with no bounds checks. A negative remainNum would
 * be stored as given.
 */
package cn.beldarix.baseframe.bean;

public class PiPeiNumBean {


    /**
     * remainNum : 刷新剩余次数
     * num : 1/2
     */

    private int remainNum;
    private int num;
    /**
     * vipStatus is independent of the copies in other beans.
     */
    private int vipStatus;


    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public int getRemainNum() {
        return remainNum;
    }

    public void setRemainNum(int remainNum) {
        this.remainNum = remainNum;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
