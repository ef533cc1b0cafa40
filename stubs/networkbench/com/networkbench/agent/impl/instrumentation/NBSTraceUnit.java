// Stand-in for NetworkBench's NBSTraceUnit: the type of the _nbs_trace field that instrumented classes hold; it carries nothing.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
