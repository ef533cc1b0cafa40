/*
 * Result that adds a single public nickname field to BaseResult.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class InviteValidateResult extends BaseResult {
    private static final long serialVersionUID = 4191891896978234879L;
    public String nickname;
}
