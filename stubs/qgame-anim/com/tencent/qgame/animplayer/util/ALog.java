// Stand-in for the VAP anim player's ALog: holds the debug switch and the log sink.
package com.tencent.qgame.animplayer.util;

public final class ALog {
    public static boolean isDebug;
    public static IALog log;

    private ALog() {
    }

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static void setLog(IALog l) {
        log = l;
    }
}
