/*
 * Shows one room ranking list. The three level codes passed in the arguments decide which
 * hotspots-room endpoint is called on each resume, which period letter is sent, and whether the
 * bottom rank view is visible. Each response sends the viewer's own entry to the bottom view and
 * the item list to setNewData. setNewData gives the whole list to the top-three header and the
 * rest, padded with placeholder rows, to LivePartyAdapter. Tapping a row opens a user page for
 * wealth lists, or enters a live room for the other lists.
 */
package com.valmenix.room.multiroom.rank

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.multiroom.data.RankType
import com.valmenix.room.multiroom.data.RoomRankItemResult
import com.valmenix.room.service.hotSpotsRoomService
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.RankSpanView
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.recyclerview.BaseHolder
import com.welnotix.android.widget.recyclerview.CommonEmptyView
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.util.ArrayList

/**
 * Every request reads the codes, roomId, period and prevPeriod, so onViewCreated must fill them
 * before onResume runs.
 */
class LivePartyDetailRankFragment : BaseFragment() {
    val TAG = "LivePartyDetailRankFragment"
    private var oneLevelCode = 0
    private var twoLevelCode = 0
    private var threeLevelCode = 0
    private var top3View: LivePartyTop3View? = null
    /**
     * One adapter serves the fragment's whole life. The empty view and the top-three header are
     * attached to it once, in onViewCreated.
     */
    private var mAdapter = LivePartyAdapter()

    private var roomId: Long = 0
    private var prevPeriod: Boolean = false//是否显示上期收益

    /**
     * Set from threeLevelCode in onViewCreated. It stays empty when that code is not hour, day or
     * week.
     */
    private var period: String = ""//H D W时辰
    /**
     * Never advanced, so every request asks for the first page.
     */
    private var page = 1//第一页

    /**
     * The most entries one request asks for. With page fixed at 1, nothing beyond the first 200 is
     * ever fetched.
     */
    private var PAGE_SIZE = 200

    /**
     * Stores the four values under the keys that onViewCreated reads back. prevPeriod defaults to
     * false, which selects current-period data and allows the bottom view to appear.
     */
    fun newInstance(
        oneLevelCode: Int, twoLevelCode: Int, threeLevelCode: Int, prevPeriod: Boolean = false
    ): LivePartyDetailRankFragment {
        val args = Bundle()
        args.putInt("ONE_LEVEL_CODE", oneLevelCode)
        args.putInt("TWO_LEVEL_CODE", twoLevelCode)
        args.putInt("THREE_LEVEL_CODE", threeLevelCode)
        args.putBoolean("PREV_PERIOD", prevPeriod)
        val fragment = LivePartyDetailRankFragment()
        fragment.arguments = args
        return fragment
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_live_party_detail_rank, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The codes are only filled once the view exists. onResume and the click listener both
        // depend on them.
        oneLevelCode = arguments?.getInt("ONE_LEVEL_CODE").nonNull()
        twoLevelCode = arguments?.getInt("TWO_LEVEL_CODE").nonNull()
        threeLevelCode = arguments?.getInt("THREE_LEVEL_CODE").nonNull()

        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this.context)
            adapter = mAdapter
        }
        // The empty view and the header need a context. Without one, neither is attached and
        // top3View stays null, which setNewData tolerates through its safe call.
        context?.let { context ->
            val emptyView = CommonEmptyView(context).apply {
                if (oneLevelCode == RankType.LIVE.code) {
                    setEmptyIcon(R.drawable.icon_rank_no_data)
                } else {
                    setEmptyIcon(R.drawable.icon_party_rank_no_data)
                }

                setEmptyContent("暂无榜单信息哦~")
                setEmptyContentColor(R.color.color_50_FFFFFF)
                setEmptyViewMargin(30.dp)
            }
            mAdapter.setEmptyView(emptyView)

            top3View = LivePartyTop3View(context).apply {
                setItemBgColor(oneLevelCode, twoLevelCode)
            }
            // The header is inserted at index 0, so the top entries sit above the adapter rows
            // that start at list index 3.
            mAdapter.addHeaderView(top3View!!, 0)
        }
        // Read once here, so a later change of current room is not seen until the view is
        // recreated.
        roomId = RoomDataManager.currentRoom.roomId
        prevPeriod = arguments?.getBoolean("PREV_PERIOD").nonNull()

        // Maps the third-level code to the period letter that every endpoint receives. For
        // example, DAY gives "D" and an unknown code gives "".
        period = when (threeLevelCode) {
            RankType.HOUR.code -> {
                "H"
            }
            RankType.DAY.code -> {
                "D"
            }
            RankType.WEEK.code -> {
                "W"
            }
            else -> {
                ""
            }
        }

        // Bottom bar rules for funny rooms in the current period: LIVE hides it, FUNNY shows it,
        // HERO makes it follow UserUtils.isStar, and GLAMOUR hides it.
        if (!prevPeriod) {
            if (LiveCommonData.getExtensionType() == LiveCommonData.FUNNY_ROOM_TYPE) {
                if (oneLevelCode == RankType.LIVE.code) {
                    requireView().findViewById<LivePartyRankBottomView>(R.id.rankBottomView)
                        .gone()
                } else {
                    if (twoLevelCode == RankType.FUNNY.code) {//收益
                        requireView().findViewById<LivePartyRankBottomView>(R.id.rankBottomView)
                            .show()
                    } else if (twoLevelCode == RankType.HERO.code) {//禮物守護
                        requireView().findViewById<LivePartyRankBottomView>(R.id.rankBottomView)
                            .apply {
                                setGone(!UserUtils.isStar)
                            }
                    } else if (twoLevelCode == RankType.GLAMOUR.code) {//魅力值
                        requireView().findViewById<LivePartyRankBottomView>(R.id.rankBottomView)
                            .gone()
                    }
                }
            } else {//开播主播展示底部
                // Outside funny rooms, only the LIVE wealth list makes the bar follow whether the
                // viewer owns the room id. Other first-level codes hide it, and LIVE with another
                // second-level code keeps the layout's own visibility.
                if (oneLevelCode == RankType.LIVE.code) {
                    if (twoLevelCode == RankType.HERO.code) {
                        requireView().findViewById<LivePartyRankBottomView>(R.id.rankBottomView)
                            .setGone(
                                !UserUtils.isMySelf(LiveCommonData.getRoomId())
                            )

                    }
                } else {
                    requireView().findViewById<LivePartyRankBottomView>(R.id.rankBottomView).gone()
                }
            }
        } else {
            // Previous-period lists never show the viewer's own bar.
            requireView().findViewById<LivePartyRankBottomView>(R.id.rankBottomView).gone()
        }


        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            if (twoLevelCode == RankType.HERO.code) {//礼物为守护
                // On wealth rows a tap does nothing unless the cached property is true and the row
                // has a uid.
                if (!PropertiesUtils.getBooleanByCache(
                        "artist_can_look_user_card", false
                    ) || item.uid == null
                ) return@setOnItemClickListener
                // Only star viewers jump. After the jump, the rank dialog is asked to close
                // through the shared change notification.
                if (UserUtils.isStar) {
                    //进入用户主页
                    context?.let {
                        RouterServiceManager.handleMessageService?.jump2UserPage(it, item.uid)
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG)
                    }
                }
            } else {

                // Entering a room needs the row to be live or showing, and also needs both roomId
                // and multiRoomExtensionType.
                if ((item.live.nonNull()
                            || item.showing.nonNull())
                    && item.roomId != null && item.multiRoomExtensionType != null
                ) {
                    val data = RoomListResult.Data().apply {
                        mid = item.roomId.nonNull()
                        extension_room_id = item.extensionRoomId.nonNull()
                        // Both extension-type fields get the same multiRoomExtensionType converted
                        // to Int.
                        extension_type = item.multiRoomExtensionType.nonNull().toInt()
                        multi_room_extension_type = item.multiRoomExtensionType.nonNull().toInt()
                    }

                    var info = StarRoomInfo.RoomExtraInfo()
                    ShowUtils.autoEnterLiveOrZone(
                        context, data, "", info
                    )
                    DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG)
                }
            }
        }

    }

    /**
     * Fetches again on every resume, so returning to the fragment refreshes the list.
     */
    override fun onResume() {
        super.onResume()
        LogUtils.d(
            "liveRichHero", "一级:" + oneLevelCode + "二级:" + twoLevelCode + ",  threeLevelCode"
        )
        // For LIVE lists, the two conditions exclude each other, so at most one request is sent.
        // That request is for HERO in the current period, or for any second-level code in the
        // previous period.
        if (oneLevelCode == RankType.LIVE.code) {
            if (!prevPeriod && twoLevelCode == RankType.HERO.code) {//开播只看财富榜
                liveRichHero()
            }

            if (prevPeriod) {
                liveRichHero()
            }
        } else {
            // Other first-level codes pick the endpoint by second-level code. An unmatched code
            // sends no request and leaves the list empty.
            if (twoLevelCode == RankType.FUNNY.code) {//收益
                funnyProfit()
            } else if (twoLevelCode == RankType.HERO.code) {//貢獻 财富
                funnyRichHero()
            } else if (twoLevelCode == RankType.GLAMOUR.code) {//魅力值
                funnyGlamour()
            }
        }
    }

    /**
     * Of the four request methods, only this one shows errorMsg as a toast on failure. On success,
     * the viewer's entry goes to the bottom view before the list is replaced.
     */
    private fun liveRichHero() {
        RetrofitManager.hotSpotsRoomService().liveRichHero(
            roomId, period, prevPeriod, page, PAGE_SIZE
        ).setTag(TAG).enqueue({ result ->
            requireView().findViewById<LivePartyRankBottomView>(R.id.rankBottomView)
                .setRank(oneLevelCode, twoLevelCode, result?.data?.me)
            setNewData(result?.data?.items)
        }, { result ->
            result?.errorMsg?.let { toast(it) }
        })
    }

    /**
     * Same flow as liveRichHero but with the profit endpoint. A failure leaves the current rows
     * unchanged.
     */
    private fun funnyProfit() {
        RetrofitManager.hotSpotsRoomService().funnyProfit(
            roomId, period, prevPeriod, page, PAGE_SIZE
        ).setTag(TAG).enqueue({ result ->
            requireView().findViewById<LivePartyRankBottomView>(R.id.rankBottomView)
                .setRank(oneLevelCode, twoLevelCode, result?.data?.me)
            setNewData(result?.data?.items)
        }, {
        })
    }

    /**
     * Same flow with the funny wealth endpoint. Failures are ignored.
     */
    private fun funnyRichHero() {
        RetrofitManager.hotSpotsRoomService().funnyRichHero(
            roomId, period, prevPeriod, page, PAGE_SIZE
        ).setTag(TAG).enqueue({ result ->

            requireView().findViewById<LivePartyRankBottomView>(R.id.rankBottomView)
                .setRank(oneLevelCode, twoLevelCode, result?.data?.me)
            setNewData(result?.data?.items)
        }, {
        })
    }

    /**
     * Same flow with the glamour endpoint. Failures are ignored.
     */
    private fun funnyGlamour() {
        RetrofitManager.hotSpotsRoomService().funnyGlamour(
            roomId, period, prevPeriod, page, PAGE_SIZE
        ).setTag(TAG).enqueue({ result ->
            requireView().findViewById<LivePartyRankBottomView>(R.id.rankBottomView)
                .setRank(oneLevelCode, twoLevelCode, result?.data?.me)
            setNewData(result?.data?.items)
        }, {
        })
    }

    private fun setNewData(items: List<RoomRankItemResult>?) {
        // The empty view is used only for a null or empty list. On null the rest is skipped, so
        // old rows stay in place.
        mAdapter.isUseEmpty = items == null || items.isEmpty()
        items?.let {
            // Old rows are cleared and redrawn first, so each response replaces the list instead
            // of appending to it.
            mAdapter.data.clear()
            mAdapter.notifyDataSetChanged()
            // Set before rows are added, so that convert picks this list's description text.
            mAdapter.code = twoLevelCode

            top3View?.setTopData(it)
            // The header gets the full list, while rows start at index 3. With 10 items, indexes 3
            // to 9 become seven rows.
            if (it.size >= 5) {
                mAdapter.addData(
                    it.subList(3, it.size)
                )
            } else if (it.size == 4) {
                ArrayList<RoomRankItemResult>().apply {
                    addAll(
                        it.subList(3, it.size)
                    )

                    //补一个虚位以待
                    add(RoomRankItemResult().apply {
                        nickname = "虚位以待"
                        rank = 4
                    })
                }.also { mAdapter.addData(it) }
            } else if (it.size in 1..3) {//做个补位，只显示虚位以待...
                mutableListOf(
                    RoomRankItemResult().apply {
                        nickname = "虚位以待"
                        rank = 3
                    },
                    RoomRankItemResult().apply {
                        nickname = "虚位以待"
                        rank = 4
                    }).also { mAdapter.addData(it) }
            } else {
                // With 0 items, nothing is added, and the empty view shows because isUseEmpty was
                // set to true.
                mAdapter.addData(ArrayList<RoomRankItemResult>())
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The requests were tagged with TAG so this call can refer to all of them at once.
        RetrofitManager.unregister(TAG)
    }


    class LivePartyAdapter() : BaseQuickAdapter<RoomRankItemResult, BaseHolder>(
        R.layout.item_live_party_rank
    ) {
        /**
         * Holds the second-level code given by setNewData. It decides which description text every
         * row shows.
         */
        var code = 0
        override fun convert(holder: BaseHolder, item: RoomRankItemResult) {
            holder.containerView.apply {
                // The display adds one to rank, so rank 3 shows "4".
                findViewById<DinNumTextView>(R.id.textViewRank).setText(
                    (item.rank.nonNull() + 1).toString()
                )

                // Placeholder rows are recognised only by the literal nickname that setNewData
                // gives them.
                if ("虚位以待" == item.nickname) {
                    findViewById<RoundImageView>(R.id.imageViewHead).setImageResource(R.drawable.icon_empty_avatar)
                } else {
                    ImageUtils.requestImage(
                        findViewById<RoundImageView>(R.id.imageViewHead),
                        item.avatar.nonNull(),
                        R.drawable.default_room_user
                    )
                }

                // The nickname is cut to a maximum length of 6 by formatStringMaxLength.
                findViewById<TextView>(R.id.textViewName).setText(
                    StringUtils.formatStringMaxLength(
                        item.nickname.nonNull(), 6
                    )
                )

                findViewById<TextView>(R.id.textViewDesc).show()
                findViewById<TextView>(R.id.textViewDesc).setTextSize(10F)
                if (code == RankType.GLAMOUR.code) {
                    findViewById<TextView>(R.id.textViewDesc).setText("距上一名魅力值")
                } else {
                    findViewById<TextView>(R.id.textViewDesc).setText("距上一名贡献值")
                }


                //用户等级
                findViewById<RankSpanView>(R.id.tvLevelIcon).setGone(item.finance != null)
                // Holders are reused, so the badge is cleared on every bind and refilled only when
                // finance is present.
                findViewById<RankSpanView>(R.id.tvLevelIcon).clear()
                item.finance?.let {//用户等级

                    // The level is derived from the total coin spend; a missing total goes through
                    // nonNull().
                    val userLevelInfo = LevelUtils.getUserLevelInfo(
                        (item.finance?.coinSpendTotal).nonNull()
                    )

                    findViewById<RankSpanView>(R.id.tvLevelIcon).setUserLevel(
                        userLevelInfo.level, userLevelInfo.digitalLevel
                    )
                    findViewById<RankSpanView>(R.id.tvLevelIcon).setWeekSpend(
                        0, item.payLevelInfo
                    )
                    findViewById<RankSpanView>(R.id.tvLevelIcon).showData()
                    findViewById<RankSpanView>(R.id.tvLevelIcon).setSelected(true)
                }

                findViewById<DinNumTextView>(R.id.textViewLemonNum).setText(
                    StringUtils.formatRankLemon(item.score.nonNull())
                )
                // The score view's visibility depends on whether the row is a placeholder.
                findViewById<DinNumTextView>(R.id.textViewLemonNum).setGone("虚位以待" != item.nickname)

                if ((item.live.nonNull() || item.showing.nonNull())) {
                    // The tag marks which item this view currently shows, because decoding
                    // finishes later and the holder may have been rebound by then.
                    findViewById<SVGAImageView?>(R.id.sivLive)?.tag = item
                    SVGAParser.shareParser()
                        .decodeFromAssets("svga/live_white.svga", object : SVGAParser.ParseCompletion {
                            override fun onComplete(videoItem: SVGAVideoEntity) {
                                // An identity check drops a finished decode if the view now shows
                                // a different item.
                                if (findViewById<SVGAImageView?>(R.id.sivLive)?.tag !== item) return
                                val drawable = SVGADrawable(videoItem)
                                findViewById<SVGAImageView?>(R.id.sivLive)?.setImageDrawable(drawable)
                                // A loop count of 0 is set before the animation starts.
                                findViewById<SVGAImageView?>(R.id.sivLive)?.loops = 0
                                findViewById<SVGAImageView?>(R.id.sivLive)?.startAnimation()
                                findViewById<SVGAImageView?>(R.id.sivLive)?.visibility = View.VISIBLE
                            }

                            override fun onError() {

                            }
                        })
                } else {
                    // Clearing the tag makes any decode still pending for the previous item fail
                    // the identity check.
                    findViewById<SVGAImageView?>(R.id.sivLive)?.tag = null
                    findViewById<SVGAImageView>(R.id.sivLive).visibility = View.GONE
                    findViewById<SVGAImageView?>(R.id.sivLive)?.stopAnimation(true)
                }

            }
        }
    }
}
