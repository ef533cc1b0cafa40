package com.welnotix.android.cloudapi.data;

import java.io.Serializable;

/**
 * An entrance style the user can pick for the line shown when they enter a room: its id, whether the
 * user may use it, its icon and its background colour (resource ids).
 */
public class EnterRoomInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private boolean enable;
    private int iconId;
    private int bgColor;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public EnterRoomInfo(int id, boolean enable, int iconId, int bgColor) {
        this.id = id;
        this.enable = enable;
        this.iconId = iconId;
        this.bgColor = bgColor;
    }

}
