/*
 * Shows a singing or dancing skill button whose state comes from the server, lets the user start
 * the skill when idle, and counts down the seconds left. getPerformingInfo is the single refresh
 * path. It runs at construction, on reattach while a timer exists, on ISSUE_PERFORM_DATA_CHANGE
 * with PerFormData, after the start request, and when the countdown ends. Its callback sets
 * visibility, restarts the timer and redraws through changeSkillState. ISSUE_ROOM_ONDESTORY
 * cancels tagged requests and drops the timer.
 */
package com.welnotix.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.PerFormData
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.IssueKey.ISSUE_PERFORM_DATA_CHANGE
import com.welnotix.android.control.observer.IssueKey.ISSUE_ROOM_ONDESTORY
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.widget.common.countdown.CustomCountDownTimer
import kotlinx.android.synthetic.main.layout_star_skill_play_view.view.*

class StarSkillPlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), OnDataChangeObserver {


    val TAG = "StarSkillPlayView"
    private var mCustomCountDownTimer: CustomCountDownTimer? = null

    var skillType = ""
    val SKILL_TYPE_SING = "SINGER"
    var STATE_IDLE = 0
    var STATE_PLAYING = 1
    var STATE_DISABLED = 2
    // The server status is stored here unchanged. Only 0, 1 and 2 match a branch in
    // changeSkillState.
    var currentState: Int = STATE_IDLE
    init {
        LayoutInflater.from(context)
                .inflate(R.layout.layout_star_skill_play_view, this, true)
        getPerformingInfo()
        // The view starts hidden, and the response from the fetch started above decides its
        // visibility.
        setGone()
        laybg.clickDelay {
            // Clicks are ignored while the skill is playing or cooling down.
            if (currentState == STATE_IDLE) {
                openOrCloseSkill()
            }
        }

    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        DataChangeNotification.getInstance()
                .addObserver(ISSUE_ROOM_ONDESTORY, this)
                .addObserver(ISSUE_PERFORM_DATA_CHANGE, this)
        // A refresh runs only if a timer reference survives, meaning an earlier response had
        // remain > 0 and no room-destroy event has cleared it since.
        mCustomCountDownTimer?.let { getPerformingInfo() }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        DataChangeNotification.getInstance().removeObserver(this)
        // The timer is stopped but kept, so a later reattach knows to refetch.
        mCustomCountDownTimer?.stop()
    }

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        if (issue == ISSUE_ROOM_ONDESTORY) {
            // Only getPerformingInfo calls carry this tag, so a pending performingSet request is
            // not cancelled.
            RetrofitManager.cancelWithTag(TAG)
            mCustomCountDownTimer?.stop()
            mCustomCountDownTimer = null
        } else if (issue == ISSUE_PERFORM_DATA_CHANGE) {
            if (data is PerFormData) {
                getPerformingInfo()
            }
        }
    }

    private fun openOrCloseSkill() {
        val serVice = RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
        // The response body is ignored, and the state is re-read from the server instead.
        serVice.performingSet().enqueue({
            getPerformingInfo()
        })
    }

    private fun changeSkillState(state: Int) {
        currentState = state

        // Only the type "SINGER" picks the singing text and background. Any other type, empty
        // included, falls back to dancing.
        val actionName = if (skillType == SKILL_TYPE_SING) "演唱" else "跳舞"
        val bg = if (skillType == SKILL_TYPE_SING) R.drawable.bg_start_sing else R.drawable.bg_start_dance
        findViewById<RelativeLayout>(R.id.laybg).setBackgroundResource(bg)

        if (state == STATE_IDLE) {
            tvState.text = "开始$actionName"
            tvTimeLeft.setVisible(false)
        } else if (state == STATE_PLAYING) {
            tvState.text = "$actionName" + "中"
            tvTimeLeft.setVisible()
        } else if (state == STATE_DISABLED) {
            tvState.text = "冷却中"
            tvTimeLeft.setVisible()
        }
    }

    private fun getPerformingInfo() {
        val serVice = RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
        serVice.getPerformingInfo().setTag(TAG).enqueue({ data ->
            setGone(data?.type?.isNotEmpty() == true)
            data?.let {
                // With remain 0 no new timer is started, and any existing timer is left running.
                if (it.remain > 0) {
                    startDownTime(it.remain)
                }
            }
            data?.let {
                skillType = it.type
                // This runs after startDownTime, so the state text and tvTimeLeft visibility are
                // set once the timer has begun.
                changeSkillState(it.status)
            }
        })
    }

    //开启倒计时
    private fun startDownTime(remain: Int) {
        mCustomCountDownTimer?.stop()
        // For example, remain 45 gives 45000 ms ticking every 1000 ms, so onTick runs about once
        // per second.
        mCustomCountDownTimer = object : CustomCountDownTimer(remain * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // A formatted value of "00" is shown as "0".
                tvTimeLeft.text = TimeUtils.msToSecond(millisUntilFinished).let { if (it == "00") "0" else it }
            }

            override fun onFinish() {
                tvTimeLeft.text = ""
                // A refresh on finish can start the next countdown, so playing and cooling periods
                // chain without user input.
                getPerformingInfo()
            }
        }
        mCustomCountDownTimer?.start()
    }
}
