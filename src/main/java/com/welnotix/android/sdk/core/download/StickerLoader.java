/*
 * Downloads a resource package from a URL read from a cached JSON map, keeps it under the sticker
 * cache folder and extracts .zip packages into the app's private "libs" directory. loadModel
 * starts the chain: checkHasLoadRes fills mModelVersion and mDownloadUrl, then load decides on a
 * background thread whether to extract an existing file, check its size against the server or
 * download it again. Downloads go through the download manager under a ".tmp" name. mCallback
 * renames the file once it finishes and hands it to unzip. unzip records the package version in
 * preferences, so that later checks can skip the work, and posts a completion notification on the
 * main thread.
 */
package com.welnotix.android.sdk.core.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.sdk.lib.thread.TaskScheduler;
import com.welnotix.android.utils.file.FileUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.ZIPUtils;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.cache.FlintCache;
import com.welnotix.android.utils.constant.ShowConfig;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@NBSInstrumented
public class StickerLoader{

    private static final String TAG = "StickerLoader";
    private static final String DOWNLOAD_ISSUE = "sticker_file_download";

    private static final int MAX_DOWNLOAD_THREAD_COUNT = 3;
    private static final String TMP_EXT = ".tmp";

    public static final String MODEL_NAME_ACTION = "M_SenseME_Face_Video_7.0.0.model";
    public static final String SO_NAME = "libnama.so";
    public static final String FACE_BUNDLE_NAME = "tongue.bundle";
    public static final String V3_BUNDLE_NAME = "v3.bundle";

    private static final String STICKER_PACK_NAME = "sticker";
    private static final String STICKER_PACK_EXT = ".zip";
    private static final String MODEL_PACK_NAME = "model";
    private static final String MODEL_PACK_EXT = ".bundle";

    /**
     * Values of mUnzipStatus; the field starts at -1, which matches none of them, so before the
     * first extraction both isLoading and isLoadSuccess are false for the unzip part.
     */
    private static final int UNZIP_STATUS_SUCCESS = 1;
    private static final int UNZIP_STATUS_PROCESSING = 0;
    private static final int UNZIP_STATUS_FAILED = 2;
    private static StickerLoader sInstance;

    private String mSortName;
    private String mDownloadUrl;

    private int mUnzipStatus = -1;

    /**
     * Active downloads keyed by their ".tmp" save path; an entry is added in startDownload and
     * removed in both the finish and error callbacks, so a non-empty map means a download is still
     * running.
     */
    private Map<String, TaskInfo> mTaskInfoMap = new HashMap<String, TaskInfo>();

    private final String mSavePath = ShowConfig.getStickerCacheFolderPath();
    private int mModelVersion = -1;

    private StickerLoader() {
    }

    public static StickerLoader instance() {
        if (sInstance == null) {
            sInstance = new StickerLoader();
        }
        return sInstance;
    }

    /**
     * Clears the version and URL first, so a missing or unparsable cache entry leaves the URL
     * null; load then returns at once without downloading.
     */
    public void loadModel() {
        this.mModelVersion = 0;
        this.mDownloadUrl = null;
        if (!checkHasLoadRes()) {
            load();
        }
    }

    /**
     * Returns true only when the cached version equals the stored "xiangxin_sticker_version"
     * preference and a download URL was found. A missing "version" key makes parseInt throw; the
     * catch only prints it, so the URL stays null and the method returns false.
     */
    public boolean checkHasLoadRes() {
        String DOWNLOAD_RELEASE_889_TAG = "download_module_url_st_release_889";
        try {
            String xiangxin_modules = FlintCache.INSTANCE.get("xiangxin_modules", "");
            if (!TextUtils.isEmpty(xiangxin_modules)) {
                Map<String, String> resMap = JSONUtils.fromJsonString(xiangxin_modules, new TypeToken<Map<String, String>>(){}.getType());
                if (resMap != null) {
                    this.mModelVersion = Integer.parseInt(resMap.get("version"));
                    this.mDownloadUrl = resMap.get(DOWNLOAD_RELEASE_889_TAG);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.mModelVersion == Preferences.getInt("xiangxin_sticker_version", 0) && !TextUtils.isEmpty(this.mDownloadUrl);
    }

    /**
     * Runs on the task scheduler. An absent or empty file is downloaded, and only .zip files are
     * reused. A reused .zip is extracted straight away when its version matches the preference and
     * it is at most 7 days old; otherwise its size is checked against the server.
     */
    public void load() {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mDownloadUrl)) {
                    return;
                }
                String savePath = mSavePath;
                if (!TextUtils.isEmpty(mSortName)) {
                    // mSortName is appended with no separator, so it acts as a suffix of the
                    // folder name, not as a subfolder.
                    savePath = savePath + mSortName;
                }
                String fileName = FileUtils.INSTANCE.getFileName(mDownloadUrl);
                if (TextUtils.isEmpty(fileName)) {
                    PromptUtils.showToast("找不到对应的文件名称");
                    return;
                }
                savePath = savePath + File.separator + fileName;
                LogUtils.e(TAG, savePath + " >> " + mDownloadUrl);
                File file = new File(savePath);
                if (!file.exists() || file.length() <= 0) {
                    // Paths not ending in ".zip" are tagged with MODEL_PACK_NAME, and .zip paths
                    // with STICKER_PACK_NAME.
                    startDownload(mDownloadUrl, savePath, !savePath.endsWith(STICKER_PACK_EXT) ? MODEL_PACK_NAME : STICKER_PACK_NAME);
                } else {
                    if (!savePath.endsWith(STICKER_PACK_EXT)) {
                        PromptUtils.showToast("错误的文件格式");
                        return;
                    }
                    long modifiedTime = file.lastModified();
                    int version = Preferences.getInt("xiangxin_sticker_version", -1);
                    // 7*24*60*60*1000 = 604,800,000 ms, which still fits in an int. The preference
                    // default here is -1, whereas checkHasLoadRes uses 0.
                    if (mModelVersion == version && System.currentTimeMillis() - modifiedTime <= 7 * 24 * 60 * 60 * 1000) {
                        LogUtils.e(TAG, "文件存在并且，不需要重新下载");
                        if (savePath.endsWith(STICKER_PACK_EXT)) {
                            unzip(savePath);
                        }
                    } else {
                        checkFileLength(file, mDownloadUrl, savePath, !savePath.endsWith(STICKER_PACK_EXT) ? MODEL_PACK_NAME : STICKER_PACK_NAME);
                    }
                }

            }
        });
    }

    /**
     * Asks the server for the content length with a GET and only accepts it on HTTP 200. The file
     * is kept only when its size equals that length and the length is positive; an unknown length
     * (-1), a failed request or any mismatch leads to a fresh download.
     */
    private void checkFileLength(File file, String loadModelUrl, String savePath, Object tag) {
        if (file.exists()) {
            // Compare the local file size with the remote content length
            AtomicInteger length = new AtomicInteger(0);
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) NBSInstrumentation.openConnection(new URL(loadModelUrl).openConnection());
                conn.setRequestMethod("GET");
                conn.connect();
                if (conn.getResponseCode() == 200) {
                    length.set(conn.getContentLength());
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            if (file.length() == length.get() && length.get() > 0) {
                if (savePath.endsWith(STICKER_PACK_EXT) || savePath.endsWith(MODEL_PACK_EXT)) {
                    LogUtils.e(TAG, "检测文件大小一致，不需要重新下载");
                    // A matching .bundle file is only logged; only .zip files are extracted.
                    if (savePath.endsWith(STICKER_PACK_EXT)) {
                        unzip(savePath);
                    }
                }
            } else {
                startDownload(loadModelUrl, savePath, tag);
            }
        } else {
            startDownload(loadModelUrl, savePath, tag);
        }
    }

    /**
     * The ".tmp" path is both the download target and the map key, e.g. "/x/a.zip" becomes
     * "/x/a.zip.tmp". A second request for the same path does not start another task; it only
     * appends its tag to the running task's tag list.
     */
    private void startDownload(String loadModelUrl, String savePath, Object tag) {
        LogUtils.e(TAG + ">startDownload", savePath + " >> " + loadModelUrl);
        savePath = savePath + TMP_EXT;
        if (!mTaskInfoMap.containsKey(savePath)) {
            TaskInfo task = new TaskInfo(loadModelUrl, savePath, true);
            task.setTag(new ArrayList<Object>());
            ((ArrayList<Object>) task.getTag()).add(tag);
            mTaskInfoMap.put(savePath, task);
            Manager.instance().executeIO(task, mCallback);
        } else {
            TaskInfo taskInfo = mTaskInfoMap.get(savePath);
            ArrayList<Object> tags = (ArrayList<Object>) taskInfo.getTag();
            tags.add(tag);
        }
    }

    /**
     * Shared download callback. It keeps mTaskInfoMap in sync and forwards finish and error events
     * to downCallback. Progress is published through DataChangeNotification under
     * ISSUE_DOWNLOAD_STICKER.
     */
    private Task.Callback mCallback = new Task.Callback() {

        @Override
        public void onFinished(final TaskInfo taskInfo) {
            super.onFinished(taskInfo);
            final String savePath = taskInfo.getSavePath();
            mTaskInfoMap.remove(savePath);
            LogUtils.e(TAG, savePath + ">onFinished");
            // Removes the 4-character ".tmp" suffix to get the final name, so a partial download
            // never sits at the path that load checks.
            final String unSavePath = savePath.substring(0, savePath.length() - TMP_EXT.length());
            FileUtils.INSTANCE.rename(savePath, unSavePath);
            if (downCallback != null) {
                downCallback.onFinished(taskInfo);
            }
            // Extraction is handed to the task scheduler, so the download callback thread does not
            // wait for the unzip.
            if (unSavePath.endsWith(STICKER_PACK_EXT)) {
                TaskScheduler.execute(new Runnable() {
                    @Override
                    public void run() {
                        unzip(unSavePath);
                    }
                });
            }
        }

        @Override
        public void onError(TaskInfo taskInfo, Task.DownloadError e) {
            super.onError(taskInfo, e);
            LogUtils.e(TAG, taskInfo.getSavePath() + ">onError");
            mTaskInfoMap.remove(taskInfo.getSavePath());
            // Deletes the partial ".tmp" file, so the next load starts from scratch.
            FileUtils.INSTANCE.delete(taskInfo.getSavePath());
            if (downCallback != null) {
                downCallback.onError(taskInfo, e);
            }
        }

        @Override
        public void onStarted(TaskInfo taskInfo) {
            super.onStarted(taskInfo);
            LogUtils.i(TAG, ">onStarted");
            // Reports 0% when the download starts, so listeners reset their progress before the
            // first progress event.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DOWNLOAD_STICKER, 0);
        }

        @Override
        public void onDownloadProgress(String url, Integer percent) {
            LogUtils.i(TAG, ">onDownloadProgress" + percent);
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DOWNLOAD_STICKER, percent);
        }
    };

    private Callback downCallback = null;

    public void setDownCallback(Callback downCallback) {
        this.downCallback = downCallback;
    }

    private boolean isDownloading() {
        return mTaskInfoMap != null && mTaskInfoMap.size() > 0;
    }

    public boolean isLoading() {
        // True while any download is in the map or an extraction is running.
        return isDownloading() || mUnzipStatus == UNZIP_STATUS_PROCESSING;
    }

    public boolean isLoadSuccess() {
        return mUnzipStatus == UNZIP_STATUS_SUCCESS;
    }

    /**
     * Runs synchronously on the caller's thread. Before extracting, it removes every plain file
     * ending in .so or .bundle from the private libs directory. The archive is deleted whatever
     * the result. The version preference is written only on success, and the completion
     * notification is always posted with true.
     */
    public void unzip(String unSavePath) {
        mUnzipStatus = UNZIP_STATUS_PROCESSING;
        // 先删除旧的so库

        File file = BaseApplication.getApplication().getDir("libs", Context.MODE_PRIVATE);
        if(!file.exists()){
            file.mkdirs();
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if(files!=null&&files.length>0) {
                for (File delFile : files) {
                    Log.d("StickerLoader","file = "+delFile.getAbsolutePath());
                    if (!delFile.isDirectory()) {
                        if (delFile.getPath().endsWith(".so")||delFile.getPath().endsWith(".bundle")) {
                            delFile.delete();
                        }
                    }
                }
            }
        }
        try {
            ZIPUtils.UnZipFolder(unSavePath, file.getAbsolutePath() + File.separator);
        } catch (Exception e) {
            // A failure here keeps the status at FAILED, which the check below uses to skip the
            // success step.
            mUnzipStatus = UNZIP_STATUS_FAILED;
            e.printStackTrace();
        }
        FileUtils.INSTANCE.delete(unSavePath);

        if (mUnzipStatus != UNZIP_STATUS_FAILED) {
            mUnzipStatus = UNZIP_STATUS_SUCCESS;
            // commit writes synchronously, so the version is stored before the completion
            // notification is posted; checkHasLoadRes compares against this value.
            Preferences.edit().putInt("xiangxin_sticker_version", mModelVersion).commit();
        }

        Manager.instance().executeMain(new Runnable() {
            @Override
            public void run() {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.LOAD_STICKER_COMPLETED, true);
            }
        });
    }

    /**
     * Extracts each entry under the target folder with a 4096-byte buffer. An entry whose
     * canonical path does not start with the canonical target folder plus a separator is skipped.
     * A failure on one entry is printed and the loop moves on. Only a failure to open or read the
     * archive as a whole sets the status to FAILED.
     */
    private void startUnzip(String unSavePath, String file) {
        try {
            FileInputStream fi = new FileInputStream(unSavePath);
            ZipInputStream zi = new ZipInputStream(new BufferedInputStream(fi));
            ZipEntry ze;
            while ((ze = zi.getNextEntry()) != null) {
                try {
                    LogUtils.i(TAG, "entry: " + ze);
                    byte[] buffer = new byte[4096];
                    int size;

                    String entryName = ze.getName();
                    File entryFile = new File(file + entryName);
                    String basePath = new File(file).getCanonicalPath();
                    if (!basePath.endsWith(File.separator)) {
                        basePath = basePath + File.separator;
                    }
                    if (!entryFile.getCanonicalPath().startsWith(basePath)) {
                        LogUtils.e(TAG, "skip entry outside target folder: " + entryName);
                        continue;
                    }
                    File parentFile = new File(entryFile.getParent());
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    LogUtils.i(TAG, "entryFile: " + entryFile.getAbsolutePath());

                    FileOutputStream fos = new FileOutputStream(entryFile);
                    BufferedOutputStream bos = new BufferedOutputStream(fos, 4096);
                    while ((size = zi.read(buffer, 0, buffer.length)) != -1) {
                        bos.write(buffer, 0, size);
                    }
                    bos.flush();
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            zi.close();
            return;
        } catch (Exception e) {
            mUnzipStatus = UNZIP_STATUS_FAILED;
            e.printStackTrace();
        }
    }

    /**
     * Listener set through setDownCallback. mCallback forwards onFinished after renaming the file
     * and onError after deleting it.
     */
    public interface Callback {

        void onFinished(TaskInfo taskInfo);

        void onError(TaskInfo taskInfo, Task.DownloadError e);

        void onDownloadProgress(String url, Integer percent);
    }
}
