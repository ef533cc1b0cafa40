/*
 * Registers one static PhoneStateListener for call-state changes with the system TelephonyManager
 * and forwards each change to every activity tracked by ActivityManager that implements
 * OnCallStateChangeListener. Activities therefore receive call events only by implementing that
 * interface; no separate registration is needed. Any exception from init, such as one from the
 * system service, is printed and ignored.
 */
package com.welnotix.android.base;

import android.app.Activity;
import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class CallMonitor {

    private static PhoneStateListener sListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Walks the activity list on every change, so an activity only needs to be tracked at
            // that moment to receive it.
            for (Activity activity : ActivityManager.instance().getActivities()) {
                if (activity instanceof OnCallStateChangeListener) {
                    OnCallStateChangeListener onCallStateChangeListener = (OnCallStateChangeListener) activity;
                    onCallStateChangeListener.onPhoneStateChanged(state);
                }
            }
        }

    };

    public static void init(Context context) {

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(sListener, PhoneStateListener.LISTEN_CALL_STATE);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public interface OnCallStateChangeListener {

        /**
         * Receives the TelephonyManager call-state value unchanged.
         */
        public void onPhoneStateChanged(int state);
    }
}
