// Stand-in for Mars xlog's Xlog: keeps the level set at open and writes lines at or above it with android.util.Log; there
// are no log files, so the file size and age limits only take the values.
package com.tencent.mars.xlog;

public class Xlog implements Log.LogImp {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int AppednerModeAsync = 0;
    public static final int AppednerModeSync = 1;

    private static volatile int openLevel = LEVEL_VERBOSE;
    private long maxFileSize;
    private long maxAliveSeconds;

    public static void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir, String namePrefix, String pubKey) {
        openLevel = level;
    }

    public void setMaxFileSize(long instance, long size) {
        this.maxFileSize = size;
    }

    public void setMaxAliveTime(long instance, long seconds) {
        this.maxAliveSeconds = seconds;
    }

    @Override
    public void log(int level, String tag, String message, Throwable throwable) {
        if (level >= openLevel) {
            toAndroidLog(level, tag, message, throwable);
        }
    }

    static void toAndroidLog(int level, String tag, String message, Throwable throwable) {
        int priority;
        switch (level) {
            case LEVEL_VERBOSE:
                priority = android.util.Log.VERBOSE;
                break;
            case LEVEL_DEBUG:
                priority = android.util.Log.DEBUG;
                break;
            case LEVEL_INFO:
                priority = android.util.Log.INFO;
                break;
            case LEVEL_WARNING:
                priority = android.util.Log.WARN;
                break;
            default:
                priority = android.util.Log.ERROR;
        }
        String text = throwable == null ? String.valueOf(message) : message + "\n" + android.util.Log.getStackTraceString(throwable);
        android.util.Log.println(priority, tag, text);
    }
}
