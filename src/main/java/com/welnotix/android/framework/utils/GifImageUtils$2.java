package com.welnotix.android.framework.utils;

import com.welnotix.android.sdk.lib.util.StringUtils;

class GifImageUtils$2 implements GifImageUtils.OnDownloadFinishedListener {
    GifImageUtils owner;
    @Override
    public void onDownloadFinished(String url, String savePath, Object tag) {
        synchronized (this) {
            // An empty savePath from a failed download adds nothing. Message 1 is sent only while
            // something is queued.
            if (!StringUtils.isEmpty(savePath))
                owner.pendingGifs.add(savePath);

            if (owner.pendingGifs.size() > 0)
                owner.handler.sendEmptyMessage(1);
        }
    }
}
