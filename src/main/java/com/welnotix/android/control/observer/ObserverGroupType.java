/*
 * Declares four fixed group constants, one named per screen.
 */
package com.welnotix.android.control.observer;

public enum ObserverGroupType {
    MAIN_ACTIVITY, LIVE_ACTIVITY, SONG_ORDER_ACTIVITY, FAMILY_DETAILS_ACTIVITY
}
