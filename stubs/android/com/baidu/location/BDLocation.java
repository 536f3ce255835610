// Stand-in for the Baidu location SDK: one answer of the location client. Type 61 is a GPS fix,
// 62 means no fix could be had.
package com.baidu.location;

public class BDLocation {

    static final int TypeGpsLocation = 61;
    static final int TypeCriteriaException = 62;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final Address address;

    BDLocation(int locType, double latitude, double longitude, Address address) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Address getAddress() {
        return address;
    }

    public String getAddrStr() {
        return address == null ? null : address.city;
    }

    public String getLocationDescribe() {
        return null;
    }
}
