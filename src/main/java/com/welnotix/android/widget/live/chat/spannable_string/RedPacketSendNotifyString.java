/*
 * Turns red-packet broadcasts into chat lines in the inherited ten-slot spans array, with one
 * constructor per message type. The send notice puts the sender's nickname in slot 2 and the
 * "gives everyone N "name" red packets, come grab them" sentence in slot 8, all in the hint color.
 * The gift variant looks up the packet name by gift id in GiftUtils' red-packet list. It hands the
 * sender's identity to buildChatSpans and colors the same sentence with the shut-up chat color.
 */
package com.welnotix.android.widget.live.chat.spannable_string;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.From;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.result.RedPacketListResult;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.GiftUtils;

import java.util.List;

public class RedPacketSendNotifyString extends ChatString {

    public RedPacketSendNotifyString(Message.SendRedPacketFromSomeoneMessage sendRedPacketFromSomeoneMessage, View view, boolean linkEnable, boolean superUserNameDisable, boolean disableIcon) {
        super(superUserNameDisable, view);
        spans = buildSendNotifyText(sendRedPacketFromSomeoneMessage);
    }

    public RedPacketSendNotifyString(Message.RedPacketGiftInfo redPacketGiftInfo, View view, boolean linkEnable, boolean superUserNameDisable, boolean disableIcon) {
        super(superUserNameDisable, view);
        spans = buildGiftNotifyText(redPacketGiftInfo);
    }

    private SpannableStringBuilder[] buildSendNotifyText(Message.SendRedPacketFromSomeoneMessage sendRedPacketFromSomeoneMessage) {
        String nickName = sendRedPacketFromSomeoneMessage.getMessage();
        // Example: a total of 5 and the name 福袋 give 5个"福袋"红包，, which is nine characters long;
        // this length sets where the third color span ends.
        String giveSomeone = sendRedPacketFromSomeoneMessage.getRedPacketTotal() + "个"
                + "\"" + sendRedPacketFromSomeoneMessage.getRedPacketName() + "\"" + "红包，";
        String sendRedPacketReward = " 送给大家" + giveSomeone + "赶紧来抢啊！ ";
        SpannableStringBuilder sendRedPactetMessageSpannableStringBuilder = new SpannableStringBuilder(sendRedPacketReward);
        spans = new SpannableStringBuilder[10];
        spans[2] = new SpannableStringBuilder(nickName);
        spans[8] = new SpannableStringBuilder();
        spans[2].setSpan(new ForegroundColorSpan(context.getResources()
                .getColor(R.color.chat_color_hint)), 0, nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //标记开始位置
        int indexFrom = 0;
        // The spans walk the text piece by piece: " 送给" covers 0 to 3, "大家" covers 3 to 5, and
        // giveSomeone covers 5 to 14 in the example above. The closing phrase runs from there to
        // the end, so the pieces must stay in the order they are concatenated in
        // sendRedPacketReward.
        int indexTo = indexFrom + " 送给".length();
        sendRedPactetMessageSpannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources()
                .getColor(R.color.chat_color_hint)), indexFrom, indexTo, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        indexFrom = indexTo;
        indexTo = indexFrom + "大家".length();
        sendRedPactetMessageSpannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources()
                .getColor(R.color.chat_color_hint)), indexFrom, indexTo, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        indexFrom = indexTo;
        indexTo = indexFrom + giveSomeone.length();
        sendRedPactetMessageSpannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources()
                .getColor(R.color.chat_color_hint)), indexFrom, indexTo, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        indexFrom = indexTo;
        // The last span runs to the builder's length, so it covers the closing phrase and its
        // trailing space whatever giveSomeone's length.
        sendRedPactetMessageSpannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources()
                .getColor(R.color.chat_color_hint)), indexFrom, sendRedPactetMessageSpannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The colored message is appended into an empty slot-8 builder, which carries its spans
        // along with the text.
        spans[8].append(sendRedPactetMessageSpannableStringBuilder);
        return spans;
    }

    private SpannableStringBuilder[] buildGiftNotifyText(Message.RedPacketGiftInfo redPacketGiftInfo) {

        // Stays empty when the list or its data is missing or no gift id matches, giving empty
        // quotes such as 3个""红包，.
        String sendRedPacketGiftName = "";
        RedPacketListResult redPacketListResult = GiftUtils.getRedPacketGiftList();
        List<RedPacketListResult.Gift> redPacketGiftList = null;
        if (redPacketListResult != null) {
            redPacketGiftList = redPacketListResult.getListData();
        }
        if (redPacketGiftList != null) {
            // Every entry is checked with no early exit, so with duplicate ids the last match
            // supplies the name.
            for (RedPacketListResult.Gift redPacketGift : redPacketGiftList) {
                if ( redPacketGift.getId() == redPacketGiftInfo.getData().getGiftId()) {
                    sendRedPacketGiftName = redPacketGift.getName();
                }
            }
        }

        From from = redPacketGiftInfo.getData().getFrom();
        String nickName = from.getNickName();
        long sendUserId = from.getId();
        VipType vipType = from.getVipType();
        int type = from.getType();
        // The level is derived from the sender's total coin spend and narrowed to int for
        // buildChatSpans.
        int level = (int) LevelUtils.getUserLevelInfo(from.getFinance().getCoinSpendTotal()).getLevel();
        String giveSomeone = redPacketGiftInfo.getData().getCount() + "个" + "\"" + sendRedPacketGiftName + "\"" + "红包，";
        String sendRedPactetGiftRewardPre = " 送给大家" + giveSomeone;
        String sendRedPactetGiftReward = sendRedPactetGiftRewardPre + "赶紧来抢啊！";
        SpannableStringBuilder sendRedPactetMessageSpannableStringBuilder = new SpannableStringBuilder(sendRedPactetGiftReward);

        spans = new SpannableStringBuilder[10];
        spans[8] = new SpannableStringBuilder();
        // Unlike the send notice, slot 2 is not set here. The array goes to buildChatSpans with
        // the sender's id, nickname, user type, VIP type and level; the other arguments are null,
        // zero or fixed flags.
        buildChatSpans(true, sendUserId, nickName, null, null, 0,
                0L, type, 0, vipType, level, false, null, true, true, true, true, spans);

        //标记开始位置
        int indexFrom = 0;
        // Uses the same offsets as the send notice: 0 to 3, 3 to 5, then giveSomeone's length,
        // then the remainder. Here the closing phrase has no trailing space.
        int indexTo = indexFrom + " 送给".length();
        sendRedPactetMessageSpannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources()
                .getColor(R.color.shut_up_chat_color)), indexFrom, indexTo, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        indexFrom = indexTo;
        indexTo = indexFrom + "大家".length();
        sendRedPactetMessageSpannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources()
                .getColor(R.color.shut_up_chat_color)), indexFrom, indexTo, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        indexFrom = indexTo;
        indexTo = indexFrom + giveSomeone.length();
        sendRedPactetMessageSpannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources()
                .getColor(R.color.shut_up_chat_color)), indexFrom, indexTo, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        indexFrom = indexTo;
        sendRedPactetMessageSpannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources()
                .getColor(R.color.shut_up_chat_color)), indexFrom, sendRedPactetMessageSpannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spans[8].append(sendRedPactetMessageSpannableStringBuilder);
        return spans;
    }

}
