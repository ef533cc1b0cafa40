package com.welnotix.android.cloudapi.result;

/**
 * A WeChat mini-program share a web page asks for: the program (userName, path, type: 0 release,
 * 1 test, 2 preview), the page for old clients, and the message's title, text and picture.
 */
public class ShareToMiniBean {

    private String webpageUrl;
    private String userName;
    private String path;
    private String title;
    private String description;
    private String picUrl;
    private int miniprogramType;

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getMiniprogramType() {
        return miniprogramType;
    }

    public void setMiniprogramType(int miniprogramType) {
        this.miniprogramType = miniprogramType;
    }
}
