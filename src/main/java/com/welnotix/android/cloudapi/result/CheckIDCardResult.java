package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * What the ID-card check read from an uploaded picture (the name, number and sex on the front),
 * and whether it could read the side at all.
 */
public class CheckIDCardResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    private Detail detail;

    /** Never null: an absent "detail" reads as a side that could not be read. */
    public Detail getDetail() {
        if (detail == null) {
            detail = new Detail();
        }
        return detail;
    }

    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    public static class Detail implements java.io.Serializable {
        private boolean success;
        private String name;
        private String num;
        private String sex;

        /** Whether the picture's side could be read. */
        public boolean isSuccess() {
            return success;
        }

        public String getName() {
            return name;
        }

        public String getNum() {
            return num;
        }

        public String getSex() {
            return sex == null ? "" : sex;
        }
    }
}
