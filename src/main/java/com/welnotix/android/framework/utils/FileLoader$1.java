package com.welnotix.android.framework.utils;

import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.File;

/**
 * An empty url or path does nothing, and a missing or empty file is downloaded. An existing
 * non-zip file is left alone with no notification.
 */
class FileLoader$1 implements Runnable {
    String url;
    FileLoader loader;
    String path;

    public void run() {
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists() && file.length() > 0) {
            if (path.endsWith(".zip")) {
                // 60*60*1000*24*7 = 604,800,000 ms, which is within int range, so the product does
                // not overflow.
                long lastModified = file.lastModified();
                // re-check zips older than one week
                if (System.currentTimeMillis() - lastModified > 60 * 60 * 1000 * 24 * 7) {
                    // Older zips are re-checked against the server; newer ones are reported at
                    // once without a request.
                    loader.checkAndDownload(file, url, path, "facegame/2D");
                } else {
                    loader.notifyDownloadFinished(url, path, "facegame/2D");
                }
            }
        } else {
            loader.startDownload(url, path, "facegame/2D");
        }
    }
}
