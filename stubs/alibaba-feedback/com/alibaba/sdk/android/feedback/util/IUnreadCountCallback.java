// Stand-in for Alibaba feedback SDK's IUnreadCountCallback: unread reply count or an error.
package com.alibaba.sdk.android.feedback.util;

public interface IUnreadCountCallback {
    void onSuccess(int unreadCount);

    void onError(int code, String msg);
}
