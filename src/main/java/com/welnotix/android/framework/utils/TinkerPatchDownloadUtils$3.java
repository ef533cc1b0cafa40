package com.welnotix.android.framework.utils;

import com.welnotix.android.sdk.core.download.Task;
import com.welnotix.android.sdk.core.download.TaskInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

class TinkerPatchDownloadUtils$3 implements Runnable {
    File file;
    AtomicInteger expectedLength;
    String savePath;
    String url;
    Object tag;
    Task.Callback callback;
    TinkerPatchDownloadUtils owner;

    @Override
    public void run() {
        if (this.file.length() != ((long) this.expectedLength.get()) || this.expectedLength.get() <= 0) {
            owner.enqueueDownload(this.url, this.savePath, this.tag, this.callback);
        } else if (this.savePath.endsWith(".7zip")) {
            TaskInfo taskInfo = new TaskInfo(this.url, this.savePath, true);
            ArrayList<Object> patchInfos = new ArrayList();
            patchInfos.add(this.tag);
            taskInfo.setTag(patchInfos);
            this.callback.onFinished(taskInfo);
        } else {
            this.callback.onError(new TaskInfo(this.url, this.savePath, Boolean.valueOf(true)), null);
        }
    }
}
