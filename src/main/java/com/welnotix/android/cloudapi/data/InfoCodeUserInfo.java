/*
 * Holds public invite-code user fields; Gson maps "invite_code" and "has_invite" onto camel-case
 * names, the rest by field name.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 填写邀请码的用户信息
 */

public class InfoCodeUserInfo implements Serializable {

    public int id;
    public String nickname;
    public String avatar;
    @SerializedName("invite_code")
    public String inviteCode;
    @SerializedName("has_invite")
    public boolean hasInvite;
}
