package com.welnotix.android.utils.okhttp.data;

/**
 * One socket action the debug inspector recorded: the action's name, its content and when it came.
 */
public class ActionData {
    private String id;
    private String action;
    private String content;
    private long date;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getAction() { return action; }
    public void setAction(String action) { this.action = action; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public long getDate() { return date; }
    public void setDate(long date) { this.date = date; }
}
