/*
 * Holds two long star ids, inviteStarId and vsStarId, each paired with an int juice value, as a
 * Serializable bean whose getters and setters read or write their single field directly. The fixed
 * serialVersionUID lets Java serialization read stored instances after compatible field changes.
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;

public class LianmaiPKInfo implements Serializable {

    private static final long serialVersionUID = -2864689024433827268L;

    private long inviteStarId;

    private long vsStarId;

    private int inviteStarJuice;

    private int vsStarJuice;

    public long getInviteStarId() {
        return inviteStarId;
    }

    public void setInviteStarId(long inviteStarId) {
        this.inviteStarId = inviteStarId;
    }

    public long getVsStarId() {
        return vsStarId;
    }

    public void setVsStarId(long vsStarId) {
        this.vsStarId = vsStarId;
    }

    public int getInviteStarJuice() {
        return inviteStarJuice;
    }

    public void setInviteStarJuice(int inviteStarJuice) {
        this.inviteStarJuice = inviteStarJuice;
    }

    public int getVsStarJuice() {
        return vsStarJuice;
    }

    public void setVsStarJuice(int vsStarJuice) {
        this.vsStarJuice = vsStarJuice;
    }
}
