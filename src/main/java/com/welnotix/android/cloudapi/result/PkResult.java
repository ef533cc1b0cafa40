/*
 * Reads the data object of a PK answer into PKData: the challenger's (f_) and the challenged
 * side's (t_) ids and nicknames, the invitation's status and time, and count. The nested fields
 * have no serialized names, so each JSON key must match its field name exactly, and a missing key
 * leaves 0 or null.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * A star's PK invitation (who challenged whom, when, its status: 1 pending, 3 ...) or, for the
 * count request, the challenges left.
 */
public class PkResult extends BaseResult {

    @SerializedName("data")
    private PKData data;

    public PKData getData() {
        return data;
    }

    public static class PKData {

        private int status;
        private long f_id;
        private String f_nick_name;
        private long t_id;
        private String t_nick_name;
        private long timestamp;
        private int count;

        public int getStatus() {
            return status;
        }

        public long getF_id() {
            return f_id;
        }

        public String getF_nick_name() {
            return f_nick_name;
        }

        public long getT_id() {
            return t_id;
        }

        public String getT_nick_name() {
            return t_nick_name;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public int getCount() {
            return count;
        }
    }
}
