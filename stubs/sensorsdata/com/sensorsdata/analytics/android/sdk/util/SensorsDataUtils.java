// Stand-in for Sensors Analytics' SensorsDataUtils: the SIM operator's name for the $carrier property.
package com.sensorsdata.analytics.android.sdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public final class SensorsDataUtils {
    private SensorsDataUtils() {
    }

    /** The operator name of the SIM, or null when there is none. */
    public static String getCarrier(Context context) {
        if (context == null) {
            return null;
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager != null ? manager.getSimOperatorName() : null;
        return TextUtils.isEmpty(name) ? null : name;
    }
}
