/*
 * Builds the text of one broadcast marquee from a server message and picks the layout by the
 * message's runtime type: a week-star message or a broadcast shout. Text is inserted at index 0 of
 * the empty builder. The message colour is then applied over the whole text and the name colour
 * over computed name ranges. A null object, or an object of any other type, leaves the marquee
 * empty.
 */
package com.welnotix.android.widget.live.chat.spannable_string;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.framework.R;
import com.welnotix.android.widget.common.span.CenterVerticalImageSpan;

public class BroadCastString extends MarqueeString {
    public BroadCastString(Context context, Object object) {
        super(context);
        // Null input yields an empty marquee rather than an exception.
        if (object == null) {
            return;
        }

        if (object instanceof Message.WeekStarMarquee) {
            final Message.WeekStarMarquee weekStarMarquee = (Message.WeekStarMarquee) object;
            Message.WeekStarMarquee.Data.User user = weekStarMarquee.getData().getUser();
            Message.WeekStarMarquee.Data.Star star = weekStarMarquee.getData().getStar();
            String userName = user.getNickName();
            String starName = star.getNickName();

            // Only the two action strings below produce text; any other action leaves the builder
            // empty.
            if (weekStarMarquee.getAction().equals("week_star.marquee")) {
                final String marqueeWeekStarString = context.getString(R.string.marquee_week_star_hint, userName, starName);
                insert(0, marqueeWeekStarString + "    ");
                setSpan(new ForegroundColorSpan(mMessageColor), 0, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 送礼人
                int firstFrom = 0;
                int lastFrom = firstFrom + userName.length();
                setSpan(new ForegroundColorSpan(mNameColor), firstFrom, lastFrom, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //主播
                int firstTo = lastFrom + 4;
                int lastTo = firstTo + starName.length();
                setSpan(new ForegroundColorSpan(mNameColor), firstTo, lastTo, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (weekStarMarquee.getAction().equals("weekstar.live")) {
                final String marqueeWeekStarString = context.getString(R.string.marquee_star_live_hint, starName);
                // The leading space makes the star name start at index 1, which the range below
                // relies on, so the resource must begin with the star name.
                insert(0, " " + marqueeWeekStarString + "    ");
                setSpan(new ForegroundColorSpan(mMessageColor), 0, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                final int firstTo = 1;
                final int lastTo = firstTo + starName.length();
                setSpan(new ForegroundColorSpan(mNameColor), firstTo, lastTo, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (object instanceof Message.BroadCastModel) {
            final Message.BroadCastModel broadCastModel = (Message.BroadCastModel) object;
            final Message.BroadCastModel.Data d = broadCastModel.getData();
            final String name = d.getFrom().getNickName();
            String in = context.getString(R.string.in);
            final String room = d.getStarName();
            final String message = d.getMessage();
            final RoomType roomType = d.getRoomType();
            // Default layout, kept for any room type not matched below, and it names the star as
            // the room.
            String qstring = name + " " + message + " (发自" + room + "的主播间)";
            if (roomType == RoomType.STAGE || roomType == RoomType.INTERACTIVE) {
                qstring = name + " " + "在舞台房喊话：" + message;
            } else if (roomType == RoomType.FAMILY) {
                qstring = name + " " + "在家族房广播：" + message;
            } else if(roomType == RoomType.PK){
                qstring = name + " " + "在多人PK房喊话：" + message;
            } else if (roomType == RoomType.FUNNY_ROOM) {
                qstring = name + " " + message + " (发自" + room + "交友派对)";
            }
            // Index 0 is a placeholder space that the image span draws as the broadcast icon; the
            // colour span after it covers the whole text, placeholder included.
            insert(0, " " + qstring + "    ");
            setSpan(new CenterVerticalImageSpan(BaseApplication.mContext, R.drawable.icon_broadcast), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setSpan(new ForegroundColorSpan(mMessageColor), 0, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
