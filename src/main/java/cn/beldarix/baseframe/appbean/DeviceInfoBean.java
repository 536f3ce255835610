/*
 * A plain record of an id, a device name and a login time, all stored and returned unchanged.
 */
package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;

public class DeviceInfoBean extends BaseDataBean {

    private int id;
    private String deviceName;
    /**
     * Held as a long; this class gives it no unit or time zone and does no conversion.
     */
    private long loginTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }
}
