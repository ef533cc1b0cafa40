/*
 * Dialog that shows one user's result from a room lottery. Call setLotteryData before show(),
 * because onCreate builds the views once from lotteryState. initView looks for the current user
 * among the winners and shows either the win layout (prize and provider) or the failed layout (a
 * horizontal list of winners). Both layouts share one button that only dismisses. getData fetches
 * a new state and stores it, but it does not rebuild the views.
 */
package com.valmenix.room.multiroom.dialog.roomLottery

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valmenix.live.data.LotteryState
import com.valmenix.room.R
import com.valmenix.room.multiroom.adapter.LotterUserAdapter
import com.valmenix.room.utils.LotteryManager
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.maxLength
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.ext.setVisible
import com.welnotix.android.widget.dialog.BaseDialog

class LotterySuccessDialog(
        context: Context
) : BaseDialog(context, R.layout.dialog_lottery_success, -2, -2, Gravity.CENTER) {

    /**
     * Read by initView, setWinLay and initRv. If it is null when onCreate runs, neither result
     * layout is switched.
     */
    var lotteryState: LotteryState? = null

    fun setLotteryData(data: LotteryState) {
        lotteryState = data
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        // Opens the tips dialog with a background, then closes this dialog.
        findViewById<ImageView>(R.id.imAsk).clickDelay {
            LotteryTipsDialog(context).apply {
                needBg = true
                show()
            }
            dismiss()
        }
    }

    fun getData() {
        LotteryManager.getRoomLotteryState({
            // Drops the result if the hosting activity is no longer active. Otherwise it only
            // replaces lotteryState, and the views already shown stay as they are.
            if (!ActivityManager.isActivityActive(context)) {
                return@getRoomLotteryState
            }
            lotteryState = it
        }, {
            LogUtils.e("LotterySuccessDialog", "")
        })
    }

    fun initView() {
        // The user has won if any winner's uid equals UserCache.userId. The loop checks every
        // winner and does not stop at the first match.
        var isWin = false
        lotteryState?.let {
            it.winners.forEach { user ->
                if (user.uid == UserCache.userId) {
                    isWin = true
                }
            }
            if (isWin) {
                findViewById<LinearLayout>(R.id.layWin).setVisible()
                findViewById<LinearLayout>(R.id.layFailed).setGone()
                setWinLay()
            } else {
                findViewById<LinearLayout>(R.id.layWin).setGone()
                findViewById<LinearLayout>(R.id.layFailed).setVisible()
                setFailedLay()
            }
        }
    }

    private fun setWinLay() {
        lotteryState?.let {
            findViewById<TextView>(R.id.tvLottery).text = "获得" + it.content
            // maxLength(5) shortens the creator name before it goes into the provider line.
            findViewById<TextView>(R.id.lottoryByName).text = "奖励由${it.creator.maxLength(5)}提供"
            // btJoinLottery is shared by both layouts. Its label is set per result here, and in
            // both cases a tap only dismisses.
            findViewById<TextView>(R.id.btJoinLottery)?.text = "联系TA"
            findViewById<TextView>(R.id.btJoinLottery).clickDelay {
                dismiss()
            }
        }
    }

    private fun setFailedLay() {
        findViewById<TextView>(R.id.btJoinLottery)?.text = "我知道了"
        initRv()
        findViewById<TextView>(R.id.btJoinLottery).clickDelay {
            dismiss()
        }
    }

    private fun initRv() {
        val adapter = LotterUserAdapter()
        // Lays the winners out in one horizontal row.
        findViewById<RecyclerView>(R.id.rvStar).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvStar).adapter = adapter
        lotteryState?.let {
            // If winners is null, the adapter gets no data and the list stays empty.
            it.winners?.let {
                adapter.setNewInstance(it)
            }
        }
    }
}
