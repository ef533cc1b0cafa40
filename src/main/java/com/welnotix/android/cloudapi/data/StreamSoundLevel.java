/*
 * Holds the sound level of one stream and whether it should be shown. The fields are public, and
 * the accessor names differ from the field names.
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;

public class StreamSoundLevel implements Serializable {
    private static final long serialVersionUID = -2864689024433827268L;

    public boolean soundShowFlag;
    public float soundLevel;
    public String streamID;

    public boolean isSoundShowFlag() {
        return soundShowFlag;
    }

    public void setSoundShowFlag(boolean soundShowFlag) {
        this.soundShowFlag = soundShowFlag;
    }

    /**
     * Maps to streamID. The getter and setter use the lowercase name getStreamid and setStreamid.
     */
    public String getStreamid() {
        return streamID;
    }

    public void setStreamid(String streamid) {
        this.streamID = streamid;
    }

    /**
     * Maps to soundLevel.
     */
    public float getLevel() {
        return soundLevel;
    }

    public void setLevel(float level) {
        this.soundLevel = level;
    }
}
