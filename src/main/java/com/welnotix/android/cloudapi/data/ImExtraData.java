/*
 * Carries extra attributes for an IM message as a Serializable bean whose fields Gson binds by
 * name, with needDisplay, autoMessageId, inviteId and discountType mapped to their own JSON keys.
 * Strings and numbers start at empty or zero defaults, and the implicit no-argument constructor
 * keeps these whenever a key is missing from the payload. Several fields expose getters without
 * setters, so from outside they are filled only by reflective parsing.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImExtraData implements Serializable {

    /**
     * A fixed value lets Java serialization keep reading stored instances after compatible field
     * changes, instead of rejecting them for a mismatched computed id.
     */
    private static final long  serialVersionUID          = -6154394643486000296L;
    //是否显示在公屏上
    @SerializedName("isAuto")
    private       boolean      needDisplay               = false;
    /**
     * Untyped holder: Gson fills an Object field with whatever shape the JSON has, such as a map,
     * list, string, number or boolean.
     */
    private       Object       any;
    private       int          result;
    //后台推送IM消息需要增加前台延时控制的时间
    private       long         needDelayTime             = 0;
    @SerializedName("autoMessageId")
    private       String       autoMessageId;
    private       String       type                      = "";
    private       String       code                      = "";
    /**
     * Kept as a String with no default, so getTo returns null when the key is absent, unlike the
     * long target in SendMessage.Data.
     */
    private       String       to;
    @SerializedName("invite_id")
    private       int          inviteId                  = 0;
    private       String       channel;
    /**
     * These two fields have no annotation, so their JSON keys are the field names themselves, and
     * getInviteName and getInvitePic start as empty strings.
     */
    private       String       invite_name               = "";
    private       String       invite_pic                = "";
    @SerializedName("discount_type")
    private       int          discountType              = 0;
    private       String       packageName;
    //开通等级免费用户标记
    private       boolean      freeUser;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getAutoMessageId() {
        return autoMessageId;
    }

    public boolean isNeedDisplay() {
        return needDisplay;
    }

    public void setNeedDisplay(boolean needDisplay) {
        this.needDisplay = needDisplay;
    }

    public Object getAny() {
        return any;
    }

    public void setAny(Object any) {
        this.any = any;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public long getNeedDelayTime() {
        return needDelayTime;
    }

    public void setNeedDelayTime(long needDelayTime) {
        this.needDelayTime = needDelayTime;
    }

    public int getInviteId() {
        return inviteId;
    }

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getInviteName() {
        return invite_name;
    }

    public void setInvite_name(String name) {
        this.invite_name = name;
    }

    public String getInvitePic() {
        return invite_pic;
    }

    public void setInvitePic(String invite_pic) {
        this.invite_pic = invite_pic;
    }

    public boolean isFreeUser() {
        return freeUser;
    }

    public void setFreeUser(boolean freeUser) {
        this.freeUser = freeUser;
    }
}
