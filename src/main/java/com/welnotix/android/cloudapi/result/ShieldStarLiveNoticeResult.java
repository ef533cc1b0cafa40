/*
 * Gson reads the status into Data. It also keeps hex_time_stamp, a string beside Data, which this
 * class stores and returns unchanged without parsing it.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Whether a star's going-live notices reach the user (status 1 shielded).
 */
public class ShieldStarLiveNoticeResult extends DataResult<ShieldStarLiveNoticeResult.Data> {

    private static final long serialVersionUID = 1L;

    @SerializedName("hex_time_stamp")
    private String hexTimeStamp;

    public String getHexTimeStamp() {
        return hexTimeStamp;
    }

    public void setHexTimeStamp(String hexTimeStamp) {
        this.hexTimeStamp = hexTimeStamp;
    }

    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * status is 0 when the key is missing, which is not the shielded value.
         */
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

    }

}
