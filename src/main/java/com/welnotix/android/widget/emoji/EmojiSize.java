package com.welnotix.android.widget.emoji;

import java.io.Serializable;

/**
 * The size in dp at which a panel's emojis show in one place (the board, the feed or a private
 * chat), read from emoji.json with the panel.
 */
public class EmojiSize implements Serializable {
    private int emojiWidth;
    private int emojiHeight;

    public EmojiSize(int emojiWidth, int emojiHeight) {
        this.emojiWidth = emojiWidth;
        this.emojiHeight = emojiHeight;
    }

    public int getEmojiWidth() {
        return emojiWidth;
    }

    public int getEmojiHeight() {
        return emojiHeight;
    }
}
