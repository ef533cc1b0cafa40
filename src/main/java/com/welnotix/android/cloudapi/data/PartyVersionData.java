/*
 * Public-field holder for version, download and tip data; it has no logic, and unset fields keep
 * Java's zero values.
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;
import java.util.List;

public class PartyVersionData implements Serializable {
    public String androidVersion;
    public int androidVersionCode;
    public String androidApkUrl;
    public String iOSVersion;
    public boolean isMainOpen;
    public boolean isClose;
    public List<String> tips;
    public String title;
    public String downUrl;
}
