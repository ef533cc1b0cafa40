/*
 * Builds a slot-game win marquee: the winner's nickname, a message naming the hammer type by cost,
 * then the reward looked up by reward key.
 */
package com.welnotix.android.widget.live.chat.spannable_string;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.welnotix.android.cloudapi.result.SlotWinResult;
import com.welnotix.android.config.Enums;
import com.welnotix.android.framework.R;
import com.welnotix.android.sdk.lib.util.StringUtils;

public class SlotWinString extends MarqueeString {
    public SlotWinString(Context context, SlotWinResult.Data data) {
        super(context);
        SlotWinResult.User user = data.getUser();
        if (user != null) {
            String topic = user.getNickName();
            String rewardDesc = Enums.HammerType.getRewardMap().get(data.getRewardKey());
            // Nothing is built unless a user exists and both the nickname and the reward text pass
            // the emptiness check. The name is coloured from index 0, and everything after it,
            // reward included, takes the message colour.
            if (!StringUtils.isEmpty(topic) && !StringUtils.isEmpty(rewardDesc)) {
                String message = context.getString(R.string.slot_win, Enums.HammerType.getTypeDesc(data.getCost()));
                insert(0, topic + message + rewardDesc);
                setSpan(new ForegroundColorSpan(mNameColor), 0, topic.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                setSpan(new ForegroundColorSpan(mMessageColor), topic.length(), length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
