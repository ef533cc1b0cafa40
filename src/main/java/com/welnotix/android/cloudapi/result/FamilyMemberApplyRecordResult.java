package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.FamilyMemberApplyRecord;

/**
 * The user's applications to join families, oldest first.
 */
public class FamilyMemberApplyRecordResult extends DataListResult<FamilyMemberApplyRecord> {

    private static final long serialVersionUID = 1L;

}
