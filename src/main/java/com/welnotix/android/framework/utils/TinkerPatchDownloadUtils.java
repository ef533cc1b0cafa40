/*
 * Downloads patch archives and tracks in-flight downloads in a static map keyed by a temporary
 * path, which is the target path plus ".tmp". A repeated request for the same target adds its info
 * object to the existing task's tag list instead of starting a second download.
 * PatchDownloadCallback relays progress to a PatchCallback. On error it clears the map entry and
 * deletes the partial file; on finish it renames the ".tmp" file to its final name and reports
 * ".7zip" results. ContentLengthFetcher asks the server for a resource's length, and
 * CachedPatchCheck compares an expected length with a file already on disk to either reuse it or
 * enqueue a fresh download.
 */
package com.welnotix.android.framework.utils;

import com.welnotix.android.sdk.core.download.Manager;
import com.welnotix.android.sdk.core.download.Task;
import com.welnotix.android.sdk.core.download.TaskInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import com.welnotix.android.sdk.lib.util.FileUtils;
import java.util.Iterator;
import com.bonree.sdk.agent.engine.external.HttpInstrumentation;
import com.bonree.sdk.agent.engine.external.Instrumented;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;
import java.io.File;

public class TinkerPatchDownloadUtils {

    /**
     * Keyed by the ".tmp" save path; each value's tag is an ArrayList of the info objects waiting
     * on that download. In this code entries are removed only by PatchDownloadCallback, on error
     * or on finish.
     */
    static Map<String, TaskInfo> pendingTasks = new HashMap<>();

    /**
     * Empty marker type: onFinished acts only on tag elements that are PatchInfo instances and
     * ignores every other element.
     */
    class PatchInfo {
    }

    /**
     * All methods are no-ops, so a subclass overrides only the events it cares about.
     */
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
        // When the same target is already downloading, the info joins the existing list and the
        // callback passed here is not registered; completion is reported only through the callback
        // given to the first request.
        if (pendingTasks.containsKey(tempSavePath)) {
            TaskInfo taskInfo = pendingTasks.get(tempSavePath);
            ArrayList<Object> patchInfos = (ArrayList<Object>) taskInfo.getTag();
            patchInfos.add(info);
        } else {
            TaskInfo taskInfo = new TaskInfo(url, tempSavePath, true);
            ArrayList<Object> patchInfos = new ArrayList();
            patchInfos.add(info);
            taskInfo.setTag(patchInfos);
            // The entry is stored before the task starts, so a second request arriving while the
            // download runs takes the branch above.
            pendingTasks.put(tempSavePath, taskInfo);
            Manager.instance().startTask(taskInfo, callback);
        }
    }

    static class PatchDownloadCallback extends Task.Callback {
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
            // Failure is reported even without a TaskInfo, but cleanup needs its save path.
            if (taskInfo == null) {
                return;
            }
            // For tasks from enqueueDownload this is the ".tmp" path, so removing it lets a later
            // request start a new download, and deleting it discards the partial data.
            TinkerPatchDownloadUtils.pendingTasks.remove(taskInfo.getSavePath());
            FileUtils.deleteFile(taskInfo.getSavePath());
        }

        @Override
        public void onFinished(TaskInfo taskInfo) {
            super.onFinished(taskInfo);
            // A missing task or a missing tag list is reported as a failure, since there is no
            // path to hand back.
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
                    // Example: "patch.7zip.tmp" loses its last 4 characters, is renamed to
                    // "patch.7zip", and that final path is passed to onComplete.
                    if (savePath.endsWith(".tmp")) {
                        String nameWithoutExtension = savePath.substring(0, savePath.length() - 4);
                        FileUtils.renameFile(savePath, nameWithoutExtension);
                        savePath = nameWithoutExtension;
                    }
                    // A path not ending in ".7zip" is still renamed but produces neither
                    // onComplete nor onFailure.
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

    @Instrumented
    static class ContentLengthFetcher implements Runnable {
        String url;
        /**
         * Written only when the server answers 200; otherwise it keeps whatever value the caller
         * set.
         */
        AtomicInteger contentLength;

        @Override
        public void run() {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) HttpInstrumentation.openConnection(new URL(url).openConnection());
                conn.setRequestMethod("GET");
                conn.connect();
                // getContentLength returns -1 when the length is unknown, so -1 can be stored here
                // too.
                if (conn.getResponseCode() == 200) {
                    contentLength.set(conn.getContentLength());
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * Decides whether a file already at savePath can be reused instead of being downloaded again.
     */
    static class CachedPatchCheck implements Runnable {
        File file;
        AtomicInteger expectedLength;
        String savePath;
        String url;
        Object tag;
        Task.Callback callback;
        TinkerPatchDownloadUtils owner;

        @Override
        public void run() {
            // The cache is trusted only when the expected length is positive and equals the file
            // size exactly; a -1 or 0 expectation always forces a download.
            if (this.file.length() != ((long) this.expectedLength.get()) || this.expectedLength.get() <= 0) {
                owner.enqueueDownload(this.url, this.savePath, this.tag, this.callback);
            } else if (this.savePath.endsWith(".7zip")) {
                // Example: a 1024-byte "x.7zip" with expected length 1024 goes straight to
                // onFinished with a tag list holding this tag; the path has no ".tmp", so the
                // rename step is skipped.
                TaskInfo taskInfo = new TaskInfo(this.url, this.savePath, true);
                ArrayList<Object> patchInfos = new ArrayList();
                patchInfos.add(this.tag);
                taskInfo.setTag(patchInfos);
                this.callback.onFinished(taskInfo);
            } else {
                // A matching file that is not a ".7zip" is reported as an error with a null
                // DownloadError.
                this.callback.onError(new TaskInfo(this.url, this.savePath, Boolean.valueOf(true)), null);
            }
        }
    }
}
