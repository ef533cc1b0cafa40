/*
 * Downloads gif files into a cache folder and shows them in GifImageView widgets, either in a
 * given view or through a queue that plays finished gifs one after another in a single registered
 * view. requestGif turns the url into a save path and calls downloadGif, which either checks an
 * existing file against the remote content length or starts a download into a ".tmp" path.
 * Requests for the same path share one TaskInfo, whose tag list collects every caller's tag, and
 * the finish callback renames the temp file and reports once per tag. State lives in a lazily
 * created shared instance, so release resets the map, queue and view together.
 */
package com.welnotix.android.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.welnotix.android.sdk.core.download.Manager;
import com.welnotix.android.sdk.core.download.Task;
import com.welnotix.android.sdk.core.download.TaskInfo;
import com.welnotix.android.sdk.lib.thread.TaskScheduler;
import com.welnotix.android.sdk.lib.util.ReflectUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.sdk.lib.util.UrlUtils;
import com.welnotix.android.utils.constant.ShowConfig;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifImageUtils {

    private static final String DOWNLOAD_ISSUE = "gif_download";
    private static final int MAX_DOWNLOAD_THREAD_COUNT = 3;
    /**
     * Downloads are written to savePath plus this suffix and renamed when they finish; the
     * suffixed path is also the key of mTaskInfoMap.
     */
    private static final String TMP_EXT = ".tmp";

    private static GifImageUtils sInstance;

    /**
     * Active downloads keyed by temp path; an entry is added by startDownload and removed on
     * finish or error, which is what isDownloading reports.
     */
    private Map<String, TaskInfo> mTaskInfoMap = new HashMap<>();

    /**
     * Position of the latest requestGif call; finish callbacks for a different position stop
     * early, and -1 turns that check off.
     */
    private int mPosition = -1;

    /**
     * Creates the instance on first use and returns the same one afterwards.
     */
    public static final GifImageUtils getInstance() {
        if (sInstance == null) {
            sInstance = new GifImageUtils();
        }
        return sInstance;
    }

    /**
     * Tag attached to a download by requestGif, carrying the url, final save path and list
     * position; the getters pass the string fields through ReflectUtils.notNullInstance.
     */
    class GifInfo {
        private String url;
        private String savePath;
        private int position;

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

        public int getPosiTion() {
            return position;
        }

        public void setPosiTion(int position) {
            this.position = position;
        }

        public GifInfo(String url, String savePath, int position) {
            this.url = url;
            this.savePath = savePath;
            this.position = position;
        }
    }

    /**
     * Called with the final path and the caller's tag on success, or with an empty path and null
     * tag on error.
     */
    public interface OnDownloadFinishedListener {
        void onDownloadFinished(final String originUrl, final String savePath, final Object tag);
    }

    /**
     * mPosition is updated before the url checks, so even a rejected call changes which pending
     * callbacks are still handled.
     */
    public void requestGif(final GifImageView imageView, final String url, final int resDef, int position, final OnDownloadFinishedListener mFinishListener) {
        mPosition = position;
        if (StringUtils.isEmpty(url)) {
            return;
        }

        final String fileName = UrlUtils.getFileName(url);
        if (StringUtils.isEmpty(fileName)) {
            return;
        }

        // The save path is the gif cache folder plus the file name taken from the url, so two urls
        // with the same file name share one cache file.
        final String savePath = ShowConfig.getGifCacheFolderPath() + File.separator + fileName;
        final GifInfo mGifInfo = new GifInfo(url, savePath, position);

        downloadGif(url, savePath, mGifInfo, new Task.Callback() {
            @Override
            public void onFinished(TaskInfo taskInfo) {
                super.onFinished(taskInfo);
                if (taskInfo == null) {
                    return;
                }

                // The tag is the list built by startDownload or checkFileLength, holding one
                // GifInfo for each caller that asked for this path.
                ArrayList<GifInfo> mlist = (ArrayList<GifInfo>) taskInfo.getTag();
                if (mlist == null) {
                    return;
                }
                for (Object mobj : mlist) {
                    if (mobj instanceof GifInfo) {
                        GifInfo mGifInfo = (GifInfo) mobj;
                        // A mismatch returns from the whole callback, so the remaining tags are
                        // skipped and the map entry is left in place.
                        if (mPosition >= 0 && mPosition != mGifInfo.getPosiTion()) {
                            return;
                        }
                        String path = taskInfo.getSavePath();
                        mTaskInfoMap.remove(path);
                        // For example "/cache/a.gif.tmp" loses its last four characters and
                        // becomes "/cache/a.gif"; a path from checkFileLength has no suffix and is
                        // used as is.
                        if (path.endsWith(TMP_EXT)) {
                            String newPath = path.substring(0, path.length() - TMP_EXT.length());
                            com.welnotix.android.utils.file.FileUtils.INSTANCE.rename(path, newPath);
                            path = newPath;
                        }
                        // Only gif paths with a target view are displayed; requestGifToList passes
                        // a null view and relies on the listener instead.
                        if (path.endsWith(".gif") && imageView != null) {
                            setGifPath(path, resDef, imageView);
                        }
                        if (mFinishListener != null) {
                            mFinishListener.onDownloadFinished(url, path, mobj);
                        }
                    }
                }
            }

            @Override
            public void onError(TaskInfo taskInfo, Task.DownloadError downloadError) {
                super.onError(taskInfo, downloadError);
                if (taskInfo == null) {
                    return;
                }

                // Clearing the entry and deleting the partial file lets a later request start a
                // fresh download; the empty path tells requestGifToList there is nothing to queue.
                mTaskInfoMap.remove(taskInfo.getSavePath());
                com.welnotix.android.utils.file.FileUtils.INSTANCE.delete(taskInfo.getSavePath());
                if (mFinishListener != null) {
                    mFinishListener.onDownloadFinished(url, "", null);
                }
            }

            @Override
            public void onDownloadProgress(String url, Integer percent) {
                super.onDownloadProgress(url, percent);
            }
        });
    }

    /**
     * Single view used by the queue, set through setGifImageView.
     */
    private GifImageView mGifImageView;

    /**
     * Queue of local gif paths; the head is the gif currently playing and is removed once it
     * finishes or fails to load.
     */
    private List<String> mGiflist = new ArrayList<String>();

    /**
     * True while the queue is playing, so requestGifToList does not post a second start message.
     */
    private boolean isStarting = false;

    // Plays the queued gifs one after another, hiding the view once the queue is empty
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // An empty queue hides the view and clears isStarting, so the next queued path starts
            // playback again.
            if (msg.what == HANDLER_REQUESTGIF && mGifImageView != null) {
                if (mGiflist.size() == 0) {
                    mGifImageView.setVisibility(View.GONE);
                    isStarting = false;
                    return;
                }

                if (mGifImageView.getVisibility() != View.VISIBLE) {
                    mGifImageView.setVisibility(View.VISIBLE);
                    isStarting = false;
                }

                String mgif = mGiflist.get(0);
                if (!StringUtils.isEmpty(mgif)) {
                    isStarting = true;
                    // A path that cannot be decoded is dropped and the next one is tried at once,
                    // without waiting for an animation to end.
                    if (!setGifFilePath(mGifImageView, mgif) || !(mGifImageView.getDrawable() instanceof GifDrawable)) {
                        mGiflist.remove(0);
                        handler.sendEmptyMessage(HANDLER_REQUESTGIF);
                        return;
                    }
                    GifDrawable mGifDrawable = (GifDrawable) mGifImageView.getDrawable();
                    // A loop count of one makes the animation end once, and its completion
                    // listener removes the head and posts the next message.
                    mGifDrawable.setLoopCount(1);
                    mGifDrawable.seekToFrame(1);
                    mGifDrawable.addAnimationListener(new AnimationListener() {
                        @Override
                        public void onAnimationCompleted(int loopNumber) {
                            synchronized (this) {
                                if (mGiflist.size() > 0) {
                                    mGiflist.remove(0);
                                }
                                handler.sendEmptyMessage(HANDLER_REQUESTGIF);
                            }
                        }

                    });
                }
            }
        }
    };

    /**
     * Message code for playing the head of the queue.
     */
    private static final int HANDLER_REQUESTGIF = 0x01;

    public void setGifImageView(GifImageView mgiv) {
        mGifImageView = mgiv;
    }

    /**
     * Needs setGifImageView first; only urls ending in ".gif" are queued, and position -1 resets
     * mPosition, turning off the position check for every pending callback.
     */
    public void requestGifToList(final String url) {
        if (mGifImageView == null || StringUtils.isEmpty(url)) {
            return;
        }
        if (url.endsWith(".gif")) {
            requestGif(null, url, -1, -1, new GifImageUtils.OnDownloadFinishedListener() {
                @Override
                public void onDownloadFinished(String originUrl, String savePath, Object tag) {
                    synchronized (this) {
                        if (!StringUtils.isEmpty(savePath)) {
                            mGiflist.add(savePath);
                        }
                        // A message is only posted when playback is idle; a running queue picks up
                        // new paths when its current gif completes.
                        if (mGiflist.size() > 0 && !isStarting) {
                            handler.sendEmptyMessage(HANDLER_REQUESTGIF);
                        }
                    }
                }
            });
        }
    }

    /**
     * Empty arguments return with no callback; an existing non-empty file is only checked when its
     * path ends in ".gif", and any other existing file gets no callback.
     */
    public void downloadGif(final String url, final String savePath, final Object tag, final Task.Callback callback) {
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(savePath)) {
            return;
        }
        File file = new File(savePath);
        if (file.exists() && file.length() > 0) {
            if (savePath.endsWith(".gif")) {
                checkFileLength(file, url, savePath, tag, callback);
            }
        } else {
            startDownload(url, savePath, tag, callback);
        }
    }

    // Reuses the cached file only when its size matches the remote content length
    private void checkFileLength(final File file, final String requestUrl, final String savePath, final Object tag,
                                 final Task.Callback mCallback) {
        // Carries the content length from the network runnable to the comparing runnable; it stays
        // 0 on an exception or a non-200 response.
        final AtomicInteger mLength = new AtomicInteger(0);
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection mConnect = null;
                try {
                    URL mUrl = new URL(requestUrl);
                    mConnect = (HttpURLConnection) NBSInstrumentation.openConnection(mUrl.openConnection());
                    if (mConnect != null) {
                        mConnect.setRequestMethod("GET");
                        mConnect.connect();
                        if (mConnect.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            // getContentLength gives -1 when the length is unknown, which never
                            // matches a file size and leads to a fresh download.
                            mLength.set(mConnect.getContentLength());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mConnect != null) {
                        mConnect.disconnect();
                    }
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                // For example a 2048-byte file with a content length of 2048 is reused, while a
                // length of 2000, 0 or -1 triggers startDownload.
                if (file.length() == mLength.get() && mLength.get() > 0) {
                    if (savePath.endsWith(".gif")) {
                        // The TaskInfo holds the final path rather than the temp one, so the
                        // finish callback does no rename.
                        TaskInfo mTaskInfo = new TaskInfo(requestUrl, savePath, true);
                        mTaskInfo.setTag(new ArrayList<Object>());
                        ((ArrayList<Object>) mTaskInfo.getTag()).add(tag);
                        mCallback.onFinished(mTaskInfo);
                    }
                } else {
                    startDownload(requestUrl, savePath, tag, mCallback);
                }
            }
        });
    }

    /**
     * Deduplicates by temp path: the first caller starts the download with its callback, and later
     * callers only add their tag, so that single callback reports all of them.
     */
    private void startDownload(final String requestUrl, final String savePath, final Object tag, final Task.Callback mCallback) {
        String mSavePath = savePath + TMP_EXT;
        if (!mTaskInfoMap.containsKey(mSavePath)) {
            TaskInfo info = new TaskInfo(requestUrl, mSavePath, true);
            info.setTag(new ArrayList<Object>());
            ((ArrayList<Object>) info.getTag()).add(tag);

            mTaskInfoMap.put(mSavePath, info);

            Manager.instance().executeIO(info, mCallback);
        } else {
            TaskInfo info = mTaskInfoMap.get(mSavePath);
            ((ArrayList<Object>) info.getTag()).add(tag);
        }
    }

    /**
     * Takes the final save path and appends the temp suffix to match the map keys.
     */
    public boolean isDownloading(String savePath) {
        String mSavePath = savePath + TMP_EXT;
        if (mTaskInfoMap.containsKey(mSavePath)) {
            return true;
        }
        return false;
    }

    /**
     * Messages already posted still run, but with the view cleared the handler does nothing.
     */
    public void release() {
        this.mGifImageView = null;
        mTaskInfoMap.clear();
        mGiflist.clear();
        isStarting = false;
    }

    /**
     * Returns false for a null path or when the GifDrawable cannot be created from the file,
     * leaving the view's drawable unchanged.
     */
    static boolean setGifFilePath(ImageView imageview, String gifPath) {
        if (gifPath != null) {
            try {
                imageview.setImageDrawable(new GifDrawable(gifPath));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Falls back to the given resource only when decoding fails and resDef is a positive id.
     */
    public void setGifPath(String gifPath, int resDef, ImageView imageview) {
        if (!setGifFilePath(imageview, gifPath) && resDef > 0) {
            ImageUtils.setImageResourceSafely(imageview, resDef);
        }
    }

}
