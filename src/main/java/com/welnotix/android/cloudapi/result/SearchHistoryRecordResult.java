package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * The search words a user entered before, as Cache keeps them (ObjectCacheID.SEARCH_HISTORY_WORD).
 */
public class SearchHistoryRecordResult extends BaseResult {

    private static final long serialVersionUID = 1L;
}
