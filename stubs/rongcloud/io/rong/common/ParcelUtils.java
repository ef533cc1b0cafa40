// Stand-in for RongCloud IM's ParcelUtils: writes and reads nullable values to a Parcel, each behind a presence flag.
package io.rong.common;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelUtils {
    private static final int NULL = 0;
    private static final int PRESENT = 1;

    public static void writeToParcel(Parcel out, String value) {
        out.writeInt(value == null ? NULL : PRESENT);
        if (value != null) out.writeString(value);
    }

    public static void writeToParcel(Parcel out, Integer value) {
        out.writeInt(value == null ? NULL : PRESENT);
        if (value != null) out.writeInt(value);
    }

    public static void writeToParcel(Parcel out, Long value) {
        out.writeInt(value == null ? NULL : PRESENT);
        if (value != null) out.writeLong(value);
    }

    public static void writeToParcel(Parcel out, Float value) {
        out.writeInt(value == null ? NULL : PRESENT);
        if (value != null) out.writeFloat(value);
    }

    public static <T extends Parcelable> void writeToParcel(Parcel out, T value) {
        out.writeInt(value == null ? NULL : PRESENT);
        if (value != null) out.writeParcelable(value, 0);
    }

    public static String readFromParcel(Parcel in) {
        return in.readInt() == PRESENT ? in.readString() : null;
    }

    public static <T extends Parcelable> T readFromParcel(Parcel in, Class<T> cls) {
        return in.readInt() == PRESENT ? in.<T>readParcelable(cls.getClassLoader()) : null;
    }

    public static int readIntFromParcel(Parcel in) {
        return in.readInt() == PRESENT ? in.readInt() : 0;
    }

    public static long readLongFromParcel(Parcel in) {
        return in.readInt() == PRESENT ? in.readLong() : 0L;
    }

    public static float readFloatFromParcel(Parcel in) {
        return in.readInt() == PRESENT ? in.readFloat() : 0f;
    }
}
