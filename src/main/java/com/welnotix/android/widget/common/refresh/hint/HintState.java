package com.welnotix.android.widget.common.refresh.hint;

/**
 * What an empty list's hint tells: loading, nothing there, loading failed, no network, or login
 * needed.
 */
public enum HintState {
    LOADING,
    NO_DATA,
    FAILED,
    WIFI_OFF,
    ACCESS_RESTRICT
}
