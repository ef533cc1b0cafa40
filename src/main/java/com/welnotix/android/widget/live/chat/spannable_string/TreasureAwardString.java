/*
 * Builds the chat line for a treasure-chest award. The defaults describe the current user: the
 * "you" text, their own id and otherCoin. When an award user is present, its id, level and
 * obtainCoin take over, and the name stays "you" only if that user is the current one. Slot 2 gets
 * a clickable name and slot 8 the gold-colored award message, and then addSimpleMessage receives
 * the array.
 */
package com.welnotix.android.widget.live.chat.spannable_string;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.ChatUserInfo;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.live.chat.spannable_event.ClickSpan;

public class TreasureAwardString extends ChatString {
    public TreasureAwardString(Message.TreasureRoomModel.Data userInfo, View parent) {
        super(true, parent);
        spans = buildTreasureAwardSpans(userInfo);
    }

    private SpannableStringBuilder[] buildTreasureAwardSpans(Message.TreasureRoomModel.Data data) {
        spans = new SpannableStringBuilder[10];
        // When data is null, the method returns ten empty slots.
        if (data != null) {
            Message.TreasureRoomModel.AwardUser awardUser = data.getCurrentAwardUser();
            String nickName = you;
            long id = UserUtils.getUserId();
            int coin = data.getOtherCoin();
            long level = 0;
            if (awardUser != null) {
                // This comparison must run before id is overwritten below, because it checks the
                // award user against the current user's id.
                nickName = (awardUser.getUserId() == id) ? nickName : awardUser.getNickName();
                coin = data.getObtainCoin();
                level = LevelUtils.getUserLevelInfo(awardUser.getFinance()).getLevel();
                id = awardUser.getUserId();
            }

            spans[2] = new SpannableStringBuilder(nickName);
            spans[8] = new SpannableStringBuilder("");
            // The award string resource is formatted with coin, which is obtainCoin or otherCoin
            // depending on whether an award user was present.
            spans[8].append(context.getString(R.string.treasure_award_message_new, coin));

            ChatUserInfo userInfo = new ChatUserInfo(id,0, nickName, VipType.NONE, 0, level, false);
            // The click span carries userInfo, so tapping the name acts on the awarded user, or on
            // the current user when there is no award user.
            spans[2].setSpan(new ClickSpan(linkedNameColor, userInfo,enabled), 0, nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spans[8].setSpan(new ForegroundColorSpan(giftMessageColor), 0, spans[8].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            addSimpleMessage(true, id, nickName, "", userInfo.getCuteNum(), 0, VipType.NONE, level, false,false, spans);
        }
        return spans;
    }
}
