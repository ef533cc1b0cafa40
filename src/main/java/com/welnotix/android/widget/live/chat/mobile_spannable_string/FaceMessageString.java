/*
 * Builds the styled pieces of a seat-face chat message: the sender's user pieces, plus a slot-8
 * body whose text goes through emoticon loading and is wrapped in a click span. Both constructors
 * pass the text view to the superclass and run processUserMessage; the only difference is whether
 * a ChatViewCallListener reaches the click span. Sender info goes to processUserType through
 * info.builders, which points at the same ten-slot array that is returned.
 */
package com.welnotix.android.widget.live.chat.mobile_spannable_string;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.welnotix.android.cloudapi.data.From;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.framework.R;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.EmoticonUtils;
import com.welnotix.android.widget.live.chat.callback.ChatViewCallListener;
import com.welnotix.android.widget.live.chat.spannable_event.ClickMobileSpan;

public class FaceMessageString extends MobileChatString {
    public FaceMessageString(Message.ChatRoomSeatFace message, View chatMessageTextView) {
        super(chatMessageTextView);
        mBuilderArray = processUserMessage(message, chatMessageTextView,null);
    }

    public FaceMessageString(Message.ChatRoomSeatFace message, View chatMessageTextView, ChatViewCallListener chatViewCallListener) {
        super(chatMessageTextView);
        mBuilderArray = processUserMessage(message, chatMessageTextView,chatViewCallListener);
    }

    /**
     * A null message yields an empty ten-slot array, and a message without a sender leaves every
     * slot null.
     */
    private SpannableStringBuilder[] processUserMessage(Message.ChatRoomSeatFace message, View chatMessageTextView,ChatViewCallListener chatViewCallListener) {
        if(message == null) {
            return new SpannableStringBuilder[10];
        }

        mBuilderArray = new SpannableStringBuilder[10];
        if(message.getmData().getFrom() != null) {
            From fromUser = message.getmData().getFrom();

            // User pieces are built only for a non-negative sender level, while the body below is
            // built either way.
            if(message.getmData().getFromUserLevel() >= 0) {
                ProcessUserInfo info = new ProcessUserInfo();
                if (fromUser != null) {
                    info.isFromUserFlag = true;
                    info.id = fromUser.getId();
                    info.userPic = fromUser.getPic();
                    info.vipType = fromUser.getVipType();
                    info.mMVip = fromUser.getMVip();
                    info.type = fromUser.getType();
                    info.guardType = fromUser.getGroupInfo().getGuardType();
                    info.nickName = info.isVipHiding ? mContext.getString(R.string.mysterious_person) : fromUser.getNickName();
                    info.isPrivateSelfAtOther = false;
                    info.level = message.getmData().getFromUserLevel();
                    info.groupLevel = message.getmData().getFrom().getGroupInfo().getGroupLevel();
                    info.groupName = message.getmData().getFrom().getGroupInfo().getGroupName();
                    // The star level is set and shown only when the sender is the current room's
                    // star.
                    if(info.id == LiveCommonData.getStarId()) {
                        info.starLevel = LiveCommonData.getStarLevel();
                        info.isShowStarLevel = true;
                    }
                    info.cuteNum = fromUser.getCuteNum();
                    info.setCuteNumType(fromUser.getCuteNumType());
                    info.badgeArray = fromUser.getMedalList();
                    info.is48NewUser = fromUser.isIs48NewUser();
                    info.broker_grade = fromUser.getBroker_grade();
                    info.guild_priv = fromUser.getGuild_priv();
                }
                info.builders = mBuilderArray;
                processUserType(info);
            }

            // Body text is mSpace, the content and one trailing space, and emoticon loading runs
            // over its whole range with the text view and the text color.
            SpannableStringBuilder builder = new SpannableStringBuilder( mSpace + message.getmData().getContent() + " ");
            EmoticonUtils.loadEmoticon(mContext, chatMessageTextView, builder, 0, builder.length(), mMobileTextColor, R.array.all_expression, false);
            mBuilderArray[8] = new SpannableStringBuilder();
            mBuilderArray[8].append(builder);
            // The click span covers the whole body and carries the builder and the listener, which
            // is null when the two-argument constructor is used.
            mBuilderArray[8].setSpan(new ClickMobileSpan(mMobileTextColor, builder,chatViewCallListener), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return mBuilderArray;
    }

    /**
     * Returns count asterisks; for example, 3 gives "***", and zero or a negative count gives an
     * empty string.
     */
    private static String getCountedAsterisks(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append("*");
        }
        return builder.toString();
    }
}
