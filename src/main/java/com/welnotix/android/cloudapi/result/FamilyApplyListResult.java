package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.FamilyApply;

/**
 * The applications to join the leader's family.
 */
public class FamilyApplyListResult extends DataListResult<FamilyApply> {

    private static final long serialVersionUID = 1L;

}
