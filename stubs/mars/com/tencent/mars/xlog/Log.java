// Stand-in for Mars xlog's Log: hands each line to the installed LogImp, or to android.util.Log when there is none.
package com.tencent.mars.xlog;

public final class Log {
    /** Where lines go once Xlog is opened. */
    public interface LogImp {
        void log(int level, String tag, String message, Throwable throwable);
    }

    private static volatile LogImp logImp;

    private Log() {
    }

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    /** Lines always reach android.util.Log, which is the console here. */
    public static void setConsoleLogOpen(boolean open) {
    }

    /** There is no log file here, so there is nothing to close. */
    public static void closeLogInstance(String prefix) {
    }

    public static void v(String tag, String msg) {
        write(Xlog.LEVEL_VERBOSE, tag, msg, null);
    }

    public static void v(String tag, String msg, Throwable tr) {
        write(Xlog.LEVEL_VERBOSE, tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        write(Xlog.LEVEL_DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        write(Xlog.LEVEL_DEBUG, tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        write(Xlog.LEVEL_INFO, tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        write(Xlog.LEVEL_INFO, tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        write(Xlog.LEVEL_WARNING, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        write(Xlog.LEVEL_WARNING, tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        write(Xlog.LEVEL_ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        write(Xlog.LEVEL_ERROR, tag, msg, tr);
    }

    private static void write(int level, String tag, String msg, Throwable tr) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.log(level, tag, msg, tr);
        } else {
            Xlog.toAndroidLog(level, tag, msg, tr);
        }
    }
}
