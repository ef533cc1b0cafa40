package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.FamilyStarRank;

/**
 * A page of a family's star ranking.
 */
public class FamilyStarRankListResult extends DataListResult<FamilyStarRank> {

    private static final long serialVersionUID = 1L;

}
