package com.welnotix.android.widget.common.refresh;

/**
 * The loading state of a refreshable list, read to choose which hint shows while it is empty.
 */
public interface RefreshState {

    /** Whether a first load has been started. */
    boolean isInit();

    boolean isRefreshing();

    /** Whether the list's data can only be had when logged in. */
    boolean isNeedLogin();

    /** Whether the last load ended well. */
    boolean isRequestSuccess();
}
