/*
 * Shows the love group ranking for the current room as a single-column list, with an optional bar
 * at the bottom for joining the group. onViewCreated sets up the recycler, the adapter and the
 * bottom bar. requestList fetches the ranking through LoveGroupApi, keeps at most 20 entries, may
 * append one footer row, and then redraws the list. The adapter holds a mixed list of rank entries
 * and FooterItem objects, and picks a layout by item type. When the bottom bar reports success in
 * getting the group, it triggers onRefresh to reload the ranking.
 */
package com.welnotix.android.fragment.live

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welnotix.android.R
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.LoveGroupApi
import com.welnotix.android.cloudapi.config.ExpenseType
import com.welnotix.android.cloudapi.result.RankGroupResult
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
import com.welnotix.android.utils.getRanTextColor
import com.welnotix.android.utils.getRankCrown
import com.welnotix.android.widget.JoinLoveGroupBottomView
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.live.LevelSpanUtils
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.fragment_love_group_rank_detail.*

@NBSInstrumented
class LoveGroupRankDetailFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    // A factory with no arguments; the room comes from LiveCommonData at request time, not from
    // fragment arguments.
    companion object {
        @JvmStatic
        fun newInstance() = LoveGroupRankDetailFragment()
    }

    // Assigned in onViewCreated; the success callback in requestList reads it, so requestList must
    // not run before the view is set up.
    lateinit var adapter: LoveGroupRankAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The begin and end calls to the instrumentation session are kept paired around the
        // inflate call.
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name,"com.welnotix.android.fragment.live.LoveGroupRankDetailFragment",container);
        val view = inflater.inflate(R.layout.fragment_love_group_rank_detail, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name,"com.welnotix.android.fragment.live.LoveGroupRankDetailFragment");
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A staggered grid with one vertical span, so it behaves as a plain list.
        mUltimateRecyclerView.layoutManager = NoScrollStaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        mUltimateRecyclerView.setDefaultOnRefreshListener(this)
        // Pull-to-refresh is turned off, but the listener is still registered so refresh calls
        // made through the recycler reach onRefresh.
        mUltimateRecyclerView.setEnableRefresh(false)
        mUltimateRecyclerView.setEmptyView(
            R.layout.empty_rank_text, UltimateRecyclerView.EMPTY_CLEAR_ALL,
            UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS
        )
        // The empty view text is chosen for the LOVE_RANK expense type.
        mUltimateRecyclerView.emptyView.findViewById<TextView>(R.id.tvEmptyText)
            .text = getRankEmptyText(ExpenseType.LOVE_RANK)
        mUltimateRecyclerView.disableLoadmore()
        adapter = LoveGroupRankAdapter()
        mUltimateRecyclerView.adapter = adapter
        // The 16dp top padding with clipToPadding off offsets the first row, while scrolled rows
        // still draw into the padded area.
        mUltimateRecyclerView.recyclerView.setPadding(0, DisplayUtils.dp2px(16), 0, 0)
        mUltimateRecyclerView.recyclerView.clipToPadding = false
        mUltimateRecyclerView.refreshDelay()
        checkLoveGroupBottom()
        // Tracking ids handed to the bottom bar for its join and help actions.
        layoutBottom.joinId = "A148t01b002"
        layoutBottom.helpId = "A148t01b001"
        layoutBottom.joinListener = (object : JoinLoveGroupBottomView.OnJoinListener {
            // Once joining succeeds, the bar is hidden and detached from the recycler; safe calls
            // are used because the view may already be gone.
            override fun onJoinSuccess() {
                layoutBottom?.visibility = View.GONE
                layoutBottom?.cancelWithRecyclerView()
            }

            // Reloads the ranking after the bottom bar reports love group data.
            override fun onGetLoveGroupSuccess() {
                this@LoveGroupRankDetailFragment.onRefresh()
            }
        })
    }

    // The bar appears only when the current star has opened a love group and the viewer is not a
    // member. In every other case it stays hidden and is not linked to the recycler.
    private fun checkLoveGroupBottom() {
        if (LiveCommonData.isStarOpenedLoveGroup() && !LiveCommonData.isMemberOfCurStarGroup()) {
            layoutBottom.visibility = View.VISIBLE
            layoutBottom.setUpWithRecyclerView(mUltimateRecyclerView.mRecyclerView)
        } else {
            layoutBottom.visibility = View.GONE
        }
    }

    override fun onRefresh() {
        requestList()
    }

    fun requestList() {
        // Here requestList is a collection of pending requests, separate from this method of the
        // same name. Each request is added before it runs and removed in both callbacks.
        var request = LoveGroupApi.loveGroupRank(LiveCommonData.getRoomId())
        requestList.add(request)
        request.execute(object : RequestCallback<RankGroupResult> {
            override fun onRequestSuccess(result: RankGroupResult?) {
                requestList.remove(request)
                result?.let {
                    // Replaces the whole list on each success. For example, 35 entries leave items
                    // 0 to 19, while 7 entries are all kept.
                    adapter.mData.clear()
                    // only the top 20 entries are shown
                    if (it.dataList.size >= 20) {
                        adapter.mData.addAll(it.dataList.subList(0, 20))
                    } else {
                        adapter.mData.addAll(it.dataList)
                    }
                    // The footer text depends on the entry count, and the footer is appended only
                    // when that text is non-empty. So the list has at most one footer, and it
                    // always comes last.
                    val rankFootText: String = getRankFootText(ExpenseType.LOVE_RANK, adapter.mData.size)
                    if(!TextUtils.isEmpty(rankFootText)) {
                        val footerItem = FooterItem()
                        footerItem.footerText = rankFootText
                        adapter.mData.add(footerItem)
                    }
                    adapter.notifyDataSetChanged()
                    // Runs after the data changes so the empty view matches the new item count.
                    mUltimateRecyclerView?.updateHelperDisplays()
                }
            }

            // On failure the rows already shown are kept, and only the helper displays are
            // refreshed.
            override fun onRequestFailure(result: RankGroupResult?) {
                requestList.remove(request)
                mUltimateRecyclerView?.updateHelperDisplays()
            }
        })
    }

    @NBSInstrumented
    inner class LoveGroupRankAdapter : BaseRecyclerViewAdapter() {
        /**
         * Holds RankGroupResult.Data entries, plus at most one FooterItem at the end.
         */
        var mData: MutableList<Any> = mutableListOf<Any>()

        override fun getAdapterItemCount(): Int {
            return mData.size
        }

        /**
         * View type 11 marks the footer; every other item falls back to the base type.
         */
        override fun getItemViewType(position: Int): Int {
            if(mData[position] is FooterItem) {
               return 11
            }
            return super.getItemViewType(position)
        }

        override fun onExtendCreateView(
            parent: ViewGroup?,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // Both layouts use the same holder, and setUp later branches on the item's class to
            // fill the right views.
            val view = if (viewType == 11) {
                LayoutInflater.from(parent?.context)
                    .inflate(R.layout.bottom_footer_item, parent, false)
            } else {
                LayoutInflater.from(parent?.context)
                    .inflate(R.layout.lovegroup_normal_item, parent, false)
            }
            return LoveGroupViewHolder(view)
        }

        override fun onExtendBindView(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as LoveGroupViewHolder).setUp(mData[position], position)
        }

        /**
         * Every view type spans the full width.
         */
        override fun isFullItem(type: Int): Boolean {
            return true
        }

        inner class LoveGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun setUp(o: Any?, position: Int) {
                o?.let {
                    if(o is FooterItem) {
                        itemView.findViewById<TextView>(R.id.tvBottomTxt).text = o.footerText
                    } else if(o is RankGroupResult.Data) {
                        with(itemView) {
                            // Rank is 1-based, taken from the adapter position: position 0 gives
                            // rank 1. The same rank drives the rank text, its color and the crown
                            // image.
                            val rank = position + 1
                            findViewById<DinNumTextView>(R.id.tvLemonNum).text =
                                StringUtils.formatRankLemon(o.loveGroupIntimate.toDouble().toLong())
                            findViewById<TextView>(R.id.tvLoveGroupIcon).apply { LevelSpanUtils.setLoveGroupLevelIcon(context, this, o.loveGrouplevel, DisplayUtils.dp2px(14), 8, LiveCommonData.getLoveGroupName()) }
                            findViewById<DinNumTextView>(R.id.tvRank).text =
                                StringUtils.formatStringRankNum(rank)
                            findViewById<DinNumTextView>(R.id.tvRank).setTextColor(getRanTextColor(rank))
                            // The nickname is capped at 6 by formatStringMaxLength.
                            findViewById<TextView>(R.id.tvNickName).text =
                                StringUtils.formatStringMaxLength(o.nickName, 6)
                            ImageUtils.requestImage(
                                findViewById<RoundImageView>(R.id.rivHead),
                                o.picUrl,
                                R.drawable.default_user_bg
                            )
                            ImageUtils.loadImageResource(
                                findViewById(R.id.ivCrown),
                                getRankCrown(rank)
                            )

                            // The user level is worked out from the total coin spend in the
                            // entry's finance data.
                            LevelUtils.getUserLevelInfo(o.finance.coinSpendTotal).apply {
                                LevelSpanUtils.setUserLevelIcon(
                                    context,
                                    findViewById(R.id.tvLevelIcon),
                                    level.toInt(),
                                    DisplayUtils.dp2px(14),
                                    10
                                )
                            }

                            // A tap opens the user page for o.id and sends a click event. Its id
                            // is the fixed prefix plus the position formatted by
                            // formatPositionForTrack.
                            setOnClickListener {
                                JumpToUserPageUtil.jumpToPage(context, o.id)
                                SensorsAutoTrackUtils.getInstance()
                                    .clickTrackKotlin("A148t01l" + StringUtils.formatPositionForTrack(position))
                            }
                        }
                    }
                }
            }
        }
    }
}
