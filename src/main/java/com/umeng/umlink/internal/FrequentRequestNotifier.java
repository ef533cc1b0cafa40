/*
 * Delivers a rate-limit rejection to the install listener. InstallParamsFetcher builds it with the
 * rejection text and posts it through MainThreadHandler, and run() passes that text to the
 * listener's onError between the instrumentation pre-run and post-run hooks.
 */
package com.umeng.umlink.internal;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

@NBSInstrumented
public final class FrequentRequestNotifier implements Runnable {
    public final String message;
    public final InstallParamsFetcher task;
    public transient NBSRunnableInspect nbsHandler;

    public FrequentRequestNotifier(InstallParamsFetcher task, String message) {
        this.task = task;
        this.message = message;
        this.nbsHandler = new NBSRunnableInspect();
    }

    @Override
    public void run() {
        NBSRunnableInspect nbsHandler = this.nbsHandler;
        if (nbsHandler != null) {
            nbsHandler.preRunMethod();
        }
        try {
          // A throwing listener is caught and its stack trace printed, so the post-run hook below
          // still runs.
          this.task.listener.onError(this.message);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        NBSRunnableInspect nbsHandler1 = this.nbsHandler;
        if (nbsHandler1 != null) {
            nbsHandler1.sufRunMethod();
        }
    }
}
