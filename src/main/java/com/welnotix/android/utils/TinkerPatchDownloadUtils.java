/*
 * Downloads patch archives into the patch cache folder and avoids duplicate downloads by tracking
 * temporary paths. startLoadPatch derives the target path from the URL file name and calls
 * downloadPatch. downloadPatch either starts a download to a ".tmp" file, or, for an existing
 * non-empty ".7zip" file, fetches the server length and then reports the file finished or
 * downloads again. A static map of in-flight tasks, keyed by temporary path, is shared by all
 * calls. startDownload adds entries, and the callback removes them when a download finishes or
 * fails.
 */
package com.welnotix.android.utils;

import com.welnotix.android.sdk.core.download.Manager;
import com.welnotix.android.sdk.core.download.Task;
import com.welnotix.android.sdk.core.download.TaskInfo;
import com.welnotix.android.sdk.lib.thread.TaskScheduler;
import com.welnotix.android.sdk.lib.util.ReflectUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.sdk.lib.util.UrlUtils;
import com.welnotix.android.utils.constant.ShowConfig;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class TinkerPatchDownloadUtils {
    private static final String DOWNLOAD_ISSUE = "tinker_download";
    private static final int MAX_DOWNLOAD_THREAD_COUNT = 1;
    /**
     * Only paths with this suffix are length-checked or reported through onFinished.
     */
    private static final String PATCH_EXT = ".7zip";
    private static final String TMP_EXT = ".tmp";
    /**
     * Each entry's tag list gathers the tags of every request made for that temporary path.
     */
    private static Map<String, TaskInfo> mTaskInfoMap = new HashMap<>();

    private static TinkerPatchDownloadUtils sInstance;

    public static final TinkerPatchDownloadUtils getInstance() {
        if(sInstance == null) {
            sInstance = new TinkerPatchDownloadUtils();
        }
        return sInstance;
    }

    /**
     * Every method defaults to doing nothing, so callers override only the events they need.
     */
    public static class PatchCallback {
        public void onDownloadProgress(Integer percent) {}
        public void onFinished(String filePath) {}
        public void onError() {}
    }

    /**
     * This is the tag placed in each task's tag list; onFinished acts only on entries of this
     * type. Its getters pass null fields through ReflectUtils.notNullInstance.
     */
    private class PatchInfo {
        private String url;
        private String savePath;

        public String getUrl() {
            return ReflectUtils.notNullInstance(url, String.class);
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getSavePath() {
            return ReflectUtils.notNullInstance(savePath, String.class);
        }

        public void setSavePath(String savePath) {
            this.savePath = savePath;
        }

        public PatchInfo(String url, String savePath) {
            this.url = url;
            this.savePath = savePath;
        }
    }


    /**
     * Returns without any callback for an empty URL, a URL already downloading, or a URL with no
     * file name.
     */
    public void startLoadPatch(String url, final PatchCallback patchCallback) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if (isDownloading(url)) {
            return;
        }
        String fileName = UrlUtils.getFileName(url);
        if (StringUtils.isEmpty(fileName)) {
            return;
        }
        String filePath = ShowConfig.getTinkerCacheFolderPath() + File.separator + fileName;

        downloadPatch(url, filePath, new PatchInfo(url, filePath), new Task.Callback() {
            /**
             * 监听下载进度
             */
            @Override
            public void onDownloadProgress(String fileUrl, Integer percent) {
                super.onDownloadProgress(fileUrl, percent);
               if (patchCallback != null) {
                   patchCallback.onDownloadProgress(percent);
               }
            }

            /**
             * 下载任务完成监听
             *
             * @param taskInfo 下载任务信息
             */
            @Override
            public void onFinished(TaskInfo taskInfo) {
                super.onFinished(taskInfo);

                if (taskInfo == null) {
                    if (patchCallback != null) {
                        patchCallback.onError();
                    }
                    return;
                }

                // A missing tag list is treated as a failure and reported through onError.
                ArrayList result = (ArrayList)taskInfo.getTag();
                if (result == null) {
                    if (patchCallback != null) {
                        patchCallback.onError();
                    }
                    return;
                }

                // For each PatchInfo in the list, the map entry is dropped and a ".tmp" path is
                // renamed to its final name.
                for (Object object : result) {
                    if (object instanceof PatchInfo) {
                        String savePath = taskInfo.getSavePath();
                        mTaskInfoMap.remove(savePath);
                        // Example: "a.7zip.tmp" becomes "a.7zip", and only then does the ".7zip"
                        // check pass. Paths coming from checkFileLength carry no ".tmp", so no
                        // rename happens for them.
                        if (savePath.endsWith(TMP_EXT)) {
                            String finalName = savePath.substring(0, savePath.length() - TMP_EXT.length());
                            com.welnotix.android.utils.file.FileUtils.INSTANCE.rename(savePath, finalName);
                            savePath = finalName;
                        }
                        if (savePath.endsWith(PATCH_EXT)) {
                            if (patchCallback != null) {
                                patchCallback.onFinished(savePath);
                            }
                        }
                    }
                }
            }

            /**
             * 下载错误监听
             *
             * @param taskInfo 下载任务信息
             * @param error    下载错误信息
             */
            @Override
            public void onError(TaskInfo taskInfo, Task.DownloadError error) {
                // The caller hears the error before the map entry and the partial file are
                // removed.
                super.onError(taskInfo, error);
                if (patchCallback != null) {
                    patchCallback.onError();
                }
                if (taskInfo == null) {
                    return;
                }

                // Removing the key lets a later startLoadPatch for the same URL start a new
                // download.
                mTaskInfoMap.remove(taskInfo.getSavePath());

                // Deleting the partial file means the next attempt starts from an empty file.
                com.welnotix.android.utils.file.FileUtils.INSTANCE.delete(taskInfo.getSavePath());
            }
        });
    }


    /**
     * An existing non-empty file that does not end in ".7zip" leads to no download and no
     * callback.
     */
    private void downloadPatch(String fileUrl, String savePath, Object tag, Task.Callback mCallback) {
        if(StringUtils.isEmpty(fileUrl) || StringUtils.isEmpty(savePath)) {
            return ;
        }

        File file = new File(savePath);
        // An existing ".7zip" file is measured against the server length before it is reported
        // finished.
        if (file.exists() && file.length() > 0) {
            if (savePath.endsWith(PATCH_EXT)) {
                checkFileLength(file, fileUrl, savePath, tag, mCallback);
            }

        }else {
            //不存在或者长度为0
            startDownload(fileUrl, savePath, tag, mCallback);
        }
    }

    /**
     * Passes two runnables to TaskScheduler.execute: one requests the URL and records the content
     * length, the other compares it with the local file. The AtomicInteger carries the length
     * between them. It stays 0 on a non-200 response or an IOException, which leads to a new
     * download.
     */
    private void checkFileLength(final File file, final String urlStr, final String savePath, final Object tag, final Task.Callback mCallback) {
        final AtomicInteger length = new AtomicInteger(0);

        TaskScheduler.execute(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                // The nbsHandler pre and post hooks bracket each run body.
                if (nbsHandler != null) {
                    nbsHandler.preRunMethod();
                }
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(urlStr);
                    connection = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
                    connection.setRequestMethod("GET");
                    connection.connect();
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // getContentLength returns -1 when the length is unknown, which fails the
                        // positive-length check below.
                        length.set(connection.getContentLength());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                if (nbsHandler != null) {
                    nbsHandler.sufRunMethod();
                }
            }
        }, new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                if (nbsHandler != null) {
                    nbsHandler.preRunMethod();
                }
                // Example: a local file of 1000 bytes and a server length of 1000 is reported
                // finished. A server length of 1200 or 0 calls startDownload instead.
                if (file.length() == length.get() && length.get() > 0) {
                    //download success
                    if (savePath.endsWith(PATCH_EXT)) {
                        // Built with a tag list like startDownload's, so onFinished finds the
                        // PatchInfo in it.
                        TaskInfo task = new TaskInfo(urlStr, savePath, true);
                        task.setTag(new ArrayList());
                        ((ArrayList)task.getTag()).add(tag);

                        mCallback.onFinished(task);
                    }else {
                        TaskInfo task = new TaskInfo(urlStr, savePath, true);
                        mCallback.onError(task, null);
                    }

                }else {
                    //download continue
                    startDownload(urlStr, savePath, tag, mCallback);
                }
                if (nbsHandler != null) {
                    nbsHandler.sufRunMethod();
                }
            }
        });
    }

    /**
     * Downloads to savePath plus ".tmp". If that path is already in flight, only the tag is added
     * to its list, and this callback is not passed on to Manager.
     */
    private void startDownload(String fileUrl, String savePath, Object tag, Task.Callback mCallback) {
        String tmpPath = savePath + TMP_EXT;

        if (!mTaskInfoMap.containsKey(tmpPath)) {
            TaskInfo taskInfo = new TaskInfo(fileUrl, tmpPath, true);
            taskInfo.setTag(new ArrayList());

            ((ArrayList)taskInfo.getTag()).add(tag);
            mTaskInfoMap.put(tmpPath, taskInfo);

            // Only the first request for a temporary path registers its callback with Manager.
            Manager.instance().executeIO(taskInfo, mCallback);
        }else {
            ((ArrayList)mTaskInfoMap.get(tmpPath).getTag()).add(tag);
        }
    }

    /**
     * Builds the same temporary-path key that startDownload stores, so this is true only while
     * that download is in flight.
     */
    private boolean isDownloading(String url) {
        String tmpPath = ShowConfig.getTinkerCacheFolderPath() + File.separator + UrlUtils.getFileName(url) + TMP_EXT;

        if (mTaskInfoMap.containsKey(tmpPath)) {
            return true;
        }

        return false;
    }
}
