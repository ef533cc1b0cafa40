/*
 * Plain result bean for a monster event: timing fields, identity and display strings, hit-point
 * totals, milestone position, per-user figures such as rank and damage, and gift settings. Each
 * field is read and written through a matching getter and setter with no logic between them, and
 * toString is the only other method. No field carries @SerializedName, so under Gson's default
 * naming each maps from the JSON key that matches its own snake_case name.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.util.JSONUtils;

public class MonsterInfoResult extends BaseResult {

    /**
     * begin_time and server_time are both longs, so a difference between them stays in long
     * arithmetic; this bean does no such math itself.
     */
    private long begin_time;
    private long server_time;
    private String img;
    private String name;
    private String id;
    private String title;

    private long keep_minutes;

    private int duration;

    /**
     * hp and remaining_hp are longs, so totals beyond the int range fit here when filled by
     * deserialization.
     */
    private long hp;
    private long remaining_hp;
    private int killed_vc;
    /**
     * milestone_idx and milestone_size are separate ints; nothing here checks that the index stays
     * below the size.
     */
    private int milestone_size;
    private int milestone_idx;

    /**
     * Same counters as MonsterGotProp, but widened to long.
     */
    private long got_lemon;
    private long got_prop;
    private long rank;
    private long user_damage;

    private int miss;

    private int attack_lemon;

    private int keep_seconds;

    private int gift_id;
    private int gift_count;

    public int getMiss() {
        return miss;
    }

    public void setMiss(int miss) {
        this.miss = miss;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAttack_lemon() {
        return attack_lemon;
    }

    public void setAttack_lemon(int attack_lemon) {
        this.attack_lemon = attack_lemon;
    }

    public int getKeep_seconds() {
        return keep_seconds;
    }

    public void setKeep_seconds(int keep_seconds) {
        this.keep_seconds = keep_seconds;
    }

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public int getGift_count() {
        return gift_count;
    }

    public void setGift_count(int gift_count) {
        this.gift_count = gift_count;
    }

    public long getGot_lemon() {
        return got_lemon;
    }

    public void setGot_lemon(long got_lemon) {
        this.got_lemon = got_lemon;
    }

    public long getGot_prop() {
        return got_prop;
    }

    public void setGot_prop(long got_prop) {
        this.got_prop = got_prop;
    }

    public long getRank() {
        return rank;
    }

    public void setRank(long rank) {
        this.rank = rank;
    }

    public long getUser_damage() {
        return user_damage;
    }

    public void setUser_damage(long user_damage) {
        this.user_damage = user_damage;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getHp() {
        return hp;
    }

    /**
     * Takes an int and widens it into the long field, so only int-range values can be set through
     * this path.
     */
    public void setHp(int hp) {
        this.hp = hp;
    }

    public long getRemaining_hp() {
        return remaining_hp;
    }

    public void setRemaining_hp(long remaining_hp) {
        this.remaining_hp = remaining_hp;
    }

    public int getKilled_vc() {
        return killed_vc;
    }

    public void setKilled_vc(int killed_vc) {
        this.killed_vc = killed_vc;
    }

    public int getMilestone_size() {
        return milestone_size;
    }

    public void setMilestone_size(int milestone_size) {
        this.milestone_size = milestone_size;
    }

    public int getMilestone_idx() {
        return milestone_idx;
    }

    public void setMilestone_idx(int milestone_idx) {
        this.milestone_idx = milestone_idx;
    }

    public long getKeep_minutes() {
        return keep_minutes;
    }

    public void setKeep_minutes(long keep_minutes) {
        this.keep_minutes = keep_minutes;
    }

    public long getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(long begin_time) {
        this.begin_time = begin_time;
    }

    public long getServer_time() {
        return server_time;
    }

    public void setServer_time(long server_time) {
        this.server_time = server_time;
    }

    /**
     * Renders the bean through JSONUtils.toJsonString instead of Object's default
     * class-name-and-hash form.
     */
    @Override
    public String toString() {
        return JSONUtils.toJsonString(this);
    }
}
