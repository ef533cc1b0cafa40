/*
 * Handles the response to one friend-apply request on behalf of the FriendApplyActivity that made
 * it, using the page and refresh flag captured when the request started.
 */
package com.welnotix.android.activity.friend

import com.welnotix.android.cloudapi.result.FriendApplyListResult
import com.welnotix.android.sdk.lib.request.RequestCallback

open class FriendApplyListCallback(private val page: Int, private val activity: FriendApplyActivity, private val isRefresh: Boolean) : RequestCallback<FriendApplyListResult> {

    override fun onRequestFailure(result: FriendApplyListResult?) {
        activity.mUltimateRecyclerView?.updateHelperDisplays()
    }

    override fun onRequestSuccess(result: FriendApplyListResult?) {
        if (result != null) {
            with(activity) {
                result!!.page = page
                result!!.size = 50
                // A refresh passes no cached result, so the response replaces the list instead of
                // being merged with it.
                mFriendApplyListResult = FriendApplyActivity.combineResults(if (isRefresh) null else mFriendApplyListResult, result!!)
                sortList()
                updateItem()
            }
        }
    }
}
