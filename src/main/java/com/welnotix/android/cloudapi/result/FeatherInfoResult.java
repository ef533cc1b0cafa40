package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.Finance;

/**
 * The user's feathers (free gift points), under "data" like the user's finance.
 */
public class FeatherInfoResult extends DataResult<Finance> {

    private static final long serialVersionUID = 1L;

}
