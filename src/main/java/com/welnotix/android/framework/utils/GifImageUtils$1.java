package com.welnotix.android.framework.utils;

import com.welnotix.android.sdk.core.download.Task;
import com.welnotix.android.sdk.core.download.TaskInfo;
import com.welnotix.android.sdk.lib.util.FileUtils;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

/**
 * Download callback. On success it strips ".tmp", shows ".gif" results and notifies the listener
 * once per GifInfo tag.
 */
class GifImageUtils$1 extends Task.Callback {
    String url;
    GifImageView gifView;
    int placeholderResId;
    GifImageUtils.OnDownloadFinishedListener listener;
    GifImageUtils owner;
    GifImageUtils$1()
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
        // Removing the entry lets a later downloadGif for this path start a new task. The partial
        // file is deleted, and the listener gets an empty savePath.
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
        ArrayList<Object> tags = (ArrayList<Object>)taskInfo.getTag();
        if (tags == null)
            return;
        for (Object tag : tags)
        {
            if (tag instanceof GifImageUtils.GifInfo)
            {
                GifImageUtils.GifInfo gifInfo = (GifImageUtils.GifInfo)tag;
                // When a request id is pending (>= 0), a tag from another request ends the whole
                // loop, so later tags are not handled.
                if (owner.pendingRequestId >= 0 && owner.pendingRequestId != gifInfo.getRequestId())
                    return;

                String dstPath = taskInfo.getSavePath();
                owner.downloadTasks.remove(dstPath);

                if (dstPath.endsWith(".tmp"))
                {
                    // Cuts the 4-character suffix, e.g. "a.gif.tmp" becomes "a.gif".
                    String newPath = dstPath.substring(0, dstPath.length()-4);
                    FileUtils.renameFile(dstPath, newPath);
                    dstPath = newPath;
                }

                // Only ".gif" files are displayed, but the listener is notified either way.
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
