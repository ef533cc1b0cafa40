package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.FamilyCostInfo;

/**
 * What the user has spent in their family this week and before.
 */
public class FamilyCostInfoResult extends DataResult<FamilyCostInfo> {

    private static final long serialVersionUID = 1L;

}
