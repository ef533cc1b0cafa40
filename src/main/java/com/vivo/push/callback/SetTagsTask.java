/*
 * Delivers a tag-setting result to the listener on TagAliasDispatcher. run() forwards the
 * dispatcher's context, code, succeeded and failed tag lists and task id to onSetTags.
 */
package com.vivo.push.callback;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

import java.util.List;

@NBSInstrumented
final class SetTagsTask implements Runnable {
    /**
     * Raw lists, stored as handed in and forwarded as they are.
     */
    final List failTags;
    final int code;
    final String taskId;
    final List successTags;
    final  TagAliasDispatcher owner;
    public transient NBSRunnableInspect nbsHandler;
    SetTagsTask(TagAliasDispatcher dispatcher, int code, List successTags, List failTags, String taskId) {
        this.owner = dispatcher;
        this.code = code;
        this.successTags = successTags;
        this.failTags = failTags;
        this.taskId = taskId;
        this.nbsHandler = new NBSRunnableInspect();
    }


    @Override
    public void run() {
        NBSRunnableInspect nbsHandler = this.nbsHandler;
        if (nbsHandler != null) {
            nbsHandler.preRunMethod();
        }
        // Nothing here catches a listener exception, so the post-run hook is reached only when
        // onSetTags returns normally.
        this.owner.listener.onSetTags(this.owner.context, this.code, this.successTags, this.failTags, this.taskId);
        NBSRunnableInspect nbsHandler1 = this.nbsHandler;
        if (nbsHandler1 != null) {
            nbsHandler1.sufRunMethod();
        }
    }
}
