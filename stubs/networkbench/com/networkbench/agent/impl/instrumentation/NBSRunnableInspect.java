// Stand-in for NetworkBench's NBSRunnableInspect: the marks around a Runnable's run(); they record nothing.
package com.networkbench.agent.impl.instrumentation;

public class NBSRunnableInspect {
    public void preRunMethod() {
    }

    public void sufRunMethod() {
    }
}
