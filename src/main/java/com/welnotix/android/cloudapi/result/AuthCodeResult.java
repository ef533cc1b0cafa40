package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.AuthCode;
import com.welnotix.android.sdk.lib.request.DataResult;

/**
 * A picture code to type, under "data": its image and the key the typed code is sent with.
 */
public class AuthCodeResult extends DataResult<AuthCode> {
}
