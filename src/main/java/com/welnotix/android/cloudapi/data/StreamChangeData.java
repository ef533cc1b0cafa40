/*
 * Carries one stream or stage change event in public fields: the type, the user, the action, the
 * position indices, the operator, the replaced user and nested user display info.
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;

public class StreamChangeData implements Serializable {
	public int type;
	public long uid;
	public String action;
	public int index;
	public int from_index;
	public int to_index;
    public int duration;
    public String msg;
    public String nick_name;
    public long operator_id;
    public long replaced_uid;
    /**
     * The nested StageUserInfo holds the avatar URL and nick name of the user on stage.
     */
    public StageUserInfo user_infos;

    public static class StageUserInfo implements Serializable {
        public String pic_url;
        public String nick_name;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
