/*
 * Builds a one-slot notice that the star refused a song. Slot 8 holds star, starRefuseSong and the
 * song name, and each of these ranges gets its own color span.
 */
package com.welnotix.android.widget.live.chat.spannable_string;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.sdk.lib.util.StringUtils;

public class SongRefuseString extends CommonData {
    public SongRefuseString(Message.SongRefuseModel message) {
        spans = buildSongRefuseSpans(message);
    }

    private SpannableStringBuilder[] buildSongRefuseSpans(Message.SongRefuseModel message) {
        String songname = "";
        // A null message leaves the song name empty, so the last color span has zero length.
        if (message != null) {
            Message.SongRefuseModel.Data data = message.getData();
            songname = StringUtils.toSafeString(data.getSongName());
        }

        spans = new SpannableStringBuilder[10];
        spans[8] = new SpannableStringBuilder("");

        SpannableStringBuilder content = new SpannableStringBuilder(star + starRefuseSong + songname);
        // length marks where the star text ends. With star of length 2 and starRefuseSong of
        // length 4, the spans cover [0,2) in announcementColor, then [2,6) and [6,end) in
        // enterRoomColor.
        int length = star.length();
        content.setSpan(new ForegroundColorSpan(announcementColor), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int nameLength = starRefuseSong.length();
        content.setSpan(new ForegroundColorSpan(enterRoomColor), length, length + nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new ForegroundColorSpan(enterRoomColor), length + nameLength, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spans[8].append(content);

        return spans;
    }
}
