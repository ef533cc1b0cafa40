/*
 * Holds a running points total and a name for one group. Neither field has @SerializedName, so
 * both are read by their exact field names.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * 应援团累计提交数响应数据结果
 * 
 *
 */
public class CorpsSupportResult extends BaseResult {
    private static final long serialVersionUID = 7136146587173725647L;
    /**
     * 该应援团累计提交积分
     */
    private int corps_support;

    /**
     * 应援团名字
     */
    private String corps_name;

    public int getCorpsSupport() {
        return corps_support;
    }

    public void setCorps_support(int corps_support) {
        this.corps_support = corps_support;
    }

    public String getCorpsName() {
        return corps_name;
    }

    public void setCorps_name(String corps_name) {
        this.corps_name = corps_name;
    }
}
