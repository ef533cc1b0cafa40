/*
 * Shows a room's recommendation status as a four-page ViewAnimator: page 0 is the default, page 1
 * the start page, page 2 a timed countdown and page 3 the success page. Results from the info
 * request are kept in data, and updateViews turns that stored result into avatars, tip text, the
 * countdown and the page shown. DataChangeNotification events drive further fetches, kick-out
 * notices and recommend requests, and clicks on any page go through performPrimaryAction. The init
 * block must inflate the layout before the synthetic view properties are touched, and release()
 * cancels the tagged requests, the observer and the pending page switch.
 */
package com.welnotix.android.activity.mobile.room.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ViewAnimator
import androidx.annotation.RequiresApi
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.data.ShenHaoCongfig
import com.welnotix.android.cloudapi.data.ShenhaoRequestInfo
import com.welnotix.android.cloudapi.result.ShenHaoMessageResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.NetCallBack
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV2Service
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.GiftUtils
import com.welnotix.android.utils.sendGift
import com.welnotix.android.widget.common.countdown.CountdownView
import com.welnotix.android.widget.dialog.shenhao.ShenHaoTipWindow
import com.welnotix.android.widget.dialog.shenhao.ShenhaoFightDialog
import com.welnotix.android.widget.dialog.shenhao.ShenhaoKickOutDialog
import com.welnotix.android.widget.dialog.shenhao.ShenhaoResultDialog
import com.welnotix.android.widget.dialog.shenhao.StartRecommendDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.room_recommend_layout.view.*

@Deprecated("神豪推荐下线")
class RoomRecommendView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : ViewAnimator(context, attrs), OnDataChangeObserver {
    // Used as the tag on every request here, so that RetrofitManager.unregister(TAG) in release()
    // can cancel them all together.
    val TAG = RoomRecommendView::class.java.simpleName
    // The latest server result that all page and dialog methods read; a successful fetch stamps it
    // with its arrival time, which the countdown uses to work out how much time is left.
    var data: ShenHaoMessageResult? = null
    // Replaced in onMeasure by a width that matches the page on show, and used only when the
    // layout width is WRAP_CONTENT.
    var defaultWidth = 0
    var defaultHeight = 0
    // Posted by showCountdown() to leave page 2 after a delay; release() removes it so it cannot
    // fire after teardown.
    var task: Runnable = Runnable { showSuccessPage() }
    // Read once when the view is built; only its duration is used, inside the tip strings.
    var mShenHaoConfig: ShenHaoCongfig? = PropertiesUtils.getShenHaoConfig()
    fun resetToDefault() {
        if (displayedChild != 0) {
            displayedChild = 0
        }
    }

    // kickOutId opens the kick-out dialog, showCountdown passes through to updateViews, and
    // performPrimaryAction replays a click once fresh data has arrived.
    private fun fetchShenhaoInfo(kickOutId: Long? = null, showCountdown: Boolean = false, performPrimaryAction: Boolean = false) {
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite(), ApiV2Service::class.java).requestShenhaoInfo().setTag(TAG).retry(3).enqueue(object : NetCallBack<ShenHaoMessageResult>() {
            // Earlier fetched data is kept. Without it the stored result may be null, and then
            // updateViews draws nothing and the current page stays.
            override fun onRequestFailure(result: ShenHaoMessageResult?) {
                if (data == null) data = result
                updateViews(false)
            }

            override fun onRequestSuccess(result: ShenHaoMessageResult?) {
                // Stays true when there was no earlier result; otherwise it is true only when the
                // new result is not equal to the stored one, so the refresh event fires on a first
                // load or a change.
                var isSame = true
                if (data != null) {
                    isSame = !(data?.equals(result) ?: false)
                }
                data = result
                // The countdown measures elapsed time from this stamp, so it must be set before
                // updateViews runs.
                data?.setInitTime(System.currentTimeMillis())
                updateViews(showCountdown)
                // A replayed click takes the place of both the refresh event and the kick-out
                // dialog for this response.
                if (performPrimaryAction) {
                    performPrimaryAction()
                    return
                }
                val kickOutId = kickOutId
                if (kickOutId == null) {
                    if (isSame) {
                        DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_SHENHAO_RECOMMED_REFRESH_DIALOG, data)
                    }
                } else {
                    // The dialog gets the newly stored data, so it shows the state after the
                    // kick-out rather than the one before.
                    ShenhaoKickOutDialog(context, data = data, showStartRecommendBtn = true, kickOutId = kickOutId).show()
                }
            }
        })
    }

    // A recommend of type 1 needs only this request, and any other type then also sends the gift;
    // each ending opens the result dialog with its outcome.
    private fun sendRecommendRequest(info: ShenhaoRequestInfo) {
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite(), ApiV2Service::class.java).startShenhaoRecommend(info, UserUtils.accessToken).retry(3).setTag(TAG).enqueue(object : NetCallBack<BaseResult?>() {
            override fun onError(error: String) {
                super.onError(error)
                // The error text is parsed as a BaseResult JSON body, and a toast appears only
                // when the parse gives a result that carries a server message.
                if (!StringUtils.isEmpty(error)) {
                    val result: BaseResult? = JSONUtils.fromJsonString(error, BaseResult::class.java)
                    if (result != null) {
                        if (result.getServerMsg() != null) {
                            PromptUtils.showToast(result.getServerMsg())
                        }
                    }
                }
            }

            override fun onRequestFailure(result: BaseResult?) {
                showResultDialog(false)
            }

            override fun onRequestSuccess(result: BaseResult?) {
                if (info.getRecomType().toInt() == 1) {
                    showResultDialog(true)
                    fetchShenhaoInfo(showCountdown = true)
                } else {
                    // The gift count comes from the request info, not from data; when data holds
                    // no gift id, -1 is passed to GiftUtils.getGift.
                    sendGift(LiveCommonData.getStarId(), GiftUtils.getGift(if (data?.getGiftId() != null) data?.getGiftId()!! else -1), info.getRecomGiftCount().toLong(), object : RequestCallback<BaseResult?> {
                        override fun onRequestFailure(result: BaseResult?) {
                            showResultDialog(false)
                        }

                        override fun onRequestSuccess(result: BaseResult?) {
                            showResultDialog(true)
                        }
                    })
                }
            }
        })
    }

    // Shows page 2 for 3000 ms and then page 3. Below API 16, where postOnAnimationDelayed does
    // not exist, it goes straight to page 3.
    private fun showCountdown() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (displayedChild != 2) {
                displayedChild = 2
            }
            val message = 3000L
            // The banner is told 3500 ms, which is 500 ms longer than this view keeps page 2 on
            // show.
            DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_SHENHAO_RECOMMED_REFRESH_BANNER, message + 500)
            this.postOnAnimationDelayed(task, message)
        } else {
            showSuccessPage()
        }
    }

    private fun showSuccessPage() {
        if (displayedChild != 3) {
            displayedChild = 3
        }
    }

    private fun showStartPage() {
        if (displayedChild != 1) {
            displayedChild = 1
        }
    }

    private fun showFightDialog() {
        ShenhaoFightDialog(context, data = data).show()
    }

    // Each outcome, success or failure, first sends the result notice and then opens the dialog.
    private fun showResultDialog(result: Boolean) {
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHENHAO_RECOMMED_RESULT)
        ShenhaoResultDialog(context, result = result).show()
    }

    private fun showStartRecommendDialog() {
        // Without an access token a click on the start page opens nothing.
        if (UserUtils.hasAccessToken()) {
            StartRecommendDialog(context, style = R.layout.shenhao_pay_dialog, data = data).show()
        }
    }

    // The fresh fetch runs asynchronously, so the choice below uses the data and page that are
    // current now. On page 0, or while data is null, nothing but the fetch happens.
    private fun performPrimaryAction() {
        fetchShenhaoInfo()
        if (data != null) {
            when (displayedChild) {
                1 -> {
                    showStartRecommendDialog()
                    SensorsAutoTrackUtils.getInstance(). trackElementIdClick("A087b032")
                }
                2, 3 -> {
                    showFightDialog()
                    // Clicks are tracked under one id when the success tip shows countdown wording
                    // and under another in every other case; both cases still open the fight
                    // dialog first.
                    if (recommend_success_tip.text.isNotEmpty()) {
                        if (recommend_success_tip.text.contains("倒计时")) {
                            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b034")
                            return
                        }
                    }
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b033")
                }
            }
        }
    }

    // Called from the room-destroy event; afterwards no callback from this view's requests,
    // notices or delayed task should reach it.
    fun release() {
        RetrofitManager.unregister(TAG)
        DataChangeNotification.getInstance().removeObserver(this)
        this.removeCallbacks(task)
    }

    @SuppressLint("StringFormatMatches", "StringFormatInvalid")
    fun updateViews(showCountdown: Boolean) {
        if (data != null) {
            // A result flagged as none means there is no active recommendation, and only the start
            // page is shown.
            if (data!!.getNone()) {
                showStartPage()
            } else {
                //显示头像
               ImageUtils.requestImage(recommed_user_head2 as ImageView, data!!.getUser()?.getPic(), R.drawable.shenhao_default_avatar)
                ImageUtils.requestImage(recommed_user_head as ImageView, data!!.getUser()?.getPic(), R.drawable.shenhao_default_avatar)
                ImageUtils.requestImage(recommend_star_head2, data!!.getRoom()?.getPic(), R.drawable.shenhao_default_avatar)
                ImageUtils.requestImage(recommend_star_head, data!!.getRoom()?.getPic(), R.drawable.shenhao_default_avatar)
                // When data holds no gift id, the picture URL is looked up for gift id 0.
                ImageUtils.requestImage(recommed_gift, GiftUtils.getGiftPicUrl(if (data?.getGiftId() != null) data?.getGiftId()!! else 0), R.drawable.shenhao_default_avatar)
                // With no user in the result, the avatar loads above are replaced by the
                // secret-person avatar in both head views.
                if (data?.getUser() == null) {
                    (findViewById<View>(R.id.recommed_user_head2) as? ImageView)?.setImageResource(R.drawable.shenhao_secret_people_avatar)
                    (findViewById<View>(R.id.recommed_user_head) as? ImageView)?.setImageResource(R.drawable.shenhao_secret_people_avatar)
                }
                //显示文字
                if (data?.getRecomType()?.toInt() == 1) {
                    send?.visibility = View.GONE
                    recommed_gift?.visibility = View.GONE
                    recommend_success_tip?.setText(context.resources.getString(R.string.shenhao_pri_success_tip, mShenHaoConfig?.getDuration()?.toInt()))
                } else {
                    send?.visibility = View.VISIBLE
                    recommed_gift?.visibility = View.VISIBLE
                    // The verb is chosen from the page on show before any page switch below, so on
                    // the start page it reads as opening and on any other page as refreshing.
                    recommend_success_tip?.setText(context.resources.getString(R.string.shenhao_success_tip, data?.getRecomGiftCount()?.minus(1), if (displayedChild == 1) "开启" else "刷新", mShenHaoConfig?.getDuration()))
                }
                //设置倒计时
                count_down_view?.start(if (data?.getDuration() == null) 0 else Math.max(0, data?.getDuration()!! * 1000 - (System.currentTimeMillis() - if (data?.getInitTime() == null) System.currentTimeMillis() else data?.getInitTime()!!)))
                //显示页面
                if (showCountdown) {
                    showCountdown()
                } else {
                    showSuccessPage()
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Draws the stored data again one second after attach, so a view that is attached again
        // shows the current state without a new fetch.
        this.postOnAnimationDelayed({ updateViews(false) }, 1000L)
    }

    override fun onDataChanged(key: IssueKey?, value: Any?) {
        when (key) {
            IssueKey.ISSUE_ROOM_ONDESTORY -> release()
            // A Boolean value asks for a click to be replayed once the data arrives; any other
            // value, null included, counts as false.
            IssueKey.ISSUE_SHENHAO_RECOMMED_REFRESH -> fetchShenhaoInfo(showCountdown = true, performPrimaryAction = value as? Boolean ?: false)
            IssueKey.ISSUE_SHENHAO_RECOMMED_KICK_OUT -> {
                if (value as? Message.ShenhaoKickout != null) {
                    // The tip window is anchored 2 dp below the countdown layout.
                    ShenHaoTipWindow(context, value as Message.ShenhaoKickout).showAsDropDown(count_down_layout, 0, DisplayUtils.dp2px(2))
                }
            }
            IssueKey.ISSUE_SHENHAO_RECOMMED_SHOW_KICK_OUT_DIALOG -> {
                // Only a Long payload is taken as the kick-out id; any other payload is ignored.
                if (value != null && value is Long) {
                    val reason: Long? = value
                    if (reason != null) {
                        fetchShenhaoInfo(kickOutId = reason)
                    }
                }
            }
            IssueKey.ISSUE_SHENHAO_RECOMMED_START -> {
                performPrimaryAction()
            }
            IssueKey.ISSUE_SHENHAO_RECOMMED_REQUEST -> {
                // The smart cast lets the payload go to sendRecommendRequest without a second
                // cast; any other type is ignored.
                if (value as? ShenhaoRequestInfo != null) {
                    sendRecommendRequest(value)
                }
            }
            else -> {}
        }
    }

    init {
        // Must come first, because every synthetic view property used below resolves against the
        // inflated layout.
        LayoutInflater.from(context).inflate(R.layout.room_recommend_layout, this, true)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHENHAO_RECOMMED_REFRESH, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOM_ONDESTORY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHENHAO_RECOMMED_REQUEST, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHENHAO_RECOMMED_KICK_OUT, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHENHAO_RECOMMED_SHOW_KICK_OUT_DIALOG, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHENHAO_RECOMMED_START, this)
        resetToDefault()
        setInAnimation(context, R.anim.enter_from_right)
        setOutAnimation(context, R.anim.exit_from_left)
        // When the countdown ends, a feed message goes out only if this is the recommended room,
        // and a tip window opens only for the recommending user. The view then returns to the
        // start page and marks the stored result as none, so later updateViews calls keep it
        // there.
        count_down_view?.setOnCountdownEndListener(object : CountdownView.OnCountdownEndListener {
            override fun onEnd(cv: CountdownView?) {
                if (LiveCommonData.getRoomId() == data?.getRoom()?.getId()) {
                    DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.PUBLIC_SHENHAO_FEED_MESSAGE, "神壕推荐已结束")
                }
                if (data?.getUser()?.getId() == UserUtils.userId && context != null) {
                    ShenHaoTipWindow(context, null, "您的神豪推荐已结束").showAsDropDown(shenhao_none_tv, 0, DisplayUtils.dp2px(5))
                }
                showStartPage()
                if (data != null) {
                    data!!.setNone(true)
                }
            }
        })
        // With the feature off, no fetch is made here; data stays null until a refresh event
        // arrives, and so updateViews draws nothing.
        if (PropertiesUtils.isShenHaoEnabled()) {
            fetchShenhaoInfo()
        }
        // All three clickable areas share one handler, so the page on show, not which view was
        // clicked, decides the action.
        shenhao_none_tv.setOnClickListener { v ->
            performPrimaryAction()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        count_down_layout.setOnClickListener { v ->
            performPrimaryAction()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        show_success_layout.setOnClickListener { v ->
            performPrimaryAction()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // Starting sizes only; onMeasure replaces the width on every pass.
        defaultWidth = DisplayUtils.dp2px(100)
        defaultHeight = DisplayUtils.dp2px(40)
    }

    // Page widths are 85 dp for pages 0 and 1, 230 dp for page 2 and 115 dp for page 3, with 40 dp
    // height. Only a WRAP_CONTENT dimension takes the default, and the other one keeps its spec
    // size; for example, WRAP_CONTENT width with a fixed 50 px height on page 2 gives 230 dp by 50
    // px.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        when (displayedChild) {
            0, 1 -> defaultWidth = DisplayUtils.dp2px(85)
            2 -> defaultWidth = DisplayUtils.dp2px(230)
            3 -> defaultWidth = DisplayUtils.dp2px(115)
            else -> defaultWidth = DisplayUtils.dp2px(100)
        }
        val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        val heitghSpecSize = MeasureSpec.getSize(heightMeasureSpec)
        // When neither dimension is WRAP_CONTENT, no branch runs and the size set by
        // super.onMeasure stays.
        if (layoutParams.width == LayoutParams.WRAP_CONTENT && layoutParams.height == LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(defaultWidth, defaultHeight)
        } else if (layoutParams.width == LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(defaultWidth, heitghSpecSize)
        } else if (layoutParams.height == LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(widthSpecSize, defaultHeight)
        }
    }
}
