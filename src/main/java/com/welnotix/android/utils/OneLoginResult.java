/*
 * Callbacks for pre-fetch and token-fetch outcomes: successes pass parsed OneLoginUtils beans, a
 * token failure passes raw JSON, and a pre-fetch failure passes nothing.
 */
package com.welnotix.android.utils;

import org.json.JSONObject;

/**
 * 一键登录预取号与取号结果回调
 */

public interface OneLoginResult {
    void onRequestTokenSuccess(OneLoginUtils.RequestTokenBean requestTokenBeanJson);

    void onRequestTokenFailed(JSONObject requestTokenfailedBeanJson);

    void onPreGetTokenSuccess(OneLoginUtils.PreGetTokenBean preGetTokenBeanJson);

    void onPreGetTokenFailed();
}
