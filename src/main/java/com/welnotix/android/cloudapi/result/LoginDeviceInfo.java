package com.welnotix.android.cloudapi.result;

/**
 * The device the account was last signed in on (oauth2/device/info), asked for when another device
 * took over the IM session; the kick-off dialog names the device and the time.
 */
public class LoginDeviceInfo {

    private String deviceName;
    private long timestamp;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
