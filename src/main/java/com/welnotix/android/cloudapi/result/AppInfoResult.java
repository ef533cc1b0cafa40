/*
 * Carries a device and app report: installed apps, a time value, current app name and version,
 * system name and version, network type, manufacturer, device id, model, providers name, channel
 * and user id. Gson maps each field by its annotation key. The Parcel constructor and
 * writeToParcel move the same fields in a matching order. Nested AppInfo entries hold one app's
 * label and package name and parcel themselves through their own CREATOR, which the outer class
 * uses for its typed list.
 */
package com.welnotix.android.cloudapi.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

/**
 * 上传用户手机设备信息回传结果
 */
public class AppInfoResult extends BaseResult implements Parcelable {
    private static final long serialVersionUID = 1L;

    public AppInfoResult() {
    }

    /**
     * The fields have package access, so classes in this package can read them without the
     * getters.
     */
    @SerializedName("appList")
    List<AppInfo> appInfoList;

    @SerializedName("time")
    long time;

    @SerializedName("currentAppName")
    String mAppName;

    @SerializedName("appVersion")
    String mVersion;

    /**
     * Stays "Android" when "system" is missing from JSON. The Parcel constructor runs this
     * initializer too, but then overwrites it with whatever was written, including null.
     */
    @SerializedName("system")
    String mSystem = "Android";

    @SerializedName("systemVersion")
    String mSystemVersion;

    @SerializedName("nettype")
    String mNetworkType;

    @SerializedName("manufacturer")
    String mManufacturer;

    @SerializedName("deviceID")
    String mDeviceID;

    @SerializedName("model")
    String model;//型号

    @SerializedName("providersName")
    String mProvidersName;

    @SerializedName("channel")
    String mChannel;

    @SerializedName("userid")
    String mUserID;

    /**
     * Mirrors writeToParcel exactly: the typed list, then time, then the eleven strings in the
     * same order. Any reordering shifts every later field.
     */
    protected AppInfoResult(Parcel in) {
        // Pairs with writeTypedList and uses AppInfo.CREATOR for each entry; a null list written
        // there comes back as null.
        appInfoList = in.createTypedArrayList(AppInfo.CREATOR);
        time = in.readLong();
        mAppName = in.readString();
        mVersion = in.readString();
        mSystem = in.readString();
        mSystemVersion = in.readString();
        mNetworkType = in.readString();
        mManufacturer = in.readString();
        mDeviceID = in.readString();
        model = in.readString();
        mProvidersName = in.readString();
        mChannel = in.readString();
        mUserID = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(appInfoList);
        dest.writeLong(time);
        dest.writeString(mAppName);
        dest.writeString(mVersion);
        dest.writeString(mSystem);
        dest.writeString(mSystemVersion);
        dest.writeString(mNetworkType);
        dest.writeString(mManufacturer);
        dest.writeString(mDeviceID);
        dest.writeString(model);
        dest.writeString(mProvidersName);
        dest.writeString(mChannel);
        dest.writeString(mUserID);
    }

    /**
     * Android looks up this static CREATOR to rebuild instances; newArray only allocates an empty
     * array.
     */
    public static final Creator<AppInfoResult> CREATOR = new Creator<AppInfoResult>() {
        @Override
        public AppInfoResult createFromParcel(Parcel in) {
            return new AppInfoResult(in);
        }

        @Override
        public AppInfoResult[] newArray(int size) {
            return new AppInfoResult[size];
        }
    };

    public List<AppInfo> getAppInfoList() {
        return appInfoList;
    }

    public void setAppInfoList(List<AppInfo> appInfoList) {
        this.appInfoList = appInfoList;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getmAppName() {
        return mAppName;
    }

    public void setmAppName(String mAppName) {
        this.mAppName = mAppName;
    }

    public String getmVersion() {
        return mVersion;
    }

    public void setmVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    public String getmSystem() {
        return mSystem;
    }

    public void setmSystem(String mSystem) {
        this.mSystem = mSystem;
    }

    public String getmSystemVersion() {
        return mSystemVersion;
    }

    public void setmSystemVersion(String mSystemVersion) {
        this.mSystemVersion = mSystemVersion;
    }

    public String getmNetworkType() {
        return mNetworkType;
    }

    public void setmNetworkType(String mNetworkType) {
        this.mNetworkType = mNetworkType;
    }

    public String getmManufacturer() {
        return mManufacturer;
    }

    public void setmManufacturer(String mManufacturer) {
        this.mManufacturer = mManufacturer;
    }

    public String getmDeviceID() {
        return mDeviceID;
    }

    public void setmDeviceID(String mDeviceID) {
        this.mDeviceID = mDeviceID;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getmProvidersName() {
        return mProvidersName;
    }

    public void setmProvidersName(String mProvidersName) {
        this.mProvidersName = mProvidersName;
    }

    public String getmChannel() {
        return mChannel;
    }

    public void setmChannel(String mChannel) {
        this.mChannel = mChannel;
    }

    public String getmUserID() {
        return mUserID;
    }

    public void setmUserID(String mUserID) {
        this.mUserID = mUserID;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gson maps "appName" to appLabel and "pkgName" to pkgName; each entry is parceled as two
     * strings.
     */
    public static class AppInfo implements Parcelable {
        private static final long serialVersionUID = 1L;
        @SerializedName("appName")
        private String appLabel;//appLabel=QQ
        @SerializedName("pkgName")
        private String pkgName;//pkg=com.tencent.mobileqq
        /**
         * Lets code build an entry and fill label and package through the setters.
         */
        public AppInfo() {
        }

        /**
         * Reads the label, then the package, matching the write order in writeToParcel below.
         */
        protected AppInfo(Parcel in) {
            appLabel = in.readString();
            pkgName = in.readString();
        }

        public String getAppLabel() {
            return appLabel;
        }

        public void setAppLabel(String appLabel) {
            this.appLabel = appLabel;
        }

        public String getPkgName() {
            return pkgName;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
            @Override
            public AppInfo createFromParcel(Parcel in) {
                return new AppInfo(in);
            }

            @Override
            public AppInfo[] newArray(int size) {
                return new AppInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(appLabel);
            dest.writeString(pkgName);
        }
    }
}
