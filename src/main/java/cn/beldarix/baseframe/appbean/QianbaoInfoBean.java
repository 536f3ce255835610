/*
 * Holds a wallet balance as a double and a gift count as an int, with plain accessors and no
 * validation.
 */
package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;

public class QianbaoInfoBean extends BaseDataBean {

    //	balance	double	用户钱包余额
    //  giftNum	int		礼物数量

    private double balance;
    /**
     * Stays 0 when never set.
     */
    private int giftNum;

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }
}
