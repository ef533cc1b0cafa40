package com.welnotix.android.utils.okhttp.data;

/**
 * One stall (block) the debug inspector recorded: what was running and when it happened.
 */
public class BlockData {
    private String id;
    private String content;
    private long date;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public long getDate() { return date; }
    public void setDate(long date) { this.date = date; }
}
