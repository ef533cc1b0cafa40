package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.AccountStatus;
import com.welnotix.android.sdk.lib.request.DataResult;

/**
 * The account's binding state (name, mobile, profile complete), under "data"; kept in the cache and
 * flagged there as soon as a binding succeeds.
 */
public class AccountStatusResult extends DataResult<AccountStatus> {

    private static final long serialVersionUID = 1L;
}
