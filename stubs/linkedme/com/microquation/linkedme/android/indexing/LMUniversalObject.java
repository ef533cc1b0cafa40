// Stand-in for LinkedME's LMUniversalObject: the title and metadata of the content a link points at.
package com.microquation.linkedme.android.indexing;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * Unlike the SDK's class, this stub has no setters, so a new object keeps a null title and empty
 * metadata.
 */
public class LMUniversalObject implements Parcelable {
    private String title;
    private final HashMap<String, String> metadata = new HashMap<>();

    public LMUniversalObject() {
    }

    public String getTitle() {
        return title;
    }

    public HashMap<String, String> getMetadata() {
        return metadata;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeSerializable(metadata);
    }

    @SuppressWarnings("unchecked")
    private LMUniversalObject(Parcel in) {
        title = in.readString();
        HashMap<String, String> values = (HashMap<String, String>) in.readSerializable();
        if (values != null) {
            metadata.putAll(values);
        }
    }

    public static final Creator<LMUniversalObject> CREATOR = new Creator<LMUniversalObject>() {
        @Override
        public LMUniversalObject createFromParcel(Parcel in) {
            return new LMUniversalObject(in);
        }

        @Override
        public LMUniversalObject[] newArray(int size) {
            return new LMUniversalObject[size];
        }
    };
}
