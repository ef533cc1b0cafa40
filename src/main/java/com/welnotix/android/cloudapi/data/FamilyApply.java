/*
 * Holds one application to join a family as Gson reads it from the server. It carries the
 * applicant's id, name, picture and finance for the list row, and status keeps the server's int as
 * given.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * An application to join a family, as its leader sees it (status: waiting, agreed or refused).
 */
public class FamilyApply implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The application's id is kept as the server's string, not parsed into a number.
     */
    @SerializedName("apply_id")
    private String applyId;
    @SerializedName("xy_user_id")
    private long xyUserId;
    @SerializedName("nick_name")
    private String nickName;
    @SerializedName("applyer_pic")
    private String applyerPic;
    /**
     * Has no SerializedName, so Gson matches the JSON name finance; the field is null when the
     * server omits it.
     */
    private Finance finance;
    private int status;

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public long getXyUserId() {
        return xyUserId;
    }

    public void setXyUserId(long xyUserId) {
        this.xyUserId = xyUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getApplyerPic() {
        return applyerPic;
    }

    public void setApplyerPic(String applyerPic) {
        this.applyerPic = applyerPic;
    }

    public Finance getFinance() {
        return finance;
    }

    public void setFinance(Finance finance) {
        this.finance = finance;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
