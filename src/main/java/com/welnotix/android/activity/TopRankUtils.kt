/*
 * Opens RankListActivity for a ranking only when its id matches a rank_id in the search-rank
 * configuration. Nothing happens without a configuration or a match, and each matching entry
 * starts its own activity with the id under "INTENT_KEY_RANK_ID".
 */
package com.welnotix.android.activity

import android.content.Context
import android.content.Intent
import com.welnotix.android.cloudapi.result.HeatsRankingsResult
import com.welnotix.android.cloudapi.result.SearchRankResult
import com.welnotix.android.sdk.lib.util.PropertiesUtils

object TopRankUtils {
    fun checkRankId(context: Context, data: HeatsRankingsResult.RankingsData) {
        val rankConfig: SearchRankResult? = PropertiesUtils.getSearchRank()
        if (rankConfig != null) {
            rankConfig.lists?.forEach{
                val isFlag: Boolean = it.rank_id.equals(data.id)
                if (isFlag) {
                    val intent = Intent(context, RankListActivity::class.java)
                    intent.putExtra("INTENT_KEY_RANK_ID", data.id)
                    context.startActivity(intent)
                }
            }
        }
    }
}
