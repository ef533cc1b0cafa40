/*
 * Carries an invite-code lookup result: a status number, a nickname, the code itself and a
 * promoter flag that starts false.
 */
package com.welnotix.android.sdk.lib.request;

public class InviteCodeResult extends BaseResult {

    private int status;
    private String nickname;
    private boolean promoter = false;

    public boolean isPromoter() {
        return promoter;
    }

    public void setPromoter(boolean promoter) {
        this.promoter = promoter;
    }

    /**
     * Keeps its underscored name while its accessors are getInviteCode and setInviteCode. A
     * name-based parser matches the key against the field name, not the accessor.
     */
    private String invite_code;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getInviteCode() {
        return invite_code;
    }

    public void setInviteCode(String inviteCode) {
        this.invite_code = inviteCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
