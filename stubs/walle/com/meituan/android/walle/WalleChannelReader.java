// Stand-in for Walle's WalleChannelReader: the channel written into the installed APK, or null.
package com.meituan.android.walle;

import android.content.Context;

import java.io.File;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        if (context == null || context.getApplicationInfo() == null || context.getApplicationInfo().sourceDir == null) {
            return null;
        }
        ChannelInfo info = ChannelReader.get(new File(context.getApplicationInfo().sourceDir));
        return info == null ? null : info.getChannel();
    }
}
