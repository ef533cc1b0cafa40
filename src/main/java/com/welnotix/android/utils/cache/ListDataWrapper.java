package com.welnotix.android.utils.cache;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that the caches (DevicesCache, UserCache) store as one Parcelable. The elements are
 * written with Parcel.writeList, so each must be a Parcelable, Serializable or boxed value.
 */
public class ListDataWrapper<T> implements Parcelable {

    public List<T> data;

    public ListDataWrapper() {
        this((List<T>) null);
    }

    /** A null list is kept as an empty one. */
    public ListDataWrapper(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    @SuppressWarnings("unchecked")
    protected ListDataWrapper(Parcel in) {
        data = in.readArrayList(ListDataWrapper.class.getClassLoader());
        if (data == null) {
            data = new ArrayList<T>();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ListDataWrapper> CREATOR = new Creator<ListDataWrapper>() {
        @Override
        public ListDataWrapper createFromParcel(Parcel in) {
            return new ListDataWrapper(in);
        }

        @Override
        public ListDataWrapper[] newArray(int size) {
            return new ListDataWrapper[size];
        }
    };
}
