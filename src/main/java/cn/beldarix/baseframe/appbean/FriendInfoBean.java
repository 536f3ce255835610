/*
 * A flat record of one user: id, name and head picture URL under the his- prefix, VIP status and
 * authentication type codes, and a selection flag.
 */
package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;

public class FriendInfoBean extends BaseDataBean {

    private int userId;
    private String hisName;
    private String hisHeadUrl;
    /**
     * The status codes are ints with no checks; 0 is also the value when they were never set.
     */
    private int vipStatus;
    private int authenticationType;
    /**
     * Starts false and changes only through setSelect; nothing here links it to the other fields.
     */
    private boolean isSelect;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getHisName() {
        return hisName;
    }

    public void setHisName(String hisName) {
        this.hisName = hisName;
    }

    public String getHisHeadUrl() {
        return hisHeadUrl;
    }

    public void setHisHeadUrl(String hisHeadUrl) {
        this.hisHeadUrl = hisHeadUrl;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public int getAuthenticationType() {
        return authenticationType;
    }

    public void setAuthenticationType(int authenticationType) {
        this.authenticationType = authenticationType;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
