package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.FamilyAwardRecord;

/**
 * A page of the family's award records.
 */
public class FamilyAwardRecordResult extends DataListResult<FamilyAwardRecord> {

    private static final long serialVersionUID = 1L;

}
