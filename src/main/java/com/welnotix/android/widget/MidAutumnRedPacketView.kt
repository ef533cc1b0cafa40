/*
 * Counts down to the Mid-Autumn ranking red packet and then asks the server to send it. bindData
 * either starts or refreshes the once-a-second countdown or, when countdown is zero or less,
 * requests at once. At zero the runnable requests, hides the view and drops every pending tick.
 * cancel, run on detach, does the same cleanup without requesting.
 */
package com.welnotix.android.widget

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.welnotix.android.R
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.DateUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.common.RoundView.RoundTextView

// 中秋排位赛  开红包
class MidAutumnRedPacketView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    var isRunning = false
    var second = 0
    lateinit var mHandler: Handler

    init {
        LayoutInflater.from(context).inflate(R.layout.midautumn_redpacket, this)
        mHandler = Handler()
        setViewVisibility(View.GONE)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancel();
    }

    // 中秋排位赛  开红包信息
    fun bindData(data: Message.MidAutumnGiftInfo.RedpacketBean) {
        if (data.countdown > 0) {
            second = data.countdown;
            setViewVisibility(View.VISIBLE);
            // If a countdown is already running, only second is replaced and the running tick
            // carries on from the new value.
            if (!isRunning) {
                mHandler.postDelayed(runnable, 0);
            }
        } else {
            requestRedPacket();
        }

    }


    fun requestRedPacket() {
        // Only the account whose user id matches the live star id sends the request, and both
        // empty callbacks ignore the result.
        if (LiveCommonData.getStarId() == UserUtils.userId) {
            PublicAPI.requestRedPacketSend(UserUtils.accessToken)
                .execute(object : RequestCallback<BaseResult> {
                    override fun onRequestFailure(result: BaseResult?) {

                    }

                    override fun onRequestSuccess(result: BaseResult?) {

                    }
                })
        }
    }


    var runnable: Runnable = object : Runnable {
        override fun run() {
            // Set on the first tick rather than when the runnable is posted.
            isRunning = true;
            second--;
            findViewById<RoundTextView>(R.id.tvCountDown).text = DateUtils.secToTime(second)
            // Posted before the zero check, so the removeCallbacksAndMessages below cancels it.
            mHandler.postDelayed(this, 1000);

            if (second <= 0) {
                // Reaching zero sends the request first, then hides the view and resets the
                // counter.
                requestRedPacket();
                second = 0;
                setViewVisibility(View.GONE);
                mHandler.removeCallbacksAndMessages(null);
                isRunning = false;
            }

        }
    }

    fun setViewVisibility(visibility: Int) {
        setVisibility(visibility);
    }

    fun cancel() {
        setViewVisibility(View.GONE);
        mHandler.removeCallbacksAndMessages(null);
        isRunning = false;
    }
}
