// Stand-in for Alibaba feedback SDK's FeedbackAPI: the feedback service cannot be reached, so the
// unread count answers onError and no feedback screen opens.
package com.alibaba.sdk.android.feedback.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

public final class FeedbackAPI {
    private static final String TAG = "FeedbackAPI";
    /** Code onError reports: the service is not available. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    private FeedbackAPI() {
    }

    public static void getFeedbackUnreadCount(final IUnreadCountCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    callback.onError(ERROR_NOT_AVAILABLE, "feedback service not available"));
        }
    }

    public static void openFeedbackActivity() {
        Log.i(TAG, "feedback service not available");
    }

    public static void openFeedbackActivity(Context context) {
        openFeedbackActivity();
    }
}
