/*
 * Holds one family member row as Gson reads it: name, picture and finance for display, and
 * leaderTag for the member's rank. setLeaderTag lets the list mark members after parsing.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A member of a family. leader_tag 1 marks the leader; the client sets 2 on the deputies it lists.
 */
public class FamilyMemberData implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    @SerializedName("nick_name")
    private String nickName;
    private String pic;
    /**
     * Has no SerializedName, so Gson matches the JSON name finance; the field may be null.
     */
    private Finance finance;
    /**
     * Stays 0 when leader_tag is absent, and 0 is neither of the two marked values.
     */
    @SerializedName("leader_tag")
    private int leaderTag;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public Finance getFinance() {
        return finance;
    }

    public void setFinance(Finance finance) {
        this.finance = finance;
    }

    public int getLeaderTag() {
        return leaderTag;
    }

    public void setLeaderTag(int leaderTag) {
        this.leaderTag = leaderTag;
    }

}
