package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * The recharge gift box entry's state, as the box entry reads it.
 */
public class ChargeBoxGiftEnterInfo extends BaseResult {
}
