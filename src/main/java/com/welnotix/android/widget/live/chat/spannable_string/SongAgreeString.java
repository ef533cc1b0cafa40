/*
 * Builds the notice that a song request was accepted. Slot 2 holds the requester's nickname in
 * announcementColor. Slot 8 holds the orderedSong text, the song title wrapped in << >>, and the
 * starAgreed text, all in enterRoomColor.
 */
package com.welnotix.android.widget.live.chat.spannable_string;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.sdk.lib.util.StringUtils;

public class SongAgreeString extends CommonData {
    public SongAgreeString(Message.SongAgreeModel message) {
        spans = buildSongAgreeSpans(message);
    }

    private SpannableStringBuilder[] buildSongAgreeSpans(Message.SongAgreeModel message) {
        String nickname = "";
        String songname = "";
        // A null message leaves both strings empty, giving "<<>>" in the content. When message is
        // not null, its getData() result is used without a null check.
        if (message != null) {
            Message.SongAgreeModel.Data data = message.getData();
            nickname = StringUtils.toSafeString(data.getNickName());
            songname = StringUtils.toSafeString(data.getSongName());
        }
        // The content is assembled before the array exists, and its color is applied further down.
        SpannableStringBuilder content = new SpannableStringBuilder(orderedSong + "<<" + songname + ">>" + starAgreed);

        spans = new SpannableStringBuilder[10];
        spans[2] = new SpannableStringBuilder(nickname);
        spans[8] = new SpannableStringBuilder("");

        spans[2].setSpan(new ForegroundColorSpan(announcementColor), 0, spans[2].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new ForegroundColorSpan(enterRoomColor), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spans[8].append(content);

        return spans;
    }
}
