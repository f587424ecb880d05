// Stands in for Baidu location SDK's BDLocation: one fix.
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    String time;
    int locType = TypeNetWorkLocation;
    double latitude;
    double longitude;
    float radius;
    String addrStr;
    String city;
    String province;
    String street;

    public String getTime() {
        return time;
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

    public float getRadius() {
        return radius;
    }

    /** A network fix knows no speed. */
    public float getSpeed() {
        // This stub always returns 0, even if locType were set to TypeGpsLocation; the Baidu SDK
        // reports the measured speed on a GPS fix.
        return 0;
    }

    /** A network fix sees no satellites. */
    public int getSatelliteNumber() {
        return 0;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getStreet() {
        return street;
    }
}
