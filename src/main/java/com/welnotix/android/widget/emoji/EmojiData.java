/*
 * Holds one emoji's name, level and image uri, plus its sizes for the panel, feed and IM contexts,
 * as a serializable object with plain getters and setters.
 */
package com.welnotix.android.widget.emoji;

import java.io.Serializable;

public class EmojiData implements Serializable {
    private String emojiName;
    private int emojiLevel;
    /**
     * EmojiPanelData.buildEmojiData rewrites this in place by prepending the panel's prefix, so
     * its value depends on whether that step has run.
     */
    private String emojiUri;
    private EmojiSize panelEmojiSize;
    private EmojiSize feedEmojiSize;
    private EmojiSize imEmojiSize;

    /**
     * The constructor does not take imEmojiSize, so that field stays null until setImEmojiSize
     * runs, for instance from EmojiPanelData.buildEmojiData.
     */
    public EmojiData(int emojiLevel, String emojiName, String emojiUri, EmojiSize panelEmojiSize,EmojiSize feedEmojiSize){
        this.emojiLevel=emojiLevel;
        this.emojiName=emojiName;
        this.emojiUri=emojiUri;
        this.panelEmojiSize=panelEmojiSize;
        this.feedEmojiSize=feedEmojiSize;
    }

    public String getEmojiName() {
        return emojiName;
    }

    public void setEmojiName(String emojiName) {
        this.emojiName = emojiName;
    }

    public int getEmojiLevel() {
        return emojiLevel;
    }

    public void setEmojiLevel(int emojiLevel) {
        this.emojiLevel = emojiLevel;
    }

    public String getEmojiUri() {
        return emojiUri;
    }

    public void setEmojiUri(String emojiUri) {
        this.emojiUri = emojiUri;
    }

    public EmojiSize getPanelEmojiSize() {
        return panelEmojiSize;
    }

    public void setPanelEmojiSize(EmojiSize panelEmojiSize) {
        this.panelEmojiSize = panelEmojiSize;
    }

    public EmojiSize getFeedEmojiSize() {
        return feedEmojiSize;
    }

    public void setFeedEmojiSize(EmojiSize feedEmojiSize) {
        this.feedEmojiSize = feedEmojiSize;
    }

    public EmojiSize getImEmojiSize() {
        return imEmojiSize;
    }

    public void setImEmojiSize(EmojiSize imEmojiSize) {
        this.imEmojiSize = imEmojiSize;
    }
}
