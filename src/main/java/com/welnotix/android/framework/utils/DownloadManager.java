/*
 * Central download coordinator that turns a request for a url and a save path into either an
 * immediate completion event, when the file or its unpacked folder already exists, or a background
 * transfer through the shared download Manager. Transfers write to the save path plus ".tmp", are
 * tracked in taskInfos under that temporary path, and collect every requester's tag object in one
 * list, so repeated requests share a single transfer. When a transfer ends, taskCallback renames
 * the temp file, unpacks ".zip" files on a scheduler thread, posts DOWNLOAD_H5_COMPLETED or
 * DOWNLOAD_COMPLETED through DataChangeNotification for each requester, and forwards progress,
 * error and finish events to registered DownLoadCallback listeners. unzippingPaths is locked
 * around each unpack so that only one thread unpacks a given zip at a time.
 */
package com.welnotix.android.framework.utils;

import android.text.TextUtils;

import com.welnotix.android.cloudapi.data.SwfInfo;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.utils.report.MemeReportEventKt;
import com.welnotix.android.utils.report.MemeReporter;
import com.welnotix.android.sdk.core.download.Manager;
import com.welnotix.android.sdk.core.download.Task;
import com.welnotix.android.sdk.core.download.TaskInfo;
import com.welnotix.android.sdk.lib.thread.TaskScheduler;
import com.welnotix.android.utils.file.FileUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.sdk.lib.util.ZIPUtils;
import com.bonree.sdk.agent.engine.external.HttpInstrumentation;
import com.bonree.sdk.agent.engine.external.Instrumented;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadManager {

    /**
     * Created on the first getInstance call.
     */
    private static DownloadManager instance;
    /**
     * Active transfers keyed by the path the Manager writes to: startDownload uses the ".tmp" path
     * and startDownloadWithCallback the plain path. Each TaskInfo's tag is an ArrayList of
     * requester objects.
     */
    private Map<String, TaskInfo> taskInfos = new HashMap<String, TaskInfo>();
    /**
     * Zip paths being unpacked right now; read and changed only inside
     * synchronized(unzippingPaths) blocks, because unzipFile runs on scheduler threads.
     */
    private List<String> unzippingPaths = new ArrayList<>();
    /**
     * A copy-on-write list, so a listener may add or remove itself during a notify loop without
     * breaking the iteration.
     */
    private List<DownLoadCallback> callbacks;

    /**
     * The last progress value forwarded. It is one value shared by all transfers, so a repeat of
     * the same number from any task is dropped.
     */
    private int lastProgress = 0;

    private DownloadManager() {
        callbacks = new CopyOnWriteArrayList<DownLoadCallback>();
    }

    /**
     * The constructor is private, so every caller shares this one set of task, callback and unzip
     * state.
     */
    public static final DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Fans an error out to each registered listener in registration order.
     */
    private void notifyError(TaskInfo taskInfo, Task.DownloadError downloadError) {
        if (callbacks != null) {
            for (DownLoadCallback callback : callbacks) {
                callback.onError(taskInfo, downloadError);
            }
        }
    }

    private void notifyFinished(TaskInfo taskInfo) {
        if (callbacks != null) {
            for (DownLoadCallback callback : callbacks) {
                callback.onFinished(taskInfo);
            }
        }
    }

    private void notifyProgress(String savePath, Integer progress) {
        if (callbacks != null) {
            for (DownLoadCallback callback : callbacks) {
                callback.onDownloadProgress(savePath, progress);
            }
        }
    }

    /**
     * Posts DOWNLOAD_H5_COMPLETED for the first regular file in the folder whose extension
     * contains "htm", then stops. A null listing (not a directory, or unreadable) or no match
     * posts nothing.
     */
    private void dispatchH5Completed(File file, int tag, int giftPlayArea) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.exists() && f.isFile()) {
                    String fileName = f.getName();
                    // Takes the text after the last dot, e.g. "index.html" gives "html", which
                    // contains "htm". A name with no dot gives lastIndexOf -1, so the whole name
                    // is tested.
                    String fileFormat = fileName.substring(fileName.lastIndexOf(".") + 1);
                    if (fileFormat.contains("htm")) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.DOWNLOAD_H5_COMPLETED, new SwfInfo(null, f.getAbsolutePath(), tag, giftPlayArea));
                        // Only one page is announced even if several match, and which one depends
                        // on listFiles order, which File does not guarantee.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Runs the same search as dispatchH5Completed, but writes the page path into the caller's
     * SwfInfo and posts that object, keeping its other fields.
     */
    private void dispatchH5WithInfo(File file, SwfInfo swfInfo) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.exists() && f.isFile()) {
                    String fileName = f.getName();
                    String fileFormat = fileName.substring(fileName.lastIndexOf(".") + 1);
                    if (fileFormat.contains("htm")) {
                        swfInfo.setSavePath(f.getAbsolutePath());
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.DOWNLOAD_H5_COMPLETED, swfInfo);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Unpacks a downloaded zip into a sibling folder named after it, deletes the zip and announces
     * the HTML page inside. savePath must end in ".zip", since the folder name is made by cutting
     * the last four characters.
     */
    private void unzipFile(final String savePath, final int tag, int giftPlayArea) {

        // Another run is unpacking this zip, or has already unpacked and deleted it, so dispatch
        // from the folder as it stands instead of clearing it again.
        synchronized (unzippingPaths) {
            // The check and the add share one lock, so of two threads given the same path only the
            // first unpacks. For example, two requesters of one zip both arrive here from
            // onFinished, and the second dispatches from the folder.
            if (unzippingPaths.contains(savePath) || !new File(savePath).exists()) {
                String folderPath = savePath.substring(0, savePath.length() - 4);
                File path = new File(folderPath);
                dispatchH5Completed(path, tag, giftPlayArea);
                return;
            }
            unzippingPaths.add(savePath);
        }
        // the target folder is the zip path without its ".zip" suffix
        String folderPath = savePath.substring(0, savePath.length() - 4);
        File path = new File(folderPath);
        if (!path.exists()) {
            path.mkdirs();
        }
        // Clears the folder's direct entries before UnZipFolder writes, so files from an earlier
        // unpack are not mixed with the new contents.
        if (path.isDirectory()) {
            File[] files = path.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
        // A failed unpack is only logged: the zip is still deleted and completion is still
        // dispatched from whatever the folder holds.
        try {
            ZIPUtils.UnZipFolder(savePath, path.getAbsolutePath() + File.separator);
        } catch (Exception e) {
            LogUtils.e("H5Zip", "UnZipFolder Error:" + savePath);
        }

        // The zip is deleted before the path leaves the set, so a later download() or unzipFile
        // call finds no zip and reads the folder instead of unpacking again.
        FileUtils.INSTANCE.delete(savePath);

        synchronized (unzippingPaths) {
            unzippingPaths.remove(savePath);
        }
        dispatchH5Completed(path, tag, giftPlayArea);
    }

    /**
     * Ignores a listener that is already registered, so one object is notified once per event.
     */
    public void addCallback(DownLoadCallback callback){
        if(callbacks != null && !callbacks.contains(callback)){
            callbacks.add(callback);
        }
    }

    /**
     * Resolves a request without the network when it can: an existing non-empty file or an
     * unpacked folder is announced at once, and only otherwise is a transfer started. An empty url
     * or path returns silently.
     */
    public void download(String url, String savePath, Object object) {
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(savePath)) {
            return;
        }
        File file = new File(savePath);

        if (file.exists() && file.length() > 0) {
            // For ".mp4" the object must be a SwfInfo, since it is cast without a check. The play
            // area is forced to 0.
            if (savePath.endsWith(".mp4")) {
                ((SwfInfo) object).setSavePath(file.getAbsolutePath());
                ((SwfInfo) object).setGiftPlayArea(0);
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.DOWNLOAD_H5_COMPLETED, object);
            } else if (savePath.endsWith(".zip")) {
                // A non-SwfInfo tag falls back to the gift tag and area 0.
                if (object instanceof SwfInfo) {
                    SwfInfo swfInfo = (SwfInfo) object;
                    unzipFile(savePath, swfInfo.getTag(), swfInfo.getGiftPlayArea());
                } else {
                    unzipFile(savePath, SwfInfo.TAG_GIFT, 0);
                }
            } else {
                // Other types are announced with an Object[] of {url, savePath, object}, the same
                // shape DOWNLOAD_COMPLETED receives from onFinished.
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.DOWNLOAD_COMPLETED, new Object[]{url, savePath, object});
            }
        } else {
            // an already unzipped folder may exist even though the zip was deleted
            String folderPath = savePath.substring(0, savePath.length() - 4);
            // For "/g/a.zip" the folder is "/g/a". An existing directory is searched for its page
            // instead of downloading the zip again.
            File path = new File(folderPath);
            if (path.exists() && path.isDirectory()) {
                if (object instanceof SwfInfo) {
                    dispatchH5WithInfo(path, (SwfInfo) object);
                } else {
                    dispatchH5Completed(path, SwfInfo.TAG_GIFT, 0);
                }
            } else {
                startDownload(url, savePath, object);
            }
        }
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller affect dedup and
     * isDownloading.
     */
    public Map<String, TaskInfo> getTaskInfos() {
        return taskInfos;
    }

    /**
     * Finds only transfers begun by startDownload, whose key is the path plus ".tmp". Transfers
     * from startDownloadWithCallback use the bare path and are not found here.
     */
    public boolean isDownloading(String savePath) {
        String tmpSavePath = savePath + ".tmp";
        return taskInfos.containsKey(tmpSavePath);
    }

    public void removeCallback(DownLoadCallback callback){
        if(callbacks != null){
            callbacks.remove(callback);
        }
    }

    /**
     * Starts at most one transfer per temporary path. The first caller creates the TaskInfo and
     * submits it with taskCallback; later callers only append their object to its tag list, and
     * each gets its own completion event. E.g. two calls for "/g/a.zip" give one task under
     * "/g/a.zip.tmp" with two tags.
     */
    public void startDownload(String url, String savePath, Object object) {
        String tmpSavePath = savePath + ".tmp";
        if (!taskInfos.containsKey(tmpSavePath)) {
            TaskInfo info = new TaskInfo(url, tmpSavePath, true);
            info.setTag(new ArrayList<>());
            ((ArrayList) info.getTag()).add(object);
            taskInfos.put(tmpSavePath, info);
            Manager.instance().executeIO(info, taskCallback);
        } else {
            ((ArrayList) taskInfos.get(tmpSavePath).getTag()).add(object);
        }
    }

    /**
     * Uses the same dedup, but keyed by savePath without ".tmp" and reporting to the caller's
     * callback instead of taskCallback. The rename, unzip, event posting and listener fan-out of
     * taskCallback therefore do not run for it.
     */
    public void startDownloadWithCallback(String url, String savePath, Object object, Task.Callback callback) {
        if (!taskInfos.containsKey(savePath)) {
            TaskInfo info = new TaskInfo(url, savePath, true);
            info.setTag(new ArrayList<>());
            ((ArrayList) info.getTag()).add(object);
            taskInfos.put(savePath, info);
            Manager.instance().executeIO(info, callback);
        } else {
            ((ArrayList) taskInfos.get(savePath).getTag()).add(object);
        }
    }

    /**
     * Handles events for every transfer submitted by startDownload; the savePath it receives is
     * the ".tmp" path.
     */
    private Task.Callback taskCallback = new Task.Callback() {

        @Override
        public void onDownloadProgress(String savePath, Integer progress) {
            super.onDownloadProgress(savePath, progress);
            // Forwards only changes: a sequence of 40, 40, 41 yields two notifications.
            if (lastProgress != progress) {
                lastProgress = progress;
                notifyProgress(savePath, progress);
            }
        }

        @Override
        public void onError(TaskInfo taskInfo, Task.DownloadError error) {
            super.onError(taskInfo, error);
            // The entry is removed first, so a later request for the same path starts a fresh
            // transfer instead of joining the failed one. The partial temp file is deleted with
            // it.
            taskInfos.remove(taskInfo.getSavePath());
            FileUtils.INSTANCE.delete(taskInfo.getSavePath());
            notifyError(taskInfo, error);
            String savePath = taskInfo.getSavePath();
            if (!TextUtils.isEmpty(savePath)) {
                // Dropping ".tmp" gives the final name, e.g. "/g/a.zip.tmp" becomes "/g/a.zip",
                // and that picks the report type: zips are reported as "html", ".mp4" files as
                // "mp4", and other types not at all.
                String folderPath = savePath.substring(0, savePath.length() - 4);
                ArrayList<Object> objects = (ArrayList<Object>) taskInfo.getTag();
                if (objects != null) {
                    // Reports once per requester whose SwfInfo carries a GiftListResult.Gift;
                    // other tags are skipped.
                    for (Object object : objects) {
                        if (folderPath.endsWith(".zip")) {
                            if (object instanceof SwfInfo) {
                                Object obj = ((SwfInfo) object).getExtraObj();
                                if (obj instanceof GiftListResult.Gift) {
                                    GiftListResult.Gift viewGift = (GiftListResult.Gift) obj;
                                    MemeReporter.Companion.getInstance().reportTraceGiftPlay(MemeReportEventKt.getTrace_gift_downLoad_failed(), error.name(), viewGift, taskInfo.getSourceUrl(), "html");
                                }
                            }
                        } else if (folderPath.endsWith(".mp4")) {
                            if (object instanceof SwfInfo) {
                                Object obj = ((SwfInfo) object).getExtraObj();
                                if (obj instanceof GiftListResult.Gift) {
                                    GiftListResult.Gift viewGift = (GiftListResult.Gift) obj;
                                    MemeReporter.Companion.getInstance().reportTraceGiftPlay(MemeReportEventKt.getTrace_gift_downLoad_failed(), error.name(),viewGift, taskInfo.getSourceUrl(), "mp4");
                                }
                            }
                        }
                    }
                }

            }

        }

        @Override
        public void onFinished(TaskInfo taskInfo) {
            super.onFinished(taskInfo);
            String savePath = taskInfo.getSavePath();
            if (!TextUtils.isEmpty(savePath)) {
                // Removed before the steps below, so a request arriving afterwards starts its own
                // transfer.
                taskInfos.remove(savePath);
                // strip the ".tmp" suffix of the finished download
                final String folderPath = savePath.substring(0, savePath.length() - 4);
                if (!TextUtils.isEmpty(folderPath)) {
                    // Renaming the temp file to the final path makes later download calls treat it
                    // as a finished file.
                    FileUtils.INSTANCE.rename(savePath, folderPath);

                    OnDownloadFinishedListener callback = null;
                    // The current activity is read once, before the loop. It receives each
                    // requester's callback if it implements OnDownloadFinishedListener.
                    if (ActivityManager.instance().getCurrentActivity() instanceof OnDownloadFinishedListener) {
                        callback = (OnDownloadFinishedListener) ActivityManager.instance().getCurrentActivity();
                    }

                    ArrayList objects = (ArrayList) taskInfo.getTag();
                    if (objects != null) {
                        for (Object item : objects) {
                            if (callback != null) {
                                callback.onDownloadFinished(taskInfo.getSourceUrl(), folderPath, item);
                            }
                            if (folderPath.endsWith(".zip")) {
                                // Each requester schedules its own unpack off the callback thread.
                                // The first to take the lock unpacks; the rest find the path in
                                // unzippingPaths or the zip already deleted, and only dispatch
                                // from the folder with their own tag and area.
                                TaskScheduler.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (item instanceof SwfInfo) {
                                            unzipFile(folderPath, ((SwfInfo) item).getTag(), ((SwfInfo) item).getGiftPlayArea());
                                        } else {
                                            unzipFile(folderPath, SwfInfo.TAG_GIFT, 0);
                                        }
                                    }
                                });
                            } else if (folderPath.endsWith(".mp4")) {
                                // A ".mp4" download needs a SwfInfo tag, because it is cast
                                // without a check.
                                SwfInfo swfInfo = (SwfInfo) item;
                                swfInfo.setSavePath(folderPath);
                                swfInfo.setGiftPlayArea(0);
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.DOWNLOAD_H5_COMPLETED, swfInfo);
                            } else {
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.DOWNLOAD_COMPLETED, new Object[]{taskInfo.getSourceUrl(), folderPath, item});
                            }
                        }
                    }
                }
            }

            // Listeners are told last, after every event above was posted or scheduled, and even
            // when savePath is empty.
            notifyFinished(taskInfo);
        }
    };

    /**
     * Listener added through addCallback. It receives events from taskCallback only, so it hears
     * nothing about transfers started by startDownloadWithCallback.
     */
    public interface DownLoadCallback extends Serializable {
        void onDownloadProgress(String savePath, Integer progress);

        void onError(TaskInfo taskInfo, Task.DownloadError error);

        void onFinished(TaskInfo taskInfo);
    }

    /**
     * Implemented by an activity that wants per-requester completion; the current activity is
     * checked against it at finish time.
     */
    public interface OnDownloadFinishedListener {
        void onDownloadFinished(String url, String savePath, Object tag);
    }

    /**
     * Fetches a url's Content-Length with a GET and stores it in contentLength, so another thread
     * can read it after run. The value is set only on HTTP 200, and getContentLength gives -1 when
     * the server sends no length. Both fields must be set before run. On IOException the stored
     * value is left as it was, and the connection is closed whenever it was opened.
     */
    @Instrumented
    static class ContentLengthFetcher implements Runnable {
        String url;
        AtomicInteger contentLength;

        public void run() {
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
        }
    }
}
