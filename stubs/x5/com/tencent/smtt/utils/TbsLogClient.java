// Stand-in for Tencent X5's TbsLogClient: the log sink an app may replace; by default it writes to android.util.Log.
package com.tencent.smtt.utils;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

public class TbsLogClient {
    public TbsLogClient(Context context) {
    }

    public void v(String tag, String msg) { Log.v(tag, msg); }
    public void d(String tag, String msg) { Log.d(tag, msg); }
    public void i(String tag, String msg) { Log.i(tag, msg); }
    public void w(String tag, String msg) { Log.w(tag, msg); }
    public void e(String tag, String msg) { Log.e(tag, msg); }
    public void showLog(String msg) { Log.i("TbsLog", msg); }
    public void writeLog(String msg) { Log.i("TbsLog", msg); }
    public void writeLogToDisk() { }
    public void setLogView(TextView view) { }
}
