/*
 * Shows the administrators of the current live room as a single-column list. The fragment
 * subscribes to set-as-admin notifications when its view is inflated and unsubscribes when the
 * view is destroyed. Both that notification and the list's refresh callback run updateList, which
 * clears the adapter, requests the admin info for the room id held by LiveCommonData, and refills
 * the adapter with users plus an optional footer row. ManagementAdapter keeps that mixed list and
 * picks a footer or user layout for each entry.
 */
package com.welnotix.android.fragment.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welnotix.android.R
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.LiveAPI
import com.welnotix.android.cloudapi.config.ExpenseType
import com.welnotix.android.cloudapi.data.Audience
import com.welnotix.android.cloudapi.result.AudienceListResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.FooterItem
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.JumpToUserPageUtil
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.getRankEmptyText
import com.welnotix.android.utils.getRankFootText
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.live.LevelSpanUtils
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * 管理员主播间排行-管理员
 */
@NBSInstrumented
class ManagementRankFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
    OnDataChangeObserver {

    companion object {
        @JvmStatic
        fun newInstance(): ManagementRankFragment {
            return ManagementRankFragment()
        }
    }

    /**
     * Assigned in onViewCreated; updateList reads it, so calling updateList before the view is set
     * up throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: ManagementAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The observer is added before the view exists and removed in onDestroyView, so
        // notifications reach the fragment only while it has a view.
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_NOTIFY_SET_AS_ADMIN, this)
        return inflater.inflate(R.layout.fragment_management_rank, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // One span in vertical orientation gives a plain single-column list.
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
            .setLayoutManager(NoScrollStaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL))
        requireView().findViewById<TextView>(R.id.tvTitleSpend).text = ""
        // A 16dp top padding combined with clipToPadding false lets rows scroll through the padded
        // area instead of being cut off at its edge.
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).recyclerView
            .setPadding(0, DisplayUtils.dp2px(16), 0, 0)
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).recyclerView
            .setClipToPadding(false)
        adapter = ManagementAdapter()
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
            .adapter = adapter
        // The empty view's text is replaced right after inflation with the manage-rank wording
        // from getRankEmptyText.
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
            .setEmptyView(
                R.layout.empty_rank_text,
                UltimateRecyclerView.EMPTY_CLEAR_ALL,
                UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS
            )
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
            .emptyView.findViewById<TextView>(R.id.tvEmptyText)
            .text = getRankEmptyText(ExpenseType.MANAGE_RANK)
        // User pull-to-refresh is switched off, but any refresh the widget starts still goes to
        // onRefresh and then to updateList.
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
            .setEnableRefresh(false)
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
            .setDefaultOnRefreshListener(this)
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
            .refreshDelay()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, a notification arriving after the view is gone would reach updateList,
        // where requireView throws IllegalStateException.
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun onRefresh() {
        updateList()
    }

    /**
     * Every other issue key is ignored.
     */
    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        if (issue == IssueKey.ISSUE_NOTIFY_SET_AS_ADMIN)
            updateList()
    }

    fun updateList() {
        // The list is emptied and redrawn at once, so old rows are not shown while the request is
        // pending.
        adapter.mData.clear()
        adapter.notifyDataSetChanged()
        // The request is kept in requestList from the start and removed on success or on failure.
        val request = LiveAPI.adminInfo(LiveCommonData.getRoomId())
            .also { requestList.add(it) }
        request.execute(object :
            RequestCallback<AudienceListResult> {
            override fun onRequestSuccess(listResult: AudienceListResult?) {
                if (activity != null && requireActivity().isFinishing) {
                    return
                }
                requestList.remove(request)
                // If listResult is null, size stays 0 and nothing in the let block runs, so the
                // list stays empty.
                var size = 0
                listResult?.let {
                    // The full result is stored in LiveCommonData, where other code reading the
                    // admin list can use it.
                    LiveCommonData.setAdminResult(it)
                    size = it.data.users.size
                    // With no users the title row is hidden; with 3 users it is shown as "管理员 3
                    // 人".
                    if (size <= 0) {
                        requireView().findViewById<View>(R.id.layoutTitle)?.visibility = View.GONE
                    } else {
                        requireView().findViewById<View>(R.id.layoutTitle)?.visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvStart)?.text =
                            "管理员 ${it.data.users.size} 人"
                    }

                    adapter.mData.addAll(it.data.users)
                    // A footer is added only when getRankFootText returns non-empty text for this
                    // count. The same call then runs again to fill in the footer text.
                    if (getRankFootText(ExpenseType.MANAGE_RANK, size).isNotEmpty()) {
                        adapter.mData.add(FooterItem().apply {
                            footerText = getRankFootText(ExpenseType.MANAGE_RANK, size)
                        })
                    }
                    adapter.notifyDataSetChanged()
                    // Run after the data has changed so the widget's empty view matches the new
                    // item count.
                    requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
                        ?.updateHelperDisplays()
                }
            }

            // On failure the list stays cleared from the start of updateList and the title is
            // hidden, so only the empty view remains.
            override fun onRequestFailure(result: AudienceListResult?) {
                requestList?.remove(request)
                requireView().findViewById<View>(R.id.layoutTitle)?.visibility = View.GONE
                requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
                    ?.updateHelperDisplays()
            }
        })
    }

    @NBSInstrumented
    inner class ManagementAdapter : BaseRecyclerViewAdapter() {

        /**
         * Holds Audience.User entries followed by at most one FooterItem; onExtendBindView draws
         * nothing for entries of any other type.
         */
        var mData: MutableList<Any> = ArrayList()

        override fun getAdapterItemCount(): Int {
            return mData.size
        }

        /**
         * Footer entries report their own item type, and users fall back to the base adapter's
         * type; onExtendCreateView uses this value to choose a layout.
         */
        override fun getItemViewType(position: Int): Int {
            val item = mData[position]
            if (item is FooterItem) {
                return item.getItemType()
            } else
                return super.getItemViewType(position)
        }

        override fun onExtendCreateView(
            parent: ViewGroup?,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // View type 11 inflates the footer layout and every other type the user row. The
            // footer's item type must therefore be 11, or tvRankFoot will not be found when the
            // row is bound.
            return ManagementViewHolder(
                LayoutInflater.from(parent?.context).inflate(
                    if (viewType == 11) R.layout.rank_footer_item else R.layout.rank_management_item,
                    parent,
                    false
                )
            )
        }

        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
            val item = mData[position]
            // The cast holds because onExtendCreateView only ever creates ManagementViewHolder.
            viewHolder as ManagementViewHolder
            if (item is FooterItem) {
                viewHolder.itemView.findViewById<TextView>(R.id.tvRankFoot).text = item.footerText
            } else if (item is Audience.User) {
                viewHolder.itemView.let { itemView ->
                    val user = item
                    itemView.findViewById<RoundImageView>(R.id.rivHead)
                        .setOnClickListener {
                            // The tracking event id ends with the row position as formatted by
                            // formatPositionForTrack.
                            JumpToUserPageUtil.jumpToPage(itemView.context, item.id)
                            SensorsAutoTrackUtils.getInstance()
                                .clickTrackKotlin("A148t03l${StringUtils.formatPositionForTrack(position)}")
                        }
                    ImageUtils.requestImage(
                        itemView.findViewById(R.id.rivHead),
                        user.picUrl,
                        R.drawable.default_user_bg
                    )
                    // The nickname is shortened with formatStringMaxLength using a limit of 6.
                    itemView.findViewById<TextView>(R.id.tvNickName)
                        .let { tv ->
                            tv.text = StringUtils.formatStringMaxLength(user.nickName, 6)
                        }
                    // The level is computed from the user's total coin spending, and its integer
                    // value selects a 14dp level icon.
                    val levelInfo = LevelUtils.getUserLevelInfo(user.finance.coinSpendTotal)
                    LevelSpanUtils.setUserLevelIcon(
                        itemView.context,
                        itemView.findViewById(R.id.tvLevelIcon),
                        levelInfo.level.toInt(),
                        DisplayUtils.dp2px(14),
                        10
                    )
                }
            }

        }

        inner class ManagementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        override fun isFullItem(type: Int): Boolean = true

    }
}
