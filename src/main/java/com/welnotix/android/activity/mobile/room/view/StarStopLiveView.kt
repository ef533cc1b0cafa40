/*
 * Shows the end-of-live summary screen for a streamer, with audience and gift statistics, new
 * first-time gifters and an editable leave message. The constructor inflates the layout, then
 * showContent wires the panel helper, images, gift list, save button and input counter, and starts
 * a one-shot statistics request. Results of that request fill the number views and feed
 * StarGiftAdapter, whose rows open a RongIM private chat. Saving the message posts it to the API
 * host and, on success, triggers the close button, which finishes the current activity. Callers
 * set the time line and prefilled message later through getTime and showTimeInfo.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.effective.android.panel.PanelSwitchHelper
import com.welnotix.android.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.RoomStarLiveData
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.BaseTextWatcher
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService
import com.welnotix.android.utils.retrofit.apiservice.ApiV2Service
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation

/**
 * Full-screen FrameLayout that inflates layout_stop_live into itself and keeps keyboard panel
 * state, a request guard and the gift adapter for its lifetime.
 */
@NBSInstrumented
class StarStopLiveView : FrameLayout, OnDataChangeObserver {
    /**
     * Keyboard/emoji panel controller; built in initPanelSwitchHelper and cleared by destory.
     */
    private var mHelper: PanelSwitchHelper? = null
    /**
     * Guards requestStarData so statistics are fetched once per instance until destory resets it.
     */
    private var hasRequestStopData: Boolean = false
    /**
     * Created in showContent before requestStarData runs, so the success callback can hand it the
     * gifter list.
     */
    private var mAdapter: StarGiftAdapter? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Order matters: the layout must be inflated before any findViewById call, and showContent
     * runs before the live state is set to false.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_stop_live, this, true)
        // Closing finishes whatever activity ActivityManager reports as current, then records the
        // click; the save flow reuses this listener through performClick.
        findViewById<ImageView>(R.id.imgLiveStop).setOnClickListener { v ->
            ActivityManager.instance()?.currentActivity?.finish()
            SensorsAutoTrackUtils.getInstance().clickTrack(v, "A160b001")
        }
        showContent()
        LiveCommonData.setLiveState(false)
        SensorsUtils.instance.reportCustomViewEvent("A160")
    }

    /**
     * 初始化表情面板帮助类 [mHelper]
     */
    fun initPanelSwitchHelper() {
        // Precondition: the view's context must resolve to an activity, because its window is
        // passed to the builder with a non-null assertion.
        val activity = ActivityManager.scanForActivity(context)
        mHelper = PanelSwitchHelper.Builder(activity!!.window, this)
            .contentScrollOutsideEnable(true)
            .logTrack(true)
            .addPanelChangeListener { event ->
                //键盘监听事件
                event.onKeyboard {
                    // Focus is requested in a posted runnable so it runs after the keyboard event
                    // has been handled.
                    post {
                        //输入框获取焦点
                        findViewById<EditText>(R.id.etLeaveMessage).setFocusable(true)
                        findViewById<EditText>(R.id.etLeaveMessage).setFocusableInTouchMode(true)
                        findViewById<EditText>(R.id.etLeaveMessage).requestFocus()
                    }
                }

            }
            .addContentScrollMeasurer { scrollMeasurer ->
                //会滚动的Id
                scrollMeasurer.getScrollViewId { R.id.scrollView }
                //需要滚动的距离
                scrollMeasurer.getScrollDistance { defaultDistance ->
                    defaultDistance - DisplayUtils.dp2px(250)
                }
            }
            .build()
    }

    /**
     * Clears the request guard so a later showContent or requestStarData call fetches again, and
     * resets and drops the panel helper.
     */
    fun destory() {
        hasRequestStopData = false
        mHelper?.resetState()
        mHelper = null
    }

    /**
     * Performs all one-time wiring; the layout must already be inflated because every step looks
     * views up by id.
     */
    private fun showContent() {
        //初始化表情面板
        initPanelSwitchHelper()
        //加载背景图
        ImageUtils.loadImageResource(
            findViewById<ImageView>(R.id.stopbg),
            R.drawable.bg_stop_live
        )
        // The avatar prefers the live picture and falls back to the cached user's picture when it
        // is null or empty.
        var url = LiveCommonData.getAppPicUrl()
        if (url.isNullOrEmpty()) {
            url = UserCache.userInfo?.picUrl
        }
        // Horizontal list; the adapter is attached here, before requestStarData, so the callback
        // always finds mAdapter set.
        findViewById<RecyclerView>(R.id.giftRecyclerView).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mAdapter = StarGiftAdapter()
        findViewById<RecyclerView>(R.id.giftRecyclerView).adapter = mAdapter
        ImageUtils.requestImage(
            findViewById<RoundImageView>(
                R.id.rivHead
            ), url, R.drawable.default_room_user
        )
        // The blurred cover uses the live picture directly, without the user-cache fallback used
        // for the avatar.
        ImageUtils.imageUrlBlur(
            findViewById<ImageView>(
                R.id.tvConver
            )
            , LiveCommonData.getAppPicUrl(),
            10,
            R.drawable.default_room_user,
            100,
            200
        )
        requestStarData()
        //添加的点击事件
        findViewById<RoundTextView>(R.id.tvSave).setOnClickListener { v ->
            SensorsAutoTrackUtils.getInstance().clickTrack(v, "A160b003")
            val editable = findViewById<EditText>(R.id.etLeaveMessage).getText()
            // An empty input saves the hint text instead, so a message is always sent.
            if (editable.isNotEmpty()) {
                requestSetMessage(findViewById<EditText>(R.id.etLeaveMessage).text.toString())
            } else {
                requestSetMessage(findViewById<EditText>(R.id.etLeaveMessage).hint.toString())
            }
        }
        findViewById<EditText>(R.id.etLeaveMessage).setOnClickListener { v -> SensorsAutoTrackUtils.getInstance().clickTrackKotlin(v, "A160b002") }
        //监听房间留言输入
        findViewById<EditText>(R.id.etLeaveMessage).addTextChangedListener(object : BaseTextWatcher() {
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // Shows the characters left out of 40, floored at 0; for example 15 typed
                // characters show 25, and 45 show 0.
                findViewById<DinNumTextView>(R.id.inputCount).text = java.lang.String.valueOf(Math.max(0, 40 - findViewById<EditText>(R.id.etLeaveMessage).text.length))
            }
        })
        // Sets the counter once at setup so it is correct before any typing.
        val editable = findViewById<EditText>(R.id.etLeaveMessage)?.getText()
        if (editable?.toString() != null) {
            findViewById<DinNumTextView>(R.id.inputCount).text = java.lang.String.valueOf(Math.max(0, 40 - findViewById<EditText>(R.id.etLeaveMessage).text.length))
        }
    }

    /*编辑留言*/
    private fun requestSetMessage(message: String) {
        // The access token and user id identify whose message is edited; the callback runs on the
        // view, so it uses this view's context for dialogs.
        RetrofitManager.getApiService(
            APIConfig.getAPIHost(),
            ApiHostService::class.java
        ).editMessage(UserUtils.accessToken, UserUtils.userId.toString(), message)
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    // Only code 1 counts as success; any other non-null result is routed through
                    // onRequestFailure so the error handling lives in one place.
                    if (result != null && result.code == 1) {
                        PromptUtils.showToast("保存成功")
                        // Reuses the close button's listener, so a successful save also finishes
                        // the current activity and records that click.
                        findViewById<ImageView>(R.id.imgLiveStop)?.performClick()
                    } else {
                        onRequestFailure(result)
                    }
                }

                override fun onRequestFailure(result: BaseResult?) {
                    if (result != null) {
                        // Sensitive-word rejection shows a dialog with a dismiss button instead of
                        // a toast.
                        if (result.code == ResultCode.MODIFY_NICKNAME_ILLEGAL.code) { //留言存在敏感词
                            val dialog = BaseDialog(context, R.layout.layout_sensitive_words_tips)
                            dialog.show()
                            dialog.findViewById<View>(R.id.btnKonw).setOnClickListener {
                                dialog.dismiss()
                            }
                        } else {
                            // Uses the server message when present, otherwise the generic
                            // save-failed text.
                            PromptUtils.showToast(result.errorMsg ?: "保存失败")
                        }
                    } else {
                        PromptUtils.showToast("保存失败")
                    }
                }
            })
    }


    //    请求数据
    private fun requestStarData() {
        // The flag is set before the call is enqueued, so a second call made while the first is in
        // flight also returns early.
        if (hasRequestStopData == true) return
        hasRequestStopData = true
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite(), ApiV2Service::class.java)
            .getStarLiveData(UserUtils.accessToken)
            .enqueue(object : RequestCallback<RoomStarLiveData> {
                override fun onRequestSuccess(result: RoomStarLiveData?) {
                    // A null result leaves the number views as the layout defines them.
                    result?.let {
                        findViewById<DinNumTextView>(R.id.tvNum1).text = StringUtils.formatLemonNoPos(it.vc)
                        findViewById<DinNumTextView>(R.id.tvNum2).text = StringUtils.formatLemonNoPos(it.totalSendUserCount)
                        findViewById<DinNumTextView>(R.id.tvNum3).text = StringUtils.formatLemonNoPos(it.sendUserCount)
                        findViewById<DinNumTextView>(R.id.tvNum4).text = StringUtils.formatLemonNoPos(it.newSendUserCount)
                        findViewById<DinNumTextView>(R.id.tvNum5).text = StringUtils.formatLemonNoPos(it.totalUserCount)
                        findViewById<DinNumTextView>(R.id.tvNum6).text = StringUtils.formatLemonNoPos(it.totalSpeakCount)

                        // The gifter panel is hidden when the list is empty; otherwise its count
                        // line and the adapter use the same list.
                        if (it.sendGiftUser.size > 0) {
                            findViewById<TextView>(R.id.tvGiftNumTip).text = it.sendGiftUser.size.toString() + " 位新观众首次送礼哦~"
                            findViewById<RoundRelativeLayout>(R.id.rlGiftUser).visibility = View.VISIBLE
                            mAdapter?.setData(it.sendGiftUser)
                        } else {
                            findViewById<RoundRelativeLayout>(R.id.rlGiftUser).visibility = View.GONE
                        }
                    }
                }

                // Failures are ignored, and the guard stays set, so no retry happens until
                // destory.
                override fun onRequestFailure(result: RoomStarLiveData?) {
                }
            })
    }


    /**
     * Builds "start - end  共 H 小时 M 分钟" from millisecond timestamps, rounding minutes up on any
     * leftover seconds. Example: 0 to 3,725,000 ms gives 3725 s, hour 1, minute 125/60 = 2, and
     * 3725 % 60 = 5 > 0 makes it 3.
     */
    fun getTime(starTime: Long, endTime: Long): String {
        val startStr = TimeUtils.millisToTime(starTime, TimeUtils.DateFormat.HHMM)
        val endStr = TimeUtils.millisToTime(endTime, TimeUtils.DateFormat.HHMM)
        val outTime = (endTime - starTime) / 1000
        val hour = outTime / 3600
        var minute = outTime % 3600 / 60
        //有余数时分钟数加一
        if (outTime % 60 > 0) {
            minute++
        }
        // Minutes are shown as at least 1: a 30-second span gives minute 0, bumped to 1 by the
        // remainder check, and exactly 3600 s gives 0, raised to 1 here.
        return startStr + " - " + endStr + "  共 " + hour + " 小时 " + Math.max(minute, 1) + " 分钟"
    }


    fun showTimeInfo(time: String, message: String) {
        findViewById<DinNumTextView>(R.id.tvTime).text = time
        // Setting the text fires the text watcher, so the remaining-character counter updates as
        // well.
        findViewById<EditText>(R.id.etLeaveMessage).setText(message)
    }

    override fun onDataChanged(issue: IssueKey?, o: Any?) {
    }


    /**
     * Horizontal list of first-time gifters; rows show avatar, shortened nickname and lemon
     * amount.
     */
    @NBSInstrumented
    class StarGiftAdapter : BaseRecyclerViewAdapter() {
        /**
         * Owned by the adapter; setData replaces its contents rather than sharing the caller's
         * list.
         */
        private var mData: MutableList<RoomStarLiveData.SendGiftUser> = ArrayList()
        override fun getAdapterItemCount(): Int {
            return mData.size
        }

        override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_star_new_send_giftuser, parent, false)
            return StarGiftViewHolder(view)
        }

        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, partition: Int) {
            // Only StarGiftViewHolder instances are created by onExtendCreateView, so this cast
            // matches.
            val holder = viewHolder as StarGiftViewHolder
            val data = mData[partition]
            holder.itemView.let {
                ImageUtils.requestImage(it.findViewById<RoundImageView>(R.id.rivHead), data.pic_url, R.drawable.default_room_user)
                // The nickname is passed through formatStringMaxLength with a limit of 4.
                it.findViewById<TextView>(R.id.tvNickName).text = StringUtils.formatStringMaxLength(data.nickName, 4)
                it.findViewById<TextView>(R.id.tvLemon).text = StringUtils.formatLemonNoPos(data.lemon) + "柠檬"
                // Tapping a row opens a private RongIM conversation whose target id is the
                // gifter's uid, passing the extras in the bundle.
                it.setOnClickListener { v ->
                    val intent = Bundle()
                    intent.putInt("Intent_imScreen", 2)
                    intent.putInt("Intent_resumeFrom", 3)
                    intent.putBoolean("Intent_showback", false)
                    RongIM.getInstance().startConversation(it.context, Conversation.ConversationType.PRIVATE, data.uid.toString(), data.nickName, intent)
                }
            }
        }

        override fun isFullItem(type: Int): Boolean {
            return false
        }

        /**
         * Replaces all rows and redraws the whole list; an empty list leaves the adapter with no
         * items.
         */
        fun setData(list: List<RoomStarLiveData.SendGiftUser>) {
            mData.clear()
            mData.addAll(list)
            notifyDataSetChanged()
        }

        inner class StarGiftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        }
    }

}
