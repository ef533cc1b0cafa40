/*
 * Settings screen with four room toggles, each stored as a boolean in Preferences that defaults to
 * true. onCreate makes this activity the click listener for all four CheckedTextViews and loads
 * the recommendation and game-optimization states. onResume reloads the enter-message state and,
 * for a logged-in user, the per-user gift-marquee state. onClick flips the clicked view, saves the
 * new value with apply(), and for some toggles also pushes it into LiveCommonData or broadcasts it
 * through DataChangeNotification. onStop then hands Preferences.sync() to the IO executor.
 */
package com.welnotix.android.activity.mobile.show

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckedTextView
import android.widget.RelativeLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.activity.shop.MemberCenterActivity
import com.welnotix.android.base.BaseTitleBarActivity
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.utils.CpuAndMemoryWatcher
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.setGone
import com.welnotix.android.framework.widget.dialog.StandardDialog

class MyRoomSettingActivity : BaseTitleBarActivity(), View.OnClickListener {
    private var mIsShowToast = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned ahead of super.onCreate so the value is already in place when the base class's
        // onCreate runs.
        needFixStatueBar = true
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_my_room_setting)

        findViewById<CheckedTextView>(R.id.checkEnterRoomMsgView).setOnClickListener(this)
        findViewById<CheckedTextView>(R.id.checkGiftMarquee).setOnClickListener(this)
        findViewById<CheckedTextView>(R.id.checkRecommond).setOnClickListener(this)
        findViewById<CheckedTextView>(R.id.checkGameOptimization).setOnClickListener(this)

        // These two switches are read only once here, while onResume re-reads the enter-message
        // and gift-marquee switches every time the screen comes back.
        val switch = Preferences.getBoolean("star_recom_switch", true)
        findViewById<CheckedTextView>(R.id.checkRecommond).isChecked = switch

        val gameOptimizationSwitch = Preferences.getBoolean("game_optimization_switch", true)
        findViewById<CheckedTextView>(R.id.checkGameOptimization).isChecked = gameOptimizationSwitch

        // The recommendation switch is only shown in funny rooms
        findViewById<RelativeLayout>(R.id.recommondLayout).setGone(LiveCommonData.getExtensionType() == LiveCommonData.FUNNY_ROOM_TYPE)

        CpuAndMemoryWatcher.getCpuRunningMaxHz()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so a value changed while this screen was hidden shows up when it
        // returns.
        initCheckTextView()
        updateUserInfo()
    }


    private fun initCheckTextView() {
        val switch = Preferences.getBoolean("show_enter_message", true)
        findViewById<CheckedTextView>(R.id.checkEnterRoomMsgView).isChecked = switch
    }

    private fun updateUserInfo() {
        // Sends a user-info request through CommandCenter, but the marquee switch below is read
        // from Preferences right away, not from that request's result.
        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_USER_INFO))

        // The key is the fixed prefix with the user id appended, so user 42 reads
        // "send_gift_marquee42". When no one is logged in, the view keeps whatever state it
        // already has.
        if (UserUtils.isAlreadyLogin) {
            val switch = Preferences.getBoolean("send_gift_marquee" + UserUtils.userId, true)
            findViewById<CheckedTextView>(R.id.checkGiftMarquee).isChecked = switch
        }
    }

    /**
     * Each branch matches v against a fresh findViewById lookup and flips isChecked itself,
     * because a CheckedTextView does not toggle on click. It then reads the new value back.
     */
    override fun onClick(v: View) {
        if (v == findViewById<CheckedTextView>(R.id.checkRecommond)) {
            findViewById<CheckedTextView>(R.id.checkRecommond).isChecked = !findViewById<CheckedTextView>(R.id.checkRecommond).isChecked
            val switch = findViewById<CheckedTextView>(R.id.checkRecommond).isChecked
            PromptUtils.showToast(if (switch) "主播定向推荐开启" else "主播定向推荐关闭")
            Preferences.edit().putBoolean("star_recom_switch", switch).apply()
        } else if (v == findViewById<CheckedTextView>(R.id.checkEnterRoomMsgView)) {
            findViewById<CheckedTextView>(R.id.checkEnterRoomMsgView).isChecked = !findViewById<CheckedTextView>(R.id.checkEnterRoomMsgView).isChecked
            val switch = findViewById<CheckedTextView>(R.id.checkEnterRoomMsgView).isChecked
            // The enter-message state goes to the in-memory LiveCommonData flag, a toast, the
            // "show_enter_message" preference that initCheckTextView reads, and the effect switch
            // keyed by the same name.
            LiveCommonData.setShowEnterRoomMsg(switch)
            PromptUtils.showToast(if (switch) R.string.enter_message_opened else R.string.enter_message_closed)
            Preferences.edit().putBoolean("show_enter_message", switch).apply()
            LiveCommonData.setEffectSwitchByKey("show_enter_message", switch)
        } else if (v == findViewById<CheckedTextView>(R.id.checkGiftMarquee)) {
            findViewById<CheckedTextView>(R.id.checkGiftMarquee).isChecked = !findViewById<CheckedTextView>(R.id.checkGiftMarquee).isChecked
            val switch = findViewById<CheckedTextView>(R.id.checkGiftMarquee).isChecked
            // The value is written under the current userId with no login check, and this is the
            // one toggle that shows no toast.
            Preferences.edit().putBoolean("send_gift_marquee" + UserUtils.userId, switch).apply()
        } else if (v == findViewById<CheckedTextView>(R.id.checkGameOptimization)) {
            findViewById<CheckedTextView>(R.id.checkGameOptimization).isChecked = !findViewById<CheckedTextView>(R.id.checkGameOptimization).isChecked
            val switch = findViewById<CheckedTextView>(R.id.checkGameOptimization).isChecked
            // The description text changes only here on click, because onCreate does not set it
            // from the stored value.
            findViewById<TextView>(R.id.txtGameOptimization).text = if (switch) "游戏过程中根据直播间连麦状态动态调整视频码率，优先游戏体验" else "游戏过程中不根据直播间连麦状态动态调整视频码率，优先视频体验"
            PromptUtils.showToast(if (switch) "联运游戏性能优化开启" else "联运游戏性能优化关闭")
            Preferences.edit().putBoolean("game_optimization_switch", switch).apply()
            // Broadcasts the new value under ISSUE_GAME_OPTIMIZATION_SWITCH, so observers can
            // react without re-reading Preferences.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GAME_OPTIMIZATION_SWITCH, switch)
        }
    }


    override fun onStop() {
        super.onStop()

        // The apply() calls in onClick write in the background, and this sync is handed to
        // Manager's executeIO so it stays off the main thread.
        Manager.instance().executeIO { Preferences.sync() }
    }

    /**
     * Builds a StandardDialog from the buy_now and super_vip_can_open strings, and its positive
     * button opens MemberCenterActivity.
     */
    private fun showBuyVipDialog() {
        val dialog = StandardDialog(this)
        dialog.setPositiveButtonTextResId(R.string.buy_now)
        dialog.setContentText(R.string.super_vip_can_open)
        dialog.setPositiveButtonClickListener {
            startActivity(Intent(this@MyRoomSettingActivity, MemberCenterActivity::class.java))
        }
        dialog.show()
    }

}
