/*
 * Delivers an alias-setting result to the listener on TagAliasDispatcher. run() passes the
 * dispatcher's context, result code, succeeded and failed alias lists and task id to onSetAlias as
 * they were given to the constructor.
 */
package com.vivo.push.callback;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

import java.util.List;

@NBSInstrumented
final class SetAliasTask implements Runnable {
    final  int code;
    /**
     * Raw List, stored as handed in and passed on without type checks.
     */
    final  List successAliases;
    final TagAliasDispatcher owner;
    final  List failAliases;
    final  String taskId;
    public transient NBSRunnableInspect nbsHandler;

    SetAliasTask(TagAliasDispatcher dispatcher, int code, List successAliases, List failAliases, String taskId) {
        this.owner = dispatcher;
        this.code = code;
        this.successAliases = successAliases;
        this.failAliases = failAliases;
        this.taskId = taskId;
        this.nbsHandler = new NBSRunnableInspect();
    }

    @Override
    public void run() {
        NBSRunnableInspect nbsHandler = this.nbsHandler;
        if (nbsHandler != null) {
            nbsHandler.preRunMethod();
        }
        // A listener exception propagates out of run() and skips the post-run hook.
        this.owner.listener.onSetAlias(this.owner.context, this.code, this.successAliases, this.failAliases, this.taskId);
        NBSRunnableInspect nbsHandler1 = this.nbsHandler;
        if (nbsHandler1 != null) {
            nbsHandler1.sufRunMethod();
        }
    }
}
