package com.welnotix.android.utils;

import android.os.Bundle;
import android.os.Parcel;

/**
 * Describes what a saved-state Bundle holds, for the log: its total parcelled size and each key
 * with the type and parcelled size of its value, to see which entry makes a state too large.
 */
public final class BundleUtils {

    private BundleUtils() {
    }

    public static String bundleBreakdown(Bundle bundle) {
        if (bundle == null) {
            return "null bundle";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("bundle ").append(sizeOf(bundle)).append(" bytes:");
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            Bundle single = new Bundle();
            single.putAll(bundle);
            for (String other : bundle.keySet()) {
                if (!other.equals(key)) {
                    single.remove(other);
                }
            }
            sb.append("\n  ").append(key).append(" (")
                    .append(value == null ? "null" : value.getClass().getSimpleName())
                    .append("): ").append(sizeOf(single)).append(" bytes");
        }
        return sb.toString();
    }

    private static int sizeOf(Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);
            return parcel.dataSize();
        } finally {
            parcel.recycle();
        }
    }
}
