/*
 * Carries a fresh match result to the listener. InstallParamsFetcher posts it after a successful
 * server reply, and run() hands the parsed params and wake-up Uri to onInstall.
 */
package com.umeng.umlink.internal;

import android.net.Uri;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

import java.util.HashMap;

@NBSInstrumented
public final class InstallNotifier implements Runnable {
    /**
     * Keys and values copied from the reply's installParams object; empty when the reply had no
     * data.
     */
    public final HashMap<String,String> params;
    /**
     * Uri.EMPTY when no wake-up URL came back.
     */
    public final Uri uri;
    public final InstallParamsFetcher task;
    public transient NBSRunnableInspect nbsHandler;

    public InstallNotifier(InstallParamsFetcher task,HashMap<String,String> params,Uri uri) {
        this.task = task;
        this.params = params;
        this.uri = uri;
        this.nbsHandler = new NBSRunnableInspect();
    }

    @Override
    public void run() {
        NBSRunnableInspect nbsHandler = this.nbsHandler;
        if (nbsHandler != null) {
            nbsHandler.preRunMethod();
        }
        try {
          // Listener exceptions are printed, not rethrown.
          this.task.listener.onInstall(params, uri);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        if (nbsHandler != null) {
            nbsHandler.sufRunMethod();
        }
    }
}
