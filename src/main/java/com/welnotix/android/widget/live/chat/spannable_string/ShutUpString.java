/*
 * Builds the chat notice for a muted user. The muted user's name goes in slot 2, the separator in
 * slot 4, and the operator's name in slot 6. The operator gets a star icon when they are the star
 * and linking is enabled. The mute text plus the duration goes in slot 8.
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
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.BitmapUtils;
import com.welnotix.android.widget.common.span.CenterVerticalImageSpan;

import java.util.Objects;

public class ShutUpString extends ChatString {

    public ShutUpString(Message.ShutUpModel shutUpModel, View view, boolean flag) {
        super(flag, view);
        spans = buildShutUpText(shutUpModel);
    }

    private SpannableStringBuilder[] buildShutUpText(Message.ShutUpModel shutUpModel) {
        // With a null model, the names stay empty and the operator and duration stay 0, yet all
        // four slots are still built.
        String sendFrom = "";
        String sendTo = "";
        long operator = 0l;
        long minuteNum = 0;
        if (shutUpModel != null) {
            Message.ShutUpModel.Data data = shutUpModel.getData();
            // Objects.toString turns a null name into an empty string, so the builders below
            // always receive a string.
            sendFrom = Objects.toString(data.getFromName(), "");
            operator = data.getFromId();

            sendTo = Objects.toString(data.getToName(), "");
            minuteNum = data.getTime();
        }
        spans = new SpannableStringBuilder[10];
        spans[2] = new SpannableStringBuilder(sendTo);
        spans[6] = new SpannableStringBuilder(sendFrom);
        // As in the kick notice, the star icon is only possible when enabled is true and the
        // operator is the star.
        boolean isOwner = (operator ==  (enabled ? LiveCommonData.getStarId() : -1));
        if(isOwner && enabled) {
            // As in the kick notice, the image span covers only "icon" (0 to 4), and the trailing
            // space separates the icon from the name.
            SpannableStringBuilder starIconSpannable = new SpannableStringBuilder("icon ");
            Bitmap starIcon = BitmapUtils.zoomImg(context.getResources(), R.drawable.img_star, 0, DisplayUtils.getDimensionPixelSize(R.dimen.user_level_gif_height));
            starIconSpannable.setSpan(new CenterVerticalImageSpan(context, starIcon), 0, starIconSpannable.length() -1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spans[6].insert(0, starIconSpannable);
        }
        spans[4] = new SpannableStringBuilder(" " + bySeparator + " ");
        // The duration is the raw number followed by the minute text, not a TimeUtils-formatted
        // time. For example, a time of 10 gives two spaces, shutUp, then 10 and minute.
        spans[8] = new SpannableStringBuilder("  " + shutUp + minuteNum + minute);

        spans[2].setSpan(new ForegroundColorSpan(announcementColor), 0, spans[2].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spans[6].setSpan(new ForegroundColorSpan(announcementColor), 0, spans[6].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spans[4].setSpan(new ForegroundColorSpan(enterRoomColor), 0, spans[4].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The names use the announcement color, while the separator and mute text use the
        // enter-room color.
        spans[8].setSpan(new ForegroundColorSpan(enterRoomColor), 0, spans[8].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spans;
    }
}
