/*
 * Carries one splash image entry parsed from JSON and passed between components as a Parcelable.
 * The Parcel constructor reads the fields in exactly the order writeToParcel writes them, so a new
 * field must go in at the same position in both. Only localPath has a setter; every other field
 * comes from JSON or from a Parcel.
 */
package com.welnotix.android.cloudapi.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One launch (splash) image: its picture, when it may show (milliseconds), where a tap goes
 * (goto_type 0 a web page, 1 a room, 2 a page of the app, 3 an outside link, goto_val saying which)
 * and, once downloaded, the picture's local path.
 */
public class LaunchImageData implements Parcelable {

    @SerializedName("pic_url")
    private String picUrl;

    @SerializedName("title")
    private String title;

    @SerializedName("goto_type")
    private long gotoType;

    @SerializedName("goto_val")
    private String gotoVal;

    @SerializedName("start_time")
    private long startTimeStamp;

    @SerializedName("end_time")
    private long endTimeStamp;

    /**
     * Because it is annotated, local_path is read from and written to JSON like the server fields,
     * so a serialized entry keeps its downloaded path.
     */
    @SerializedName("local_path")
    private String localPath;

    /**
     * Leaves every field at its default (null or 0) until parsing fills it.
     */
    public LaunchImageData() {
    }

    /**
     * The reads mirror writeToParcel field by field. Reordering or skipping one would shift every
     * later read onto the wrong bytes.
     */
    protected LaunchImageData(Parcel in) {
        picUrl = in.readString();
        title = in.readString();
        // gotoType is a long in both directions. Reading it with readInt would misalign the three
        // values after it.
        gotoType = in.readLong();
        gotoVal = in.readString();
        startTimeStamp = in.readLong();
        endTimeStamp = in.readLong();
        localPath = in.readString();
    }

    public static final Creator<LaunchImageData> CREATOR = new Creator<LaunchImageData>() {
        @Override
        public LaunchImageData createFromParcel(Parcel in) {
            return new LaunchImageData(in);
        }

        @Override
        public LaunchImageData[] newArray(int size) {
            return new LaunchImageData[size];
        }
    };

    /**
     * flags is unused; strings may be null, because writeString and readString carry null through.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(picUrl);
        dest.writeString(title);
        dest.writeLong(gotoType);
        dest.writeString(gotoVal);
        dest.writeLong(startTimeStamp);
        dest.writeLong(endTimeStamp);
        dest.writeString(localPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getTitle() {
        return title;
    }

    public long getGotoType() {
        return gotoType;
    }

    public String getGotoVal() {
        return gotoVal;
    }

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public long getEndTimeStamp() {
        return endTimeStamp;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
