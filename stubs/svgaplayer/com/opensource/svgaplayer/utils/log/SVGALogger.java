// Stand-in for SVGAPlayer's SVGALogger: the switch that LogUtils obeys.
package com.opensource.svgaplayer.utils.log;

public class SVGALogger {

    private static volatile boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }
}
