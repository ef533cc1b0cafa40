/*
 * Handles the reply for one page of the stage follow rank, feeding FollowRankFragment's adapter
 * and its AutoPullHelper. Page 1 replaces the list, later pages append, and then chekNoMoreData
 * receives that page's items. A null result, a result without items and a failed request all go to
 * chekEmptyData.
 */
package com.welnotix.android.fragment.live.stage

import com.welnotix.android.cloudapi.result.StageInfoUserWrap
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.widget.adapter.FollowRankAdapter

class StageRankCallback(private val mPage: Int, private val fragment: FollowRankFragment) : RequestCallback<StageInfoUserWrap> {
    override fun onRequestSuccess(result: StageInfoUserWrap?) {
        result?.let {
            when (result.items != null) {
                true -> {
                    // For example, page 1 with 20 items replaces whatever was shown, while page 2
                    // appends its items after those. If the adapter is not a FollowRankAdapter,
                    // nothing is added, but chekNoMoreData still runs.
                    when (mPage == 1) {
                        true -> {
                            (fragment.adapter as? FollowRankAdapter)?.let {
                                it.replaceData(result.items)
                            }
                        }
                        false -> {
                            (fragment.adapter as? FollowRankAdapter)?.let {
                                it.addData(result.items)
                            }
                        }
                    }
                    fragment.autoPullHelper.chekNoMoreData(result.items)
                }
                false -> {
                    fragment.autoPullHelper.chekEmptyData()
                }
            }
        } ?: { fragment.autoPullHelper.chekEmptyData() }()
    }

    override fun onRequestFailure(result: StageInfoUserWrap?) {
        fragment.autoPullHelper.chekEmptyData()
    }

}
