/*
 * Downloads GIFs through the download manager into ".tmp" files, renames each finished file to its
 * final path and shows it, or queues finished paths for playback. The handler plays that queue in
 * order: each message shows the head of pendingGifs once and then hides the view when the list is
 * empty. GifQueueListener adds paths and posts message 1, and each animation's completion removes
 * the head and posts again. The callbacks read and change the owner's downloadTasks, pendingGifs,
 * loading and pendingRequestId fields.
 */
package com.welnotix.android.framework.utils;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.welnotix.android.sdk.core.download.Manager;
import com.welnotix.android.sdk.core.download.Task;
import com.welnotix.android.sdk.core.download.TaskInfo;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import com.welnotix.android.sdk.lib.util.FileUtils;
import com.bonree.sdk.agent.engine.external.HttpInstrumentation;
import com.bonree.sdk.agent.engine.external.Instrumented;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;
import java.io.File;

public class GifImageUtils {
    private GifImageView gifView;
    private boolean loading;

    public interface OnDownloadFinishedListener
    {
        void onDownloadFinished(String url, String savePath, Object tag);
    }
    /**
     * Keyed by temp save path, such as "/a/b.gif.tmp". An entry lives from the start of a download
     * until onFinished or onError removes it, so a second request for the same path only adds its
     * tag.
     */
    Map<String, TaskInfo> downloadTasks = new HashMap<String, TaskInfo>();
    /**
     * At -1 any request id is accepted. At 0 or more, onFinished stops at the first GifInfo tag
     * whose id differs.
     */
    int pendingRequestId = -1;
    List<String> pendingGifs = new ArrayList<String>();
    /**
     * Message 1 hides the view when the queue is empty, or else starts the head GIF unless one is
     * already playing. The loading flag stops repeated messages from restarting the current GIF.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 1 && gifView != null)
            {
                if (pendingGifs.size() == 0)
                {
                    gifView.setVisibility(View.GONE);
                    loading = false;
                }
                else
                {
                    if (gifView.getVisibility() != View.VISIBLE)
                    {
                        gifView.setVisibility(View.VISIBLE);
                        // Clearing loading when the view has just become visible lets this same
                        // message start the head GIF.
                        loading = false;
                    }

                    String gifPath = pendingGifs.get(0);
                    if (!StringUtils.isEmpty(gifPath) && !loading)
                    {
                        loading = true;
                        // A path that fails to decode is dropped and another message is posted.
                        // For example, a queue of [a, b] with an unreadable a becomes [b], and b
                        // is tried next.
                        if (!showGif(gifView, gifPath))
                        {
                            pendingGifs.remove(0);
                            loading = false;
                            handler.sendEmptyMessage(1);
                            return;
                        }
                        GifDrawable drawable = (GifDrawable) gifView.getDrawable();
                        // With a loop count of 1, the completion listener fires after a single
                        // pass, which moves the queue forward.
                        drawable.setLoopCount(1);
                        drawable.seekToFrame(1);
                        // play the queued GIFs one after another
                        drawable.addAnimationListener(new AnimationListener() {
                            @Override
                            public void onAnimationCompleted(int loopNumber) {
                                synchronized (this) {
                                    // The size check keeps remove(0) from throwing if the list is
                                    // already empty.
                                    if (pendingGifs.size() > 0)
                                        pendingGifs.remove(0);
                                    loading = false;
                                    handler.sendEmptyMessage(1);
                                }
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * Returns true only when the GIF decoder accepted the file. A null path or any decode
     * exception returns false, and on failure the view's drawable is not replaced.
     */
    static boolean showGif(ImageView view, String path)
    {
        if (path != null)
        {
            try {
                view.setImageDrawable(new GifDrawable(path));
                return true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return false;
    }

    class GifInfo
    {
        private int requestId;

        public int getRequestId() {
            return requestId;
        }
    }

    final void downloadGif(final String imagePath, final String savePath, final Object tag, final Task.Callback callback)
    {
        // The download writes to "<savePath>.tmp", and onFinished strips that suffix.
        String tempSavePath = savePath + ".tmp";
        if (!downloadTasks.containsKey(tempSavePath))
        {
            TaskInfo task = new TaskInfo(imagePath, tempSavePath, true);
            task.setTag(new ArrayList());
            ((ArrayList)task.getTag()).add(tag);
            downloadTasks.put(tempSavePath, task);
            // Only the callback given with the first request for a path is registered. Later
            // requests add just their tag.
            Manager.instance().addTask(task, callback);
        }
        else
        {
            ((ArrayList)downloadTasks.get(tempSavePath).getTag()).add(tag);
        }
    }

    public void showGifOrPlaceholder(String path, int defResId, ImageView gifView) {
        // The placeholder is used only when the GIF fails and defResId is positive.
        if (!showGif(gifView, path) && defResId > 0) {
            ImageUtils.setImageSafely(gifView, defResId);
        }
    }

    /**
     * Shared callback for GIF downloads. On error it drops the map entry, deletes the partial temp
     * file and reports an empty save path with a null tag.
     */
    static class GifDownloadCallback extends Task.Callback {
        String url;
        GifImageView gifView;
        int placeholderResId;
        GifImageUtils.OnDownloadFinishedListener listener;
        GifImageUtils owner;
        GifDownloadCallback()
        {
        }

        @Override
        public void onDownloadProgress(final String path, final Integer progress) {
            super.onDownloadProgress(path, progress);
        }

        @Override
        public void onError(TaskInfo taskInfo, Task.DownloadError downloadError) {
            super.onError(taskInfo, downloadError);
            if (taskInfo == null)
                return;
            String tempSavePath = taskInfo.getSavePath();
            owner.downloadTasks.remove(tempSavePath);
            FileUtils.deleteFile(tempSavePath);
            if (listener != null)
                listener.onDownloadFinished(url, "", null);
        }

        @Override
        public void onFinished(TaskInfo taskInfo)
        {
            super.onFinished(taskInfo);
            if (taskInfo == null)
                return;
            // The tag list is the one filled by downloadGif or CachedGifCheck, with one entry per
            // request.
            ArrayList<Object> tags = (ArrayList<Object>)taskInfo.getTag();
            if (tags == null)
                return;
            for (Object tag : tags)
            {
                if (tag instanceof GifImageUtils.GifInfo)
                {
                    GifImageUtils.GifInfo gifInfo = (GifImageUtils.GifInfo)tag;
                    // A tag from another request returns from the whole method, so any later tags
                    // in the list are not reported.
                    if (owner.pendingRequestId >= 0 && owner.pendingRequestId != gifInfo.getRequestId())
                        return;

                    String dstPath = taskInfo.getSavePath();
                    owner.downloadTasks.remove(dstPath);

                    if (dstPath.endsWith(".tmp"))
                    {
                        // Removes the 4-character ".tmp" suffix: "/a/b.gif.tmp" becomes
                        // "/a/b.gif".
                        String newPath = dstPath.substring(0, dstPath.length()-4);
                        FileUtils.renameFile(dstPath, newPath);
                        dstPath = newPath;
                    }

                    // Only ".gif" destinations are shown in the view. The listener is told about
                    // any finished path.
                    if (dstPath.endsWith(".gif")) {
                        if (gifView != null)
                            owner.showGifOrPlaceholder(dstPath, placeholderResId, gifView);
                    }

                    if (listener != null)
                        listener.onDownloadFinished(url, dstPath, tag);
                }
            }
        }
    }

    /**
     * Feeds finished downloads into the playback queue. An empty save path, as sent on error, adds
     * nothing, but a message is still posted while the queue holds items.
     */
    static class GifQueueListener implements GifImageUtils.OnDownloadFinishedListener {
        GifImageUtils owner;
        @Override
        public void onDownloadFinished(String url, String savePath, Object tag) {
            synchronized (this) {
                if (!StringUtils.isEmpty(savePath))
                    owner.pendingGifs.add(savePath);

                if (owner.pendingGifs.size() > 0)
                    owner.handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Performs a GET through the instrumentation wrapper and stores the reported Content-Length
     * only on HTTP 200. Otherwise the counter is left unchanged. An unknown length is stored as
     * -1.
     */
    @Instrumented
    static class ContentLengthFetcher implements Runnable {

        String url;
        AtomicInteger contentLength;

        public void run() {
            try {
                URL u = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) HttpInstrumentation.openConnection(u.openConnection());
                if (conn != null) {
                    try {
                        conn.setRequestMethod("GET");
                        conn.connect();
                        int responseCode = conn.getResponseCode();
                        if (responseCode == 200) {
                            contentLength.set(conn.getContentLength());
                        }
                    } finally {
                        // Disconnecting in finally releases the connection even when the request
                        // throws.
                        conn.disconnect();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reuses a local file when its length equals a positive expected length, for example 2048 ==
     * 2048. This reports it as finished at once, and only for ".gif" paths. A length of 0 or -1, a
     * mismatch, or a missing file (length 0) starts a download instead.
     */
    static class CachedGifCheck implements Runnable {
        String savePath;
        File file;
        AtomicInteger expectedLength;
        String url;
        Object tag;
        Task.Callback callback;
        GifImageUtils owner;

        CachedGifCheck() {
        }

        public void run() {
            if (file.length() == expectedLength.get() && expectedLength.get() > 0) {
                if (savePath.endsWith(".gif")) {
                    TaskInfo task = new TaskInfo(url, savePath, true);
                    task.setTag(new ArrayList());
                    ((ArrayList) task.getTag()).add(tag);
                    callback.onFinished(task);
                }
            } else {
                owner.downloadGif(url, savePath, tag, callback);
            }
        }
    }
}
