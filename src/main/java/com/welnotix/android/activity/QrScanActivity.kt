/*
 * Runs a full-screen camera scanner for QR and DataMatrix codes and decides what each decoded text
 * opens. onCreate builds the scan view, places it beneath the layout's other children and starts
 * an endlessly repeating scan-line animation. Each decoded result goes to showResult, which opens
 * a matching web link, starts live verification, or shows a toast. Every lifecycle callback is
 * passed on to the scan view, and onDestroy also cancels the animation.
 */
package com.welnotix.android.activity

import android.animation.ValueAnimator
import android.graphics.Rect
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.animation.Animation
import android.webkit.URLUtil
import android.widget.FrameLayout
import android.widget.ImageView
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.ml.scan.HmsScan
import com.welnotix.android.R
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.cloudapi.result.QrCodeResult
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.ZIMFacadeVerifyManager
import com.welnotix.android.utils.startBannerActivity
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 描述：扫描回调
 */
@NBSInstrumented
class QrScanActivity : BaseActivity() {

    /**
     * Holder for the tracing unit used by the instrumentation hooks; nothing in this class assigns
     * it.
     */
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    /**
     * Null until onCreate builds it; the lifecycle methods use safe calls, so they do nothing if
     * it was never built.
     */
    var remoteView: RemoteView? = null
    /**
     * Kept so onDestroy can cancel the infinite animation started in startScanLightAnim.
     */
    var valueAnimator: ValueAnimator? = null
    val TAG = "QrScanActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_scan)

        immersionBar().statusBarView(findViewById(R.id.statusBarView)).init()
        // The recognition area is the whole screen, from (0,0) to the display's width and height
        // in pixels.
        val rect = Rect(0, 0, DisplayUtils.widthPixels, DisplayUtils.heightPixels)
        // Continuous scanning means the result callback can fire again for later frames, not just
        // once.
        remoteView = RemoteView.Builder().setContext(this)
            .setBoundingBox(rect).setContinuouslyScan(true)
            .setFormat(
                HmsScan.QRCODE_SCAN_TYPE,
                HmsScan.DATAMATRIX_SCAN_TYPE
            ).build()

        // Passes the saved state to the scan view before it is added and given callbacks.
        remoteView?.onCreate(savedInstanceState)
        // 绑定相机view。
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val frameLayout = findViewById<FrameLayout>(R.id.frameLayout)
        // Index 0 draws the camera view first, behind the scan light and back button already in
        // the frame layout.
        frameLayout.addView(remoteView, 0, params)
        remoteView?.setOnResultCallback { result ->
            showResult(result)
        }
        // Changes in the flashlight's visibility are ignored.
        remoteView?.setOnLightVisibleCallback { }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            NBSActionInstrumentation.onClickEventExit()
        }
        ZIMFacadeVerifyManager.init()
        startScanLightAnim()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * 展示扫码结果
     *
     * @param result
     */
    private fun showResult(result: Array<HmsScan>?) {
        // Each decoded code in the array is handled in turn; a null array does nothing.
        result?.forEach {
            LogUtils.i(TAG, "扫码回调：${it.showResult}")
            val contentUrl = it.showResult
            if (URLUtil.isNetworkUrl(contentUrl) && contentUrl.contains("2339")) {
                //打开网页
                startBannerActivity("", contentUrl + "&platform=android", false, true, true, false)
                finish()
                return@forEach
            }

            // Any other text is read as JSON into a QrCodeResult; only the type "live_verify" is
            // acted on.
            val qrCodeResult = JSONUtils.fromJsonString(contentUrl, QrCodeResult::class.java)
            if (qrCodeResult.type == "live_verify") {
                //真人校验
                LiveUtils.qrCheck(this, qrCodeResult)
                finish()
                return@forEach
            }

            // Unmatched content shows a toast; 2e3 is a delay of 2000 ms.
            PromptUtils.showToastDelayCheck("暂不支持打开此类网页", 2e3.toLong())
        }
    }

    /**
     * 上下滚动扫描动画
     */
    fun startScanLightAnim() {

        // The line travels over the top half of the screen: with a height of 2000 px it moves 0 to
        // 1000 px.
        val scanHeight : Float = DisplayUtils.heightPixels * 0.5f

        //上下滚动动画
        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        valueAnimator.duration = 2500
        valueAnimator.repeatMode = ValueAnimator.RESTART
        // RESTART makes the line jump back to the top after each 2.5 s pass instead of reversing.
        valueAnimator.repeatCount = Animation.INFINITE
        valueAnimator.addUpdateListener { animation ->
            val fraction: Float = animation.getAnimatedValue() as Float
            val yValue: Float = scanHeight * fraction
            // Alpha fades in over fractions 0 to 0.1 and out over 0.8 to 1. For example, 0.05
            // gives 0.5, 0.9 gives (1−0.9)/0.2 = 0.5, and 0.5 gives 1.
            if (fraction >= 0.8f) {
                //0.8 -> 1.0 透明度 -> 0
                findViewById<ImageView>(R.id.scanlight).setAlpha((1-fraction) / 0.2f * 1.0f)
            } else if (fraction <= 0.1f) {
                findViewById<ImageView>(R.id.scanlight).setAlpha((fraction /0.1f * 1.0f))
            } else {
                findViewById<ImageView>(R.id.scanlight).setAlpha((1.0f).toFloat())
            }
            // The vertical offset is scanHeight times the fraction, so 0.5 of 1000 px puts the
            // line at 500 px.
            findViewById<ImageView>(R.id.scanlight).setTranslationY(yValue)
        }
        valueAnimator.start()
        this.valueAnimator = valueAnimator
    }

    //Activity的生命周期方法中需要调用RemoteView对应的生命周期方法。
    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        remoteView?.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        remoteView?.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onPause() {
        super.onPause()
        remoteView?.onPause()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
        remoteView?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the update listener from looking up views on an activity that is being
        // destroyed.
        valueAnimator?.cancel()

        remoteView?.onDestroy()
    }

    /**
     * Each touch is reported to the gesture instrumentation before normal dispatch.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only passes the key event to the base class.
        return super.onKeyDown(keyCode, event)
    }

    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }
}
