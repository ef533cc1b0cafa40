/*
 * Reports a tag listing to the listener on TagListDispatcher. run() reads the result code, tags
 * and request id from the command and passes them with the dispatcher's context to onListTags.
 */
package com.vivo.push.callback;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.vivo.push.command.ListTagsCommand;

@NBSInstrumented
final class ListTagsTask implements Runnable {
    final TagListDispatcher owner;
    final ListTagsCommand command;
    public transient NBSRunnableInspect nbsHandler;

    ListTagsTask(TagListDispatcher dispatcher, ListTagsCommand command) {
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
        // The command's getters are read only when the task runs, not when it is constructed.
        this.owner.listener.onListTags(this.owner.context, this.command.getResultCode(), this.command.getTags(), this.command.getRequestId());
        NBSRunnableInspect nbsHandler1 = this.nbsHandler;
        if (nbsHandler1 != null) {
            nbsHandler1.sufRunMethod();
        }
    }
}
