/*
 * Mutable holder for one chat list row: the raw message object, the array of styled text pieces
 * built from it, and the display flags the list reads back. Each field is set and read through
 * plain getters and setters with no checks, so callers keep the message and its builders
 * consistent.
 */
package com.welnotix.android.widget.live.chat.mobile_spannable_string;

import android.text.SpannableStringBuilder;

public class ChatItemModel {

    private Object messageObject;
    /**
     * Styled pieces for the row; null until setBuilders is called, and the stored reference is the
     * caller's own array, so later changes to that array show here.
     */
    private SpannableStringBuilder[] spannableStringBuilders;
    /**
     * Starts at 0 and changes only through setThemeIndex.
     */
    private int themeIndex = 0;
    private boolean isShow = false;
    private boolean isExpend;
    /** The list's message type when the row was added; -1 for a row loaded from history. */
    private int itemType;
    /** The render version the builders were made for (-1: none yet); other versions rebuild them. */
    private int version = -1;

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public int getThemeIndex() {
        return themeIndex;
    }

    public void setThemeIndex(int themeIndex) {
        this.themeIndex = themeIndex;
    }

    public void setMessageObject(Object messageObject) {
        this.messageObject = messageObject;
    }

    public Object getMessageObject() {
        return messageObject;
    }

    public void setBuilders(SpannableStringBuilder[] spannableStringBuilders) {
        this.spannableStringBuilders = spannableStringBuilders;
    }

    public SpannableStringBuilder[] getBuilders() {
        return spannableStringBuilders;
    }

    public boolean isExpend() {
        return isExpend;
    }

    public void setExpend(boolean expend) {
        isExpend = expend;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
