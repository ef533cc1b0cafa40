/*
 * Shows a popup that ranks stars for one of two lists, chosen by the constructor's isHeadTop flag,
 * and highlights the current room's star in it. showAsDropDown starts a request through
 * requestData, and each successful reply goes to updataView. updataView fills a fixed set of row
 * views in llContent, marks the current star's row with the gap in gifts, and restarts a
 * CountDownTimer. When that timer finishes it calls requestData again, so the list keeps
 * refreshing while the popup is open. dismiss cancels the timer, which ends that refresh loop.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.HeadlineStarsResult
import com.welnotix.android.cloudapi.result.UserArchiveResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.JumpToUserPageUtil
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class HeadStarListPopWindow(context: Context?, isHeadTop:Boolean) : PopupWindow(context) {

    /**
     * The only running timer; startCountDown cancels it before replacing it, and dismiss cancels
     * it on close.
     */
    private var mTimer: CountDownTimer? = null
    private val HEADLINE_SHOW_RESULT_INTERVAL = 900
    /**
     * Milliseconds per second, used both for the timer's total length and for its tick interval.
     */
    private val SECONDS_UNIT = 1000L;
    /**
     * llContent children before this index are skipped by the row loop.
     */
    private val FIRST_CHILD_INDEX = 2
    /**
     * The initial value is always overwritten in init by the constructor argument.
     */
    private var isHeadTop:Boolean = true
    private val HEADER_TOP_TEXT_COLOR = 0xfffe8700.toInt()
    private val HOUR_TEXT_COLOR = 0xffff3184.toInt()
    init {
        contentView = LayoutInflater.from(context)
                .inflate(R.layout.layout_head_star_list_pop, null, false)
        // Being focusable and outside-touchable lets a tap outside close the popup; the fully
        // transparent drawable gives it a background without any visible colour.
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(0x00000000))
        isOutsideTouchable = true
        this.isHeadTop = isHeadTop

        contentView.findViewById<ImageView>(R.id.imgHide).setOnClickListener {
            // Calls the override, so mTimer is cancelled as well.
            dismiss()
        }
        // The then-branch is empty, so only the hour list swaps in its own decoration images.
        if (isHeadTop)
        else{
            contentView.findViewById<ImageView>(R.id.imgDecorationLeft).setImageResource(R.drawable.icon_hour_list_decoration)
            contentView.findViewById<ImageView>(R.id.imgDecorationRight).setImageResource(R.drawable.icon_hour_list_decoration)
        }
        contentView.findViewById<ImageView>(R.id.imgCaption).setOnClickListener {
            it.context.startActivity(Intent(it.context, BannerActivity::class.java).apply {
                // The endpoint is chosen once per click from the constructor flag, and the web
                // host is prepended to it.
                val endPoint = if (isHeadTop) "/mobile/notice/10153"
                else "/mobile/notice/10152"
                putExtra("click_url", APIConfig.getWebHost() + endPoint)
            })
        }
    }

    /**
     * The request is sent before showing, so rows keep the layout's or the last load's content
     * until the reply arrives.
     */
    override fun showAsDropDown(anchor: View) {
        requestData()
        super.showAsDropDown(anchor, 0, 0)
    }

    /**
     * Cancelling the timer here stops onFinish from requesting data after the popup has closed.
     */
    override fun dismiss() {
        super.dismiss()
        mTimer?.cancel()
    }

    private fun requestData() {
        PublicAPI.requestHeadlineStars(LiveCommonData.getStarId(),isHeadTop)
                .execute(object : RequestCallback<HeadlineStarsResult> {
                    override fun onRequestSuccess(result: HeadlineStarsResult) {
                        updataView(result)
                    }

                    // A failed request is ignored, so the rows and countdown keep their current
                    // state.
                    override fun onRequestFailure(result: HeadlineStarsResult?) {
                    }
                })
    }

    /**
     * 更新界面数据
     */
    private fun updataView(result: HeadlineStarsResult?) {
        // The flag is stamped onto the result so that the notification receivers and the rest of
        // this method can read the list type from it.
        result?.isHeadTop = isHeadTop

        // This is sent before the null check, so observers may receive a null result.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIST_REFRESH, result)

        result?.let { result ->
            contentView.findViewById<DinNumTextView>(R.id.tvRankTime).text = getCountdownStr(result.duration)
            // For the headline list the timer runs for 900 minus duration seconds, for example 900
            // - 300 = 600; for the other list it runs for duration itself.
            startCountDown(if (result.isHeadTop) HEADLINE_SHOW_RESULT_INTERVAL - result.duration else result.duration)

            var dataIndex = 0 //result.dataList的数据指针
            // The range excludes the last child. With 8 children the loop fills indices 2 to 6.
            for (index in FIRST_CHILD_INDEX until contentView.findViewById<LinearLayout>(R.id.llContent).childCount - 1) {
                val child = contentView.findViewById<LinearLayout>(R.id.llContent).getChildAt(index)
                child?.let {
                    // The colour and stroke are reset on every row because a previous load may
                    // have highlighted a different row.
                    child.findViewById<TextView>(R.id.tvNickName).setTextColor(Color.WHITE)
                    (child as? RoundRelativeLayout)?.delegate?.strokeWidth = 0
                    // Rows beyond the server list get placeholder text and the default avatar, and
                    // lose any earlier click listener.
                    if (dataIndex >= result.dataList.size) { // 超出服务器数据范围，界面上显示 - 占位
                        child.findViewById<TextView>(R.id.tvNickName).text = "虚位以待"
                        child.findViewById<TextView>(R.id.tvGiftNum).text = "-"
                        child.findViewById<RoundImageView>(R.id.imgTopAvatar).setImageResource(R.drawable.icon_room_avatar)
                        child.setOnClickListener(null)
                    } else {
                        val headlineList = result.dataList[dataIndex]
                        child.findViewById<TextView>(R.id.tvNickName).text = headlineList.nickname
                        child.findViewById<TextView>(R.id.tvGiftNum).text = StringUtils.formatRankLemon(headlineList.giftNum)
                        ImageUtils.requestImage(child.findViewById<RoundImageView>(R.id.imgTopAvatar), headlineList.avatar, R.drawable.icon_room_avatar)
                        child.setOnClickListener{
                            // Dismissing first also cancels the refresh timer before leaving for
                            // another screen.
                            dismiss()
                            // In the viewer's own live room the row opens the user's page, using
                            // the id from a profile request, instead of entering that star's room.
                            if(LiveCommonData.isSelfRoomLive()){
                                UserSystemAPI.userArchiveInfo(headlineList.id).execute(object :RequestCallback<UserArchiveResult>{
                                    override fun onRequestSuccess(userArchiveResult: UserArchiveResult?) {
                                        userArchiveResult?.data?.let {
                                            JumpToUserPageUtil.jumpToPage(child.context, it.getId())
                                        }
                                    }
                                    override fun onRequestFailure(result: UserArchiveResult?) {
                                        PromptUtils.showToast("信息加载失败！")
                                    }
                                })
                                // Skips the room entry and the tracking below.
                                return@setOnClickListener
                            }
                            ShowUtils.enterStarRoom(headlineList.id, child.context)
                            //神策统计标记
                            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(if (result.isHeadTop) "A087b044" else "A087b043")
                            SensorsConfig.TEMP_VIDEO_CHANNEL =
                                (if (result.isHeadTop) SensorsConfig.VideoChannelType.ALL_NET_FIRST else SensorsConfig.VideoChannelType.HOUR_RANK).value

                        }
                    }
                    // Placeholder rows are counted too, so the rank numbers run from 1 without
                    // gaps.
                    dataIndex++ // 从第一个数据开始
                    child.findViewById<DinNumTextView>(R.id.tvRank).text = dataIndex.toString()
                }

            }

            // 将当前的主播的名次和差距设置到对应的Item
            val currentIndex = result.starRank.ranking
            // This is the last row the loop filled, and it is used when the current star is not
            // ranked 1 to 5.
            val oneBehindIndex = contentView.findViewById<LinearLayout>(R.id.llContent).childCount - 2 // 未进前五时使用倒数第二个子View
            // Rank 3 maps to child 2 + 3 - 1 = 4; rank 0 or 7 maps to the oneBehindIndex row.
            val currentPositionIndex = if (currentIndex in 1..5) FIRST_CHILD_INDEX + currentIndex.toInt() - 1 else oneBehindIndex

            val child = contentView.findViewById<LinearLayout>(R.id.llContent).getChildAt(currentPositionIndex)
            child?.let {
                child.findViewById<TextView>(R.id.tvNickName).setTextColor(if (result.isHeadTop)HEADER_TOP_TEXT_COLOR else HOUR_TEXT_COLOR)

                // 1 is the fallback gap when the list is too short to compute one.
                var disNum = 1L
                when (currentIndex) {
                    in 1..1 -> {
                        // The lead over the second entry, for example 5000 - 3200 = 1800.
                        disNum = if (result.dataList.size >= 2) result.starRank.giftNum - result.dataList[1].giftNum else 1
                        child.findViewById<TextView>(R.id.tvNickName).text = "超第二名"
                        child.findViewById<TextView>(R.id.tvGiftNum).text = StringUtils.formatRankLemon(disNum)
                    }
                    in 2..5 -> {
                        // The shortfall behind the first entry, for example 5000 - 4200 = 800.
                        disNum = result.dataList[0].giftNum - result.starRank.giftNum
                        child.findViewById<TextView>(R.id.tvNickName).text = "距第一名"
                    }
                    else -> {
                        // The shortfall behind the list's last entry, but only when at least five
                        // entries exist; otherwise it stays 1.
                        disNum = if (!CheckUtils.checkNull(result.dataList) && result.dataList.size >= 5) result.dataList[result.dataList.size - 1].giftNum - result.starRank.giftNum else 1
                        // This overwrites the number the loop wrote on this row.
                        child.findViewById<DinNumTextView>(R.id.tvRank).text = "5+"
                        child.findViewById<TextView>(R.id.tvNickName).text = "距上榜还需"
                    }
                }
                // The avatar comes from LiveCommonData rather than from a list entry.
                ImageUtils.requestImage(child.findViewById<RoundImageView>(R.id.imgTopAvatar), LiveCommonData.getAppPicUrl(), R.drawable.icon_room_avatar)

                (child as RoundRelativeLayout).delegate.strokeWidth = 1
                child.delegate.cornerRadius = 2
                // The border colour follows the same list split as the text colour on the
                // nickname.
                child.delegate.strokeColor = Color.parseColor(if (result.isHeadTop)"#FFFEC400" else "#FFFF3184")
                // Every branch ends here, so the row always shows disNum.
                child.findViewById<TextView>(R.id.tvGiftNum).text = StringUtils.formatRankLemon(disNum)

                // This removes the listener the loop may have set, so the star's own row cannot be
                // clicked.
                child.setOnClickListener(null)
            }
        }
    }

    /**
     * 启动倒计时
     */
    private fun startCountDown(time: Long) {
        // Cancelling first ensures that repeated replies never leave two timers writing to the
        // same text.
        if (mTimer != null) {
            mTimer!!.cancel()
        }

        // With no positive time no timer runs, so the text keeps the value the caller set and no
        // automatic refresh follows.
        if (time <= 0)
            return

        // For time 600 the timer lasts 600000 ms and ticks each second; each tick shows the
        // remaining whole seconds, rounded down.
        mTimer = object : CountDownTimer(time * SECONDS_UNIT, SECONDS_UNIT) {
            override fun onTick(millisUntilFinished: Long) {
                contentView?.findViewById<DinNumTextView>(R.id.tvRankTime)?.text = getCountdownStr(millisUntilFinished / SECONDS_UNIT)
            }

            override fun onFinish() {
                contentView?.findViewById<DinNumTextView>(R.id.tvRankTime)?.text = getCountdownStr(0)
                // The reply goes through updataView, which starts the next timer and so continues
                // the refresh cycle.
                requestData()
            }
        }.start()
    }

    /**
     * restTime is in seconds; 125 splits into 2 minutes and 5 seconds, shown as 02 and 05.
     */
    private fun getCountdownStr(restTime: Long): String {
        val countdownStr: String
        countdownStr = if (restTime > 0) {
            val min = (restTime / 60).toInt()
            val second = (restTime % 60).toInt()
            StringBuffer().append("倒计时：").append(unitFormat(min)).append("分").append(unitFormat(second)).append("秒").toString()
        } else {
            "倒计时：00分00秒"
        }
        return countdownStr
    }

    private fun unitFormat(i: Int): String {
        val retStr: String
        // Only 0 to 9 get a leading zero, so 100 or more minutes prints three digits and negative
        // values print unpadded.
        retStr = if (i in 0..9) {
            "0$i"
        } else {
            "$i"
        }
        return retStr
    }
}
