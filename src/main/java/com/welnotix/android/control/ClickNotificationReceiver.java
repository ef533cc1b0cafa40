/*
 * Handles a notification tap: it reports the broadcast to the push analytics helper and then shows
 * a toast instead of acting while LiveCommonData reports a live state or isOnLiveSelf. Otherwise
 * it starts the activity intent carried in the "realIntent" extra.
 */
package com.welnotix.android.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.PromptUtils;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class ClickNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        // Any exception from the state checks or from starting the activity is printed and
        // swallowed, so the receiver itself never throws.
        try {
            //直播过程中不能点击通知栏
            if (LiveCommonData.getLiveState()){
                PromptUtils.showLongToast("当前正在直播，不能进行此操作");
            }else if (LiveCommonData.isOnLiveSelf()){
                PromptUtils.showLongToast("当前正在连麦，不能进行此操作");
            }else {
                Intent realIntent = intent.getParcelableExtra("realIntent");
                context.startActivity(realIntent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
