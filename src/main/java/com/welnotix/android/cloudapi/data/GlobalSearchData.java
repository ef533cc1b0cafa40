/*
 * Keeps search strings in a LinkedHashSet, which drops duplicates and keeps insertion order, and
 * moves them through a Parcel as a string list. writeToParcel copies the set into an ArrayList in
 * iteration order, and the Parcel constructor rebuilds the set from that list, so the order
 * survives the round trip.
 */
package com.welnotix.android.cloudapi.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class GlobalSearchData implements Parcelable {

    public static final Creator<GlobalSearchData> CREATOR = new Creator<GlobalSearchData>() {
        @Override
        public GlobalSearchData createFromParcel(Parcel in) {
            return new GlobalSearchData(in);
        }

        @Override
        public GlobalSearchData[] newArray(int size) {
            return new GlobalSearchData[size];
        }
    };


    public LinkedHashSet<String> data;

    public GlobalSearchData() {
        data = new LinkedHashSet<>();
    }

    protected GlobalSearchData(Parcel in) {
        ArrayList<String> strings = in.createStringArrayList();
        data = new LinkedHashSet<>(strings);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(new ArrayList<String>(data));
    }
}
