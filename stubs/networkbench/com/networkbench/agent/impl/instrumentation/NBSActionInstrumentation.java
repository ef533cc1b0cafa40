// Stand-in for NetworkBench's NBSActionInstrumentation: the enter/exit marks that wrap click, item and page handlers; they record nothing.
package com.networkbench.agent.impl.instrumentation;

public final class NBSActionInstrumentation {
    private NBSActionInstrumentation() {
    }

    public static void onClickEventEnter(Object view) {
    }

    public static void onClickEventExit() {
    }

    public static void onLongClickEventEnter(Object view, Object owner) {
    }

    public static void onLongClickEventExit() {
    }

    public static void onItemClickEnter(Object view, int position, Object owner) {
    }

    public static void onItemClickExit() {
    }

    public static void onItemSelectedEnter(Object view, int position, Object owner) {
    }

    public static void onItemSelectedExit() {
    }

    public static void onPageSelectedEnter(int position, Object owner) {
    }

    public static void onPageSelectedExit() {
    }
}
