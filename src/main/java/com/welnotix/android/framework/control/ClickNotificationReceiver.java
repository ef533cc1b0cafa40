/*
 * Handles a notification click by starting the Intent stored in its realIntent extra, unless live
 * playback or an open mic is active, in which case it shows a long toast refusing the action.
 */
package com.welnotix.android.framework.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.utils.PromptUtils;

public class ClickNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (LiveCommonData.isPlaybackMode()) {
                PromptUtils.showLongToast("当前正在直播，不能进行此操作");
            } else if (LiveCommonData.isMicOpen()) {
                PromptUtils.showLongToast("当前正在连麦，不能进行此操作");
            } else {
                Intent realIntent = intent.getParcelableExtra("realIntent");
                context.startActivity(realIntent);
            }
        } catch (Exception e) {
            // Any exception is printed and dropped.
            e.printStackTrace();
        }
    }
}
