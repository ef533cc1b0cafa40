package com.welnotix.android.framework.utils;

import com.welnotix.android.sdk.core.download.Task;
import com.welnotix.android.sdk.core.download.TaskInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

class GifImageUtils$5 implements Runnable {
    String savePath;
    File file;
    AtomicInteger expectedLength;
    String url;
    Object tag;
    Task.Callback callback;
    GifImageUtils owner;

    GifImageUtils$5() {
    }

    public void run() {
        // A cached file counts as complete only when its size equals a positive expected length.
        // An unknown length (0 or -1) forces a new download.
        if (file.length() == expectedLength.get() && expectedLength.get() > 0) {
            if (savePath.endsWith(".gif")) {
                TaskInfo task = new TaskInfo(url, savePath, true);
                task.setTag(new ArrayList());
                ((ArrayList) task.getTag()).add(tag);
                // The cached file goes through the normal onFinished path. savePath has no ".tmp",
                // so no rename happens.
                callback.onFinished(task);
            }
        } else {
            owner.downloadGif(url, savePath, tag, callback);
        }
    }
}
