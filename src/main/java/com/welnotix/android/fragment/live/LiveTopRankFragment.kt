/*
 * Shows a ranking list for one ExpenseType, fetched through PublicAPI.requestHeadlineStars, along
 * with a bottom bar that shows the current star's own rank and gift gap. Each successful response
 * rebuilds the adapter's rows (one three-slot header row, then one row per later rank) and calls
 * notifyDataSetChanged. That change reaches mAdapterDataObserver, which fills the bottom bar from
 * the stored mHeadlineStarsResult. Each response also starts a countdown whose finish calls
 * requestRank again, so the list refreshes itself while the view exists. onDestroyView stops both
 * the observer and the countdown.
 */
package com.welnotix.android.fragment.live

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.view.RankBottomView
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.config.ExpenseType
import com.welnotix.android.cloudapi.result.HeadlineStarsResult
import com.welnotix.android.cloudapi.result.UserArchiveResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.storage.cache.CacheDataHelper
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.utils.FooterItem
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.JumpToUserPageUtil
import com.welnotix.android.utils.NormalItem
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.Top3Item
import com.welnotix.android.utils.TypeViewData
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.getRankEmptyText
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import java.util.ArrayList

@NBSInstrumented
class LiveTopRankFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    private var adapter: LiveTopRankAdapter? = null
    private var mCountDownWorker: CountDownWorker? = null
    /**
     * Last successful response. The failure path reuses its duration to reschedule, and the
     * adapter observer reads it to fill the bottom bar; while it is null the bar stays hidden.
     */
    private var mHeadlineStarsResult: HeadlineStarsResult? = null

    /**
     * Defaults to LIVE when the fragment has no arguments; otherwise onCreate replaces it with the
     * value newInstance stored.
     */
    private var type = ExpenseType.LIVE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { type = it.getSerializable(KEY_TYPE) as ExpenseType }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_live_top_rank, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvCountDown).setTextColor(BrandColorManager.getBrandTextColor())
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).setLayoutManager(LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false))
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).setEmptyView(R.layout.empty_rank_text, UltimateRecyclerView.EMPTY_CLEAR_ALL, UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS)
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).emptyView.findViewById<TextView>(R.id.tvEmptyText).text = getRankEmptyText(type)
        requireView().findViewById<RankBottomView>(R.id.layoutBottom).type = type
        val newAdapter = LiveTopRankAdapter()
        this.adapter = newAdapter
        // Registered before the adapter is attached, so the first notifyDataSetChanged from
        // requestRank already updates the bottom bar.
        newAdapter.registerAdapterDataObserver(mAdapterDataObserver)
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).setAdapter(newAdapter)
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).recyclerView.setBackgroundResource(R.drawable.transparent)
        // Pull-to-refresh is turned off for the user, but this fragment is still set as the
        // refresh listener, so onRefresh and its rank request stay reachable from code.
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).setEnableRefresh(false)
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).closeDefaultAnimator()
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).setDefaultOnRefreshListener(this)
    }

    override fun loadData() {
        super.loadData()
        // Asks the list view for a delayed refresh; this fragment is the listener, and its
        // onRefresh calls requestRank.
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).refreshDelay()
    }

    /**
     * The observer callback calls requireView(), which throws once the view is gone, so both it and
     * the countdown are stopped here. A rank that arrives later starts the countdown again; its
     * ticks then find no view and show nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mCountDownWorker?.cancel()
        adapter?.unregisterAdapterDataObserver(mAdapterDataObserver)
    }

    override fun onRefresh() {
        requestRank()
    }

    /**
     * Only ALLROOM_RANK is sent as the head-top request, and that flag also selects how the
     * countdown time is derived from the response's duration.
     */
    fun requestRank() {
        val isHeadTop = type == ExpenseType.ALLROOM_RANK
        PublicAPI.requestHeadlineStars(LiveCommonData.getStarId(),isHeadTop).setTag(activityName).execute(object : RequestCallback<HeadlineStarsResult> {
            override fun onRequestFailure(result: HeadlineStarsResult?) {
                // A failure changes no rows. It restarts the countdown from the last good result
                // so a retry happens when it finishes; before any success, a failure schedules
                // nothing and polling stops.
                mHeadlineStarsResult?.let {
                    if (isHeadTop) startCountDown(((900 - it.duration) * 1000)) else startCountDown(it.duration * 1000)
                }
            }

            override fun onRequestSuccess(result: HeadlineStarsResult?) {
                if (result != null) {
                    adapter?.mData?.clear()
                    mHeadlineStarsResult = result
                    val duration = result.duration
                    // For head-top the time is (900 - duration) * 1000, so duration 300 gives
                    // 600000; for other types it is duration * 1000, so duration 300 gives 300000.
                    if (isHeadTop) startCountDown(((900 - duration) * 1000)) else startCountDown(duration * 1000)
                    val dataList = result.getDataList()
                    val size = dataList.size
                    // Worked case: two real entries give count 3, so three empty placeholders are
                    // added, ranks run 1 to 5, the header row holds ranks 1 to 3 and ranks 4 and 5
                    // become normal rows. With five or more entries count is clamped to 0.
                    var count = 5 - size
                    count = if (count > 0) count else 0
                    // pad the list to at least five entries with empty placeholders
                    if (count > 0) {
                        for (i in 0 until count) {
                            val data = HeadlineStarsResult.Data()
                            data.setEmptyItem(true)
                            dataList.add(data)
                        }
                    }
                    // Ranks come from list order after padding, so placeholders get ranks too, and
                    // bindItemInfoToView uses those ranks to style them.
                    dataList.forEachIndexed { index, data ->
                        data.setRank(index + 1)
                    }
                    val top3 = ArrayList<HeadlineStarsResult.Data>()
                    // Padding to five entries guarantees at least three items, so this subList
                    // cannot go out of range.
                    top3.addAll(dataList.subList(0, 3))
                    adapter?.mData?.add(TypeViewData(Top3Item(), top3))
                    dataList.drop(3).forEach {
                        adapter?.mData?.add(TypeViewData(NormalItem(), it))
                    }
                    adapter?.notifyDataSetChanged()
                }
            }

        })
    }

    /**
     * One worker is built on the first call and kept. Later calls cancel it and start it again
     * with the new time rather than creating another worker.
     */
    private fun startCountDown(time: Long) {
        mCountDownWorker?.cancel()
        if (mCountDownWorker == null) {
            mCountDownWorker = object : CountDownWorker(time, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Uses the nullable fragment view, so ticks that arrive after the view is
                    // destroyed write nothing.
                    view?.findViewById<TextView>(R.id.tvCountDown)?.text = " ${TimeUtils.formatCountDownTime(millisUntilFinished)}"
                }

                override fun onFinish() {
                    // Polling continues only while a view exists; a finish after onDestroyView
                    // does not fetch again.
                    if (view != null) requestRank()
                }
            }
        }
        mCountDownWorker?.start(time)
    }

    /**
     * Runs on every full data change of the adapter and turns the stored response into the bottom
     * bar's rank, avatar, name and gift gap.
     */
    private val mAdapterDataObserver = object : RecyclerView.AdapterDataObserver() {

        override fun onChanged() {
            super.onChanged()

            mHeadlineStarsResult?.let {
                requireView().findViewById<RankBottomView>(R.id.layoutBottom).visibility = View.VISIBLE
                val dataList = it.getDataList()
                // A missing star rank or ranking becomes 0, which skips the first two branches and
                // uses the last-place comparison.
                var rank: Int = it.getStarRank()?.getRanking()?.toInt() ?: 0
                var lestLemon = 0L
                // Rank 1 shows its lead over second place, or its own gift total when the list has
                // fewer than two entries. Example: own 1500, second 1200 gives 300.
                if (rank in 1..1) {
                    if (dataList.size < 2) {
                        lestLemon = it.getStarRank()!!.getGiftNum()
                    } else {
                        lestLemon = it.getStarRank()!!.getGiftNum() - dataList[1].getGiftNum()
                    }

                } else if (rank in 2..5) {
                    // Ranks 2 to 5 show the gap to first place. Example: first 1200, own 800 gives
                    // 400.
                    lestLemon = dataList[0].getGiftNum() - it.getStarRank()!!.getGiftNum()
                } else if (!CheckUtils.checkNull(dataList) && dataList.size >= 5) {
                    // Any other rank, including 0, is compared with the last list entry, and only
                    // when the list has at least five items; otherwise the gap stays 0.
                    lestLemon = dataList[dataList.size - 1].getGiftNum() - it.getStarRank()!!.getGiftNum()
                }
                requireView().findViewById<RankBottomView>(R.id.layoutBottom).setRank(rank)
                // Falls back to an empty picture when no dress-up entry matches the user's head
                // decoration id.
                var drssId = CacheDataHelper.getDressUpById(UserCache.userInfo!!.getDecorator().getHeadSvga())?.picture ?: ""
                requireView().findViewById<RankBottomView>(R.id.layoutBottom).setPicUrl(0, LiveCommonData.getStarPic(),drssId,UserCache.userInfo!!.getDecorator().getOrnaments_guard_first());
                requireView().findViewById<RankBottomView>(R.id.layoutBottom).setNickName(LiveCommonData.getStarName())
                requireView().findViewById<RankBottomView>(R.id.layoutBottom).setNeedLemon(lestLemon)
            } ?: run {
                // With no response stored yet, the bottom bar is hidden.
                requireView().findViewById<RankBottomView>(R.id.layoutBottom).visibility = View.GONE
            }
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
        }
    }

    /**
     * Rows are TypeViewData pairs. The type object picks the layout and binding, and the data is
     * either a three-item list (header), one Data entry (normal row) or a FooterItem.
     */
    inner class LiveTopRankAdapter : BaseRecyclerViewAdapter() {
        var mData: MutableList<TypeViewData> = ArrayList<TypeViewData>()

        /**
         * View types are matched by calling getItemType on fresh item instances. Any type that is
         * neither header nor footer gets the normal row layout.
         */
        override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view: View = when (viewType) {
                Top3Item().getItemType() -> LayoutInflater.from(parent?.context).inflate(R.layout.item_live_rank_top3_head, parent, false)
                FooterItem().getItemType() -> LayoutInflater.from(parent?.context).inflate(R.layout.rank_footer_item, parent, false)
                else -> LayoutInflater.from(parent?.context).inflate(R.layout.item_live_rank_headtop, parent, false)
            }
            return LiveTopViewHolder(view)
        }

        override fun getAdapterItemCount(): Int {
            return mData?.size ?: 0
        }

        /**
         * The same getItemType value decides both the inflated layout and the branch taken in
         * onExtendBindView.
         */
        override fun getItemViewType(position: Int): Int {
            return mData.get(position).type.getItemType()
        }

        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = viewHolder as LiveTopViewHolder
            val itemType = mData.get(position).type.getItemType()
            val itemData = mData.get(position).data
            val itemView = viewHolder.itemView
            when (itemType) {
                FooterItem().getItemType() -> {
                    if (itemData is FooterItem) {
                        // The footer text is looked up from the fragment's view rather than from
                        // this row's itemView.
                        requireView().findViewById<TextView>(R.id.tvRankFoot)?.text = itemData.footerText
                    }
                }
                NormalItem().getItemType() -> {
                    if (itemData is HeadlineStarsResult.Data) {
                        itemView.findViewById<TextView>(R.id.top_tvRank)?.text = itemData.getRank().toString()
                        bindItemInfoToView(itemData, itemView, itemView.findViewById(R.id.top_rivHead), itemView.findViewById(R.id.top_tvNickName), itemView.findViewById(R.id.top_tvLemonNum))
                    }
                }
                Top3Item().getItemType() -> {
                    // The header row's data is always the three-item list built in requestRank,
                    // and each index fills its own slot in the header layout.
                    val itemDataList = itemData as List<HeadlineStarsResult.Data>
                    itemDataList.forEachIndexed { index, data ->
                        when (index) {
                            0 -> {
                                bindItemInfoToView(data, itemView.findViewById<LinearLayout>(R.id.itemView1), itemView.findViewById<RoundImageView>(R.id.rivTopHead1), itemView.findViewById<TextView>(R.id.tvTopNickName1), itemView.findViewById<TextView>(R.id.tvTopNum1))
                            }
                            1 -> {
                                bindItemInfoToView(data, itemView.findViewById<LinearLayout>(R.id.itemView2), itemView.findViewById<RoundImageView>(R.id.rivTopHead2), itemView.findViewById<TextView>(R.id.tvTopNickName2), itemView.findViewById<TextView>(R.id.tvTopNum2))
                            }
                            2 -> {
                                bindItemInfoToView(data, itemView.findViewById<LinearLayout>(R.id.itemView3), itemView.findViewById<RoundImageView>(R.id.rivTopHead3), itemView.findViewById<TextView>(R.id.tvTopNickName3), itemView.findViewById<TextView>(R.id.tvTopNum3))
                            }
                        }
                    }
                }
            }
        }

        /**
         * Shared by normal rows and the three header slots. It must reset every visual state it
         * changes because views are recycled between placeholders and real entries.
         */
        fun bindItemInfoToView(data: HeadlineStarsResult.Data, itemView: View, rivHead: ImageView, tvNickName: TextView, tvLemonNum: TextView) {
            if (data.isEmptyItem) {
                // Placeholders in ranks 1 to 3 keep their avatar space but hide it; later
                // placeholders show a default empty head.
                if (data.rank in 1..3) {
                    rivHead.visibility = View.INVISIBLE
                } else {
                    rivHead.visibility = View.VISIBLE
                    rivHead.setImageResource(R.drawable.default_rank_empty_head)
                }
                // The original name colours are stored in the tag only once, before the grey
                // placeholder colour replaces them, so a recycled view can get them back.
                if (tvNickName.tag == null) tvNickName.tag = tvNickName.textColors
                tvNickName.setTextColor(Color.parseColor("#999999"))
                tvNickName.text = "虚位以待"
                tvLemonNum.visibility = View.GONE
                // Placeholders clear any earlier click handler and return before a new one is set.
                itemView.setOnClickListener(null)
                return
            }
            // A real entry undoes the placeholder state: avatar and gift count shown, and the name
            // colour restored from the tag if a placeholder stored one.
            rivHead.visibility = View.VISIBLE
            tvLemonNum.visibility = View.VISIBLE
            (tvNickName.tag as? ColorStateList)?.let { tvNickName.setTextColor(it) }
            ImageUtils.requestImage(rivHead, data.avatar, R.drawable.default_room_user)
            tvNickName?.text = StringUtils.formatStringMaxLength(data.nickname, 6)
            tvLemonNum?.text = StringUtils.formatRankLemon(data.giftNum)
            // Clicks send a tracking event for HOUR_RANK and ALLROOM_RANK only, keyed by the
            // zero-based position (rank 1 becomes position 0).
            itemView.setOnClickListener {
                if (type == ExpenseType.HOUR_RANK) {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A165t01l${StringUtils.formatPositionForTrack(data.rank - 1)}")
                } else if (type == ExpenseType.ALLROOM_RANK) {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A165t02l${StringUtils.formatPositionForTrack(data.rank - 1)}")
                }
                // In the user's own live room, a click loads the clicked user's archive and opens
                // their page, showing a toast if the load fails.
                if (LiveCommonData.isSelfRoomLive()) {
                    UserSystemAPI.userArchiveInfo(data.id).execute(object : RequestCallback<UserArchiveResult> {
                        override fun onRequestSuccess(userArchiveResult: UserArchiveResult?) {
                            userArchiveResult?.data?.let {
                                JumpToUserPageUtil.jumpToPage(context, it.id)
                            }
                        }

                        override fun onRequestFailure(result: UserArchiveResult?) {
                            PromptUtils.showToast("信息加载失败！")
                        }
                    })
                } else {
                    // In other rooms, a click records the channel, enters the clicked star's room
                    // and sends a notification to dismiss the live rank dialog.
                    SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.LIVE_RANK.value
                    ShowUtils.enterStarRoom(data.id, context)
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG)
                }
            }
        }

        /**
         * Holds no view references; binding looks up every child view by id on each bind.
         */
        inner class LiveTopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        }

        /**
         * Every row type is treated as a full item by the base adapter.
         */
        override fun isFullItem(type: Int): Boolean {
            return true
        }
    }

    companion object {
        private const val KEY_TYPE = "type"
        @JvmStatic
        fun newInstance(type: ExpenseType): LiveTopRankFragment {
            // The type is passed through arguments, so onCreate reads it back even when the
            // fragment is recreated.
            val fragment = LiveTopRankFragment()
            fragment.arguments = Bundle().apply {
                putSerializable(KEY_TYPE, type)
            }
            return fragment
        }
    }
}
