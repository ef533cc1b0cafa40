/*
 * Shows an hourly glamour ranking for the current live room, asking for the "new" or "old" list
 * depending on the code argument. onViewCreated sets up a RecyclerView with an empty view and a
 * top-three header. Each onResume fetches the ranking, lowers every rank by one, starts the
 * countdown and fills the bottom "me" view. The top-three header gets the whole list, while the
 * adapter gets rows from the fourth item on, padded with placeholders. The shared timeHandler
 * refreshes the header description with the remaining time and is cancelled in onPause and
 * onDestroyView.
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
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.HourRankResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.utils.time.HandlTimer
import com.welnotix.android.widget.recyclerview.CommonEmptyView

/**
 * <pre>
 * desc   ：人气部分明星和新人明星
 * </pre>
 */
class LiveGlamourDetailRankFragment : BaseFragment() {

    /**
     * Tags the rank request in getGlamourRank, and onDestroyView unregisters the same tag.
     */
    val TAG = "LivePartyDetailRankFragment"

    override fun onPause() {
        super<BaseFragment>.onPause()
        // Stops the countdown while paused; onResume fetches again and restarts it.
        timeHandler.cancel()
    }


    /**
     * Read from arguments in onViewCreated. It picks the request type, the description text and
     * the rule for showing the bottom view.
     */
    private var code = 0
    private var result: HourRankResult? = null
    private var top3View: LivePartyTop3View? = null

    /**
     * A member function, so it needs an existing instance; it builds a separate fragment with the
     * code stored under "code" in its arguments.
     */
    fun newInstance(code: Int): LiveGlamourDetailRankFragment {
        val args = Bundle()
        args.putInt("code", code)
        val fragment = LiveGlamourDetailRankFragment()
        fragment.arguments = args
        return fragment
    }

    private var mAdapter = LiveGlamourAdapter()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_live_party_detail_rank,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        code = arguments?.getInt("code").nonNull()

        mAdapter.code = code
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)

        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = mAdapter

        // The empty view and header are only built when a context exists, otherwise top3View stays
        // null and every later top3View call is skipped.
        context?.let { context ->
            val emptyView = CommonEmptyView(context)
            emptyView.setEmptyIcon(R.drawable.icon_rank_no_data)
            emptyView.setEmptyContent("暂无榜单信息哦~")
            emptyView.setEmptyContentColor(R.color.color_50_FFFFFF)
            emptyView.setEmptyViewMargin(30.dp)
            mAdapter.setEmptyView(emptyView)
            // Keeps the top-three header together with the empty view when the list is empty.
            mAdapter.headerWithEmptyEnable = true

            top3View = LivePartyTop3View(context)
            top3View?.setItemBgColor(RankType.LIVE.code, RankType.GLAMOUR.code)
            mAdapter.addHeaderView(top3View!!)
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetches on every resume: the NEW_STAR code requests "new", and every other code requests
        // "old".
        getGlamourRank(if (code == RankType.NEW_STAR.code) "new" else "old");
    }

    private fun getGlamourRank(type: String) {
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java)
            .hourRank(LiveCommonData.getRoomId().toString(), type)
            .setTag(TAG)
            .enqueue(object : RequestCallback<HourRankResult> {
                override fun onRequestSuccess(result: HourRankResult?) {
                    this@LiveGlamourDetailRankFragment.result = result
                    // Every returned rank is lowered by one, so an item ranked 5 becomes 4.
                    result?.items?.forEach {
                        it.rank = it.rank - 1
                    }
                    // Cancels any running countdown before starting a new one, so repeated resumes
                    // never leave two timers updating the text.
                    timeHandler.cancel()
                    // Converts seconds to milliseconds: rank_remain_seconds of 90 gives 90000.
                    val timer = result?.rank_remain_seconds.nonNull() * 1000L
                    timeHandler.starCountDown(timer)
                    // The empty view is used only when items is null or empty.
                    mAdapter.isUseEmpty = result?.items.isNullOrEmpty()

                    if (result != null) {
                        val data = MeRankItemResult()
                        // A missing me.rank stays null instead of being converted to a number.
                        data.rank = if (result.me?.rank != null) result.me?.rank.nonNull().toLong() else null
                        data.nickname = result.me?.nickname
                        data.avatar = result.me?.avatar
                        data.distance = result.me?.top1_gap

                        requireView().findViewById<LivePartyRankBottomView>(R.id.rankBottomView)
                            .setRank(RankType.LIVE.code, RankType.GLAMOUR.code, data)
                        // For NEW_STAR, the bottom view is gone when the star level is 19 or lower
                        // and the room is not FUNNY_ROOM_TYPE. For other codes it is gone when the
                        // level is above 19 in such a room. For example, level 20 in a normal room
                        // shows it on the NEW_STAR tab and hides it on the other tab.
                        if(code == RankType.NEW_STAR.code){
                            requireView().findViewById<LivePartyRankBottomView>(R.id.rankBottomView).setGone(
                                LiveCommonData.getStarLevel() <= 19 && LiveCommonData.getExtensionType() != LiveCommonData.FUNNY_ROOM_TYPE)
                        }else{
                            requireView().findViewById<LivePartyRankBottomView>(R.id.rankBottomView).setGone(
                                LiveCommonData.getStarLevel() > 19 && LiveCommonData.getExtensionType() != LiveCommonData.FUNNY_ROOM_TYPE)
                        }
                    } else {
                        // A null result hides the bottom "me" view entirely.
                        requireView().findViewById<LivePartyRankBottomView>(R.id.rankBottomView).gone()
                    }
                    LogUtils.d("LivePartyDetailRank", "----" + LiveCommonData.getStarLevel())
                    // isFirst is never set back to true, so this size and text setup runs once per
                    // fragment instance, and the timeHandler callback keeps the text up to date
                    // afterwards.
                    if (isFirst) {
                        top3View?.findViewById<TextView>(R.id.textViewDesc)?.setTextSize(10.0f)
                        top3View?.findViewById<TextView>(R.id.textViewDesc)
                            ?.setMinHeight(22.dp)
                        // Only the POP_STAR code uses the star-list text; every other code,
                        // NEW_STAR included, gets the new-star text.
                        val burning =
                            "本场榜 " + TimeUtils.msToMinute(timer) + " 打榜结束, 主播等级20级及以上主播进入明星榜\n根据直播间内当前时段用户贡献值总数进行排名"
                        val noburning =
                            "本场榜 " + TimeUtils.msToMinute(timer) + " 打榜结束, 主播等级0~19级主播进入新星榜\n根据直播间内当前时段用户贡献值总数进行排名"
                        context?.let { context ->
                            val spannableT: SpannableStringBuilder =
                                SpannableStringBuilder(
                                    if (code == RankType.POP_STAR.code) burning else noburning
                                )
                            // Colors the text from index 4, right after "本场榜 ", up to the start of
                            // "打榜结束" in white, which covers just the formatted remaining time.
                            spannableT.setSpan(
                                ForegroundColorSpan(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.white
                                    )
                                ),
                                4,
                                if (code == RankType.POP_STAR.code) burning.indexOf("打榜结束") else noburning.indexOf(
                                    "打榜结束"
                                ),
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            )
                            top3View?.findViewById<TextView>(R.id.textViewDesc)
                                ?.setText(spannableT)
                        }
                        isFirst = false
                    }
                    top3View?.findViewById<TextView>(R.id.textViewDesc)
                        ?.show()
                    // Clears the old rows before adding the new ones, so a repeat fetch never
                    // appends duplicates.
                    mAdapter.data.clear()
                    mAdapter.notifyDataSetChanged()

                    result?.items?.let {
                        // The header receives the full list through convertData, while the adapter
                        // below only gets entries from index 3 on.
                        top3View?.setTopData(
                            MultiRoomOperateManager.convertData(
                                it
                            )
                        )
                        // With 7 items, the adapter gets items 3 to 6. With 4 items, it gets the
                        // fourth item plus a placeholder ranked 4. With 1 to 3 items, it gets two
                        // placeholders ranked 3 and 4. With an empty list, it gets no rows.
                        when {
                            it.size >= 5 -> {
                                mAdapter.addData(
                                    it.subList(
                                        3,
                                        it.size
                                    )
                                )
                            }
                            it.size == 4 -> {
                                val list =
                                    mutableListOf<HourRankResult.ItemsBean>()
                                list.addAll(
                                    it.subList(
                                        3,
                                        it.size
                                    )
                                )
                                val itemsBean = HourRankResult.ItemsBean()
                                itemsBean.nickname = "虚位以待"
                                itemsBean.rank = 4
                                list.add(itemsBean)
                                mAdapter.addData(list)
                            }
                            it.size in 1..3 -> {
                                val itemsBean = HourRankResult.ItemsBean()
                                itemsBean.nickname = "虚位以待"
                                itemsBean.rank = 3
                                val itemsBean2 = HourRankResult.ItemsBean()
                                itemsBean2.nickname = "虚位以待"
                                itemsBean2.rank = 4
                                mAdapter.addData(arrayListOf(itemsBean, itemsBean2))
                            }
                            else -> {
                                mAdapter.addData(ArrayList())
                            }
                        }
                    }
                }

                // Failures are ignored, so the previous list, bottom view and countdown stay as
                // they were.
                override fun onRequestFailure(result: HourRankResult?) {

                }
            })
    }

    /**
     * Countdown callback that receives the remaining milliseconds and rebuilds the same colored
     * description as the first fetch. It starts at 0 and only runs after starCountDown in
     * onRequestSuccess.
     */
    var timeHandler =
        HandlTimer(0, { timer ->
                val burning =
                    "本场榜 " + TimeUtils.msToMinute(timer) + " 打榜结束, 主播等级20级及以上主播进入明星榜\n根据直播间内当前时段用户贡献值总数进行排名"
                val noburning =
                    "本场榜 " + TimeUtils.msToMinute(timer) + " 打榜结束, 主播等级0~19级主播进入新星榜\n根据直播间内当前时段用户贡献值总数进行排名"
                // Skips the update when the fragment has no context, such as after detaching.
                context?.let { context ->
                    val spannableT: SpannableStringBuilder =
                        SpannableStringBuilder(if (code == RankType.POP_STAR.code) burning else noburning)
                    spannableT.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                context,
                                R.color.white
                            )
                        ),
                        4, if (code == RankType.POP_STAR.code) burning.indexOf("打榜结束") else noburning.indexOf(
                            "打榜结束"
                        ),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    // Does nothing while top3View is null, which happens when onViewCreated had no
                    // context.
                    top3View?.findViewById<TextView>(R.id.textViewDesc)?.setText(spannableT)
                }
            })

    override fun onDestroyView() {
        super.onDestroyView()
        timeHandler.cancel()
        // Pairs with setTag(TAG) in getGlamourRank, unregistering that tag once the view is
        // destroyed.
        RetrofitManager.unregister(TAG)
    }

    /**
     * Set to false after the first successful fetch styles the header description.
     */
    private var isFirst = true
}
