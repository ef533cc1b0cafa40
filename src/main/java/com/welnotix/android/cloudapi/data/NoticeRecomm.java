package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A notice that a user took a recommended place, as the room announces it.
 */
public class NoticeRecomm implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("nick_name")
    private String nickName;
    private String rank;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

}
