/*
 * Sorts rank entries in ascending order of their expense type's rank value, by subtracting the
 * right entry's value from the left entry's value.
 */
package com.welnotix.android.fragment.live.mobile;

import com.welnotix.android.cloudapi.result.RankSpendResult;

import java.util.Comparator;

class ExpenseRankComparator implements Comparator<RankSpendResult.Data> {

    @Override
    public int compare(RankSpendResult.Data lhs, RankSpendResult.Data rhs) {
        return lhs.getExpenseType().getRankValue() - rhs.getExpenseType().getRankValue();
    }

}
