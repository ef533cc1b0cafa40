package com.welnotix.android.cloudapi.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.reflect.Array;

/**
 * The Parcelable.Creator of a result that is Serializable as a whole (every field and nested type is): its
 * writeToParcel writes the object as one Serializable, and this reads it back. The caches keep such results
 * as Parcelables.
 */
public final class SerializableCreator<T extends Serializable> implements Parcelable.Creator<T> {

    private final Class<T> type;

    public SerializableCreator(Class<T> type) {
        this.type = type;
    }

    @Override
    public T createFromParcel(Parcel in) {
        return type.cast(in.readSerializable());
    }

    @SuppressWarnings("unchecked")
    @Override
    public T[] newArray(int size) {
        return (T[]) Array.newInstance(type, size);
    }
}
