// Stand-in for Bonree's MethodInfo: the enter/end marks that wrap click, item and page handlers; they record nothing.
package com.bonree.sdk.agent.engine.external;

public final class MethodInfo {
    private MethodInfo() {
    }

    public static void onClickEventEnter(Object view, Object owner) {
    }

    public static void onClickEventEnd() {
    }

    public static void onItemClickEnter(Object view, int position, Object owner) {
    }

    public static void onItemClickEnd() {
    }

    public static void onPageSelectedEnter(int position, Object owner) {
    }

    public static void onPageSelectedEnd() {
    }
}
