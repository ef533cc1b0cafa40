/*
 * Shows the multi-person PK ladder results in a full-screen, undimmed dialog. The caller hands
 * over the result with addData before the view exists. onViewCreated then binds each entry to a
 * PKResultItemView that is already laid out inside llContent, matched by position, and records
 * those rows in starViews by uid. After that it requests the contribution info for the current
 * room, and each returned uid's score is sent to its row's addMyInfo. The close image dismisses
 * the dialog.
 */
package com.welnotix.android.activity.mobile.room.view

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout

import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.MultiPkLadderResult
import com.welnotix.android.cloudapi.result.UserContributeInfoResult
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.widget.dialog.BaseDialogFragment

class PKResultListDialog:BaseDialogFragment() {
    /**
     * If this is still null when the view is created, no rows are bound and no contribution
     * request is sent.
     */
    var showData: MultiPkLadderResult?=null
    /**
     * Maps uid to its row and is rebuilt on every view creation; if two entries share a uid, the
     * later one wins.
     */
    var starViews: MutableMap<Long, PKResultItemView?> = mutableMapOf()
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_pk_result_list_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cleared so rows from an earlier view creation cannot receive contribution results.
        starViews.clear()
        showData?.let {
            // An entry at index 0 gets rank 1 and child 1; entries with no matching child are
            // skipped, because getChildAt returns null past the last child.
            it.items.forEachIndexed { index, ladderData ->
                // the first child of llContent is not a result item, so items start at index 1
                requireView().findViewById<LinearLayout>(R.id.llContent).getChildAt(index + 1)?.let { pkItemView ->
                    if (pkItemView is PKResultItemView) {
                        // The row is registered before the request below, so the response can find
                        // it by uid.
                        starViews[ladderData.uid] = pkItemView
                        pkItemView.addData(ladderData, index + 1)
                    }
                }
            }
            // Sent only once every row is registered; response uids with no row are ignored.
            getUserContributeInfo()
        }

        requireView().findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            dismiss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val curWindow = dialog?.window
        curWindow?.setGravity(Gravity.CENTER)
        curWindow?.setDimAmount(0.0f)
        // The window fills the screen with no dimming, so the dialog's own layout provides any
        // backdrop.
        curWindow?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    /**
     * This only stores the data, so it must be called before the dialog's view is created; a view
     * that already exists is not refreshed.
     */
    fun addData(data: MultiPkLadderResult) {
        showData = data
    }

    private fun getUserContributeInfo() {
        RetrofitManager.getApiService(
                APIConfig.getAPIHost_Cryolite_V5(),
                ApiV5Service::class.java
        )
                .getUserContributeInfo(LiveCommonData.getRoomId())
                .enqueue(object : RequestCallback<UserContributeInfoResult> {
                    override fun onRequestSuccess(result: UserContributeInfoResult?) {
                        result?.items?.forEach {
                            // Unknown uids are skipped by the safe call, and addMyInfo shows the
                            // strip only for a positive score.
                            starViews[it.uid]?.addMyInfo(it.score)
                        }
                    }

                    // On failure every contribution strip stays hidden.
                    override fun onRequestFailure(result: UserContributeInfoResult?) {
                    }
                })
    }
}
