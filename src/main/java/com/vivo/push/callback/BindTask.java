/*
 * Delivers a bind result to the push listener stored on RegIdDispatcher. run() first reports a
 * non-empty registration id, then calls onBind with the command's result code and request id,
 * using the dispatcher's context for both calls.
 */
package com.vivo.push.callback;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.vivo.push.command.BindResultCommand;

@NBSInstrumented
final class BindTask implements Runnable {
    final BindResultCommand clientInfo;
    /**
     * Supplies both the listener and the context passed to each callback.
     */
    final RegIdDispatcher owner;
    final String regId;
    public transient NBSRunnableInspect nbsHandler;

    BindTask(RegIdDispatcher dispatcher, String regId,  BindResultCommand clientInfo) {
        this.owner = dispatcher;
        this.regId = regId;
        this.clientInfo = clientInfo;
        this.nbsHandler = new NBSRunnableInspect();
    }

    @Override
    public void run() {
        NBSRunnableInspect nbsHandler = this.nbsHandler;
        if (nbsHandler != null) {
            nbsHandler.preRunMethod();
        }
        // Null or empty ids are skipped, so onReceiveRegId fires only with a real value while
        // onBind still fires.
        if (!TextUtils.isEmpty(this.regId)) {
            this.owner.listener.onReceiveRegId(this.owner.context, this.regId);
        }
        this.owner.listener.onBind(this.owner.context, this.clientInfo.getResultCode(), this.clientInfo.getRequestId());
        NBSRunnableInspect nbsHandler1 = this.nbsHandler;
        if (nbsHandler1 != null) {
            nbsHandler1.sufRunMethod();
        }
    }
}
