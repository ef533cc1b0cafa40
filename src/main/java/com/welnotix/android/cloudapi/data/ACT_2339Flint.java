/*
 * Holds the web page addresses the client opens for activities, tasks, charging and invites, each
 * defaulting to APIConfig.getJsApiHost() plus a fixed path. Field initializers run when an
 * instance is constructed, so the host is read then and a later host change does not reach
 * existing instances. When Gson fills the object through its no-argument constructor, keys present
 * in the JSON replace a default and absent keys keep it; fields without @SerializedName match a
 * JSON key equal to the field name under Gson's default naming. Placeholders such as {room_id},
 * {t} and {actKey} stay in the strings for callers to replace, and two getters build their result
 * by appending a query to another field.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.APIConfig;

import java.io.Serializable;

public class ACT_2339Flint implements Serializable {

    /**
     * The {room_id} token is plain text, not a format argument, so the caller must replace it
     * before the address is loaded.
     */
    private String activity_center = APIConfig.getJsApiHost() + "/pages/activity_center?room_id={room_id}";
    /**
     * Needs both {room_id} and {t} replaced; the second sits in a separate query parameter named
     * _t.
     */
    private String live_entry = APIConfig.getJsApiHost() + "/pages/activity_mobile_entry?room_id={room_id}&_t={t}";
    private String star_apply_check = APIConfig.getJsApiHost() + "/pages/star_apply_check";
    private String star_tasks = APIConfig.getJsApiHost() + "/star_tasks";
    private String activity_hub = APIConfig.getJsApiHost() + "/pages/activity_hub";
    private String activity_mobile_tabs = APIConfig.getJsApiHost() + "/pages/activity_mobile_tabs";
    /**
     * {actKey} is the only placeholder here, carried in the actKey query parameter.
     */
    private String activity_preview = APIConfig.getJsApiHost() + "/pages/activity_preview?actKey={actKey}";
    /**
     * Shares the taskcenter_v2 path with prop_gift and charge_sign_v2 but adds fixed flags plus
     * {room_id} and {t} tokens.
     */
    private String user_tasks = APIConfig.getJsApiHost() + "/pages/meme/taskcenter_v2?in_native_room=1&t=1&room_id={room_id}&_t={t}";
    private String star_hour_rank_rule = APIConfig.getJsApiHost() + "/pages/star_hour_rank_rule";
    private String usercenter_user_tasks = APIConfig.getJsApiHost() + "/pages/newuser_tasks";
    private String user_first_charge = APIConfig.getJsApiHost() + "/activity/first_charge";
    private String user_first_charge_v2 = APIConfig.getJsApiHost() + "/activity/first_charge?in_native_room=1";
    private String fortune_cat = APIConfig.getJsApiHost() + "/pages/act_fortune_cat";
    private String charge_sign = APIConfig.getJsApiHost() + "/activity/charge_sign";
    /**
     * Two literals joined at construction; the result is the taskcenter_v2 path with
     * is_charge_sign=1, in_native_room=1 and a {t} token.
     */
    private String charge_sign_v2 = APIConfig.getJsApiHost() + "/pages/meme/taskcenter_v2" + "?is_charge_sign=1&in_native_room=1&_t={t}";
    /**
     * Base path with no query string; getUser_first_charge_v2 appends ?tab=recharge to whatever
     * this field holds, so changing it also changes that address.
     */
    private String prop_gift = APIConfig.getJsApiHost() + "/pages/meme/taskcenter_v2";
    private String new_draw_free = APIConfig.getJsApiHost() + "/pages/meme/new_user_free_draw";
    private String black_box_full= APIConfig.getJsApiHost() + "/pages/game_mystery_box?gameType=full";
    private String invite_star= APIConfig.getJsApiHost() + "/pages/act_2025/m04_invite_star";
    private String invite_user= APIConfig.getJsApiHost() + "/pages/act_2025/m04_invite_user";
    private String invite_prize= APIConfig.getJsApiHost() + "/pages/act_2025/m08_new_use";


    public String getInvite_prize() {
        return invite_prize;
    }

    public void setInvite_prize(String invite_prize) {
        this.invite_prize = invite_prize;
    }

    public String getInvite_user() {
        return invite_user;
    }

    public void setInvite_user(String invite_user) {
        this.invite_user = invite_user;
    }

    public String getInvite_star() {
        return invite_star;
    }

    public void setInvite_star(String invite_star) {
        this.invite_star = invite_star;
    }

    /**
     * Starts equal to activity_hub but is a separate field read from the game_activity_url key, so
     * the two can differ after parsing.
     */
    @SerializedName("game_activity_url")
    private String gameActivityUrl = APIConfig.getJsApiHost() + "/pages/activity_hub";

    public String getGameActivityUrl() {
        return gameActivityUrl;
    }

    public void setGameActivityUrl(String gameActivityUrl) {
        this.gameActivityUrl = gameActivityUrl;
    }

    public String getBlack_box_full() {
        return black_box_full;
    }

    public String getNew_draw_free() {
        return new_draw_free;
    }

    public void setNew_draw_free(String new_draw_free) {
        this.new_draw_free = new_draw_free;
    }

    public String getProp_gift() {
        return prop_gift;
    }

    public void setProp_gift(String prop_gift) {
        this.prop_gift = prop_gift;
    }

    /**
     * Read from the party_free_time key; there is no setter, so only the initializer or parsed
     * JSON gives it a value.
     */
    @SerializedName("party_free_time")
    private String partyFreeTimeEntry = APIConfig.getJsApiHost() + "/pages/act_2022/act_free_time";

    public String getPartyFreeTimeEntry() {
        return this.partyFreeTimeEntry;
    }

    private String magic_gift_desc = APIConfig.getJsApiHost() + "/pages/activity_mobile_tabs?in_native_room=1&tab=act_2023/m04_magic_gift";

    public String getMagic_gift_desc() {
        return magic_gift_desc;
    }

    public String getStar_member_sign() {
        return star_member_sign;
    }

    public void setStar_member_sign(String star_member_sign) {
        this.star_member_sign = star_member_sign;
    }

    /**
     * Declared after its accessors; initializers run at construction before any method can be
     * called, so the getter still sees the default.
     */
    private String star_member_sign = APIConfig.getJsApiHost() + "/pages/meme/welfare";

    /**
     * The JSON key is party_intro_popup; the field name partyiIntroPopup is matched only through
     * this annotation.
     */
    @SerializedName("party_intro_popup")
    private String partyiIntroPopup = APIConfig.getJsApiHost() + "/pages/meme/party_intro";

    /**
     * Filled from the party_room_entry key, not from a key named after the field.
     */
    @SerializedName("party_room_entry")
    private String partyFreeTimeRoom = APIConfig.getJsApiHost() + "/pages/activity_mobile_tabs?in_native_room=1&tab=act_2022/act_party_box";

    public String getPartyiIntroPopup() {
        return partyiIntroPopup;
    }

    public void setPartyiIntroPopup(String partyiIntroPopup) {
        this.partyiIntroPopup = partyiIntroPopup;
    }

    public String getPartyFreeTimeRoom() {
        return partyFreeTimeRoom;
    }

    public void setPartyFreeTimeRoom(String partyFreeTimeRoom) {
        this.partyFreeTimeRoom = partyFreeTimeRoom;
    }

    /**
     * Appends ?in_native_room=1 to charge_sign on each call, so it follows setCharge_sign; with
     * the default it gives host + /activity/charge_sign?in_native_room=1.
     */
    public String getCharge_signInLive(){
        return charge_sign + "?in_native_room=1";
    };
    public String getCharge_sign_v2() {
        return charge_sign_v2;
    }

    public void setCharge_sign_v2(String charge_sign_v2) {
        this.charge_sign_v2 = charge_sign_v2;
    }

    public String getCharge_sign() {
        return charge_sign;
    }

    public void setCharge_sign(String charge_sign) {
        this.charge_sign = charge_sign;
    }

    /**
     * Builds the address from prop_gift instead of the user_first_charge_v2 field: with defaults
     * it returns host + /pages/meme/taskcenter_v2?tab=recharge.
     */
    public String getUser_first_charge_v2() {
        return prop_gift + "?tab=recharge";
    }

    public void setUser_first_charge_v2(String user_first_charge_v2) {
        this.user_first_charge_v2 = user_first_charge_v2;
    }

    public String getFortune_cat() {
        return fortune_cat;
    }

    public void setFortune_cat(String fortune_cat) {
        this.fortune_cat = fortune_cat;
    }

    public String getStar_hour_rank_rule() {
        return star_hour_rank_rule;
    }

    public void setStar_hour_rank_rule(String star_hour_rank_rule) {
        this.star_hour_rank_rule = star_hour_rank_rule;
    }

    public void setLive_entry(String live_entry){
        this.live_entry = live_entry;
    }


    public void setActivity_mobile_tabs(String activity_mobile_tabs){this.activity_mobile_tabs = activity_mobile_tabs;}

    public String getUser_first_charge() {
        return user_first_charge;
    }

    public void setUser_first_charge(String user_first_charge) {
        this.user_first_charge = user_first_charge;
    }

    public String getUsercenter_user_tasks() {
        return usercenter_user_tasks;
    }

    public void setUsercenter_user_tasks(String usercenter_user_tasks) {
        this.usercenter_user_tasks = usercenter_user_tasks;
    }

    public String getUser_tasks() {
        return user_tasks;
    }

    public void setUser_tasks(String user_tasks) {
        this.user_tasks = user_tasks;
    }

    public String getActivity_preview() {
        return activity_preview;
    }

    public void setActivity_preview(String activity_preview) {
        this.activity_preview = activity_preview;
    }

    public String getActivity_center() {
        return activity_center;
    }

    public String getLive_entry() {
        return live_entry;
    }

    public String getActivity_mobile_tabs() {
        return activity_mobile_tabs;
    }

    public void setActivity_center(String activity_center) {
        this.activity_center = activity_center;
    }

    public String getStar_apply_check() {
        return star_apply_check;
    }

    public void setStar_apply_check(String star_apply_check) {
        this.star_apply_check = star_apply_check;
    }

    public String getStar_tasks() {
        return star_tasks;
    }

    public void setStar_tasks(String star_tasks) {
        this.star_tasks = star_tasks;
    }

    public String getActivity_hub() {
        return activity_hub;
    }

    public void setActivity_hub(String activity_hub) {
        this.activity_hub = activity_hub;
    }


}
