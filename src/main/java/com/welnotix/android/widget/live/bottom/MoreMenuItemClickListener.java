/*
 * Handles taps in the audience more-menu for the HeartLayout in heartLayout, which must be
 * assigned before any click. The clean-screen item dismisses the menu and broadcasts
 * ISSUE_CLEAN_SCREEN_MODE only while that layout is visible, then logs an analytics event. The
 * orientation item requests the opposite of the current orientation on the hosting
 * MobileLiveActivity, dismisses the menu, broadcasts ISSUE_ORANTATION_SWITCH and logs its own
 * event.
 */
package com.welnotix.android.widget.live.bottom;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;

import com.welnotix.android.R;
import com.welnotix.android.activity.mobile.show.MobileLiveActivity;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.widget.popwindow.MobileBottomAreaMoreMenuForAudience;

import org.json.JSONObject;

class MoreMenuItemClickListener implements MobileBottomAreaMoreMenuForAudience.OnItemClickListener {

    /**
     * Has no initializer and is assigned from outside; every branch below dereferences it.
     */
    HeartLayout heartLayout;

    @Override
    public void onItemClick(final View view) {
        if (view.getId() == R.id.clean_screen) {
            // When the layout is not visible, nothing is dismissed or broadcast, but the analytics
            // event is still logged.
            if (heartLayout.getVisibility() == View.VISIBLE) {
                heartLayout.moreMenu.dismiss();
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLEAN_SCREEN_MODE);
            }

            // 神策
            try {
                JSONObject o = new JSONObject();
                o.put("client_type", "Android");
                o.put("type", SensorsConfig.LiveMobileRoomType.MORE_CLEAR_SCREEN.getValue());
                SensorsUtils.track("live_mobile_room", o);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (view.getId() == R.id.orantation_switch) {
            // 设置全屏/非全屏
            if (heartLayout.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE * 1) {
                ((MobileLiveActivity) heartLayout.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                heartLayout.moreMenu.dismiss();

            } else {
                ((MobileLiveActivity) heartLayout.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                heartLayout.moreMenu.dismiss();
            }

            // Broadcast in both cases, straight after the orientation request is made.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ORANTATION_SWITCH);

            // 神策
            try {
                JSONObject o = new JSONObject();
                o.put("client_type", "Android");
                o.put("type", SensorsConfig.LiveMobileRoomType.MORE_SWITCH_SCREEN.getValue());
                SensorsUtils.track("live_mobile_room", o);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
