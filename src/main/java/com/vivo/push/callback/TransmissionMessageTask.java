/*
 * Passes one pass-through message to the listener on MessageDispatcher. run() calls
 * onTransmissionMessage with the dispatcher's context and the UnvarnishedMessage given at
 * construction.
 */
package com.vivo.push.callback;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.vivo.push.model.UnvarnishedMessage;

@NBSInstrumented
final class TransmissionMessageTask implements Runnable {
    final UnvarnishedMessage message;
    final MessageDispatcher owner;
    public transient NBSRunnableInspect nbsHandler;

    TransmissionMessageTask(MessageDispatcher dispatcher, UnvarnishedMessage message) {
        this.owner = dispatcher;
        this.message = message;
        this.nbsHandler = new NBSRunnableInspect();
    }

    @Override
    public void run() {
        NBSRunnableInspect nbsHandler = this.nbsHandler;
        if (nbsHandler != null) {
            nbsHandler.preRunMethod();
        }
        // The message object is handed over as received, and a throwing listener is not caught
        // here.
        this.owner.listener.onTransmissionMessage(this.owner.context, this.message);
        NBSRunnableInspect nbsHandler1 = this.nbsHandler;
        if (nbsHandler1 != null) {
            nbsHandler1.sufRunMethod();
        }
    }
}
