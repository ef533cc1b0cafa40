/*
 * Runnable that checks a local file against an expected byte count held in an AtomicInteger: a
 * positive, matching length publishes DOWNLOAD_COMPLETED with the url, path and tag, while any
 * other result hands the same three values to the manager's startDownload.
 */
package com.welnotix.android.framework.utils;

import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

class DownloadManager$2 implements Runnable {
    DownloadManager manager;
    File file;
    AtomicInteger expectedLength;
    String sourceUrl;
    String savePath;
    Object tag;

    public void run() {
        if (file.length() == expectedLength.get() && expectedLength.get() > 0) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.DOWNLOAD_COMPLETED, new Object[]{sourceUrl, savePath, tag});
        } else {
            manager.startDownload(sourceUrl, savePath, tag);
        }
    }
}
