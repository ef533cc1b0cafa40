/*
 * Builds a shooting-game win marquee from the winner's nickname, a message naming the game type by
 * its cost, and a reward description mapped from the gift name.
 */
package com.welnotix.android.widget.live.chat.spannable_string;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.welnotix.android.cloudapi.result.ShootGameWinResult;
import com.welnotix.android.config.Enums;
import com.welnotix.android.framework.R;
import com.welnotix.android.sdk.lib.util.StringUtils;

public class ShootWinString extends MarqueeString {
    public ShootWinString(Context context, ShootGameWinResult.Data data) {
        super(context);
        ShootGameWinResult.Data.User user = data.getUser();
        if (user != null) {
            String topic = user.getNickName();
            String rewardDesc = Enums.ShootGame.getRewardDesc(data.getGiftName());
            // Nothing is built without a user, a non-empty nickname and a non-empty reward. The
            // reward text sits at the end, inside the message-coloured range after the name.
            if (!StringUtils.isEmpty(topic) && !StringUtils.isEmpty(rewardDesc)) {
                String message = context.getString(R.string.shoot_game_win, Enums.ShootGame.getTypeDesc(data.getCost()));
                insert(0, topic + message + rewardDesc);
                setSpan(new ForegroundColorSpan(mNameColor), 0, topic.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                setSpan(new ForegroundColorSpan(mMessageColor), topic.length(), length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
