package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.DataResult;

/**
 * The token the IM service connects with, under "data".
 */
public class ImTokenResult extends DataResult<String> {
}
