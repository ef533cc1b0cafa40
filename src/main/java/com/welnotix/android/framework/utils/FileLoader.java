/*
 * Downloads and rechecks files for a fixed "facegame/2D" tag, reporting completion only to the
 * current activity when it implements OnDownloadFinishedListener. FileCheckTask decides per path:
 * a missing or empty file is downloaded, a zip younger than a week is announced at once, and an
 * older zip goes to checkAndDownload. That method compares the zip's size with the server's
 * Content-Length and downloads again on a mismatch. Transfers go to the path plus ".tmp", are
 * deduplicated in taskInfos, and on finish are renamed to the final path before the activity is
 * told.
 */
package com.welnotix.android.framework.utils;

import com.bonree.sdk.agent.engine.external.HttpInstrumentation;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.sdk.core.download.Manager;
import com.welnotix.android.sdk.core.download.Task;
import com.welnotix.android.sdk.core.download.TaskInfo;
import com.welnotix.android.sdk.lib.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import com.welnotix.android.sdk.lib.util.StringUtils;

@Instrumented
public class FileLoader {

    static {
        String facegamePath = BaseApplication.getApplication().getExternalFilesDir(null).getAbsolutePath() + File.separator + "facegame/2D";
    }

    /**
     * Active transfers keyed by ".tmp" path. Each tag is a list of requesters, while onFinished
     * announces once with the fixed tag.
     */
    private Map<String, TaskInfo> taskInfos = new HashMap<>();

    private Task.Callback taskCallback = new Task.Callback() {

        @Override
        public void onDownloadProgress(String savePath, Integer progress) {
            super.onDownloadProgress(savePath, progress);
        }

        @Override
        public void onError(TaskInfo taskInfo, Task.DownloadError error) {
            super.onError(taskInfo, error);
            // Removing the entry lets a later check start a new transfer; the partial temp file is
            // deleted as well.
            taskInfos.remove(taskInfo.getSavePath());
            FileUtils.deleteFile(taskInfo.getSavePath());
        }

        @Override
        public void onFinished(TaskInfo taskInfo) {
            super.onFinished(taskInfo);
            String savePath = taskInfo.getSavePath();
            taskInfos.remove(savePath);
            // strip the ".tmp" suffix of the finished download
            final String folderPath = savePath.substring(0, savePath.length() - 4);
            // Requires a savePath of at least four characters ending in ".tmp". The activity is
            // told the renamed path.
            FileUtils.renameFile(savePath, folderPath);
            notifyDownloadFinished(taskInfo.getSourceUrl(), folderPath, "facegame/2D");

        }
    };

    private FileLoader() {

    }

    /**
     * Blocks the calling thread on a GET request to learn the server's size for an existing file.
     * On a non-200 reply or an IOException, contentLength stays 0, which counts as a mismatch.
     */
    final void checkAndDownload(final File file, final String url, final String path, final Object tag) {
        if (file.exists()) {
            final AtomicInteger contentLength = new AtomicInteger(0);
            HttpURLConnection httpURLConnection = null;
            try {
                URLConnection urlConnection = new URL(url).openConnection();
                httpURLConnection = (HttpURLConnection)HttpInstrumentation.openConnection(urlConnection);
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.connect();
                if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    contentLength.set(httpURLConnection.getContentLength());
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            // E.g. a file of 1048576 bytes with a Content-Length of 1048576 is announced as
            // finished. A Content-Length of -1 or 0 never matches, so a zip is fetched again,
            // while a non-zip mismatch does nothing.
            if (file.length() == contentLength.get() && contentLength.get() > 0) {
                notifyDownloadFinished(url, path, "facegame/2D");
            } else {
                if (path.endsWith(".zip")) {
                    startDownload(url, path, "facegame/2D");
                }
            }
        } else {
            startDownload(url, path, "facegame/2D");
        }
    }

    /**
     * Delivers only when the current activity implements this class's own
     * OnDownloadFinishedListener, a different type from DownloadManager's.
     */
    final void notifyDownloadFinished(String url, String path, String tag) {
        if (ActivityManager.instance().getCurrentActivity() instanceof OnDownloadFinishedListener) {
            OnDownloadFinishedListener callback = (OnDownloadFinishedListener) ActivityManager.instance().getCurrentActivity();
            if (callback != null) {
                callback.onDownloadFinished(url, path, tag);
            }
        }
    }

    public interface OnDownloadFinishedListener {
        void onDownloadFinished(String url, String savePath, Object tag);
    }

    public interface UnzipStatusListener {
    }


    /**
     * The first request for a ".tmp" path queues a task with Manager.addTask; later ones only add
     * their object to its tag list, so one transfer serves them all.
     */
    final void startDownload(String url, String savePath, Object object) {
        String tmpSavePath = savePath + ".tmp";
        if (!taskInfos.containsKey(tmpSavePath)) {
            TaskInfo info = new TaskInfo(url, tmpSavePath, true);
            info.setTag(new ArrayList<>());
            ((ArrayList) info.getTag()).add(object);
            taskInfos.put(tmpSavePath, info);
            Manager.instance().addTask(info, taskCallback);
        } else {
            ((ArrayList) taskInfos.get(tmpSavePath).getTag()).add(object);
        }
    }

    /**
     * Fields url, loader and path must be set before run. The decision, including
     * checkAndDownload's network call, runs on whatever thread executes this task.
     */
    static class FileCheckTask implements Runnable {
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
                    // Age is measured from the last modification time. 60*60*1000*24*7 =
                    // 604,800,000 ms, which fits in an int. An existing non-zip file gets no event
                    // at all.
                    long lastModified = file.lastModified();
                    // re-check zips older than one week
                    if (System.currentTimeMillis() - lastModified > 60 * 60 * 1000 * 24 * 7) {
                        loader.checkAndDownload(file, url, path, "facegame/2D");
                    } else {
                        loader.notifyDownloadFinished(url, path, "facegame/2D");
                    }
                }
            } else {
                // A missing or empty file is downloaded through the dedup in startDownload.
                loader.startDownload(url, path, "facegame/2D");
            }
        }
    }
}
