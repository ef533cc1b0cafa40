/*
 * Builds the chat line shown when someone grabs a red packet. The message's text becomes the name
 * in slot 2, and a fixed "grabbed one red packet" phrase fills slot 8. Both parts are wrapped in
 * LoginSpan with the shut-up chat color.
 */
package com.welnotix.android.widget.live.chat.spannable_string;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.widget.live.chat.spannable_event.LoginSpan;

public class RedPacketDrawSuccessString extends CommonData {

    public RedPacketDrawSuccessString(Message.DrawRedPacketSuccessMessage drawRedPacketSuccessMessage) {
        spans = buildDrawSuccessText(drawRedPacketSuccessMessage);
    }

    private SpannableStringBuilder[] buildDrawSuccessText(Message.DrawRedPacketSuccessMessage drawRedPacketSuccessMessage) {
        String nickName, redPacket;
        nickName = drawRedPacketSuccessMessage.getMessage();
        redPacket = " 抢到了1个红包";
        // Only slots 2 and 8 of the ten-element array are filled; the other slots stay null.
        spans = new SpannableStringBuilder[10];
        spans[2] = new SpannableStringBuilder(nickName);
        spans[8] = new SpannableStringBuilder(redPacket);
        spans[2].setSpan(new LoginSpan(context.getResources().getColor(R.color.shut_up_chat_color)), 0,
                nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spans[8].setSpan(new LoginSpan(context.getResources().getColor(R.color.shut_up_chat_color)), 0,
                redPacket.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spans;
    }

}
