/*
 * Groups the emojis of one panel tab with the settings they share: level, column count, three size
 * sets, a tab icon url and a uri prefix. Once emojiDataList holds entries, buildEmojiData pushes
 * the panel's level and sizes into each EmojiData and prefixes its uri.
 */
package com.welnotix.android.widget.emoji;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EmojiPanelData implements Serializable {
    private EmojiSize panelEmojiSize;
    private EmojiSize feedEmojiSize;
    private EmojiSize imEmojiSize;
    private String emojiTabIconUrl ;
    private int emojiLevel;
    private int emojiSpanCount;
    private String emojiUrlPriex="";
    private List<EmojiData> emojiDataList;

    public EmojiPanelData(int emojiLevel, int emojiSpanCount, EmojiSize panelEmojiSize, EmojiSize feedEmojiSize,EmojiSize imEmojiSize){
        this.emojiLevel=emojiLevel;
        this.emojiSpanCount=emojiSpanCount;
        this.panelEmojiSize=panelEmojiSize;
        this.feedEmojiSize=feedEmojiSize;
        this.imEmojiSize=imEmojiSize;

        // getEmojiDataList returns this same list object, so entries added through it are the ones
        // buildEmojiData later walks.
        emojiDataList=new ArrayList<EmojiData>();
    }

    public String getEmojiTabIconUrl() {
        return emojiTabIconUrl;
    }

    /**
     * Overwrites each entry's own level and sizes with the panel's, replacing whatever was passed
     * to the EmojiData constructor.
     */
    public void buildEmojiData(){
        for(int i=0;i<emojiDataList.size();i++){
            EmojiData emojiData=emojiDataList.get(i);
            emojiData.setEmojiLevel(emojiLevel);
            emojiData.setPanelEmojiSize(panelEmojiSize);
            emojiData.setFeedEmojiSize(feedEmojiSize);
            emojiData.setImEmojiSize(imEmojiSize);
            // Prefixing is repeated on each call: with prefix cdn/ and uri a.png, one call gives
            // cdn/a.png and a second gives cdn/cdn/a.png.
            emojiData.setEmojiUri(emojiUrlPriex+emojiData.getEmojiUri());
        }
    }

    public List<EmojiData> getEmojiDataList() {
        return emojiDataList;
    }

    public int getEmojiSpanCount() {
        return emojiSpanCount;
    }

    public void setEmojiSpanCount(int emojiSpanCount) {
        this.emojiSpanCount = emojiSpanCount;
    }

    public int getEmojiLevel() {
        return emojiLevel;
    }

    public void setEmojiLevel(int emojiLevel) {
        this.emojiLevel = emojiLevel;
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

}
