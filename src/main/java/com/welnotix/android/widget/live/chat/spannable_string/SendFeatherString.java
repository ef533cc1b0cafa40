/*
 * Builds the chat line for a feather gift. The sender's name goes in slot 2, the present text in
 * slot 4, and the star's name from LiveCommonData in slot 6. Slot 8 holds the feather name
 * followed by an icon.
 */
package com.welnotix.android.widget.live.chat.spannable_string;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.BitmapUtils;
import com.welnotix.android.widget.common.span.CenterVerticalImageSpan;

/**
 * 赠送羽毛的聊天消息，末尾带一个图标
 */

public class SendFeatherString extends ChatString {

    public SendFeatherString(Message.SendFeatherModel sendFeatherModel, View view, boolean flag) {
        super(flag, view);
        spans = buildFeatherText(sendFeatherModel);
    }

    private SpannableStringBuilder[] buildFeatherText(Message.SendFeatherModel sendFeatherModel) {
        String nickName = sendFeatherModel.getData().getNickName();
        long nickId = sendFeatherModel.getData().getId();

        // When the sender is the logged-in user, their nickname is replaced by the inherited you
        // text. The login check comes first, so getUserInfo is only read for a logged-in user.
        if (UserUtils.isAlreadyLogin() && UserUtils.getUserInfo().getData().getId() == nickId) {
            nickName = you;
        }

        String needYou = " " + present + " ";
        String feather = LiveCommonData.getStarName();
        // The two trailing spaces work with the spans below: the color span stops two characters
        // early and the image span takes the last one. A three-character name gives length 6,
        // color over 0 to 4, an uncolored space at 4 and the icon over 5 to 6.
        String smBarrage = " " + featherName + "  ";
        int height = DisplayUtils.getDimensionPixelSize(R.dimen.user_level_gif_height);

        spans = new SpannableStringBuilder[10];
        spans[2] = new SpannableStringBuilder(nickName);
        spans[4] = new SpannableStringBuilder(needYou);
        spans[6] = new SpannableStringBuilder(feather);
        spans[8] = new SpannableStringBuilder(smBarrage);

        spans[2].setSpan(new ForegroundColorSpan(announcementColor), 0, nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spans[4].setSpan(new ForegroundColorSpan(enterRoomColor), 0, needYou.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spans[6].setSpan(new ForegroundColorSpan(announcementColor), 0, feather.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spans[8].setSpan(new ForegroundColorSpan(giftMessageColor), 0, smBarrage.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The icon is scaled to the user-level GIF height and replaces the final space character.
        spans[8].setSpan(new CenterVerticalImageSpan(context, BitmapUtils.zoomImg(context.getResources(), R.drawable.icon_combo_dynamic, 0, height)), smBarrage.length() - 1, smBarrage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spans;
    }
}
