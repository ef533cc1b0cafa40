// Stand-in for Qiniu's UploadManager: the upload service can't be reached here, so each upload completes on the main thread
// with a failed ResponseInfo and no response body.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

public final class UploadManager {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Configuration configuration;

    public UploadManager(Configuration configuration) {
        this.configuration = configuration;
    }

    public void put(String filePath, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        if (handler == null) {
            return;
        }
        ResponseInfo info = new ResponseInfo(ResponseInfo.NETWORK_ERROR, "upload service not available");
        mainHandler.post(() -> handler.complete(key, info, null));
    }
}
