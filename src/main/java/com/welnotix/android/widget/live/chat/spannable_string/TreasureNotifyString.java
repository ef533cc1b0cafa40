/*
 * Builds the chat line announcing that a user opened treasure chests for the room. Slot 2 holds
 * the sender's clickable name, slot 4 a fixed connecting phrase that is also clickable, and slot 8
 * a count prefix plus a notice suffix in two colors. A ChatUserInfo built from the sender carries
 * the cute number, star level, VIP type and rich level. The same values, together with the guard
 * flag, then go to addSimpleMessage.
 */
package com.welnotix.android.widget.live.chat.spannable_string;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.ChatUserInfo;
import com.welnotix.android.cloudapi.data.From;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.live.chat.spannable_event.ClickSpan;

public class TreasureNotifyString extends ChatString {
    public TreasureNotifyString(Message.TreasureNotifyModel message, View parent) {
        super(true, parent);
        spans = buildTreasureNotifySpans(message);
    }

    private SpannableStringBuilder[] buildTreasureNotifySpans(Message.TreasureNotifyModel notifyModel) {
        // When notifyModel is null, spans is not assigned here, so the method returns the
        // inherited field unchanged.
        if (notifyModel != null) {
            Message.TreasureNotifyModel.Data data = notifyModel.getData();
            From from = data.getFrom();
            String nickName = from.getNickName();
            long id = from.getId();
            int count = data.getCount();

            // The swap to "you" happens only for a logged-in user whose id matches the sender. The
            // replaced name is used both for display and in userInfo.
            if (UserUtils.isAlreadyLogin() && UserUtils.getUserInfo().getData().getId() == id) {
                nickName = you;
            }

            String prefix = context.getString(R.string.treasure_notify_count, count);
            String subfix = context.getString(R.string.treasure_notify_notice);
            SpannableStringBuilder content = new SpannableStringBuilder(prefix + subfix);

            spans = new SpannableStringBuilder[10];
            spans[2] = new SpannableStringBuilder(nickName);
            spans[4] = new SpannableStringBuilder(" 为大家开启了 ");
            spans[8] = new SpannableStringBuilder("");

            VipType vipType = from.getVipType();
            // Super VIP senders get superUserNameColor, and every other VIP type gets
            // linkedNameColor.
            int color = (from.getVipType() == VipType.SUPER_VIP) ? superUserNameColor : linkedNameColor;
            // The star level passed to ChatUserInfo and addSimpleMessage comes from the sender's
            // type field.
            int starLevel = from.getType();
            long rich = LevelUtils.getUserLevelInfo(from.getFinance()).getLevel();
            ChatUserInfo userInfo = new ChatUserInfo(id, from.getCuteNum(), nickName, vipType, starLevel, rich, false);

            spans[2].setSpan(new ClickSpan(color, userInfo, enabled), 0, nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The click span covers the whole phrase, including its leading and trailing spaces,
            // and opens the same user as the name does.
            spans[4].setSpan(new ClickSpan(enterRoomColor, userInfo, enabled), 0, " 为大家开启了 ".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // With a prefix of length 5, giftMessageColor covers [0,5) and linkedNameColor covers
            // the suffix from 5 to 5 plus its length.
            int offset = 0;
            int length = prefix.length();
            content.setSpan(new ForegroundColorSpan(giftMessageColor), offset, offset + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            offset = length;
            length = subfix.length();
            content.setSpan(new ForegroundColorSpan(linkedNameColor), offset, offset + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spans[8].append(content);

            addSimpleMessage(true, id, nickName, "", userInfo.getCuteNum(), starLevel, vipType, rich, userInfo.isVipHiding(), from.isGuard(), spans);
        }
        return spans;
    }
}
