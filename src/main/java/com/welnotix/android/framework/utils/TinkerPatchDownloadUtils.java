package com.welnotix.android.framework.utils;

import com.welnotix.android.sdk.core.download.Manager;
import com.welnotix.android.sdk.core.download.Task;
import com.welnotix.android.sdk.core.download.TaskInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TinkerPatchDownloadUtils {

    static Map<String, TaskInfo> pendingTasks = new HashMap<>();

    class PatchInfo {
    }

    public static class PatchCallback {
        public void onComplete(String savePath) {
        }

        public void onProgress(Integer progress) {
        }

        public void onFailure() {
        }
    }

    final void enqueueDownload(String url, String savePath, Object info, Task.Callback callback) {
        String tempSavePath = savePath + ".tmp";
        if (pendingTasks.containsKey(tempSavePath)) {
            TaskInfo taskInfo = pendingTasks.get(tempSavePath);
            ArrayList<Object> patchInfos = (ArrayList<Object>) taskInfo.getTag();
            patchInfos.add(info);
        } else {
            TaskInfo taskInfo = new TaskInfo(url, tempSavePath, true);
            ArrayList<Object> patchInfos = new ArrayList();
            patchInfos.add(info);
            taskInfo.setTag(patchInfos);
            pendingTasks.put(tempSavePath, taskInfo);
            Manager.instance().startTask(taskInfo, callback);
        }
    }
}
