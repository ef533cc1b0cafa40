/*
 * Carries the data of one piece of equipment as a serializable bean: numeric stats, a price, level
 * values, several icon and picture URLs, a position string, a remark and a timestamp. It has no
 * logic, since each getter returns its field and each setter overwrites it, with no validation or
 * derived values. It declares no @SerializedName, so any name-based mapping has to use the field
 * names as written, underscores included.
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;

/**
 * 装备
 *
 */
public class EquipsEntity implements Serializable {

    /**
     * Until set, the int fields read as 0, the long as 0 and the String fields as null. Nothing
     * here tells a real zero apart from a value that was never set.
     */
    private String id;
    private String name;
    private int atp;
    private int atr_plus;
    private int crr;
    private int sdr;
    private int aim;
    //原价
    private int price;
    private int level;
    private int vp;
    /**
     * These two bounds are stored independently, and nothing in this class keeps atp_luck_min at
     * or below atp_luck_max.
     */
    private int atp_luck_min;
    private int atp_luck_max;
    /**
     * Separate man and woman picture URLs are kept, as are icon and woman_icon below. Choosing
     * between them is left to callers, and there is no fallback when one of them is null.
     */
    private String man_pic_url;
    private String woman_pic_url;
    private String pos;
    private String icon;
    private String woman_icon;
    private String shot_icon;
    private String launcher_pic_url;
    private int speed;
    /**
     * limit_level is a value separate from level above, and the class never compares the two.
     */
    private int limit_level;
    /**描述*/
    private String remark;
    /**
     * Stored as a raw long, with no unit or clock defined by this class.
     */
    private long timestamp;

    public String getLauncher_pic_url() {
        return launcher_pic_url;
    }

    public void setLauncher_pic_url(String launcher_pic_url) {
        this.launcher_pic_url = launcher_pic_url;
    }

    public String getWoman_icon() {
        return woman_icon;
    }

    public void setWoman_icon(String woman_icon) {
        this.woman_icon = woman_icon;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public String getShot_icon() {
        return shot_icon;
    }

    public void setShot_icon(String shot_icon) {
        this.shot_icon = shot_icon;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAtp() {
        return atp;
    }

    public void setAtp(int atp) {
        this.atp = atp;
    }

    public int getAtr_plus() {
        return atr_plus;
    }

    public void setAtr_plus(int atr_plus) {
        this.atr_plus = atr_plus;
    }

    public int getCrr() {
        return crr;
    }

    public void setCrr(int crr) {
        this.crr = crr;
    }

    public int getSdr() {
        return sdr;
    }

    public void setSdr(int sdr) {
        this.sdr = sdr;
    }

    public int getAim() {
        return aim;
    }

    public void setAim(int aim) {
        this.aim = aim;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getVp() {
        return vp;
    }

    public void setVp(int vp) {
        this.vp = vp;
    }

    public int getAtp_luck_min() {
        return atp_luck_min;
    }

    public void setAtp_luck_min(int atp_luck_min) {
        this.atp_luck_min = atp_luck_min;
    }

    public int getAtp_luck_max() {
        return atp_luck_max;
    }

    public void setAtp_luck_max(int atp_luck_max) {
        this.atp_luck_max = atp_luck_max;
    }

    public String getMan_pic_url() {
        return man_pic_url;
    }

    public void setMan_pic_url(String man_pic_url) {
        this.man_pic_url = man_pic_url;
    }

    public String getWoman_pic_url() {
        return woman_pic_url;
    }

    public void setWoman_pic_url(String woman_pic_url) {
        this.woman_pic_url = woman_pic_url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getLimit_level() {
        return limit_level;
    }

    public void setLimit_level(int limit_level) {
        this.limit_level = limit_level;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
