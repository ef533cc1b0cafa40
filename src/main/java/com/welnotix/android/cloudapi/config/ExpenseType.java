/*
 * Pairs each ranking kind with a type string and a rank number from 1 to 17 in declaration order.
 * getTypeValue and getRankValue read them back.
 */
package com.welnotix.android.cloudapi.config;

import java.io.Serializable;

public enum ExpenseType implements Serializable {
	LIVE("live", 1),
	MONTH("month", 2),
	TOTAL("total", 3),
	WEEK("week", 4),
	SOCIETY_LAST("last-week", 5),
	SOCIETY_CURRENT("week", 6),
	GUARDIAN_FOUR("四大守护", 7),
	GUARDIAN_JYW("锦衣卫", 8),
	HISTORY_LASTWEEK("last-week", 9),
	HISTORY_LASTMONTH("last-month", 10),
	LOVE_RANK("love_rank", 11),
	MANAGE_RANK("manage_rank", 12),
	HOUR_RANK("hour_rank", 13),
    ALLROOM_RANK("allRoom_rank", 14),
    LIVEAUDIENCE_RANK("liveaudience_rank", 15),
    LIVEAUDIENCE_NEWUSER_RANK("liveaudience_rank", 16),
	HOUR_RANK_NEWSTAR("hour_rank_newstar",17);
			
	/**
	 * Type strings are not unique: WEEK and SOCIETY_CURRENT both hold "week", SOCIETY_LAST and
	 * HISTORY_LASTWEEK both hold "last-week", and the two LIVEAUDIENCE constants share one string,
	 * so only mRank tells those constants apart.
	 */
	private final String mValue;
	private final int mRank;

	ExpenseType(String value, int rank) {
		this.mValue = value;
		this.mRank = rank;
	}

    public int getRankValue() {
        return mRank;
    }

    public String getTypeValue() {
        return mValue;
    }
}
