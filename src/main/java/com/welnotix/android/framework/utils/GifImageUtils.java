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

/**
 * Plays downloaded GIFs one at a time in gifView. Paths queue in pendingGifs, and message 1 on
 * handler shows the head of that queue.
 */
public class GifImageUtils {
    private GifImageView gifView;
    private boolean loading;

    public interface OnDownloadFinishedListener
    {
        void onDownloadFinished(String url, String savePath, Object tag);
    }
    Map<String, TaskInfo> downloadTasks = new HashMap<String, TaskInfo>();
    int pendingRequestId = -1;
    List<String> pendingGifs = new ArrayList<String>();
    /**
     * With no Looper argument, this Handler binds to the looper of the thread that creates
     * GifImageUtils, so handleMessage runs on that thread.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 1 && gifView != null)
            {
                // An empty queue ends playback: the view is hidden and loading is cleared.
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
                        loading = false;
                    }

                    // The head is removed only when its animation completes, so the same path
                    // stays at index 0 until it has played once.
                    String gifPath = pendingGifs.get(0);
                    if (!StringUtils.isEmpty(gifPath) && !loading)
                    {
                        loading = true;
                        if (!showGif(gifView, gifPath))
                        {
                            pendingGifs.remove(0);
                            loading = false;
                            handler.sendEmptyMessage(1);
                            return;
                        }
                        GifDrawable drawable = (GifDrawable) gifView.getDrawable();
                        // A loop count of 1 makes onAnimationCompleted fire once per GIF, which is
                        // what advances the queue.
                        drawable.setLoopCount(1);
                        drawable.seekToFrame(1);
                        // play the queued GIFs one after another
                        drawable.addAnimationListener(new AnimationListener() {
                            @Override
                            public void onAnimationCompleted(int loopNumber) {
                                // Drops the GIF that just played, then posts message 1 again. That
                                // either starts the next path or, with the queue now empty, hides
                                // the view.
                                synchronized (this) {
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
     * Returns false for a null path or any decode failure. The view then keeps its previous
     * drawable.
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

    /**
     * Downloads go to savePath + ".tmp". Repeated requests for the same path share one task and
     * append their tag to its tag list, so onFinished sees every caller. The map entry is removed
     * only by the callback.
     */
    final void downloadGif(final String imagePath, final String savePath, final Object tag, final Task.Callback callback)
    {
        String tempSavePath = savePath + ".tmp";
        if (!downloadTasks.containsKey(tempSavePath))
        {
            TaskInfo task = new TaskInfo(imagePath, tempSavePath, true);
            task.setTag(new ArrayList());
            ((ArrayList)task.getTag()).add(tag);
            downloadTasks.put(tempSavePath, task);
            Manager.instance().addTask(task, callback);
        }
        else
        {
            ((ArrayList)downloadTasks.get(tempSavePath).getTag()).add(tag);
        }
    }

    /**
     * The placeholder is set only when defResId > 0. The -1 passed by the handler leaves the view
     * as it is on failure.
     */
    public void showGifOrPlaceholder(String path, int defResId, ImageView gifView) {
        if (!showGif(gifView, path) && defResId > 0) {
            ImageUtils.setImageSafely(gifView, defResId);
        }
    }
}
