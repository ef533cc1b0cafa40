package com.welnotix.android.utils;

import com.welnotix.android.sdk.lib.thread.TaskScheduler;
import com.welnotix.android.utils.constant.ShowConfig;
import com.welnotix.android.widget.emoji.EmojiPanelData;

import java.io.File;
import java.util.List;

/**
 * Prepares the emoticon panel once per process, off the main thread: makes sure the emotion cache
 * folder stands and reads the panel configuration (the cached emoji.json, else the one in assets)
 * through EmoticonUtils, which keeps it for the panel. A failed load may be started again.
 */
public class EmotionLoader {

    private static final EmotionLoader INSTANCE = new EmotionLoader();

    private volatile boolean loading;
    private volatile boolean loadSuccess;

    private EmotionLoader() {
    }

    public static EmotionLoader instance() {
        return INSTANCE;
    }

    public static EmotionLoader getInstance() {
        return INSTANCE;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoadSuccess() {
        return loadSuccess;
    }

    public boolean isLoaded() {
        return loadSuccess;
    }

    public synchronized void load() {
        if (loading || loadSuccess) {
            return;
        }
        loading = true;
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    File folder = new File(ShowConfig.getEmotionCacheFolderPath());
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    List<EmojiPanelData> panels = EmoticonUtils.getEmojiConfig();
                    ok = panels != null && !panels.isEmpty();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                loadSuccess = ok;
                loading = false;
            }
        });
    }
}
