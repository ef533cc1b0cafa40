// Stand-in for Baidu location's BDLocation: a fix's type, coordinates and address parts; here it only ever says no fix.
package com.baidu.location;

public class BDLocation {
    /** The type of a result when location is not available. */
    public static final int TYPE_UNAVAILABLE = 0;

    private int locType = TYPE_UNAVAILABLE;
    private double latitude;
    private double longitude;
    private String country;
    private String province;
    private String city;
    private String district;
    private String addrStr;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
