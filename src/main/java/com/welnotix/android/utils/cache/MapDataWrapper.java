package com.welnotix.android.utils.cache;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * A map that the caches (DevicesCache) store as one Parcelable. Keys and values are written with
 * Parcel.writeMap, so each must be a Parcelable, Serializable or boxed value.
 */
public class MapDataWrapper<K, V> implements Parcelable {

    public Map<K, V> data;

    public MapDataWrapper() {
        this((Map<K, V>) null);
    }

    /** A null map is kept as an empty one. */
    public MapDataWrapper(Map<K, V> data) {
        this.data = data == null ? new HashMap<K, V>() : data;
    }

    @SuppressWarnings("unchecked")
    protected MapDataWrapper(Parcel in) {
        data = in.readHashMap(MapDataWrapper.class.getClassLoader());
        if (data == null) {
            data = new HashMap<K, V>();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MapDataWrapper> CREATOR = new Creator<MapDataWrapper>() {
        @Override
        public MapDataWrapper createFromParcel(Parcel in) {
            return new MapDataWrapper(in);
        }

        @Override
        public MapDataWrapper[] newArray(int size) {
            return new MapDataWrapper[size];
        }
    };
}
