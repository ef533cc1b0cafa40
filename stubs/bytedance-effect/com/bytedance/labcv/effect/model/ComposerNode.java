// Stand-in for ByteDance effect SDK's ComposerNode: one effect node path with its keys and
// intensities, kept so the app can store and restore the user's choices.
package com.bytedance.labcv.effect.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ComposerNode implements Parcelable {
    private String path;
    private String[] keyArray;
    private float[] intensityArray;

    public ComposerNode(String path, String key, float intensity) {
        this(path, new String[]{key}, new float[]{intensity});
    }

    public ComposerNode(String path, String[] keys, float[] intensities) {
        this.path = path;
        this.keyArray = keys;
        this.intensityArray = intensities;
    }

    protected ComposerNode(Parcel in) {
        path = in.readString();
        keyArray = in.createStringArray();
        intensityArray = in.createFloatArray();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String[] getKeyArray() {
        return keyArray;
    }

    public void setKeyArray(String[] keys) {
        keyArray = keys;
    }

    public float[] getIntensityArray() {
        return intensityArray;
    }

    public void setIntensityArray(float[] intensities) {
        intensityArray = intensities;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeStringArray(keyArray);
        dest.writeFloatArray(intensityArray);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ComposerNode> CREATOR = new Creator<ComposerNode>() {
        @Override
        public ComposerNode createFromParcel(Parcel in) {
            return new ComposerNode(in);
        }

        @Override
        public ComposerNode[] newArray(int size) {
            return new ComposerNode[size];
        }
    };
}
