/*
 * Reports an unbind result to the listener on UnBindDispatcher. run() reads the result code and
 * request id from the BindResultCommand and passes them with the dispatcher's context to onUnBind.
 */
package com.vivo.push.callback;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.vivo.push.command.BindResultCommand;

@NBSInstrumented
final class UnBindTask implements Runnable {
    final BindResultCommand command;
    final UnBindDispatcher owner;
    public transient NBSRunnableInspect nbsHandler;

    UnBindTask(UnBindDispatcher dispatcher, BindResultCommand command) {
        this.owner = dispatcher;
        this.command = command;
        this.nbsHandler = new NBSRunnableInspect();
    }

    @Override
    public void run() {
        NBSRunnableInspect nbsHandler = this.nbsHandler;
        if (nbsHandler != null) {
            nbsHandler.preRunMethod();
        }
        // Unlike BindTask, no registration id callback comes before this one, and listener
        // exceptions are not caught.
        this.owner.listener.onUnBind(this.owner.context, this.command.getResultCode(), this.command.getRequestId());
        NBSRunnableInspect nbsHandler1 = this.nbsHandler;
        if (nbsHandler1 != null) {
            nbsHandler1.sufRunMethod();
        }
    }
}
