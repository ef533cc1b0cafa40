package com.welnotix.android.sdk.core.download;

import android.os.Handler;
import android.os.Looper;

import com.welnotix.android.sdk.lib.http.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one {@link TaskInfo} on the thread that runs it and tells its callback, on the main
 * thread, that it started, the progress (percent, unless the task asks for none) and then either
 * that it finished or why it failed. A failed
 * download leaves no file behind.
 */
public class Task implements Runnable {

    public enum DownloadError {
        /** The save path could not be created or written. */
        FILE_CREATION,
        /** The server could not be reached or the transfer broke off. */
        NETWORK,
        /** The server answered with a status other than 2xx. */
        HTTP_STATUS
    }

    /** What a caller is told of a download; each method does nothing unless overridden. */
    public static class Callback {
        public void onStarted(TaskInfo taskInfo) {
        }

        public void onFinished(TaskInfo taskInfo) {
        }

        public void onError(TaskInfo taskInfo, DownloadError error) {
        }

        public void onDownloadProgress(String key, Integer progress) {
        }
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final TaskInfo mTaskInfo;
    private final Callback mCallback;
    private volatile boolean mCancelled;

    public Task(TaskInfo taskInfo, Callback callback) {
        mTaskInfo = taskInfo;
        mCallback = callback;
    }

    public TaskInfo getTaskInfo() {
        return mTaskInfo;
    }

    /** Stops the transfer at the next block; the callback is not told. */
    public void cancel() {
        mCancelled = true;
    }

    @Override
    public void run() {
        if (mCallback != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onStarted(mTaskInfo);
                }
            });
        }
        File file = new File(mTaskInfo.getSavePath());
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            fail(file, DownloadError.FILE_CREATION);
            return;
        }
        Request request;
        try {
            request = new Request.Builder().url(mTaskInfo.getSourceUrl()).build();
        } catch (Exception e) {
            fail(file, DownloadError.NETWORK);
            return;
        }
        try (Response response = HttpRequest.getHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                fail(file, DownloadError.HTTP_STATUS);
                return;
            }
            long total = body.contentLength();
            OutputStream out;
            try {
                out = new FileOutputStream(file);
            } catch (Exception e) {
                fail(file, DownloadError.FILE_CREATION);
                return;
            }
            try (InputStream in = body.byteStream(); OutputStream o = out) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (mCancelled) {
                        file.delete();
                        return;
                    }
                    o.write(buffer, 0, n);
                    done += n;
                    if (total > 0 && mTaskInfo.isNotifyProgress()) {
                        int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            progress(percent);
                        }
                    }
                }
            }
        } catch (Exception e) {
            fail(file, DownloadError.NETWORK);
            return;
        }
        if (mCallback != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onFinished(mTaskInfo);
                }
            });
        }
    }

    private void progress(final int percent) {
        if (mCallback != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onDownloadProgress(mTaskInfo.getSavePath(), percent);
                }
            });
        }
    }

    private void fail(File file, final DownloadError error) {
        file.delete();
        if (mCallback != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onError(mTaskInfo, error);
                }
            });
        }
    }
}
