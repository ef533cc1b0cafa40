/*
 * Shows the headline star ranking for the current live room as a header view with the top entries,
 * a list of the rest, a bottom bar with the room star's own standing, and a countdown line. Every
 * resume sends a new request. The success callback restarts the countdown, sets the bottom bar's
 * visibility and contents, then rebuilds the adapter data. The countdown ticks and the first
 * successful load both write the same description text into the header's textViewDesc. The timer
 * is cancelled on pause and on view destruction, so it only runs between a successful response and
 * the next pause.
 */
package com.valmenix.room.multiroom.rank

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valmenix.room.R
import com.valmenix.room.multiroom.data.MeRankItemResult
import com.valmenix.room.multiroom.data.RankType
import com.valmenix.room.utils.MultiRoomOperateManager
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.result.HeadlineStarsResult
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.HourRankResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.time.HandlTimer
import com.welnotix.android.widget.recyclerview.CommonEmptyView

class LiveHeadLineDetailRankFragment : BaseFragment() {
    /**
     * Its ranking code is set in onViewCreated before it is attached to the RecyclerView.
     */
    private var mAdapter = LiveGlamourAdapter()
    val TAG = "LiveHeadLineDetailRankFragment"

    private var result: HeadlineStarsResult? = null
    private var top3View: LivePartyTop3View? = null

    /**
     * True until the first successful response, which sets the description's text size and minimum
     * height once; later text updates come only from timeHandler ticks.
     */
    private var isFirst = true

    /**
     * Called with the remaining milliseconds; context?.run skips the update while the fragment is
     * not attached to a context.
     */
    var timeHandler = HandlTimer {
        val desc = "倒计时 ${TimeUtils.msToMinute(it)} Top1主播会得到官方热门推荐"
        context?.run {
            val ssb = SpannableStringBuilder(desc)
            val colorSpan = ForegroundColorSpan(
                ContextCompat.getColor(
                    this,
                    R.color.white
                )
            )
            // Index 4 is just past the three-character prefix and its space, so the white span
            // covers the formatted time up to where "Top1主播" starts.
            ssb.setSpan(colorSpan, 4, desc.indexOf("Top1主播"), Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            top3View?.findViewById<TextView>(R.id.textViewDesc)?.text = ssb
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_live_party_detail_rank, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView is usable here because onViewCreated runs after onCreateView has returned
        // the inflated layout.
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        mAdapter.code = RankType.HEADLINES.code
        recyclerView.adapter = mAdapter

        context?.run {
            val emptyView = CommonEmptyView(this)
            emptyView.setEmptyIcon(R.drawable.icon_rank_no_data)
            emptyView.setEmptyContent("暂无榜单信息哦~")
            emptyView.setEmptyViewMargin(30.dp)
            emptyView.setEmptyContentColor(R.color.color_50_FFFFFF)
            mAdapter.setEmptyView(emptyView)

            // Keeps the header visible when the adapter shows the empty view, so the countdown
            // stays on screen with an empty ranking.
            mAdapter.headerWithEmptyEnable = true
            top3View = LivePartyTop3View(this)
            // top3View was assigned on the line before, so the non-null assertion holds here.
            top3View!!.setItemBgColor(RankType.LIVE.code, RankType.HEADLINES.code)
            mAdapter.addHeaderView(top3View!!)

        }
    }

    override fun onResume() {
        super.onResume()
        // Requesting on every resume refreshes the ranking and restarts the countdown after each
        // pause.
        requestRank()
    }

    override fun onPause() {
        super.onPause()
        timeHandler.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Also cancelled here so ticks stop writing into the header after the view is gone.
        timeHandler.cancel()
    }

    private fun requestRank() {
        val request = PublicAPI.requestHeadlineStars(LiveCommonData.getStarId(), true)
        requestList.add(request)
        request.execute(object : RequestCallback<HeadlineStarsResult?> {

            override fun onRequestSuccess(result: HeadlineStarsResult?) {
                requestList.remove(request)
                this@LiveHeadLineDetailRankFragment.result= result
                timeHandler.cancel()
                // Remaining time is 15 minutes minus the elapsed duration in seconds; for example,
                // duration 300 gives 900000 − 300000 = 600000 ms, and a null duration gives the
                // full 900000 ms.
                val time = 15 * 60 * 1000 - result?.duration.nonNull() * 1000L
                timeHandler.starCountDown(time)
                // The empty view is used only when dataList is null or has no entries.
                this@LiveHeadLineDetailRankFragment.mAdapter.isUseEmpty =
                    result?.dataList.isNullOrEmpty()
                if (result == null) {
                    requireView().findViewById<LivePartyRankBottomView>(R.id.rankBottomView)?.gone()
                } else {
                    //直播间类型
                    if (LiveCommonData.getExtensionType() != LiveCommonData.FUNNY_ROOM_TYPE) {
                        // In rooms that are not the funny room type the bar is always shown; in
                        // that type it is shown only when the room id is the current user's.
                        requireView().findViewById<LivePartyRankBottomView>(R.id.rankBottomView)?.show()
                    } else
                    if (UserUtils.isMySelf(LiveCommonData.getRoomId())) {//轻喜房是自己的
                        requireView().findViewById<LivePartyRankBottomView>(R.id.rankBottomView)?.show()
                    }else{
                        requireView().findViewById<LivePartyRankBottomView>(R.id.rankBottomView)?.gone()
                    }
                    // Distance in gift count. At rank 1 it is the lead over list entry 1, e.g. 500
                    // − 320 = 180, or the star's own count if the list has fewer than two entries.
                    // At ranks 2–5 it is the gap to entry 0, e.g. 900 − 600 = 300. For any other
                    // ranking, including null, it is the gap to the last entry, or 0 when the list
                    // is null or has fewer than five entries.
                    var starRank: Long
                    val list = result.dataList
                    if (LongRange(
                            1, 1
                        ).contains(result.starRank?.ranking)
                    ) {
                        starRank = if (list?.size.nonNull() >= 2) {
                            result.starRank?.giftNum.nonNull() - (list?.get(1)?.giftNum).nonNull()
                        } else {
                            result.starRank?.giftNum.nonNull()
                        }
                    } else if (LongRange(
                            2, 5
                        ).contains(result.starRank?.ranking)
                    ) {
                        starRank = (list?.get(0)?.giftNum).nonNull() - result.starRank?.giftNum.nonNull()
                    } else {
                        starRank = if (CheckUtils.checkNull(list) || list?.size.nonNull() < 5) 0 else {
                            (list?.get(list.size - 1)?.giftNum).nonNull() - result.starRank?.giftNum.nonNull()
                        }
                    }
                    val starRankBean = MeRankItemResult()
                    // A ranking and gift count both equal to 0 are treated as unranked and passed
                    // as a null rank.
                    starRankBean.rank = if (result.starRank?.ranking == 0L&&result.starRank?.giftNum == 0L) null else result.starRank?.ranking
                    starRankBean.nickname = (LiveCommonData.getStarName())
                    starRankBean.avatar = (result.starRank?.avatar)
                    starRankBean.distance = (starRank)
                    requireView().findViewById<LivePartyRankBottomView>(R.id.rankBottomView)?.setRank(RankType.LIVE.code,RankType.HEADLINES.code,starRankBean)
                }
                // Clearing first keeps repeated responses from appending duplicate rows to the
                // previous ones.
                mAdapter.data.clear()
                mAdapter.notifyDataSetChanged()
                val recyclerViewResult = ArrayList<HourRankResult.ItemsBean>()

                result?.dataList?.forEachIndexed { index, recyclerViewResultModel ->
                    val itemsBean = HourRankResult.ItemsBean()
                    // Rank is taken from the server order and is zero-based like the adapter
                    // expects: position 0 becomes rank 0, shown as "1".
                    itemsBean.rank = index
                    itemsBean.nickname = recyclerViewResultModel.nickname
                    itemsBean.avatar = recyclerViewResultModel.avatar
                    // The gift count is carried in the item's v field.
                    itemsBean.v = recyclerViewResultModel.giftNum
                    itemsBean.isLive = recyclerViewResultModel.isLive
                    itemsBean.isShowing = recyclerViewResultModel.isShowing
                    itemsBean.id = recyclerViewResultModel.id
                    itemsBean.extension_room_id = recyclerViewResultModel.extensionRoomId
                    itemsBean.multi_room_extension_type =
                        recyclerViewResultModel.multiRoomExtensionType
                    recyclerViewResult.add(itemsBean)
                }

                // The whole converted list goes to the header view, while the adapter below only
                // receives entries from index 3 onward.
                top3View?.setTopData(MultiRoomOperateManager.convertData(recyclerViewResult))

                // Sets the initial description from the computed time so text is visible before
                // the first timer tick arrives.
                if (isFirst) {

                    top3View?.findViewById<TextView>(R.id.textViewDesc)?.textSize =
                        10f
                    top3View?.findViewById<TextView>(R.id.textViewDesc)
                        ?.minHeight = 10.dp
                    // Same format and span range as in timeHandler, so the first text matches the
                    // ticks that replace it.
                    val desc = "倒计时 ${TimeUtils.msToMinute(time)} Top1主播会得到官方热门推荐"
                    context?.run {
                        val ssb = SpannableStringBuilder(desc)
                        val colorSpan = ForegroundColorSpan(
                            ContextCompat.getColor(
                                this,
                                R.color.white
                            )
                        )
                        ssb.setSpan(
                            colorSpan,
                            4,
                            desc.indexOf("Top1主播"),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE
                        )
                        top3View?.findViewById<TextView>(R.id.textViewDesc)?.text = ssb
                    }

                    isFirst = false
                }
                top3View?.findViewById<TextView>(R.id.textViewDesc)?.show()
                // Pads the list rows: five or more entries add all from index 3; exactly four add
                // index 3 plus a placeholder with rank 4; one to three add placeholders with ranks
                // 3 and 4; zero adds nothing. With the zero-based rank, four entries show rows 4
                // and 5.
                if (recyclerViewResult.size >= 5) {
                    mAdapter.addData(recyclerViewResult.subList(3, recyclerViewResult.size))
                } else {
                    if (recyclerViewResult.size == 4) {
                        val list = ArrayList<HourRankResult.ItemsBean>()
                        list.addAll(recyclerViewResult.subList(3, recyclerViewResult.size))
                        val bean1 = HourRankResult.ItemsBean()
                        bean1.nickname = "虚位以待"
                        bean1.rank = 4
                        list.add(bean1)
                        mAdapter.addData(list)
                    } else if (recyclerViewResult.size in 1..3) {
                        val bean1 = HourRankResult.ItemsBean()
                        bean1.nickname = "虚位以待"
                        bean1.rank = 3
                        val bean2 = HourRankResult.ItemsBean()
                        bean2.nickname = "虚位以待"
                        bean2.rank = 4
                        mAdapter.addData(mutableListOf(bean1, bean2))
                    } else
                        mAdapter.addData(ArrayList())
                }
            }

            // A failure only drops the request from tracking and leaves the list, header, bottom
            // bar and countdown as they were.
            override fun onRequestFailure(result: HeadlineStarsResult?) {
                requestList.remove(request)
            }
        })
    }


}
