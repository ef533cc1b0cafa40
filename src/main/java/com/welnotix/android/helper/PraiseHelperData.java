/*
 * A Parcelable wrapper around the praise map, from a user id string to a set of praiser ids, so
 * the map can be stored and passed as one object.
 */
package com.welnotix.android.helper;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class PraiseHelperData implements Parcelable {


    /**
     * Keeps the given map itself, so later changes to that map show up in this object.
     */
    public PraiseHelperData(Map<String, HashSet<Long>> data) {
        this.data = data;
    }
    public Map<String,HashSet<Long>> data;

    public PraiseHelperData(){
        data = new HashMap<>();
    }
    protected PraiseHelperData(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<PraiseHelperData> CREATOR = new Creator<PraiseHelperData>() {
        @Override
        public PraiseHelperData createFromParcel(Parcel in) {
            return new PraiseHelperData(in);
        }

        @Override
        public PraiseHelperData[] newArray(int size) {
            return new PraiseHelperData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the entry count, then each key followed by its id set as a Serializable;
     * readFromParcel must read in exactly this order.
     */
    public void writeToParcel(Parcel dest) {
        dest.writeInt(data.size());
        for (Map.Entry<String,HashSet<Long>> entry :data.entrySet()){
            dest.writeString(entry.getKey());
            dest.writeSerializable(entry.getValue());
        }
    }

    /**
     * Always builds a new map, so an object read from a Parcel never shares the map it was written
     * from.
     */
    private void readFromParcel(Parcel in) {
        int size = in.readInt();
        data = new HashMap<>();
        for (int i=0;i<size;i++){
            String key = in.readString();
            HashSet<Long> value = (HashSet<Long>) in.readSerializable();

            data.put(key,value);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flags are ignored; the layout is the same either way.
        writeToParcel(dest);
    }
}
