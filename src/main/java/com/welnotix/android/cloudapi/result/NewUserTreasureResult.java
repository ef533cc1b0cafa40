package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * A new user's treasure (gift progress) state, as the progress view keeps it.
 */
public class NewUserTreasureResult extends BaseResult {
}
