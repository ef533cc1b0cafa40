/*
 * Builds a one-colour line announcing a star's top ranking: rankings 1 to 3 pick a fixed label,
 * any other ranking leaves the label empty, and the label and the star's nickname fill a string
 * resource. With null data the text stays empty and has no span.
 */
package com.welnotix.android.widget.live.marquee.spannable_string;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.Message;

public class AnniversaryPkTopString extends MarqueeString {
    public AnniversaryPkTopString(Context context, Message.ann3StarPkTopMarquee.Data data) {
        super(context);
        if (data != null) {
            String top = "";
            if (data.getRanking() == 1) {
                top = "冠军";
            } else if (data.getRanking() == 2) {
                top = "亚军";
            } else if (data.getRanking() == 3) {
                top = "季军";
            }

            this.insert(0, context.getString(R.string.anniversary_pk_top_live_message, top, data.getStar().getNickName()));
            int len = this.length();
            this.setSpan(new ForegroundColorSpan(textColor), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
