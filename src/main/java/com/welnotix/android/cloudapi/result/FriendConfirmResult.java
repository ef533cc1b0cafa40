package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * The answer to the API factory's request of the same name; no caller reads more than its code.
 */
public class FriendConfirmResult extends BaseResult {
}
