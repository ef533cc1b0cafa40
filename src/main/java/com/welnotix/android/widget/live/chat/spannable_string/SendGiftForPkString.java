/*
 * Builds the chat line for a contribution to a PK match. The nickname goes in slot 2 and the
 * contributed juice amount in slot 8. Each part is wrapped in LoginSpan with its own color.
 */
package com.welnotix.android.widget.live.chat.spannable_string;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.widget.live.chat.spannable_event.LoginSpan;

public class SendGiftForPkString extends CommonData {
    public SendGiftForPkString(Message.SendGiftForPKMessage sendGiftForPKMessage) {
        spans = buildPkGiftText(sendGiftForPKMessage);
    }

    private SpannableStringBuilder[] buildPkGiftText(Message.SendGiftForPKMessage sendGiftForPKMessage) {
        String nickName, addPkExp;
        nickName = sendGiftForPKMessage.getNickName();
        addPkExp = sendGiftForPKMessage.getJuice() + " 柠檬汁";
        spans = new SpannableStringBuilder[10];
        spans[2] = new SpannableStringBuilder(nickName);
        spans[8] = new SpannableStringBuilder();
        spans[2].setSpan(new LoginSpan(linkedNameColor), 0,
                nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder msg = new SpannableStringBuilder(" 为火拼比赛贡献了 " + addPkExp);
        // The prefix is ten characters, including its leading and trailing spaces. For a juice of
        // 20 the message is 16 characters long, with the enter-room color on 0 to 10 and the gift
        // color on 10 to 16.
        msg.setSpan(new LoginSpan(enterRoomColor), 0, " 为火拼比赛贡献了 ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msg.setSpan(new LoginSpan(giftMessageColor), " 为火拼比赛贡献了 ".length(), msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spans[8].append(msg);
        return spans;
    }
}
