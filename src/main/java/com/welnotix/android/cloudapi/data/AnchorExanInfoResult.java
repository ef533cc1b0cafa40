/*
 * Holds two booleans read from an exam-info result, both false until set; the accessors keep the
 * snake_case field names as they stand.
 */
package com.welnotix.android.cloudapi.data;

import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * Description: 主播报名时获取考试信息的Result
 */
public class AnchorExanInfoResult extends BaseResult {

    /**
     * 是否正式主播
     */
    private boolean formal_pass;

    /**
     * 是否参与过考试
     */
    private boolean join_exam;

    public boolean isFormal_pass() {
        return formal_pass;
    }

    public boolean isJoin_exam() {
        return join_exam;
    }

    public void setFormal_pass(boolean formal_pass) {
        this.formal_pass = formal_pass;
    }

    public void setJoin_exam(boolean join_exam) {
        this.join_exam = join_exam;
    }
}
