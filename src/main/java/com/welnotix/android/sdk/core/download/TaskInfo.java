package com.welnotix.android.sdk.core.download;

/**
 * One download: the file at the source URL, to be saved at the save path, with a tag the caller
 * reads back in its callback.
 */
public class TaskInfo {

    private final String mSourceUrl;
    private final String mSavePath;
    private Object mTag;
    private Task mAttachTask;
    private final boolean mNotifyProgress;

    public TaskInfo(String sourceUrl, String savePath) {
        this(sourceUrl, savePath, true);
    }

    /** notifyProgress: whether the callback is told the percent done while the file comes in. */
    public TaskInfo(String sourceUrl, String savePath, boolean notifyProgress) {
        mSourceUrl = sourceUrl;
        mSavePath = savePath;
        mNotifyProgress = notifyProgress;
    }

    public String getSourceUrl() {
        return mSourceUrl;
    }

    public String getSavePath() {
        return mSavePath;
    }

    public boolean isNotifyProgress() {
        return mNotifyProgress;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    /** The task that runs this download, once it is handed to the {@link Manager}. */
    public Task getAttachTask() {
        return mAttachTask;
    }

    public void setAttachTask(Task task) {
        mAttachTask = task;
    }
}
