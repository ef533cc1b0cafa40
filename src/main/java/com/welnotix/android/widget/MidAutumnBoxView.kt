/*
 * Shows a treasure-box widget for the Mid-Autumn ranking event: bindData takes each gift update,
 * hides the view when no box is present, and otherwise shows the remaining count plus either a
 * progress bar or a countdown. A Handler-driven runnable decrements the shared second counter once
 * a second, and isCounrDown keeps a new countdown from starting while one runs. cancel, also run
 * on detach, hides the view and removes every pending tick.
 */
package com.welnotix.android.widget

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.sdk.lib.util.DateUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.widget.common.RoundView.RoundTextView

// 中秋排位赛 开宝箱
class MidAutumnBoxView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    var second = 0
    /**
     * True from countDown until the runnable reaches zero or cancel runs, which stops a later bind
     * from resetting second.
     */
    var isCounrDown: Boolean = false
    var startBox: Boolean = false
    var currentBox: Message.MidAutumnGiftInfo? = null
    /**
     * Each bound update with a positive countdown is appended here, and only cancel clears it.
     */
    lateinit var boxCacheList: ArrayList<Message.MidAutumnGiftInfo>
    lateinit var mHandler: Handler

    init {
        LayoutInflater.from(context).inflate(R.layout.midautumn_box, this)

        boxCacheList = ArrayList()
        setOnClickListener(this)
        // The no-argument Handler binds to the constructing thread's Looper, so every tick runs on
        // that thread.
        mHandler = Handler()
        setViewVisibility(View.GONE)


    }

    override fun onClick(v: View) {
        // Only the locked case does anything: when startBox is true a click is ignored here.
        if (!startBox) {
            PromptUtils.showToast("宝箱还未达到开启条件哦～")
            return
        }
    }

    // 中秋排位赛  开宝箱信息
    fun bindData(data: Message.MidAutumnGiftInfo) {
        if (data.box == null) {
            setViewVisibility(View.GONE);
            return;
        }


        // Updates outside stage 2, or at level 5, return early and leave the previous display and
        // state as they were.
        if (data.info == null || data.info.stage != 2 || data.info.level == 5) {
            return;
        }
        currentBox = data;
        setViewVisibility(View.VISIBLE);
        findViewById<RoundTextView>(R.id.tvBoxTip).text = (data?.box?.remain ?: 0).toString()

        // Remain 3 shows "3" and unlocks clicks, while remain 0 shows "0" and keeps the toast.
        startBox = (data.box?.remain ?: 0) != 0;

        findViewById<BloodProgressTextView>(R.id.tvProgress).setMaxProgress(data.box.total)
        findViewById<BloodProgressTextView>(R.id.tvProgress).setProgress(data.box.delta)
        findViewById<BloodProgressTextView>(R.id.tvProgress).setText("" + data.box.delta)

        if (data.box.countdown > 0) {
            boxCacheList.add(data);
            countDown(data);
        } else if (isCounrDown == false) {
            findViewById<RoundTextView>(R.id.tvCountDown).visibility = View.GONE
            findViewById<BloodProgressTextView>(R.id.tvProgress).visibility = View.VISIBLE;
        }
    }


    fun countDown(data: Message.MidAutumnGiftInfo) {
        if (!isCounrDown) {
            // A countdown of 3 shows 2, 1, then 0, because the first tick runs at once and
            // decrements before drawing.
            second = data.box.countdown;
            findViewById<BloodProgressTextView>(R.id.tvProgress).visibility = View.GONE;
            findViewById<RoundTextView>(R.id.tvCountDown).visibility = View.VISIBLE;
            mHandler.postDelayed(runnable, 0);
            isCounrDown = true;
        }
    }

    fun checkHasCountDown() {
    }


    // Ticks once per second; at zero it stops and shows the progress bar again
    var runnable: Runnable = object : Runnable {
        override fun run() {

            second--;
            findViewById<RoundTextView>(R.id.tvCountDown).text = DateUtils.secToTime(second)
            // The next tick is posted before the zero check, so the removeCallbacksAndMessages
            // below also drops it.
            mHandler.postDelayed(this, 1000);

            if (second <= 0) {
                second = 0;
                mHandler.removeCallbacksAndMessages(null);
                isCounrDown = false;
                findViewById<RoundTextView>(R.id.tvCountDown).visibility = View.GONE

                findViewById<BloodProgressTextView>(R.id.tvProgress).visibility = visibility
            }

        }
    }

    fun requestMidAutumnBoxInfo() {
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancel();
    }


    fun setViewVisibility(visibility: Int) {
        setVisibility(visibility);
    }

    fun cancel() {
        setViewVisibility(View.GONE);
        boxCacheList.clear();
        mHandler.removeCallbacksAndMessages(null);
        isCounrDown = false;
    }
}
