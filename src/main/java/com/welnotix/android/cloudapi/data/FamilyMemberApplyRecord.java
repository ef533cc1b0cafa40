/*
 * Holds one of the user's own applications to join a family as Gson reads it. It maps the
 * snake_case JSON names onto four fields: the application id as a string, the family's id and
 * name, and apply_status as an int.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * An application the user made to join a family, with its state.
 */
public class FamilyMemberApplyRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("apply_id")
    private String applyId;
    @SerializedName("family_id")
    private long familyId;
    @SerializedName("family_name")
    private String familyName;
    /**
     * Kept as the server's raw int; this class gives no names to its values.
     */
    @SerializedName("apply_status")
    private int applyStatus;

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public long getFamilyId() {
        return familyId;
    }

    public void setFamilyId(long familyId) {
        this.familyId = familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

}
