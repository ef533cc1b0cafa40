/*
 * Holds the id and state of the user's own family-creation application, read by Gson with
 * record_id mapped onto recordId and status kept as the server's int.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * An application the user made to create a family, with its state.
 */
public class FamilyApplyRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("record_id")
    private String recordId;
    private int status;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
