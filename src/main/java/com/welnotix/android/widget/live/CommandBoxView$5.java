package com.welnotix.android.widget.live;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.result.CommandBoxListResult;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.sdk.lib.request.RequestCallback;

class CommandBoxView$5 implements RequestCallback<CommandBoxListResult> {
    Activity activity;
    int bottomMargin;
    CommandBoxView commandBox;

    @Override
    public void onRequestFailure(CommandBoxListResult exception) {
        commandBox.setViewVisibility(View.GONE);
    }

    @Override
    public void onRequestSuccess(CommandBoxListResult result) {
        if (activity != null && activity.isFinishing()) {
            return;
        }
        if (result == null || result.getItems().isEmpty()) {
            commandBox.setViewVisibility(View.GONE);
        } else {
            boolean hasNoGot = false;
            for (CommandBoxListResult.Items item :
                    result.getItems()) {
                if (!item.getGot()) {
                    //未领取才有显示的意义
                    hasNoGot = true;
                    break;
                }
            }
            if (hasNoGot) {
                commandBox.setData(result.getItems());
                commandBox.setViewVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) commandBox.getLayoutParams();
                if (LiveCommonData.getRoomType() == RoomType.MOBILE) {
                    params.setMargins(0, 0, DisplayUtils.dpToPx(12), DisplayUtils.dpToPx(264) + bottomMargin);
                } else {
                    params.setMargins(0, 0, DisplayUtils.dpToPx(12), DisplayUtils.dpToPx(101) + bottomMargin);
                }
                commandBox.setLayoutParams(params);
                commandBox.trackClick("Atc057", "刷大礼口令宝箱显示");
            } else {
                commandBox.setViewVisibility(View.GONE);
            }

        }
    }

}
