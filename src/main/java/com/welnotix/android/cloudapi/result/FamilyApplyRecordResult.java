package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.FamilyApplyRecord;

/**
 * The user's applications to create a family.
 */
public class FamilyApplyRecordResult extends DataListResult<FamilyApplyRecord> {

    private static final long serialVersionUID = 1L;

}
