// Stands in for Baidu location SDK's LocationClientOption.
package com.baidu.location;

public class LocationClientOption {

    String addrType = "";

    /** The stand-in gives network fixes only. */
    public void setOpenGps(boolean openGps) {
    }

    /** Coordinates are given as they are set (taken to be bd09ll). */
    public void setCoorType(String coorType) {
    }

    /** "all" asks for the address (city, province, street) with the fix. */
    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }
}
