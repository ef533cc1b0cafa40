package com.welnotix.android.framework.utils;

import com.welnotix.android.sdk.core.download.Task;
import com.welnotix.android.sdk.core.download.TaskInfo;
import com.welnotix.android.sdk.lib.util.FileUtils;

import java.util.ArrayList;
import java.util.Iterator;

class TinkerPatchDownloadUtils$1 extends Task.Callback {
    TinkerPatchDownloadUtils.PatchCallback callback;

    @Override
    public void onDownloadProgress(String url, Integer progress) {
        super.onDownloadProgress(url, progress);
        TinkerPatchDownloadUtils.PatchCallback patchCallback = this.callback;
        if (patchCallback != null) {
            patchCallback.onProgress(progress);
        }
    }

    @Override
    public void onError(TaskInfo taskInfo, Task.DownloadError downloadError) {
        super.onError(taskInfo, downloadError);
        TinkerPatchDownloadUtils.PatchCallback patchCallback = this.callback;
        if (patchCallback != null) {
            patchCallback.onFailure();
        }
        if (taskInfo == null) {
            return;
        }
        TinkerPatchDownloadUtils.pendingTasks.remove(taskInfo.getSavePath());
        FileUtils.deleteFile(taskInfo.getSavePath());
    }

    @Override
    public void onFinished(TaskInfo taskInfo) {
        super.onFinished(taskInfo);
        if (taskInfo == null) {
            TinkerPatchDownloadUtils.PatchCallback patchCallback = this.callback;
            if (patchCallback != null) {
                patchCallback.onFailure();
                return;
            }
            return;
        }
        ArrayList<Object> tag = (ArrayList) taskInfo.getTag();
        if (tag == null) {
            TinkerPatchDownloadUtils.PatchCallback patchCallback2 = this.callback;
            if (patchCallback2 != null) {
                patchCallback2.onFailure();
                return;
            }
            return;
        }
        Iterator<Object> it = tag.iterator();
        while (it.hasNext()) {
            if (it.next() instanceof TinkerPatchDownloadUtils.PatchInfo) {
                String savePath = taskInfo.getSavePath();
                TinkerPatchDownloadUtils.pendingTasks.remove(savePath);
                if (savePath.endsWith(".tmp")) {
                    String nameWithoutExtension = savePath.substring(0, savePath.length() - 4);
                    FileUtils.renameFile(savePath, nameWithoutExtension);
                    savePath = nameWithoutExtension;
                }
                if (savePath.endsWith(".7zip")) {
                    TinkerPatchDownloadUtils.PatchCallback patchCallback3 = this.callback;
                    if (patchCallback3 != null) {
                        patchCallback3.onComplete(savePath);
                    }
                }
            }
        }
    }
}
