package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.AccountInfo;

/**
 * The signed-in account: its name, binding and phone.
 */
public class AccountInfoResult extends DataResult<AccountInfo> {

    private static final long serialVersionUID = 1L;

}
