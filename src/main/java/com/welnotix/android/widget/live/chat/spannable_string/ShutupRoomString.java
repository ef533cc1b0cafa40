/*
 * Builds the chat segments announcing a room mute, from either a Message.ShutupRoom push or a
 * RoomStarResult.ShutUp result, taking the sender id, nickname, level and mute duration from
 * whichever one arrives. The constructor hands enabled and parent to ChatString and then stores
 * the built array. The inherited addTextMessage is given that array to fill. Slot 8 is set only
 * after that call, with the hint-colored notice text.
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
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.utils.LevelUtils;

public class ShutupRoomString extends ChatString {
    public ShutupRoomString(Object message, View parent, boolean enabled) {
        super(enabled, parent);
        spans = buildShutupRoomSpans(message);
    }

    private SpannableStringBuilder[] buildShutupRoomSpans(Object message) {
        long id = 0;
        String nickName = "";
        String content = "";
        long level = 0;
        // If message is null, is of neither type, or is a ShutUp without user info, the id and
        // level stay 0 and the names stay empty. A line with a blank sender is still built, and
        // its notice is just the two leading spaces.
        if (message != null) {
            if (message instanceof Message.ShutupRoom) {
                Message.ShutupRoom.From from = ((Message.ShutupRoom) message).getData().getFrom();
                id = from.getId();
                nickName = from.getNickname();
                level = LevelUtils.getUserLevelInfo(from.getFinance().getCoinSpendTotal()).getLevel();
                // shutupRoom is a format string inherited from the superclass, and the mute TTL is
                // its only argument.
                content = String.format(shutupRoom, ((Message.ShutupRoom) message).getData().getTtl());
            } else if (message instanceof RoomStarResult.ShutUp && ((RoomStarResult.ShutUp) message).getUserInfo() != null) {
                id = ((RoomStarResult.ShutUp) message).getUserInfo().getId();
                nickName = ((RoomStarResult.ShutUp) message).getUserInfo().getNickName();
                level = LevelUtils.getUserLevelInfo(((RoomStarResult.ShutUp) message).getUserInfo().getFinance().getCoinSpendTotal()).getLevel();
                content = String.format(shutupRoom, ((RoomStarResult.ShutUp) message).getTTL());
            }
        }


        // use the last vip type whose value is 0
        VipType viptype = VipType.NONE;
        // When no constant has value 0, viptype keeps its NONE default.
        for (VipType type : VipType.values()) {
            if (type.getValue() == 0)
                viptype = type;
        }

        // This object is built only so that its isVipHiding() result can be passed to
        // addTextMessage below.
        ChatUserInfo userinfo = new ChatUserInfo(id, 0, nickName, "", viptype, 0, level, false,null);
        SpannableStringBuilder[] spans = new SpannableStringBuilder[10];

        // The two leading spaces separate the notice from the name, and the color span covers them
        // as well.
        SpannableStringBuilder contextBuilder = new SpannableStringBuilder(
                "  " + content);
        contextBuilder.setSpan(new ForegroundColorSpan(BaseApplication.getApplication()
                .getResources().getColor(R.color.chat_color_hint)), 0,
                ("  " + content).toString().length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        addTextMessage(true, id, nickName, "", "", 0, 0,
                0, viptype, level, userinfo.isVipHiding(),false, spans);

        // This assignment comes after addTextMessage, so it replaces anything that call put in
        // slot 8.
        spans[8] = new SpannableStringBuilder();
        spans[8].append(contextBuilder);
        return spans;
    }
}
