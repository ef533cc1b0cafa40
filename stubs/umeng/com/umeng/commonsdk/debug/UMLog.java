// Stand-in for Umeng's UMLog: writes an SDK message with android.util.Log at the level given (0 verbose ... 3 info).
package com.umeng.commonsdk.debug;

import android.util.Log;

public final class UMLog {
    private UMLog() {
    }

    public static void mutlInfo(String tag, String message, int level, String extra, String[] keys, String[] values) {
        String text = extra == null || extra.isEmpty() ? message : message + " " + extra;
        switch (level) {
            case 1:
                Log.e("UMLog_" + tag, text);
                break;
            case 2:
                Log.w("UMLog_" + tag, text);
                break;
            case 3:
                Log.i("UMLog_" + tag, text);
                break;
            default:
                Log.d("UMLog_" + tag, text);
        }
    }
}
