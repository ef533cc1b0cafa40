/*
 * Builds the styled text of one marquee item inside its constructor, from either a week-star
 * message or a broadcast message. It inserts the finished text at offset 0 and then lays color or
 * image spans over character ranges. Any other data type, or null, leaves the string empty. The
 * textColor and nameColor values come from MarqueeString.
 */
package com.welnotix.android.widget.live.marquee.spannable_string;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.widget.common.span.CenterVerticalImageSpan;

/**
 * <p>
 * 广播文字
 */
public class BroadCastString extends MarqueeString {

    public BroadCastString(Context context, Object data) {
        super(context);

        // Returning early leaves the string empty with no spans; the superclass constructor has
        // already run by this point.
        if (data == null) {
            return;
        }

        if (data instanceof Message.WeekStarMarquee) {
            Message.WeekStarMarquee model = (Message.WeekStarMarquee) data;
            // getData(), getUser() and getStar() must all return non-null, since both nicknames
            // are read before the action is checked.
            Message.WeekStarMarquee.Data.User user = model.getData().getUser();
            Message.WeekStarMarquee.Data.Star star = model.getData().getStar();
            String userNick = user.getNickName();
            String starNick = star.getNickName();
            // getAction() must be non-null, since equals is called on it. An action that matches
            // neither case inserts nothing, so the string stays empty.
            if (model.getAction().equals("week_star.marquee")) {
                insert(0, context.getString(R.string.marquee_week_star_hint, userNick, starNick) + "    ");
                setSpan(new ForegroundColorSpan(textColor), 0, this.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int start = 0;
                // The nick spans assume the formatted hint begins with userNick and has exactly
                // four characters between it and starNick. Example: userNick "Amy" and starNick
                // "Bo" give spans [0,3) and [7,9).
                int end = start + userNick.length();
                setSpan(new ForegroundColorSpan(nameColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = end + 4;
                end = start + starNick.length();
                setSpan(new ForegroundColorSpan(nameColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (model.getAction().equals("weekstar.live")) {
                // The leading space shifts starNick to offset 1, so its span runs from 1 to 1 plus
                // its length.
                insert(0, " " + context.getString(R.string.marquee_star_live_hint, starNick) + "    ");
                setSpan(new ForegroundColorSpan(textColor), 0, this.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int start = 1;
                int end = start + starNick.length();
                setSpan(new ForegroundColorSpan(nameColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (data instanceof Message.BroadCastModel) {
            Message.BroadCastModel.Data model = ((Message.BroadCastModel) data).getData();
            String userNick = model.getFrom().getNickName();
            context.getString(R.string.in);
            String starNick = model.getStarName();
            String message = model.getMessage();
            RoomType roomType = model.getRoomType();
            String extra = "";
            // STAGE and INTERACTIVE share one phrase. SHENHAO and the default case put the star
            // name in parentheses after the message instead of a room phrase, and the default case
            // also adds a room suffix.
            if ((roomType == RoomType.STAGE) || (roomType == RoomType.INTERACTIVE)) {
                extra = userNick + " " + "在舞台房喊话：" + message;
            } else if (roomType == RoomType.FAMILY) {
                extra = userNick + " " + "在家族房广播：" + message;
            } else if (roomType == RoomType.PK) {
                extra = userNick + " " + "在多人PK房喊话：" + message;
            } else if (roomType == RoomType.SHENHAO) {
                extra = userNick + " " + message + " (" + "发自" + starNick + ")";
            } else {
                extra = userNick + " " + message + " (" + "发自" + starNick + "的主播间" + ")";
            }
            // The leading space is the single character that the icon span at [0,1) covers, so the
            // text itself starts at offset 1.
            String BroadCastGuide = " " + extra + "    ";
            insert(0, BroadCastGuide);
            setSpan(new CenterVerticalImageSpan(BaseApplication.mContext, R.drawable.icon_broadcast), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Unlike the week-star branch, no nameColor span is set here, so the whole item takes
            // textColor, trailing spaces included.
            setSpan(new ForegroundColorSpan(textColor), 0, this.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
