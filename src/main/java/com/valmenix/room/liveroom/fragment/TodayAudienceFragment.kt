/*
 * Shows the users who watched a room today, fetched for roomId in a single request with no page
 * parameters. Tapping a row's value text opens a private IM chat with that user, and tapping the
 * avatar opens their profile. Both taps then close the host dialog held in operateDialog. A failed
 * request shows the server's error message, if any, and marks the list as failed.
 */
package com.valmenix.room.liveroom.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valmenix.room.R
import com.valmenix.room.liveroom.dialog.LiveRankDialog
import com.valmenix.room.multiroom.adapter.TodayAudienceAdapter
import com.valmenix.room.multiroom.data.TodayAudienceResult
import com.valmenix.room.service.hotSpotsRoomService
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.refresh.RefreshCommonList
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class TodayAudienceFragment : BaseFragment() {

    var roomId: Long = 0
    /**
     * The adapter is created once with the fragment, so every refresh reuses the same instance.
     */
    private val mAdapter = TodayAudienceAdapter()

    var operateDialog: LiveRankDialog.OperateDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_today_audience, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every data request from the list goes through loadData with its refresh flag.
        requireView().findViewById<RefreshCommonList>(R.id.refreshCommonList)
            .setAutoPull(mAdapter, -1) {
                loadData(it)
            }
        // Load-more is off because the request has no paging arguments and returns the whole list
        // at once.
        requireView().findViewById<RefreshCommonList>(R.id.refreshCommonList)
            .canLoadMore = false

        // Only these two child views trigger the child-click listener below.
        mAdapter.addChildClickViewIds(R.id.imageViewAvatar, R.id.textViewValue)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = mAdapter.getItem(position)
            if (view.id == R.id.textViewValue) {
                // When uId is null no chat opens, but the dialog is still closed.
                data.uId?.let { RouterServiceManager.imService?.openImPrivate(it.toString(), false) }
                operateDialog?.closeDialog()
            } else if (view.id == R.id.imageViewAvatar) {
                context?.let {
                    // A null uId is passed as 0L, so the jump is still attempted.
                    RouterServiceManager.handleMessageService?.jump2UserPage(it, data.uId ?: 0L)
                }
                operateDialog?.closeDialog()
            }
        }
    }

    /**
     * Loads the full audience list for roomId, tied to the fragment lifecycle; it replaces rows on
     * refresh and appends otherwise.
     */
    private fun loadData(isRefresh: Boolean) {
        val commonList = requireView().findViewById<RefreshCommonList>(R.id.refreshCommonList)
        commonList?.let {
            RetrofitManager.hotSpotsRoomService().getTodayAudience(roomId.nonNull())
                .setLifeCycle(lifecycle)
                .enqueue(
                    { result: TodayAudienceResult? ->
                        val list = result?.users

                        if (isRefresh) {
                            mAdapter.setNewInstance(list)
                        } else {
                            list?.let {
                                mAdapter.addData(it)
                            }
                        }

                        // The list decides whether loading has ended from the raw result, which
                        // may be null.
                        commonList.checkLoadEnd(isRefresh, list)

                    },
                    { result ->
                        if (result != null) {
                            // A toast appears only when the failure carries an error message; the
                            // list is marked failed either way.
                            result.errorMsg?.let { toast(it) }
                        }
                        commonList.setLoadFailed()
                    })
        }
    }
}
