package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

/**
 * A full app version that the update page offers: VersionInfoModel's name, package size and
 * download address, with its change log. Whether an update is forced is one flag for the whole
 * process, not a field of the version handed to the page.
 */
public class VersionInfo extends VersionInfoModel {

    private static boolean forceUpdated;

    @SerializedName("log_message")
    private String updateLog;

    public static boolean isForceUpdated() {
        return forceUpdated;
    }

    public String getUpdateLog() {
        return updateLog;
    }
}
