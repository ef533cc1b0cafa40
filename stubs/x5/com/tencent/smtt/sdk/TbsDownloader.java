// Stand-in for Tencent X5's TbsDownloader: there is no X5 core to download; the system web view is always used.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.Log;

public class TbsDownloader {
    public static void startDownload(Context context) {
        Log.i("TbsDownloader", "no X5 core to download; the system web view is used");
    }
}
