/*
 * Privacy settings screen with a blacklist row, a private-chat shield row gated by user level, a
 * clipboard-read toggle and an "anchor messages only" switch. The clipboard toggle is stored
 * locally in Preferences. The chat switch is server-backed: getSwtich loads its state on create,
 * and each tap calls chatSwtich. In both, the checkbox takes its value from the server's
 * isChatSwitch. Each tappable row also sends a SensorsAutoTrackUtils click event.
 */
package com.welnotix.android.activity.user.account

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.activity.friend.BlackListActivity
import com.welnotix.android.activity.settings.ShieldPrivateChatActivity
import com.welnotix.android.base.BaseTitleBarActivity
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.ChatSwtichResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.constant.ShowConfig
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.dialog.StandardPromptDialog

class PrivacyActivity : BaseTitleBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so the value is already set while the base onCreate
        // runs.
        needFixStatueBar = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        backBtnId = "A155b003"
        // The blacklist row reuses the common row layout: the content text is hidden and the arrow
        // shown, so it reads as a navigation entry.
        val blackList = findViewById<View>(R.id.blackList)
        blackList.findViewById<TextView>(R.id.tvTitle).setText("黑名单")
        blackList.findViewById<DinNumTextView>(R.id.tvContent).setVisibility(View.GONE)
        blackList.findViewById<ImageView>(R.id.imgArrow).setVisibility(View.VISIBLE)

        blackList.setOnClickListener {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A155b001")
            startActivity(Intent(this@PrivacyActivity, BlackListActivity::class.java))
        }

        findViewById<RelativeLayout>(R.id.rlPrivite).setOnClickListener {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A155b002")
            // Requires UserCache.userInfo to be set; the !! throws a NullPointerException if it is
            // null.
            val userInfo = UserCache.userInfo!!
            // The level is derived from total coin spend. At level 20 or above the shield screen
            // opens; at level 19 or below only an explanatory dialog appears.
            val levelInfo = LevelUtils.getUserLevelInfo(userInfo.finance.coinSpendTotal)
            if (levelInfo.level >= 20) {
                startActivity(Intent(this@PrivacyActivity, ShieldPrivateChatActivity::class.java))
            } else {
                val dialog = StandardPromptDialog(this@PrivacyActivity, null)
                dialog.setPromptText(R.string.shield_private_chat_hint)
                dialog.setConfirmButtonText(R.string.just_know_about_text)
                dialog.show()
            }
        }

        val clipRead = findViewById<CheckedTextView>(R.id.checkClip)
        // The initial state comes from ShowConfig. The tap handler below writes the
        // HAS_OPEN_CLIP_READ preference.
        clipRead.setChecked(ShowConfig.isClipReadOpen())
        clipRead.setOnClickListener {
            // The box is flipped first, so the toast and the stored boolean both reflect the new
            // state.
            clipRead.setChecked(!clipRead.isChecked())
            PromptUtils.showToast(
                    if (clipRead.isChecked())
                        "读取剪切板已打开"
                    else
                        "读取剪切板已关闭")

            Preferences.edit().putBoolean("HAS_OPEN_CLIP_READ", clipRead.isChecked()).apply()
        }

        // Starts checked until getSwtich answers. If that request fails, the box stays checked.
        findViewById<CheckedTextView>(R.id.checkPriviteChat).setChecked(true)
        // Tapping does not flip the box locally; it changes only when chatSwtich gets a non-null
        // server result.
        findViewById<CheckedTextView>(R.id.checkPriviteChat).setOnClickListener {
            chatSwtich()
        }
        // Asynchronous: the checkbox can briefly show the default before the server value arrives.
        getSwtich()

        if (UserUtils.isStar) {
            findViewById<TextView>(R.id.tvHint).setVisibility(View.GONE)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Calls potSwitch and treats the returned isChatSwitch as the new state, shown in a toast and
     * on the checkbox. A null success result changes nothing. A failure shows a retry toast and
     * leaves the box as it was.
     */
    private fun chatSwtich() {
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java)
                .potSwitch().enqueue(object : RequestCallback<ChatSwtichResult> {
                    override fun onRequestSuccess(result: ChatSwtichResult?) {
                        if (result != null) {
                            val resultS = result.isChatSwitch
                            PromptUtils.showToast(if (resultS) "仅接收主播消息已打开" else "仅接收主播私聊消息已关闭")
                            findViewById<CheckedTextView>(R.id.checkPriviteChat).setChecked(resultS)
                        }
                    }

                    override fun onRequestFailure(result: ChatSwtichResult?) {
                        PromptUtils.showToast("设置失败，请稍后重试~")
                    }
                })
    }

    /**
     * Loads the current switch state without any toast. A failure is ignored, so the default
     * checked state remains.
     */
    private fun getSwtich() {
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java)
                .getSwitchInfo().enqueue(object : RequestCallback<ChatSwtichResult> {
                    override fun onRequestSuccess(result: ChatSwtichResult?) {
                        if (result != null) {
                            val resultS = result.isChatSwitch
                            findViewById<CheckedTextView>(R.id.checkPriviteChat).setChecked(resultS)
                        }
                    }

                    override fun onRequestFailure(result: ChatSwtichResult?) {

                    }
                })
    }
}
