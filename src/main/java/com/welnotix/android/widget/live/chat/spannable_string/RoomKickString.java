/*
 * Builds the chat notice for a user kicked from the room for a time. The kicked user's name goes
 * in slot 2, the separator text in slot 4, and the operator's name in slot 6. The operator gets a
 * star-icon prefix when they are the room's star and linking is enabled. The kick text plus the
 * formatted duration goes in slot 8.
 */
package com.welnotix.android.widget.live.chat.spannable_string;

import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.sdk.lib.util.TimeUtils;
import com.welnotix.android.utils.BitmapUtils;
import com.welnotix.android.widget.common.span.CenterVerticalImageSpan;

public class RoomKickString extends ChatString{
    public RoomKickString(Message.KickModel kickModel, View view, boolean flag) {
        super(flag, view);
        spans = buildKickText(kickModel);
    }

    private SpannableStringBuilder[] buildKickText(Message.KickModel kickModel) {
        if(kickModel.getData() == null) {
            // With no payload, the result is ten null slots and nothing is colored.
            return new SpannableStringBuilder[10];
        }
        String sendFrom = kickModel.getData().getFromName();
        String sendTo = kickModel.getData().getToName();
        long operatorId = kickModel.getData().getFromId();
        // Minutes are turned into milliseconds for TimeUtils.formatTime; the 60L literal makes the
        // product a long, so 30 minutes becomes 1,800,000 ms without int arithmetic.
        String minuteText = TimeUtils.formatTime(kickModel.getData().getMinute() * 60L * 1000);

        spans = new SpannableStringBuilder[10];
        spans[2] = new SpannableStringBuilder(sendTo);
        spans[6] = new SpannableStringBuilder(sendFrom);
        // With linking disabled the id is compared to -1, so the star icon is only ever added when
        // enabled is true and the operator is the star.
        boolean isOwner = (operatorId ==  (enabled ? LiveCommonData.getStarId() : -1));
        if(isOwner && enabled) {
            // The image span covers only "icon" (0 to 4), drawing the scaled star there. The
            // trailing space stays as a gap before the operator's name, which follows the inserted
            // prefix.
            SpannableStringBuilder starIconSpannable = new SpannableStringBuilder("icon ");
            Bitmap starIcon = BitmapUtils.zoomImg(context.getResources(), R.drawable.img_star, 0, DisplayUtils.getDimensionPixelSize(R.dimen.user_level_gif_height));
            starIconSpannable.setSpan(new CenterVerticalImageSpan(context, starIcon), 0, starIconSpannable.length() -1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spans[6].insert(0, starIconSpannable);
        }
        spans[4] = new SpannableStringBuilder(" " + bySeparator + " ");
        spans[8] = new SpannableStringBuilder(" " + kick + minuteText);

        spans[2].setSpan(new ForegroundColorSpan(announcementColor), 0, spans[2].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spans[6].setSpan(new ForegroundColorSpan(announcementColor), 0, spans[6].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Both names use the announcement color and the kick text uses the enter-room color; slot
        // 4 gets no color span.
        spans[8].setSpan(new ForegroundColorSpan(enterRoomColor), 0, spans[8].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spans;
    }

}
