/*
 * Builds a gift marquee from four joined parts (sender, the "present" word, receiver, and a
 * count-and-gift text) and colours each range in turn. A gift of type 1 is looked up as a red
 * packet; when found, its quoted name with a red-packet suffix replaces the gift's own name. The
 * isInDialog flag picks the colour of the "present" word.
 */
package com.welnotix.android.widget.live.chat.spannable_string;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.welnotix.android.cloudapi.data.From;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.result.RedPacketListResult;
import com.welnotix.android.framework.R;
import com.welnotix.android.utils.GiftUtils;

public class SendGiftMarqueeString extends MarqueeString {

    public SendGiftMarqueeString(Context context, final Message.SendGiftModel.Data data, boolean isInDialog) {
        super(context);
        if (data == null) {
            return;
        }

        final From from = data.getFrom();

        String fromName = from.getNickName();
        String actionName = context.getString(R.string.present);
        final Message.Gift gift = data.getGift();
        long giftCount = gift.getCount();
        RedPacketListResult.Gift redPacketGift = null;
        // gift type 1 is a red packet
        if (gift.getGiftType() == 1L) {
            // A null lookup result falls back to the plain gift name below.
            redPacketGift = GiftUtils.getRedPacketGift(gift.getId());
        }
        String tipText = null;
        if (redPacketGift != null) {
            String giftName = "\"" + redPacketGift.getName() + "\"";
            giftName += "红包";
            tipText = context.getString(R.string.send_gift_count, giftCount, giftName);
        } else {
            tipText = context.getString(R.string.send_gift_count, giftCount, gift.getName());
        }

        String toName = data.getTo().getNickName();

        // The ranges lie end to end: with "Ann", a 2-character action word and "Bob", the spans
        // are 0–3, 3–5, 5–8, then 8 onward for the tip text.
        insert(0, fromName + actionName + toName + tipText);
        int firstPart = 0;
        int secondPart = firstPart + fromName.length();
        setSpan(new ForegroundColorSpan(mNameColor), firstPart, secondPart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int thirdPart = secondPart + actionName.length();
        // Inside a dialog the action word takes the dialog colour, otherwise the regular one.
        if(isInDialog){
            setSpan(new ForegroundColorSpan(mDialogRegardlessColor), secondPart, thirdPart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else {
            setSpan(new ForegroundColorSpan(mRegardlessColor), secondPart, thirdPart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        int fourthPart = thirdPart + toName.length();
        setSpan(new ForegroundColorSpan(mNameColor), thirdPart, fourthPart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int fifthPart = fourthPart + tipText.length();
        setSpan(new ForegroundColorSpan(mMessageColor), fourthPart, fifthPart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
