package com.welnotix.android.hybrid.data;

/**
 * What a star uploaded for authentication, sent to the page: the kind (1 picture, 2 video), the
 * pictures (up to three), or the video and its first frame.
 */
public class StarAuthData {

    private int type;
    private String[] pic;
    private String video;
    private String firstFrame;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String[] getPic() {
        return pic;
    }

    public void setPic(String[] pic) {
        this.pic = pic;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getFirstFrame() {
        return firstFrame;
    }

    public void setFirstFrame(String firstFrame) {
        this.firstFrame = firstFrame;
    }
}
