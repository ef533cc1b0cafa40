/*
 * Shows a daily sign-in progress card for existing users, hidden until the server says it may
 * appear. Construction inflates the layout, hides the view, makes the button open the task centre
 * and record a click, registers for young-dialog dismissal and starts a first request.
 * requestSignInfo fills the title and progress text and stores the show and drawn flags. It then
 * reports them to scrollListener and broadcasts ISSUE_DAILYSIGN_SHOW. startScrollDownTranslateAnim
 * reads those flags to decide visibility, and onDestory unregisters the view and drops the
 * listener.
 */
package com.welnotix.android.widget.sign

import android.animation.ValueAnimator
import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.sdk.lib.request.OldUserSignInfoResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.getColorSpan
import com.welnotix.android.utils.toTaskCenter
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * 老用户每日签到
 */
@NBSInstrumented
class OlderSignDailyView @JvmOverloads
constructor(context: Context,
            attrs: AttributeSet? = null,
            defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr), OnDataChangeObserver {

    companion object {
        val SCROLL_UP = 0
        val SCROLL_DOWN = 1
        val SCROLL_ING_UP = 2
        val SCROLL_ING_DOWN = 3
    }

    private val TAG = "OlderSignDailyView"
    var scrollListener: ScrollChangeListener? = null
    // The private setter tells the listener before storing, and only when the status really
    // changes, so repeated SCROLL_UP assignments from resetViewStatus fire nothing.
    var scrollStatus = SCROLL_UP
        private set(value) {
            if (field != value) {
                scrollListener?.onScrollStatusChanged(value)
            }
            field = value
        }
    private var scrollValueAnimator: ValueAnimator? = null
    private var scrollDuration: Long = 800
    // canShow and isTodyDraw start false and are overwritten by every request; together with
    // youDialogHasShow they decide whether the card may be shown.
    private var canShow = false
    private var isTodyDraw = false
    private var youDialogHasShow = true


    init {
        LayoutInflater.from(context).inflate(R.layout.view_older_sign_daily_view, this)

        // Starts hidden; only startScrollDownTranslateAnim can make it visible, and only after a
        // successful request has set the flags.
        visibility = View.GONE

        findViewById<TextView>(R.id.tvSignBut).background = BrandColorManager.getBrandColor(47F)
        findViewById<TextView>(R.id.tvSignBut)?.setOnClickListener {
            toTaskCenter(context)
            SensorsAutoTrackUtils.getInstance().clickTrackKotlinValue("A012b032", "display_contents_concretely", "未签到")
        }

        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_YOUNGDIALOG_DISMISS, this)

        // Both branches run after requestSignInfo has already stored the new flags and called
        // onDrawStatus, so initRequestSignInfo always sees the updated values.
        requestSignInfo(object:RequestCallback<OldUserSignInfoResult>{
            override fun onRequestSuccess(result: OldUserSignInfoResult?) {
                    scrollListener?.initRequestSignInfo(canShow,isTodyDraw)
            }

            override fun onRequestFailure(result: OldUserSignInfoResult?){
                scrollListener?.initRequestSignInfo(canShow,isTodyDraw)
            }

        })
    }

    override fun onDataChanged(issue: IssueKey, data: Any?) {
    }


    fun getTAG(): String {
        return TAG
    }

    fun resetViewStatus() {
        // Pulls the view up by its own height, falling back to 97dp when it has not been measured
        // yet, e.g. a 300px view gets a margin of -300.
        signViewMarginTop(-(if (measuredHeight == 0) DisplayUtils.dp2px(97) else measuredHeight))
        scrollStatus = SCROLL_UP

    }

    fun onResume() {
        // Passes no callback, so results reach others only through onDrawStatus and the
        // ISSUE_DAILYSIGN_SHOW notification.
        requestSignInfo()
    }


    fun requestSignInfo(callback: RequestCallback<OldUserSignInfoResult>? = null) {
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java)
                .oldUserSignInfo().setClass(OldUserSignInfoResult::class.java)
                .retry(3)
                .setTag(TAG)
                .enqueue({ result ->
                    result?.let {

                        findViewById<TextView?>(R.id.tvTitle)?.text = result.title


                        // Remaining sign-ins: gift_require 7 and time 5 give diff 2, shown as a
                        // purple " 2 " between grey text; time 7 gives 0 and takes the
                        // congratulation branch.
                        val diff = result.gift_require - result.time
                        if (diff > 0) {
                            val builder = SpannableStringBuilder()
                            builder.append(getColorSpan("距离领取${result.mountName}还有", "#999999"))
                                    .append(getColorSpan(" " + diff + " ", "#8955F7"))
                                    .append(getColorSpan("次", "#999999"))
                            findViewById<TextView?>(R.id.tvGetSignCount)?.text = builder
                        } else {
                            findViewById<TextView?>(R.id.tvGetSignCount)?.text = "已签到" + result.time + "次恭喜获得" + result.mountName
                        }


                        findViewById<TextView>(R.id.tvSignBut)?.text = "立即前往"

                        isTodyDraw = result.isDraw
                        canShow = result.isShow

                        scrollListener?.onDrawStatus(canShow, isTodyDraw)

                        DataChangeNotification.getInstance()
                                .notifyDataChanged(IssueKey.ISSUE_DAILYSIGN_SHOW, canShow)
                    }

                    callback?.onRequestSuccess(result)
                }, { result ->
                    isTodyDraw = true
                    canShow = false
                    scrollListener?.onDrawStatus(canShow, isTodyDraw)
                    callback?.onRequestFailure(result)
                })
    }

    fun startScrollDownTranslateAnim() {
        // All three conditions must hold; otherwise visibility is left unchanged, not forced to
        // GONE.
        if (canShow&&!isTodyDraw&&youDialogHasShow) {
            visibility = View.VISIBLE
        }

    }

    fun startScrollUpTransalteAnim() {
    visibility = View.GONE
    }

    // Removes the observer, drops requests tagged with TAG, cancels the animator and releases the
    // listener.
    fun onDestory() {
        DataChangeNotification.getInstance().removeObserver(this)
        RetrofitManager.unregister(TAG)
        scrollValueAnimator?.cancel()
        scrollListener = null
    }

    fun signViewMarginTop(top: Int) {
        val lp = layoutParams
        // The margin is set only for RelativeLayout parameters; other types are reassigned
        // unchanged, which still requests a new layout.
        if (lp is RelativeLayout.LayoutParams) {
            lp.topMargin = top
        }
        layoutParams = lp
    }

    interface ScrollChangeListener {
        fun onScrollValueChanged(scrollValue: Float)
        fun onScrollStatusChanged(scrollStatus: Int)
        fun onDrawStatus(show: Boolean, isDraw: Boolean)
        fun initRequestSignInfo(show: Boolean, isDraw: Boolean)
    }

}
