/*
 * Maps the PK config reply, whose multi_pk block lists second durations as integers.
 */
package com.welnotix.android.cloudapi.result.singlepk;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PKConfigInfoResult extends BaseResult {

    @SerializedName("multi_pk")
    private MultiPkDTO multiPk;

    public MultiPkDTO getMultiPk() {
        return multiPk;
    }

    public void setMultiPk(MultiPkDTO multiPk) {
        this.multiPk = multiPk;
    }

    public static class MultiPkDTO implements Serializable {
        @SerializedName("second_duration")
        private List<Integer> secondDuration;

        /**
         * Never returns null: a missing second_duration becomes an empty ArrayList that is stored
         * in the field, so later calls return that same list and anything callers add to it stays
         * there.
         */
        public List<Integer> getSecondDuration() {
            if (secondDuration == null) {
                secondDuration = new ArrayList<>();
            }
            return secondDuration;
        }

        public void setSecondDuration(List<Integer> secondDuration) {
            this.secondDuration = secondDuration;
        }
    }
}
