/*
 * Forwards one log entry to the listener on LogDispatcher. run() unpacks the content, level and
 * flag from the LogCommand and calls onLog with the dispatcher's context.
 */
package com.vivo.push.callback;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.vivo.push.command.LogCommand;

@NBSInstrumented
final class LogTask implements Runnable {
    /**
     * Read only inside run(), so its values are those current when the task executes.
     */
    final LogCommand logEntry;
    final LogDispatcher owner;
    public transient NBSRunnableInspect nbsHandler;

    LogTask(LogDispatcher dispatcher, LogCommand logEntry) {
        this.owner = dispatcher;
        this.logEntry = logEntry;
        this.nbsHandler = new NBSRunnableInspect();
    }

    @Override
    public void run() {
        NBSRunnableInspect nbsHandler = this.nbsHandler;
        if (nbsHandler != null) {
            nbsHandler.preRunMethod();
        }
        // Exceptions from the listener are not caught in this task.
        this.owner.listener.onLog(this.owner.context, this.logEntry.getLogContent(), this.logEntry.getLogLevel(), this.logEntry.getLogFlag());
        NBSRunnableInspect nbsHandler1 = this.nbsHandler;
        if (nbsHandler1 != null) {
            nbsHandler1.sufRunMethod();
        }
    }
}
