package com.welnotix.android.globalreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;

/**
 * Hands the phone's call state on as issues while a star broadcasts: an incoming ring, an answered
 * call, the end of a call, and an outgoing call. The live screens register it for PHONE_STATE and
 * NEW_OUTGOING_CALL.
 */
public class PhoneStatReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_OUT_CALL);
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_CALL_RING);
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_CALL_ACCEPT);
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_CALL_IDLE);
        }
    }
}
