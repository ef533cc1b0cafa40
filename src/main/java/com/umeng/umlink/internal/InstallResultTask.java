/*
 * Replays a cached install result. InstallParamsFetcher posts it when InstallCache returns a
 * stored pair, and run() unpacks the pair into onInstall's map and Uri arguments, the same
 * callback a fresh network match uses.
 */
package com.umeng.umlink.internal;

import android.net.Uri;
import android.util.Pair;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.umeng.umlink.UMLinkListener;

import java.util.HashMap;

@NBSInstrumented
public final class InstallResultTask implements Runnable {
    /**
     * first is the parameter map and second the wake-up Uri, as returned by
     * InstallCache.getCachedParams.
     */
    public final Pair<HashMap<String,String>,Uri> params;
    public final InstallParamsFetcher task;
    public transient NBSRunnableInspect nbsHandler;
    public InstallResultTask(InstallParamsFetcher task, Pair<HashMap<String, String>, Uri> params) {
        this.task = task;
        this.params = params;
        this.nbsHandler = new NBSRunnableInspect();
    }

    @Override
    public void run() {
        NBSRunnableInspect nbsHandler = this.nbsHandler;
        if (nbsHandler != null) {
            nbsHandler.preRunMethod();
        }
        try {
            UMLinkListener listener = this.task.listener;
            Pair<HashMap<String, String>, Uri> params = this.params;
          // Any throwable from the listener is printed and swallowed so the post-run hook still
          // runs.
          listener.onInstall(params.first, params.second);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        if (nbsHandler != null) {
            nbsHandler.sufRunMethod();
        }
    }
}
