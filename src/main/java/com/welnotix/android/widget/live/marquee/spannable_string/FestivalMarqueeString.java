/*
 * Builds a festival line from a festival message: the action picks one of two fixed sentences
 * built from the user's nickname, and the second also uses the star's nickname and the data's time
 * value. The inserted text is coloured with textColor as a whole.
 */
package com.welnotix.android.widget.live.marquee.spannable_string;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.sdk.lib.util.StringUtils;

public class FestivalMarqueeString extends MarqueeString {
    public FestivalMarqueeString(Context context, Message.LiveFestivalMarquee festivalMarquee) {
        super(context);
        if (festivalMarquee != null) {
            Message.LiveFestivalMarquee.Data data = festivalMarquee.getData();
            // Any other action inserts nothing, so the span then covers the empty range from 0 to
            // 0.
            if(StringUtils.equal("laodongjie_20170428.checkin_gift", festivalMarquee.getAction())) {
                this.insert(0, "恭喜 " + data.getUser().getNickName() + " 领取了劳动节登录好礼");
            } else if(StringUtils.equal("laodongjie_20170428.watch_gift", festivalMarquee.getAction())) {
                this.insert(0, "恭喜 " + data.getUser().getNickName() + " 观看 " + data.getStar().getNickName() + " 直播 " + data.getTime() + "分钟领取了劳动节活动豪礼");

            }
            int len = this.length();
            this.setSpan(new ForegroundColorSpan(textColor), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
    }
}
