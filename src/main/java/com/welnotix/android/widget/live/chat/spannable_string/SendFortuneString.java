/*
 * Builds the chat line for a fortune-god invitation. Slot 2 holds the sender's clickable nickname.
 * Slot 8 holds the for-text, the all-users text and a resource string carrying the count. The
 * sender's details then go to addSimpleMessage together with the same array.
 */
package com.welnotix.android.widget.live.chat.spannable_string;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.ChatUserInfo;
import com.welnotix.android.cloudapi.data.From;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.widget.live.chat.spannable_event.ClickSpan;

public class SendFortuneString extends ChatString{

    /**
     * Holds the slot-8 text; each call to buildFortuneText replaces it.
     */
    private SpannableStringBuilder fortuneText;

    public SendFortuneString(Message.FortuneModel fortuneModel, View view, boolean flag) {
        super(flag, view);
        spans = buildFortuneText(fortuneModel);
    }

    private SpannableStringBuilder[] buildFortuneText(Message.FortuneModel fortuneModel){
        From sendFrom = fortuneModel.getData().getFrom();
        long uid = sendFrom.getId();
        String nickName = sendFrom.getNickName();
        // This level comes from the star-level table using the sender's finance data.
        long level = LevelUtils.getStarLevelInfo(sendFrom.getFinance()).getLevel();
        ChatUserInfo info = new ChatUserInfo(uid, sendFrom.getCuteNum(), nickName,
                sendFrom.getVipType(), sendFrom.getType(), level, false);
        String text = " " +  forText + " " ;
        String text1 = context.getString(R.string.invite_god_of_wealth, fortuneModel.getData().getCount());
        fortuneText = new SpannableStringBuilder(text + allUsers + text1);
        int prefixLength = 0;
        fortuneText.setSpan(new ForegroundColorSpan(enterRoomColor), prefixLength, (prefixLength + text.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The gift color starts three characters into text1, leaving allUsers and those three
        // characters uncolored. With a 4-character text and a 2-character allUsers it starts at 9.
        // text1 needs at least three characters, or the start would lie past the end of the text.
        fortuneText.setSpan(new ForegroundColorSpan(giftMessageColor), (prefixLength + text.length() + allUsers.length() + 3), fortuneText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spans = new SpannableStringBuilder[10];
        spans[2] = new SpannableStringBuilder(nickName);
        // The ClickSpan carries the ChatUserInfo and the enabled flag along with the linked-name
        // color.
        spans[2].setSpan(new ClickSpan(linkedNameColor, info, enabled), 0, spans[2].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spans[8] = new SpannableStringBuilder();
        spans[8].append(fortuneText);

        addSimpleMessage(true, uid, nickName, "",
                info.getCuteNum(), info.getType(), info.getVipType(), info.getLevel(),
                        info.isVipHiding(), info.isGuard(), spans);
        return spans;
    }
}
