/*
 * A non-cancelable dialog that pages through two or three promotional cards and also decides when
 * it should appear. The companion keeps shared state: recordStartWatch and recordEndWatch feed
 * scrollRoomCompute, which counts consecutive short room views, and checkLeaveShow compares that
 * count with config and stored preferences. Showing the dialog stores the show time, resets the
 * counters and rebuilds the pager. Both preference keys are suffixed with UserUtils.userId, so
 * each user's show time and "never show" choice are stored separately and read back by
 * checkLeaveShow.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.welnotix.android.R
import com.welnotix.android.adapter.GameListDialogAdapter
import com.welnotix.android.cloudapi.data.GameDetailInfo
import com.welnotix.android.cloudapi.result.GameDetailResult
import com.welnotix.android.cloudapi.result.LeaveDialogConfig
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.framework.storage.cache.ObjectCacheID
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.ConfigUtil
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.TimeUtils

import java.util.ArrayList

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * Every lookup goes through findViewById on the dialog's layout, so all view ids used by the
 * listeners set up in init must exist in dialog_newuser_leave.
 */
class NewUserLeaveDialog(context: Context?) : BaseDialog(context, R.layout.dialog_newuser_leave, -1, -1) {
    /**
     * Shrinks pages by their distance from the centre: scale = 1 - |position| * 0.125. The centred
     * page (0) stays at 1.0, a page halfway out (0.5) gets 0.9375, and a neighbour at ±1 gets
     * 0.875.
     */
    private val mAnimator: ViewPager2.PageTransformer = ViewPager2.PageTransformer { page, position ->
        val scaleFactor = 0.125f
        val scale = 1 - Math.abs(position) * scaleFactor
        page.scaleX = scale
        page.scaleY = scale
    }

    /**
     * The show time is written after super.show, and reset() clears the counters, so
     * checkLeaveShow then fails on the recent-show test and on the count until enough new short
     * views accumulate. The pager is rebuilt with a fresh adapter on every show.
     */
    override fun show() {
        super.show()
        // commit writes synchronously, so a checkLeaveShow call right after this already sees the
        // new time.
        Preferences.edit().putLong("NEWUSER_LEAVE_DIALOG_SHOWTIME" + UserUtils.userId, System.currentTimeMillis()).commit()
        reset()
        initViewPager2()
    }

    /**
     * Page type codes stored in Adapter.mData and matched in onBindViewHolder; they only need to
     * be distinct.
     */
    val BOXGAME = 1
    val NEWTASK = 2
    val DAILYTASK = 3

    fun initViewPager2() {
        findViewById<ViewPager2>(R.id.viewPager2).run {
            this.orientation = ViewPager2.ORIENTATION_HORIZONTAL
            this.offscreenPageLimit = 1

            // The first child is the pager's inner RecyclerView. The 26dp side padding with
            // clipToPadding off lets neighbouring pages show at the edges, where mAnimator shrinks
            // them.
            val recyclerView = getChildAt(0) as RecyclerView
            val padding = DisplayUtils.dp2px(26)
            recyclerView.setPadding(padding, 0, padding, 0)
            recyclerView.clipToPadding = false

            // Page order follows insertion order: the box game is always first and the daily task
            // always last. The new-user task is added only when hasNewUserAward() is true, so
            // there are two or three pages.
            val adapter = Adapter().apply {
                mData.add(BOXGAME) //宝箱游戏
                if (UserUtils.hasNewUserAward()) {
                    mData.add(NEWTASK) //新手任务
                }
                mData.add(DAILYTASK) //日常任务
            }
            this.setAdapter(adapter)
            adapter.notifyDataSetChanged()
            setPageTransformer(mAnimator)

            // Besides logging, only onPageSelected does work: it shows or hides the arrow buttons.
            this@NewUserLeaveDialog.findViewById<ViewPager2>(R.id.viewPager2).registerOnPageChangeCallback(
                    object : ViewPager2.OnPageChangeCallback() {
                        override fun onPageScrollStateChanged(state: Int) {
                            super.onPageScrollStateChanged(state)
                            LogUtils.i(
                                    TAG,
                                    "onPageScrollStateChanged：" + state + "   " + this@NewUserLeaveDialog.findViewById<ViewPager2>(
                                            R.id.viewPager2
                                    ).currentItem
                            )
                        }

                        override fun onPageScrolled(
                            position: Int,
                            positionOffset: Float,
                            positionOffsetPixels: Int
                        ) {
                            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                            LogUtils.i(TAG, "onPageScrolled：$position")
                        }

                        override fun onPageSelected(position: Int) {
                            super.onPageSelected(position)
                            LogUtils.i(TAG, "onPageSelected：$position")

                            //隐藏显示箭头
                            val maxIndex =
                                (this@NewUserLeaveDialog.findViewById<ViewPager2>(R.id.viewPager2).adapter?.itemCount
                                    ?: 1) - 1
                            // Position 0 is tested first, so if the last index were also 0, only
                            // the prev arrow would be hidden.
                            if (position == 0) {
                                this@NewUserLeaveDialog.findViewById<ImageView>(R.id.ivGoPrev).visibility = View.GONE
                                this@NewUserLeaveDialog.findViewById<ImageView>(R.id.ivGoNext).visibility = View.VISIBLE
                            } else if (position == maxIndex) {
                                this@NewUserLeaveDialog.findViewById<ImageView>(R.id.ivGoPrev).visibility = View.VISIBLE
                                this@NewUserLeaveDialog.findViewById<ImageView>(R.id.ivGoNext).visibility = View.GONE
                            } else {
                                this@NewUserLeaveDialog.findViewById<ImageView>(R.id.ivGoPrev).visibility = View.VISIBLE
                                this@NewUserLeaveDialog.findViewById<ImageView>(R.id.ivGoNext).visibility = View.VISIBLE
                            }
                        }
                    }
            )
        }
    }


    init {
        // Back and outside touches do not close the dialog, so only ivClose or a card button
        // dismisses it.
        setCancelable(false)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b095")
            dismiss()
            // Only this close path publishes the leave-room issue; the card buttons dismiss
            // without it.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_USER_GOING_2_LEAVE_ROOM)
        }
        findViewById<ImageView>(R.id.ivGoPrev).setOnClickListener {
            // The lower bound is 0: from page 0 the target is -1 and the click is ignored.
            val maxIndex = 0
            val nowIndex = findViewById<ViewPager2>(R.id.viewPager2).currentItem - 1
            if (nowIndex >= maxIndex) {
                findViewById<ViewPager2>(R.id.viewPager2).run {
                    currentItem = nowIndex
                }
            }
        }
        findViewById<ImageView>(R.id.ivGoNext).setOnClickListener {
            // The upper bound is itemCount - 1, using 0 if there is no adapter: on the last page
            // the target is past the end and the click is ignored.
            val maxIndex =
                (findViewById<ViewPager2>(R.id.viewPager2).adapter?.itemCount ?: 1) - 1
            val nowIndex = findViewById<ViewPager2>(R.id.viewPager2).currentItem + 1
            if (nowIndex <= maxIndex) {
                findViewById<ViewPager2>(R.id.viewPager2).run {
                    currentItem = nowIndex
                }
            }
        }

        // The saved choice is restored before the change listener is attached below, so this
        // assignment neither writes preferences nor sends a tracking event.
        findViewById<CheckBox>(R.id.checkTip).isChecked =
            Preferences.getBoolean(
                "NEWUSER_LEAVE_DIALOG_CHECKNEVERTIP" + UserUtils.userId, false
            )
        // Tapping anywhere on the row flips the checkbox, which runs the change listener.
        findViewById<LinearLayout>(R.id.llCheck).setOnClickListener {
            findViewById<CheckBox>(R.id.checkTip).run {
                isChecked = !isChecked
            }
        }
        // Every change, including unchecking, is committed under the key that checkLeaveShow
        // reads; while it is checked, checkLeaveShow returns false.
        findViewById<CheckBox>(R.id.checkTip).setOnCheckedChangeListener { buttonView, isChecked ->
            Preferences.edit().putBoolean("NEWUSER_LEAVE_DIALOG_CHECKNEVERTIP" + UserUtils.userId, isChecked)
                .commit()
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b096")
        }
    }

    /**
     * An inner class, so it can read the dialog's page codes and dismiss the dialog.
     */
    inner class Adapter : RecyclerView.Adapter<Adapter.LeaveDialogViewHolder>() {
        inner class LeaveDialogViewHolder(parent: ViewGroup) :
            RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_leave_newuser_dialog, parent, false)
            )

        /**
         * Filled by initViewPager2 before the adapter is attached; the position maps directly to a
         * page type.
         */
        val mData: MutableList<Int> = ArrayList<Int>()
        /**
         * A single animation instance shared by every page's button. It scales from 0.9 to 1.1
         * around the view's centre.
         */
        var scaleAnim: Animation =
            ScaleAnimation(
                0.9f, 1.1f,
                0.9f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )

        init {
            scaleAnim.duration = 1000
            /**
             * -1 means infinite repetition, and REVERSE makes each cycle shrink back, giving a
             * steady one-second pulse.
             */
            scaleAnim.repeatCount = -1
            scaleAnim.repeatMode = Animation.REVERSE
        }

        override fun getItemCount(): Int {
            return mData.size
        }

        /**
         * Each bind loads four images for the page type and replaces the button's click listener.
         * It then restarts the pulse on the button.
         */
        override fun onBindViewHolder(holder: LeaveDialogViewHolder, position: Int) {
            holder.itemView.run {
                when (mData[position]) {
                    BOXGAME -> {
                        ImageUtils.loadImageResource(
                            findViewById<ImageView>(R.id.ivLeaveTitle),
                            R.drawable.leave_blindbox_title
                        )
                        ImageUtils.loadImageResource(
                            findViewById<ImageView>(R.id.ivLeaveContentTxt),
                            R.drawable.leave_blindbox_content
                        )
                        ImageUtils.loadImageResource(
                            findViewById<ImageView>(R.id.ivLeaveCenterContent),
                            R.drawable.leave_blindbox
                        )
                        ImageUtils.loadImageResource(
                            findViewById<ImageView>(R.id.ivLeaveBut),
                            R.drawable.leave_blindbox_but
                        )

                        findViewById<ImageView>(R.id.ivLeaveBut).setOnClickListener {
                            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b092")
                            // The config key depends on the room's extension type. The matching
                            // entry is the one whose gameId equals the configured blind-box id.
                            val gamekey = if (LiveCommonData.getExtensionType() == LiveCommonData.roomModeAudience)
                                "shenhao_game" else "game"
                            val config = ConfigUtil.loadConfig(
                                ObjectCacheID.PROPERTIES_PUBLIC,
                                gamekey,
                                GameDetailResult::class.java
                            ) as GameDetailResult?
                            var gameDetailInfo: GameDetailInfo? = null
                            // The whole list is scanned and the last match wins. With no config or
                            // no match, gameDetailInfo stays null and is passed on as is.
                            config?.dataList?.forEach {
                                if (it.gameId == leaveDialogConfig.blindBox_id) {
                                    gameDetailInfo = it
                                }
                            }
                            // Inside itemView.run, context resolves to the item view's context,
                            // not the dialog's.
                            if (context != null) {
                                GameListDialogAdapter.OnItemClick(gameDetailInfo, context, null).onClick(it)
                            }
                            // Dismisses after handing the click to the game-list handler.
                            this@NewUserLeaveDialog.dismiss()
                        }
                    }
                    NEWTASK -> {
                        ImageUtils.loadImageResource(
                            findViewById<ImageView>(R.id.ivLeaveTitle),
                            R.drawable.leave_heart_title
                        )
                        ImageUtils.loadImageResource(
                            findViewById<ImageView>(R.id.ivLeaveContentTxt),
                            R.drawable.leave_heart_content
                        )
                        ImageUtils.loadImageResource(
                            findViewById<ImageView>(R.id.ivLeaveCenterContent),
                            R.drawable.leave_heart
                        )
                        ImageUtils.loadImageResource(
                            findViewById<ImageView>(R.id.ivLeaveBut),
                            R.drawable.leave_heart_but
                        )
                        findViewById<ImageView>(R.id.ivLeaveBut).setOnClickListener {
                            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b094")
                            // The new-user task card sends payload 1 with this issue key and the
                            // daily card sends 2; that value is the only difference between their
                            // actions.
                            DataChangeNotification.getInstance().dispatchDataChanged(
                                IssueKey.ISSUE_SHOW_TASK_DIALOG,
                                1
                            )
                            this@NewUserLeaveDialog.dismiss()
                        }
                    }
                    DAILYTASK -> {
                        ImageUtils.loadImageResource(
                            findViewById<ImageView>(R.id.ivLeaveTitle),
                            R.drawable.leave_star_title
                        )
                        ImageUtils.loadImageResource(
                            findViewById<ImageView>(R.id.ivLeaveContentTxt),
                            R.drawable.leave_star_content
                        )
                        ImageUtils.loadImageResource(
                            findViewById<ImageView>(R.id.ivLeaveCenterContent),
                            R.drawable.leave_star
                        )
                        ImageUtils.loadImageResource(
                            findViewById<ImageView>(R.id.ivLeaveBut),
                            R.drawable.leave_star_but
                        )
                        findViewById<ImageView>(R.id.ivLeaveBut).setOnClickListener {
                            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b093")
                            DataChangeNotification.getInstance().dispatchDataChanged(
                                IssueKey.ISSUE_SHOW_TASK_DIALOG,
                                2
                            )
                            this@NewUserLeaveDialog.dismiss()
                        }
                    }
                }

                // Restarted on every bind, so a re-bound page pulses again after
                // onViewDetachedFromWindow cleared it.
                findViewById<ImageView>(R.id.ivLeaveBut).startAnimation(scaleAnim)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            LeaveDialogViewHolder(parent)

        override fun onViewDetachedFromWindow(holder: LeaveDialogViewHolder) {
            super.onViewDetachedFromWindow(holder)
            // Stops the pulse when the page leaves the window.
            holder.itemView.findViewById<ImageView>(R.id.ivLeaveBut).clearAnimation()
        }
    }
    companion object {
        val TAG: String = "leaveRecoder"

        /**
         * Number of consecutive views shorter than room_time. A long enough view or a reset sets
         * it back to 0.
         */
        var roomWatchErrorCount = 0L
        @JvmField
        var startWatchTime = 0L
        @JvmField
        var endWatchTime = 0L
        /**
         * Loaded once, when the companion is first initialised. It supplies room_count, room_time
         * and blindBox_id.
         */
        @JvmField
        val leaveDialogConfig: LeaveDialogConfig = PropertiesUtils.getLeaveDialogConfig()


        @JvmStatic
        fun checkLeaveShow(): Boolean {
            //短时观看次数达到配置次数，且未勾选不再提示时才显示
            val have7DayShow = TimeUtils.isRecent(
                Preferences.getLong(
                    "NEWUSER_LEAVE_DIALOG_SHOWTIME" + UserUtils.userId, 0
                )
            )
            val checkNeverTip =
                Preferences.getBoolean("NEWUSER_LEAVE_DIALOG_CHECKNEVERTIP" + UserUtils.userId, false)
            val shouldShow = (roomWatchErrorCount >= leaveDialogConfig.room_count && UserUtils.isInSignInWindow()
                    && !have7DayShow && !checkNeverTip)
           LogUtils.i(TAG,"checkLeaveShow：roomWatchErrorCount=" + roomWatchErrorCount + "  room_count:" + leaveDialogConfig.room_count + "  shouldShow:" + shouldShow+"  checkNoTip:"+checkNeverTip)
            return shouldShow

        }

        @JvmStatic
        fun reset() {
            // Also clears the timestamps, so an end recorded without a new start cannot add to the
            // count.
            resetTime()
            roomWatchErrorCount = 0
        }

        fun resetTime() {
            startWatchTime = 0
            endWatchTime = 0
        }

        @JvmStatic
        fun scrollRoomCompute() {
            // Either timestamp still at 0 means there is no complete view to measure, for example
            // an end recorded before any start or right after a reset.
            if (endWatchTime == 0L || startWatchTime == 0L) {
                return
            }
            // Integer division gives whole seconds: a start of 10_000 and an end of 14_999 give 4.
            // Views under one second, or an end before the start, give 0 or less and are ignored.
            val watchDuration = (endWatchTime - startWatchTime) / 1000
            LogUtils.i(TAG,"watchDuration：$watchDuration")
            if (watchDuration <= 0) //防错数据
                return

            //累计少于指定时间的，算做不正常的观看情况
            if (watchDuration < leaveDialogConfig.room_time) {
                roomWatchErrorCount++
            } else {
                roomWatchErrorCount = 0
            }
            LogUtils.i(TAG,"roomWatchErrorCount：$roomWatchErrorCount")

        }

        @JvmStatic
        fun recordEndWatch() {
            // Computed right away, so recordStartWatch must have been called earlier for the view
            // to count.
            endWatchTime = System.currentTimeMillis()
            LogUtils.i(TAG,"endWatchTime：$endWatchTime")

            scrollRoomCompute()
        }

        @JvmStatic
        fun recordStartWatch() {
            // Only overwrites the start time. The previous end time stays until the next
            // recordEndWatch replaces it.
            startWatchTime = System.currentTimeMillis()
            LogUtils.i(TAG,"startWatchTime：$startWatchTime")
        }
    }

}
