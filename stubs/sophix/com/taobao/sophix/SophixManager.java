// Stand-in for Sophix's SophixManager: there is no hot-fix service, so a patch query reports that no patch was loaded;
// killProcessSafely ends the process as callers expect.
package com.taobao.sophix;

import android.os.Process;
import android.util.Log;

import com.taobao.sophix.listener.PatchLoadStatusListener;

import java.util.ArrayList;
import java.util.List;

public final class SophixManager {
    private static final String TAG = "SophixManager";
    /** Status code given for a query: there is no new patch. */
    public static final int CODE_NO_PATCH = 6;
    private static final SophixManager INSTANCE = new SophixManager();

    private PatchLoadStatusListener listener;
    private final List<String> tags = new ArrayList<>();

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        this.listener = listener;
    }

    public synchronized void setTags(List<String> tags) {
        this.tags.clear();
        if (tags != null) {
            this.tags.addAll(tags);
        }
    }

    public void queryAndLoadNewPatch() {
        PatchLoadStatusListener current;
        synchronized (this) {
            current = listener;
        }
        Log.i(TAG, "query patch for tags " + tags + ": no patch");
        if (current != null) {
            current.onLoad(0, CODE_NO_PATCH, "no patch loaded", 0);
        }
    }

    public void cleanPatches() {
        Log.i(TAG, "clean patches: none loaded");
    }

    public void killProcessSafely() {
        Process.killProcess(Process.myPid());
    }
}
