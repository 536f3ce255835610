// Stand-in for the Baidu location SDK: what a location request asks for.
package com.baidu.location;

public class LocationClientOption {

    public String coorType;
    public boolean openGps;
    private boolean isNeedLocationPoiList;
    private boolean isNeedLocationDescribe;
    private boolean isNeedAddress;

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
        this.isNeedLocationPoiList = isNeedLocationPoiList;
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
        this.isNeedLocationDescribe = isNeedLocationDescribe;
    }

    /**
     * Only stored; in the Baidu SDK true adds address details to each fix.
     */
    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
