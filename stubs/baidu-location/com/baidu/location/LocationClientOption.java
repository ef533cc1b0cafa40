// Stand-in for Baidu location's LocationClientOption: the mode, coordinate type, interval and extras the app asks for.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType;
    int scanSpan;
    boolean needDeviceDirect;
    boolean needAddress;
    boolean openGps;

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpanMillis) {
        this.scanSpan = scanSpanMillis;
    }

    public void setNeedDeviceDirect(boolean need) {
        this.needDeviceDirect = need;
    }

    public void setIsNeedAddress(boolean need) {
        this.needAddress = need;
    }

    public void setOpenGps(boolean open) {
        this.openGps = open;
    }
}
