/*
 * Host callbacks; the chat view calls sendHeart on a tap and messageArrived after each new
 * message.
 */
package com.welnotix.android.widget.live.chat.callback;

import android.text.SpannableStringBuilder;

public interface ChatViewCallListener {
    void clickLink(String url);
    void setLargeChatView(SpannableStringBuilder stringBuilder);
    void sendHeart();
    void messageArrived();
}
