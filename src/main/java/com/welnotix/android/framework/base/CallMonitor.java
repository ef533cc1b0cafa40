/*
 * Relays phone call-state changes to open activities: startListening registers one static
 * PhoneStateListener with the TelephonyManager, and each call-state event is passed as
 * onCallStateChanged2 to every activity tracked by ActivityManager that implements
 * OnCallStateChangeListener.
 */
package com.welnotix.android.framework.base;

import android.app.Activity;
import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.List;

public class CallMonitor {

    public interface OnCallStateChangeListener {
        void onCallStateChanged2(int state);
    }

    /**
     * Static, so every startListening call registers this same instance; the incoming number is
     * not passed on.
     */
    private static PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            final List<Activity> activities = ActivityManager.instance().getActivities();
            for (Activity activity : activities) {
                if (activity instanceof OnCallStateChangeListener) {
                    ((OnCallStateChangeListener) activity).onCallStateChanged2(state);
                }
            }
        }
    };

    public static void startListening(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
