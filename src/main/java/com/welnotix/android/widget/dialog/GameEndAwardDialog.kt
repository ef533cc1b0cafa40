/*
 * Shows the end-of-round top-ten ranking screen and drives its timers. The host calls
 * bindDataNotifaction so onDataChanged keeps isGameStart current, then bindTopTenData, setTokenNum
 * and setGiftNum, then show. bindTopTenData fills the list and derives myRank and nextCountDown.
 * show turns those fields into the title, button and countdown texts, and schedules the countdown
 * and gift popup on the shared mHandler. dismiss cancels everything queued on that handler, and
 * resetData clears the bound values between rounds.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.os.Handler
import android.view.Gravity
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.R
import com.welnotix.android.widget.adapter.TopTenAdapter
import com.welnotix.android.cloudapi.data.BaseMessage
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.widget.common.RoundView.RoundTextView

class GameEndAwardDialog(context: Context) : BaseDialog(context, R.layout.dialog_game_end_award, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
        Gravity.CENTER), OnDataChangeObserver {
    var ranksData: BaseMessage<Message.TopTenRankBean>? = null
    var topTenAdapter: TopTenAdapter
    /**
     * -1 means the current user was not found in the bound list; show reads -1 as "not ranked".
     */
    var myRank: Int = -1
    var goBackListener: onGoBackListener? = null
    /**
     * Set by the fight start and end notifications; show uses it to pick the go-back button text.
     */
    var isGameStart = false
    var mGiftEndPop: GiftEndAwardPopWindow
    var mHandler: Handler = Handler()
    /**
     * Milliseconds until the next round, or -1 when the data has no next round; show's runnable
     * lowers it by 1000 each second.
     */
    var nextCountDown = -1L;

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        if (IssueKey.ISSUE_GAME_FIGHT_START == issue) {
            isGameStart = true

        } else if (IssueKey.ISSUE_GAME_FIGHT_END == issue) {
            isGameStart = false
        }
    }


    init {
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        topTenAdapter = TopTenAdapter(context)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recyclerView).adapter = topTenAdapter
        mGiftEndPop = GiftEndAwardPopWindow(context)

        // Unlike the back key, this button both notifies goBackListener and dismisses the dialog
        // itself.
        findViewById<RoundTextView>(R.id.tvGoback).setOnClickListener {
            goBackDismiss()
            this@GameEndAwardDialog.dismiss()
        }
        // 监听返回键
        setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // The handler consumes both the down and the up event, so the dialog's default
                // back handling never runs. The listener is notified only once, on key up, and the
                // dialog does not dismiss itself here.
                if (event.action == KeyEvent.ACTION_UP) goBackDismiss()
                true
            } else {
                false
            }
        }

        nextCountDown = -1;
    }


    private fun goBackDismiss() {
        goBackListener?.clickGoBack()
    }

    interface onGoBackListener {
        fun clickGoBack()
    }

    fun bindTopTenData(ranksData: BaseMessage<Message.TopTenRankBean>) {
        this.ranksData = ranksData
        // A missing data object or countdown falls back to -1, which makes show display the "ended
        // for today" text.
        nextCountDown = ranksData.data?.next_monster_countdown ?: -1L
        if (ranksData.data?.finalAttackInfo != null) {
            // 添加最后一击到数据集合
            val finalAttackRankBean = Message.TopTenRankBean.ItemsBean()
            // 设置它的名次为第-1
            finalAttackRankBean.rank = -1
            finalAttackRankBean.avatar = ranksData.data!!.finalAttackInfo!!.avatar
            finalAttackRankBean.nickname = ranksData.data!!.finalAttackInfo!!.nickname
            finalAttackRankBean.uid = ranksData.data!!.finalAttackInfo!!.uid
            val awardsBean = Message.TopTenRankBean.ItemsBean.AwardsBean()
            awardsBean.gift_id = ranksData.data!!.finalAttackInfo!!.award.gift_id
            awardsBean.count = ranksData.data!!.finalAttackInfo!!.award.count
            finalAttackRankBean.awards?.add(awardsBean)

            // Appends to the caller's own items list, so binding the same message twice adds a
            // second final-attack row.
            ranksData.data!!.items.add(finalAttackRankBean)
        }

        topTenAdapter.setData(ranksData.data!!.items)

        // Takes the first entry whose uid matches. A user who is only the final attacker gets rank
        // -1 and shows as not ranked. With no match, myRank keeps its earlier value, so resetData
        // must run before binding a new round.
        for (itemsBean in ranksData.data!!.items) {
            if (itemsBean.uid == UserUtils.userId) {
                myRank = itemsBean.rank
                break
            }
        }

    }

    fun bindDataNotifaction() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GAME_FIGHT_START, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GAME_FIGHT_END, this)

    }

    fun unBindDataNotifaction() {
        DataChangeNotification.getInstance().removeObserver(this)
    }



    fun setTokenNum(num: Long) {
        findViewById<TextView>(R.id.tvTokenNum).text = num.toString()
    }

    fun setGiftNum(num: Long) {
        findViewById<TextView>(R.id.tvGiftNumm).text = num.toString()
    }


    /**
     * Reads myRank, isGameStart and nextCountDown, so the bind calls must come before show.
     */
    override fun show() {
        super.show()
        // Clears runnables from an earlier show so countdown loops do not stack and tick twice per
        // second.
        mHandler.removeCallbacksAndMessages(null) // 清除之前未执行的延迟任务
        if (myRank == -1) {
          
            findViewById<TextView>(R.id.tvRankTitle).text = "我的排名: " + "未上榜"
        } else {

            findViewById<TextView>(R.id.tvRankTitle).text =  "我的排名: " + "恭喜您获得第" + myRank + "名"
        }

        findViewById<RoundTextView>(R.id.tvGoback).text = if (isGameStart) "返回直播间" else "关闭页面"

        if (nextCountDown < 0) {
            findViewById<TextView>(R.id.tvTimeCountDown).text = "今日活动已结束"
        } else {

            mHandler.postDelayed(object : Runnable {
                override fun run() {
                    findViewById<TextView>(R.id.tvTimeCountDown).text = "下场活动开始倒计时:" + TimeUtils.formatTime(nextCountDown)
                    // Example: starting at 2500, the text shows 2500 after 1 s, then 1500, then
                    // 500, then 0. From then on it stays at 0 and keeps re-posting until dismiss.
                    if (nextCountDown > 0) nextCountDown = maxOf(0L, nextCountDown - 1000)

                    // Re-posts itself every second with no stop condition; only
                    // removeCallbacksAndMessages ends the loop.
                    mHandler.postDelayed(this, 1000)
                }
            }, 1000)


        }

        mHandler.postDelayed(object : Runnable {

            override fun run() {
                // Centres the popup under the gift count. The x offset is half the anchor width
                // minus half the popup width, so a 300 px popup over a 100 px anchor shifts by
                // -150 + 50 = -100. Both widths are measured values, which stay 0 until a layout
                // pass, so posting this after show gives the views time to be measured.
                mGiftEndPop.showAsDropDown(findViewById(R.id.tvGiftNumm), -mGiftEndPop.mRootView.measuredWidth / 2 + findViewById<TextView>(R.id.tvGiftNumm).measuredWidth / 2, 0)

            }
        }, 500)

        // Hides the popup 5 s after show, unless dismiss has already removed this runnable.
        mHandler.postDelayed(object : Runnable {

            override fun run() {
                mGiftEndPop.dismiss()
            }
        }, 5 * 1000)


    }

    override fun dismiss() {
        super.dismiss()
        if (mGiftEndPop.isShowing) {
            mGiftEndPop.dismiss()
        }
        // Stops the countdown loop and any pending popup show or hide once the dialog is gone.
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Leaves nextCountDown and isGameStart untouched; the next bindTopTenData and fight
     * notifications overwrite them.
     */
    fun resetData() {
        ranksData = null
        myRank = -1
        findViewById<TextView>(R.id.tvTokenNum).text = "0"
        findViewById<TextView>(R.id.tvGiftNumm).text = "0"

    }

}
