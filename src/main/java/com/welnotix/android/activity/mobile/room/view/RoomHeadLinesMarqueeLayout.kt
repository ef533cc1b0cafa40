/*
 * Runs a marquee that rotates between two cards, a headline-rank card and an hour-rank card, and
 * refreshes both by network request. requestHourData fetches the hour rank and starts a countdown
 * that fetches it again every 30 seconds; each hour result, or failure, then triggers a
 * headline-rank request. checkView creates and caches each card, attaches its click handler, and
 * adds both cards in rank order once both exist. updataRank fills in the text, background and
 * logo. Events from DataChangeNotification start a new fetch or update the card that is currently
 * displayed.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valmenix.room.multiroom.data.RankType
import com.valmenix.room.multiroom.rank.LivePartyRankDialog
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.HeadlineStarsResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.fragment.live.LiveTopRankDialogFragment
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.HourRankInfoResult
import com.welnotix.android.sdk.lib.request.HourRankResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.widget.MarqueeLayout
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class RoomHeadLinesMarqueeLayout(context: Context, attrs: AttributeSet) :
    MarqueeLayout(context, attrs), OnDataChangeObserver {

    /**
     * Cached cards. Each card is inflated once by checkView and reused on later refreshes.
     * onCreate clears only fullSiteView.
     */
    private var fullSiteView: View? = null
    private var hourView: View? = null

    private val REFRESH_TIME = 10000L
    private val DEFAULT_REFRESH_TIME = 30000L

    var TAG: String = "RoomHeadLinesMarqueeLayout"

    /**
     * -1 means no result has arrived yet. checkView waits for headRanking to move off -1 before it
     * orders and adds the cards.
     */
    private var headRanking = -1L
    private var hourRanking = -1L

    init {
        setBackgroundColor(Color.TRANSPARENT)

        DataChangeNotification.getInstance().let {
            it.addObserver(IssueKey.ISSUE_ROOM_ONDESTORY, this)
                .addObserver(IssueKey.ISSUE_LIST_REFRESH, this)
                .addObserver(IssueKey.ISSUE_REFRESH_GET_STAR, this)
                .addObserver(IssueKey.ISSUE_ROOM_ONDESTORY, this)
                .addObserver(IssueKey.ISSUE_GRAB_HEAD_LINE_NORMAL, this)
                .addObserver(IssueKey.MESSAGE_PARSE_CLOSE_ROOM_LIVE, this)
        }
    }

    /**
     * Clears the old cards, sets the marquee delay to 4 seconds and starts the first hour-rank
     * fetch, which in turn leads to the headline fetch.
     */
    fun onCreate() {
        currTime = 0
        removeAllViews()
        setDelayTime(4 * 1000L)
        fullSiteView = null

        requestHourData()
    }

    /**
     * Stops the rotation, removes the cards, unregisters the requests tagged with TAG, cancels the
     * periodic refresh and detaches this observer.
     */
    fun onDestroy() {
        stopTimer()
        removeAllViews()

        RetrofitManager.unregister(TAG)
        hourCountDown?.cancel()
        DataChangeNotification.getInstance().removeObserver(this)

    }

    /**
     * A single worker is reused: requestHourData cancels it and starts it again, so repeated
     * triggers never stack timers.
     */
    var hourCountDown: CountDownWorker? = null

    private fun requestHourData() {
        requestHourRankData()

        hourCountDown?.cancel()

        if (hourCountDown == null) {
            // 24 hours in milliseconds (1000 × 60 × 60 × 24). With a 30-second interval, onTick
            // refreshes the hour rank up to 2880 times.
            val timer = 1000L * 60 * 60 * 24
            hourCountDown = object : CountDownWorker(timer, DEFAULT_REFRESH_TIME) {
                override fun onTick(millisUntilFinished: Long) {
                    requestHourRankData()
                }

                override fun onFinish() {

                }

            }
        }

        hourCountDown?.start()
    }

    /**
     * Hour-rank request. Both success and failure update the hour card first and then chain into
     * requestHeaderData, so the headline request always follows an hour result.
     */
    private fun requestHourRankData() {
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java)
            .hourRankInfo(UserUtils.accessToken, LiveCommonData.getRoomId().toString())
            .setTag(TAG)
            .setClass(HourRankInfoResult::class.java)
            .enqueue(object : RequestCallback<HourRankInfoResult> {
                override fun onRequestSuccess(result: HourRankInfoResult?) {

                    // A null result skips the update and the headline request entirely. The raw
                    // result is still broadcast so that a countdown elsewhere can update.
                    result?.let {
                        // 更新倒计时时间
                        DataChangeNotification.getInstance().notifyDataChanged(
                            IssueKey.ISSUE_GET_STAR_COUNTDOWN, result
                        )

                        val data = HeadlineStarsResult()
                        data.isHeadTop = false
                        hourRanking = result.star_rank
                        data.stage = result.stage

                        data.starRank.ranking = result.star_rank
                        val view = checkView(false, data)
                        updataRank(view, data)

                        requestHeaderData()
                    }
                }

                // On failure the hour card is built with ranking 10, and hourRanking is set to 10
                // for the ordering in checkView.
                override fun onRequestFailure(result: HourRankInfoResult?) {
                    val data = HeadlineStarsResult()
                    data.isHeadTop = false
                    data.starRank.ranking = 10
                    val view = checkView(false, data)
                    hourRanking = 10
                    updataRank(view, data)

                    requestHeaderData()
                }
            })
    }

    /**
     * On success, a ranking of 0 is stored as 100 so that it sorts after any real hour rank. Only
     * this path adds the cards and starts the timer; the failure path just updates the headline
     * card with ranking 100.
     */
    private fun requestHeaderData() {

        PublicAPI.requestHeadlineStars(LiveCommonData.getStarId(), true)
            .execute(object : RequestCallback<HeadlineStarsResult> {
                override fun onRequestSuccess(result: HeadlineStarsResult?) {
                    result?.let {
                        val starRank = it.starRank
                        if (starRank != null) {
                            it.isHeadTop = true
                            headRanking = if (starRank.ranking == 0L) 100 else starRank.ranking
                            val view = checkView(true, it)

                            if (view != null) {
                                it.isHeadTop = true
                                updataRank(view, it)

                                addChild2Views()
                                startTimer()
                            }
                        }
                    }
                }

                override fun onRequestFailure(result: HeadlineStarsResult?) {
                    val data = HeadlineStarsResult()
                    data.isHeadTop = true
                    data.starRank.ranking = 100

                    headRanking = 100
                    val view = checkView(true, data)
                    updataRank(view, data)

                }
            })
    }


    /**
     * 是否使用默认样式
     */
    var isDefaultStyle = false

    /**
     * The isDefaultStyle argument is not read here. The card's content depends only on isHeadTop,
     * ranking and stage.
     */
    private fun updataRank(
        view: View,
        data: HeadlineStarsResult,
        isDefaultStyle: Boolean = false
    ) {

        val starRank = data.starRank
        val isHeadTop = data.isHeadTop
        if (starRank != null) {
            var logoID = R.drawable.icon_head_hour_small
            if (isHeadTop) {
                // The headline card shows a position only for rankings 1 to 5. For example, 3
                // shows "第3名", while the fallback 100 shows the not-ranked text.
                if (starRank.ranking in 1..5) {


                    view?.let {
                        view.findViewById<TextView>(R.id.tvHeadCount)?.text =
                            "头条榜 第${starRank.ranking}名"
                    }
                } else {
                    view?.let {
                        view.findViewById<TextView>(R.id.tvHeadCount)?.text = "头条榜 未上榜"

                    }
                }

                view?.findViewById<LinearLayout>(R.id.rlHeadTopContent)?.setBackgroundResource(R.drawable.bg_head_top)


                logoID = R.drawable.icon_head_top_small
            } else {

                // The hour card shows a position only when stage equals STAGE_RANK and ranking is
                // above 0. Any other stage always shows the not-ranked text.
                if (data.stage == HourRankResult.STAGE_RANK) {
                    if (starRank.ranking > 0) {
                        view?.let {
                            view.findViewById<TextView>(R.id.tvHeadCount)?.text =
                                "小时榜 第${starRank.ranking}名"
                        }
                    } else {
                        // 未上榜的兼容
                        view?.let {
                            view.findViewById<TextView>(R.id.tvHeadCount)?.text = "小时榜 未上榜"
                        }
                    }

                    view?.findViewById<LinearLayout>(R.id.rlHeadTopContent)?.setBackgroundResource(R.drawable.bg_head_hour)


                } else {

                    view?.findViewById<TextView>(R.id.tvHeadCount)?.text = "小时榜 未上榜"

                    view?.findViewById<LinearLayout>(R.id.rlHeadTopContent)?.setBackgroundResource(R.drawable.bg_head_hour)

                }
            }

            // Both branches set logoID, so this overwrites the img_room_hoursrank image that
            // checkView set on a new hour card.
            view?.findViewById<ImageView>(R.id.imgLogo)?.setImageResource(logoID)
        }
    }

    /**
     * Returns the cached card for the given kind, or inflates a new one. It then stores the kind
     * in the card's tag and the result under R.id.data, which the click handler and the
     * list-refresh update read back.
     */
    private fun checkView(isHeaderTop: Boolean, result: HeadlineStarsResult): View {
        var mView = if (isHeaderTop) fullSiteView else hourView
        if (mView == null) {
            mView = LayoutInflater.from(context)
                .inflate(R.layout.layout_base_header_lines, this, false)


            if (!isHeaderTop) {
                mView.findViewById<ImageView>(R.id.imgLogo).setImageResource(R.drawable.img_room_hoursrank)
            }

            // The timer is restarted around addChild2Views whenever a new card is created, before
            // the card itself is added below.
            stopTimer()
            addChild2Views()
            startTimer()
        }

        mView?.tag = isHeaderTop

        mView?.setOnClickListener {
            // The click does nothing unless the user is logged in and the context resolves to a
            // BroadCastRoomActivity.
            if (!UserUtils.checkLogin()) {
                // 未登录时不处理点击
                return@setOnClickListener
            }

            var activity = ActivityManager.scanForActivity(context)
            if (activity != null) {

                if (activity is BroadCastRoomActivity) {

                    val booleanByCache =
                        PropertiesUtils.getBooleanByCache(
                            "all_rank_use_new",
                            false
                        )

                    // The cached flag "all_rank_use_new" chooses the new rank dialog. In that
                    // dialog the index is 2 when the tag reads as true (headline card) and 0
                    // otherwise; the older fragment receives the Boolean directly.
                    if (booleanByCache) {
                        var dialog =
                            LivePartyRankDialog(
                                context,
                                RankType.LIVE.code,
                                if ((it.tag as? Boolean).nonNull()) 2 else 0
                            )
                        dialog.show()
                    } else {
                        val fragment =
                            LiveTopRankDialogFragment.newInstance(it.tag as Boolean)
                        fragment.show(
                            activity.supportFragmentManager,
                            "LiveTopRankDialogFragment"
                        )
                    }

                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b030")
                }
            }
        }
        mView?.setTag(R.id.data, result)
        if (isHeaderTop) {
            fullSiteView = mView
        } else {
            hourView = mView
        }

        // Ordering runs only while both cards exist, neither is attached, and headRanking has
        // arrived. The smaller rank goes first: headRanking 3 and hourRanking 10 add the headline
        // card before the hour card, while 100 and 10 add the hour card first. The headline card
        // is added only when newStage is 0.
        if (fullSiteView != null && fullSiteView?.parent == null) {
            if (hourView != null && hourView?.parent == null) {
                if (headRanking != -1L) {
                    if (headRanking < hourRanking) {
                        removeAllViews()

                        if (result.newStage == 0) {
                            addView(fullSiteView)
                        }
                        addView(hourView)
                    } else {
                        removeAllViews()
                        addView(hourView)
                        if (result.newStage == 0) {
                            addView(fullSiteView)
                        }
                    }
                }
            }
        }

        return mView!!
    }

    var currTime: Long = 0

    /**
     * Delivered by DataChangeNotification for the keys registered in init.
     */
    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        when (issue) {
            IssueKey.ISSUE_LIST_REFRESH -> {
                if (data is HeadlineStarsResult) {
                    // Only the card currently shown by the marquee is refreshed with the pushed
                    // data, and its R.id.data tag is replaced to match.
                    getChildAt(displayedChild)?.let {
                        it.setTag(R.id.data, data)
                        updataRank(it, data, true)
                    }

                }
            }

            IssueKey.ISSUE_REFRESH_GET_STAR -> {
                requestHourData()
            }

            // Drops all pending marquee messages and releases the handler.
            IssueKey.ISSUE_ROOM_ONDESTORY -> {
                mHandler?.removeCallbacksAndMessages(null)
                mHandler = null
            }

            // 请求小时榜接口更新排名
            IssueKey.ISSUE_GRAB_HEAD_LINE_NORMAL, IssueKey.MESSAGE_PARSE_CLOSE_ROOM_LIVE -> {
                // These events restart the whole refresh chain: an immediate hour fetch, the
                // headline fetch that follows it, and a fresh 30-second countdown.
                requestHourData()

            }

            else -> {

            }
        }
    }
}
