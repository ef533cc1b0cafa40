/*
 * Shows one hourly room ranking, picked by the ExpenseType given to newInstance, as a list of at
 * least five entries. The first three entries share one header row and each later entry gets its
 * own row. requestRank fetches the ranking for the current room, rebuilds the adapter's mData,
 * stores the response in mHourRankResult and calls notifyDataSetChanged, which lets
 * mAdapterDataObserver refresh the viewer's own bottom row from that stored response. In the rank
 * stage a CountDownWorker writes the remaining time into tvCountDown and calls requestRank again
 * when it ends, so each round reloads the list by itself. onDestroyView cancels that timer, calls
 * RetrofitManager.unregister with the tag the requests carry, and detaches the observer.
 */
package com.welnotix.android.fragment.live

import android.annotation.SuppressLint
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
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.config.ExpenseType
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.cloudapi.result.UserArchiveResult
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.HourRankResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.storage.cache.CacheDataHelper
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.FooterItem
import com.welnotix.android.utils.GoLiveRoomListener
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.JumpToUserPageUtil
import com.welnotix.android.utils.NormalItem
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.Top3Item
import com.welnotix.android.utils.TypeViewData
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.getRankEmptyText
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.rongcloud.provider.ImProviderManager
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.android.synthetic.main.fragment_live_hour_rank.*

/**
 * 房間流水榜
 */
@NBSInstrumented
class LiveHourRankFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    // newInstance stores the tab's ExpenseType under the "type" key that onCreate reads back, so
    // the tab survives the fragment being re-created from its arguments.
    companion object {
        @JvmStatic
        fun newInstance(type: ExpenseType) =
            LiveHourRankFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("type", type)
                }
            }
    }

    // Serves both as the log tag and as the request tag, so onDestroyView can unregister the
    // requests that requestRank made.
    val TAG = "LiveHourRankFragment"
    // This is only the default until onCreate runs. Any type other than HOUR_RANK_NEWSTAR queries
    // "old". Types other than HOUR_RANK and HOUR_RANK_NEWSTAR leave the bottom row's visibility
    // untouched in the observer.
    private var type: ExpenseType = ExpenseType.LIVE
    private var adapter: LiveHourRankAdapter? = null
    // Built once by startCountDown and then reused; each later call cancels it and starts it with
    // the new duration.
    private var mCountDownWorker: CountDownWorker? = null
    // Holds the last successful response. The observer reads its stage and me fields, and
    // onRequestFailure reuses its remaining time.
    private var mHourRankResult: HourRankResult? = null//小时榜数据

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Expects the entry that newInstance puts; the value is cast to a non-null
            // ExpenseType.
            type = it.getSerializable("type") as ExpenseType
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_live_hour_rank, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvCountDown.setTextColor(BrandColorManager.getBrandTextColor())
        mUltimateRecyclerView.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
        mUltimateRecyclerView.setEmptyView(
            R.layout.empty_rank_text, UltimateRecyclerView.EMPTY_CLEAR_ALL,
            UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS
        )
        mUltimateRecyclerView.emptyView.findViewById<TextView>(R.id.tvEmptyText).text = getRankEmptyText(type)
        layoutBottom.type = type
        // The observer is registered before the adapter is attached, so every notifyDataSetChanged
        // from requestRank also updates layoutBottom.
        adapter = LiveHourRankAdapter().apply {
            registerAdapterDataObserver(mAdapterDataObserver)
        }
        mUltimateRecyclerView.adapter = adapter
        mUltimateRecyclerView.mRecyclerView.setBackgroundResource(R.drawable.transparent)
        // The user can't pull to refresh, but this fragment is still registered as the refresh
        // listener, and its onRefresh calls requestRank.
        mUltimateRecyclerView.setEnableRefresh(false)
        mUltimateRecyclerView.closeDefaultAnimator()
        mUltimateRecyclerView.setDefaultOnRefreshListener(this)
    }

    override fun loadData() {
        super.loadData()
        // Goes through the recycler view's refresh instead of calling requestRank directly; the
        // listener registered in onViewCreated is this fragment.
        mUltimateRecyclerView.refreshDelay()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling the worker keeps onTick, which looks up tvCountDown through requireView, and
        // onFinish, which calls requestRank, from running once the view is destroyed.
        mCountDownWorker?.cancel()
        RetrofitManager.unregister(TAG)
        adapter?.unregisterAdapterDataObserver(mAdapterDataObserver)
    }

    override fun onRefresh() {
        requestRank()
    }

    /**
     * 流水钻石榜数据请求
     */
    private fun requestRank() {
        // HOUR_RANK_NEWSTAR asks for the "new" list. Every other type, HOUR_RANK included, asks
        // for "old".
        val query = if (type == ExpenseType.HOUR_RANK_NEWSTAR) "new" else "old"
        RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V5(),
            ApiV5Service::class.java
        )
            .hourRank(LiveCommonData.getRoomId().toString(), query)
            .setTag(TAG)
            .enqueue(object : RequestCallback<HourRankResult> {
                override fun onRequestSuccess(result: HourRankResult?) {
                    if (result != null) {
                        // The list is cleared here and again below before it is refilled. Nothing
                        // changes on screen until notifyDataSetChanged at the end.
                        adapter?.mData?.clear()
                        mHourRankResult = result
                        // Rank stage means the round is still running, so the countdown restarts
                        // with the server's remaining seconds. For example, rank_remain_seconds
                        // 125 gives 125000 ms.
                        if (result.stage == HourRankResult.STAGE_RANK) {//排榜
                            tvDrawTitle.visibility = View.GONE
                            tvTitle1.visibility = View.VISIBLE

                            tvTitle1.text = "本场榜 "
                            if (type == ExpenseType.HOUR_RANK) {
                                tvTitle3.text = " 打榜结束，主播等级20级及以上主播进入明星榜"
                            } else {
                                tvTitle3.text = " 打榜结束，主播等级0~19级主播进入新星榜"
                            }
                            this@LiveHourRankFragment.startCountDown(result.rank_remain_seconds.toLong() * 1000)
                        } else {//抽奖
                            // Any stage other than STAGE_RANK comes here. This branch starts no
                            // countdown and blanks the timer text.
                            tvDrawTitle.setTextColor(BrandColorManager.getBrandTextColor())
                            tvDrawTitle.visibility = View.VISIBLE
                            tvTitle1.visibility = View.GONE

                            tvTitle1.text = ""
                            if (type == ExpenseType.HOUR_RANK) {
                                tvTitle3.text = "本轮榜单公布，主播等级20级及以上主播进入明星榜"
                            } else {
                                tvTitle3.text = "本轮榜单公布，主播等级0~19级主播进入新星榜"
                            }
                            tvCountDown.text = ""
                        }
                        adapter?.mData?.clear()
                        adapter?.stage = result.stage
                        var items = result.items
                        // Only STAGE_DRAW switches to the previous round's last_hour_items; every
                        // other stage shows items.
                        if (result.stage == HourRankResult.STAGE_DRAW) {
                            items = result.last_hour_items
                        }
                        // Pads with placeholder entries up to five. Each placeholder is numbered
                        // from the size before it is added, so ranks stay consecutive: with 2 real
                        // items, the three placeholders get ranks 3, 4 and 5. Lists of five or
                        // more are left unchanged.
                        val subNum = 5 - items.size
                        val subList: MutableList<HourRankResult.ItemsBean> = ArrayList()
                        if (subNum > 0) {
                            for (i in 0 until subNum) {
                                val itemBean = HourRankResult.ItemsBean()
                                itemBean.setEmptyItem(true)
                                itemBean.rank = items.size + 1
                                items.add(itemBean)
                            }
                        }
                        LogUtils.d(TAG, "sub前" + items.size)
                        // After padding there are at least five entries, so subList(0, 3) stays in
                        // range. Those three become one Top3Item row, and every remaining entry
                        // becomes its own NormalItem row. For example, 8 entries give one header
                        // row plus 5 rows, and the minimum is 3 rows.
                        subList.addAll(items.subList(0, 3)) //top3
                        adapter?.mData?.add(TypeViewData(Top3Item(), subList))
                        // Takes the header entries out of items, so the loop below adds only the
                        // entries from the fourth one on.
                        items.removeAll(subList)
                        LogUtils.d(
                            TAG,
                            "sub后" + items.size + "   " + subList.size
                        )
                        for (item in items) {
                            adapter?.mData?.add(TypeViewData(NormalItem(), item))
                        }
                        // Triggers mAdapterDataObserver.onChanged, which reads the mHourRankResult
                        // assigned above.
                        adapter?.notifyDataSetChanged()
                    }
                }

                // A failed request leaves the current list in place. In the rank stage the
                // countdown is started again with the last result's time, so refreshing goes on.
                override fun onRequestFailure(result: HourRankResult?) {
                    val last = mHourRankResult
                    // The view check keeps a late failure from starting a countdown whose onTick
                    // would call requireView after onDestroyView.
                    if (view != null && last != null && last.stage == HourRankResult.STAGE_RANK)
                        this@LiveHourRankFragment.startCountDown(last.rank_remain_seconds.toLong() * 1000)
                }
            })
    }

    /**
     * 开启小时榜倒计时
     */
    private fun startCountDown(time: Long) {
        // Cancelling first means a call made in the middle of a round never leaves two timers
        // running. Because the worker is built only once, the duration given to its constructor
        // comes from the first call, and every call passes its current duration to start.
        mCountDownWorker?.cancel()
        if (mCountDownWorker == null) {
            mCountDownWorker = object : CountDownWorker(time, 1000) {
                // Closes the refresh loop: requestRank succeeds, and in the rank stage it calls
                // startCountDown again with the new remaining time.
                override fun onFinish() {
                    //时间到 自动拉取一次数据
                    requestRank()
                }

                override fun onTick(millisUntilFinished: Long) {
                    var time = TimeUtils.formatSecond((millisUntilFinished / 1000).toInt())
                    // Pads short results to the mm:ss shape. A two-character result such as "45"
                    // becomes "00:45", and a one-character "7" becomes "00:07". Longer results are
                    // kept as returned.
                    time = if (time.length == 2) "00:$time" else if (time.length == 1) "00:0$time" else time
                    // Looks the view up again on every tick through requireView, which throws when
                    // the fragment has no view. That is why onDestroyView cancels the worker.
                    val mTvTime: TextView? = requireView().findViewById(R.id.tvCountDown)
                    mTvTime?.text = time
                }
            }
        }
        mCountDownWorker?.start(time)
    }

    /**
     * 小时榜变化
     */
    private val mAdapterDataObserver: RecyclerView.AdapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        // Hides the viewer's own row when there is no data yet or the stage is draw. Otherwise,
        // when LiveCommonData.getStarLevel() is 19 or lower, it shows the row only on the
        // HOUR_RANK_NEWSTAR tab. Above 19 it shows the row only on the HOUR_RANK tab, matching the
        // 0~19 and 20+ split stated in tvTitle3.
        override fun onChanged() {
            super.onChanged()
            if (mHourRankResult == null) {
                layoutBottom.visibility = View.GONE
                return
            }
            if (mHourRankResult!!.stage == HourRankResult.STAGE_DRAW) {
                layoutBottom.visibility = View.GONE
                return
            }
            /* （主播）恢复小时榜底部显示 */
            if (LiveCommonData.getStarLevel() <= 19) {
                if (type == ExpenseType.HOUR_RANK) {
                    layoutBottom.visibility = View.GONE
                } else if (type == ExpenseType.HOUR_RANK_NEWSTAR) {
                    layoutBottom.visibility = View.VISIBLE
                }
            } else {
                if (type == ExpenseType.HOUR_RANK) {
                    layoutBottom.visibility = View.VISIBLE
                } else if (type == ExpenseType.HOUR_RANK_NEWSTAR) {
                    layoutBottom.visibility = View.GONE
                }
            }
            // Filled only when the response has a me entry; otherwise the row keeps what it last
            // showed. The head frame URL falls back to "" when no cached dress-up matches the
            // user's headSvga.
            mHourRankResult?.me?.let {
                // 查找用户头像框
                val dressUpById = CacheDataHelper.getDressUpById(UserCache.userInfo!!.decorator.headSvga)
                val headFrameUrl = dressUpById?.picture ?: ""
                layoutBottom.setRank(it.rank)
                layoutBottom.setPicUrl(0, it.avatar, headFrameUrl, UserCache.userInfo!!.decorator.ornaments_guard_first)
                layoutBottom.setNickName(it.nickname)
                layoutBottom.setNeedLemon(it.top1_gap)
            }
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
        }
    }

    // Declared as an inner class so bindItemInfoToView can read the fragment's type and context.
    // Rows come only from mData, which requestRank fills.
    @NBSInstrumented
    @SuppressLint("SetTextI18n")
    inner class LiveHourRankAdapter() : BaseRecyclerViewAdapter() {
        /**
         * Rows in display order: one Top3Item row whose data is a list of three ItemsBean, then
         * one NormalItem row per remaining ItemsBean. Binding also handles FooterItem rows, though
         * requestRank adds none.
         */
        var mData: MutableList<TypeViewData> = ArrayList()
        var stage: String = HourRankResult.STAGE_RANK

        override fun getAdapterItemCount(): Int {
            return mData.size
        }

        override fun getItemViewType(position: Int): Int {
            return mData[position].type.getItemType()
        }

        /**
         * View type 8 inflates the three-slot header and 11 the footer; any other value inflates
         * the single rank row. All of them share one plain holder, and child views are found by id
         * at bind time.
         */
        override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view: View? =
                when (viewType) {
                    8/* Top3Item */ -> LayoutInflater.from(parent?.context ?: null)
                        .inflate(R.layout.item_live_rank_top3_head, parent, false)
                    11/* FooterItem  */ -> LayoutInflater.from(parent?.context ?: null)
                        .inflate(R.layout.rank_footer_item, parent, false)
                    else -> LayoutInflater.from(parent?.context ?: null)
                        .inflate(R.layout.item_live_rank_hour, parent, false)
                }
            return LiveHourViewHolder(view!!)
        }

        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
            val holder = viewHolder as LiveHourViewHolder
            // This local Int type shadows the fragment's ExpenseType only inside this method. The
            // click listener in bindItemInfoToView still sees the fragment's type.
            val type = mData[position].type.getItemType()//MultiViewTypes的type值
            val data = mData[position].data
            val itemView = viewHolder.itemView
            if (itemView != null) {
                if (type == 8/* Top3Item*/) {
                    // The cast matches the Top3Item rows built in requestRank, whose three entries
                    // fill slots 0 to 2. Any entry past index 2 would match no branch.
                    for ((index, bean) in (data as List<HourRankResult.ItemsBean>).withIndex()) {
                        when (index) {
                            0 -> {
                                bindItemInfoToView(
                                    bean,
                                    itemView.findViewById<LinearLayout>(R.id.itemView1),
                                    itemView.findViewById(R.id.rivTopHead1),
                                    itemView.findViewById(R.id.tvTopNickName1),
                                    itemView.findViewById(R.id.tvTopNum1),
                                    itemView.findViewById(R.id.sivLive1),
                                    itemView.findViewById(R.id.bgLive1)
                                )
                            }
                            1 -> {
                                bindItemInfoToView(
                                    bean,
                                    itemView.findViewById<LinearLayout>(R.id.itemView2),
                                    itemView.findViewById(R.id.rivTopHead2),
                                    itemView.findViewById(R.id.tvTopNickName2),
                                    itemView.findViewById(R.id.tvTopNum2),
                                    itemView.findViewById(R.id.sivLive2),
                                    itemView.findViewById(R.id.bgLive2)
                                )
                            }
                            2 -> {
                                bindItemInfoToView(
                                    bean,
                                    itemView.findViewById<LinearLayout>(R.id.itemView3),
                                    itemView.findViewById(R.id.rivTopHead3),
                                    itemView.findViewById(R.id.tvTopNickName3),
                                    itemView.findViewById(R.id.tvTopNum3),
                                    itemView.findViewById(R.id.sivLive3),
                                    itemView.findViewById(R.id.bgLive3)
                                )
                            }
                        }
                    }
                } else if (type == 6 /*NormalItem*/ && data is HourRankResult.ItemsBean) {
                    // The rank number is set only for single rows; the header slots get no rank
                    // text here.
                    val dataModel = data
                    val tvRank: DinNumTextView = itemView.findViewById(R.id.tvRank)
                    tvRank.text = dataModel.rank.toString()
                    bindItemInfoToView(
                        dataModel,
                        itemView,
                        itemView.findViewById(R.id.rivHead),
                        itemView.findViewById(R.id.tvNickName),
                        itemView.findViewById(R.id.tvLemonNum),
                        itemView.findViewById(R.id.sivLive),
                        itemView.findViewById(R.id.bgLive)
                    )
                }
                else if (type == 11/* FooterItem */ && data is FooterItem) {
                    // Footer rows show only footerText, and the text is set only when the layout
                    // has tvRankFoot.
                    val footerItem = data
                    val tvRankFoot: TextView? = itemView.findViewById(R.id.tvRankFoot)
                    tvRankFoot?.text = footerItem.footerText
                }
            }
        }

        /**
         * Header slots and single rows both use this method. Views are recycled, so each branch
         * resets the visibility, colour and click listener that an earlier item may have changed.
         */
        private fun bindItemInfoToView(
            data: HourRankResult.ItemsBean, itemView: View, rivHead: ImageView, tvNickName: TextView,
            tvLemonNum: TextView, sivLive: SVGAImageView, bgLive: ImageView
        ) {
            // Tags the animation view with this item, so the asynchronous SVGA callback can tell
            // whether the view was rebound to another item before parsing finished.
            sivLive?.tag = data
            if (data.isEmptyItem) {
                //空位第1-3名隐藏头像，其余显示默认头像
                if (1 <= data.rank && data.rank < 4) {
                    rivHead.visibility = View.INVISIBLE
                } else {
                    rivHead.visibility = View.VISIBLE
                    rivHead.setImageResource(R.drawable.default_rank_empty_head)
                }
                // Saves the original nickname colours once, before greying them. A real item bound
                // to this recycled view later restores them in the non-empty path below.
                if (tvNickName.tag == null) tvNickName.tag = tvNickName.textColors
                tvNickName.setTextColor(Color.parseColor("#999999"))
                tvNickName.text = "虚位以待"
                tvLemonNum.visibility = View.GONE
                sivLive.visibility = View.GONE
                bgLive.visibility = View.GONE
                // Clears any listener left by a previous item, so a placeholder opens nothing.
                itemView.setOnClickListener(null)
                return
            }
            rivHead.visibility = View.VISIBLE
            tvLemonNum.visibility = View.VISIBLE
            (tvNickName.tag as? ColorStateList)?.let { tvNickName.setTextColor(it) }
            ImageUtils.requestImage(rivHead, data.avatar, R.drawable.default_room_user)
            tvNickName.text = StringUtils.formatStringMaxLength(data.nickname, 6)
            tvLemonNum.text = StringUtils.formatRankLemon(data.v)
            // Live or showing entries get the animated marker, which appears only after the asset
            // is parsed. Parse errors are ignored.
            if (data.isLive || data.isShowing) {
                //主播
                SVGAParser.shareParser()?.decodeFromAssets(
                    "svga/live_white.svga",
                    object : SVGAParser.ParseCompletion {
                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            // Identity check against the tag set at the start of binding. If the
                            // view now shows another item, the finished animation is dropped.
                            if (sivLive?.tag !== data) return
                            bgLive?.visibility = View.VISIBLE
                            val svgaDrawable = SVGADrawable(videoItem)
                            sivLive?.setImageDrawable(svgaDrawable)
                            sivLive?.loops = 0
                            sivLive?.startAnimation()
                            sivLive?.visibility = View.VISIBLE
                        }

                        override fun onError() {
                        }
                    })
            } else {
                // INVISIBLE keeps the background's space, and the animation left from an earlier
                // live item is stopped and cleared.
                bgLive?.visibility = View.INVISIBLE
                sivLive?.visibility = View.GONE
                sivLive?.stopAnimation(true)
            }
            // Records a click event per tab, then branches on LiveCommonData.isSelfRoomLive(). If
            // true, it loads the user's archive and opens the user page with the returned id, with
            // a toast on failure. Otherwise it enters the ranked user's room, using data.id both
            // as the room id and as origin_room_id.
            itemView.setOnClickListener { _ ->
                if (type == ExpenseType.HOUR_RANK) {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A165b009")
                } else if (type == ExpenseType.HOUR_RANK_NEWSTAR) {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A165b008")
                }
                if (LiveCommonData.isSelfRoomLive()) {
                    UserSystemAPI.userArchiveInfo(data.id)
                        .execute(object :
                            RequestCallback<UserArchiveResult> {
                            override fun onRequestSuccess(result: UserArchiveResult?) {
                                result?.data?.let { JumpToUserPageUtil.jumpToPage(this@LiveHourRankFragment.context, it.id) }
                            }

                            override fun onRequestFailure(result: UserArchiveResult?) {
                                PromptUtils.showToast("信息加载失败！")
                            }
                        })
                    return@setOnClickListener
                }

                SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.LIVE_RANK.value
                val roomExtraInfo = StarRoomInfo.RoomExtraInfo()
                roomExtraInfo.setOrigin_room_id(data.id)
                // Only jumpSuccess acts: it posts ISSUE_DISMISS_LIVE_RANK_DIALOG. A failed jump or
                // an already-entered room does nothing.
                ImProviderManager.toLiveRoom(this@LiveHourRankFragment.context, data.id, object : GoLiveRoomListener {
                    override fun jumpSuccess() {
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG)
                    }

                    override fun jumpFailed() {
                    }

                    override fun hasInRoom() {}

                }, roomExtraInfo)
            }
        }

        /**
         * Returns true for every view type, header and footer included.
         */
        override fun isFullItem(type: Int) = true

        inner class LiveHourViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
}
