/*
 * Shows the user agreement as an H5 page in a full-screen popup window, and lets a dialog queue
 * drive it through the DialogController callbacks. The popup is built lazily and then reused, so
 * showing, dismissing and querying all act on one window per helper. The constructor flag only
 * picks which URL that window loads. The companion object holds help-page URLs, computed once when
 * it is first used, and static helpers that open them in BannerActivity.
 */
package com.welnotix.android.widget

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings

import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.DialogLevelConfig
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.DialogQueueManager
import com.welnotix.android.widget.common.H5JsActivityComWindow

/**
 * Description: 用户协议弹窗辅助类
 */
class AgreementPopHelper(mContext: Context?, isUpdate: Boolean): DialogQueueManager.DialogController {
    var context: Context? = mContext
    /**
     * Built on the first call to getPopWindow and reused afterwards; until then it is null, so
     * isShowing and dismissPopWindow treat a never-built popup as not showing.
     */
    var mActivityH5Windows: H5JsActivityComWindow? = null
    /**
     * Called from the popup's own dismiss callback, so it fires however the window closes, not
     * only through dismissPopWindow.
     */
    var dismissListener: onPopDismissListener? = null
    var url: String = ""

    init {
        // With isUpdate true the page gets the extra query, normalUrl followed by "?update=1".
        url = if(isUpdate) updateUrl else normalUrl
    }

    fun getPopWindow(): H5JsActivityComWindow{
        if(null == mActivityH5Windows){
            mActivityH5Windows = H5JsActivityComWindow(context,  url)
            mActivityH5Windows?.setTransparentWeb() // 设置为透明背景色
            mActivityH5Windows?.setCacheMode(WebSettings.LOAD_DEFAULT)
            mActivityH5Windows?.setShowLoading(true)
            mActivityH5Windows?.setBackgroundDrawable(ColorDrawable(Color.parseColor("#66000000")))
            mActivityH5Windows?.height = ViewGroup.LayoutParams.MATCH_PARENT
            mActivityH5Windows?.width = ViewGroup.LayoutParams.MATCH_PARENT
            mActivityH5Windows?.setOnDismissListener {
                dismissListener?.onPopDismiss()
            }
        }
        // The branch above has just assigned the window when it was null, so it is non-null here.
        return mActivityH5Windows!!
    }

    fun showPopWindow(rootView: View?){
        // Nothing is shown or reported unless the activity found from context has window focus,
        // the popup is not already up and a root view was given; getPopWindow here also builds the
        // popup on first use.
        if(ActivityManager.scanForActivity(context)?.hasWindowFocus() == true && !getPopWindow().isShowing && rootView != null){
            mActivityH5Windows?.resetUrl(url)
            mActivityH5Windows?.showAtLocation(rootView, Gravity.CENTER, 0, 0)
            SensorsUtils.reportCustomViewEvent("Atc068")
        }
    }

    /**
     * 同意协议
     */
    fun agree(){
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "Atc068b001")
    }

    /**
     * 不同意
     */
    fun disagree(){
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "Atc068b002")
    }

    fun dismissPopWindow(){
        // A showing window is dismissed, which also fires dismissListener; a built but hidden
        // window has its WebView released instead, and with no window built nothing happens.
        if(null != mActivityH5Windows && mActivityH5Windows?.isShowing == true){
            mActivityH5Windows?.dismiss()
        }else{
            mActivityH5Windows?.releaseWebView()
        }
    }

    fun isShowing(): Boolean{
        return mActivityH5Windows?.isShowing == true
    }

    interface onPopDismissListener {
        fun onPopDismiss()
    }

    companion object {
        val normalUrl = PropertiesUtils.getH5_2339().agreement_update
        val updateUrl = "$normalUrl?update=1"
        val privacyArgumentUrl = APIConfig.getH5_2339() + "app/help?id=10468"
        val privacyArgumentUrlSimple = APIConfig.getH5_2339() + "app/help?id=10027"
        val userArgumentUrl = APIConfig.getH5_2339() + "app/help?id=10139"
        val userManagement = APIConfig.getH5_2339() + "app/help?id=10044"

        @JvmStatic
        fun toUserArgument(context: Context?) {
            if (context != null) {
                // The intent targets the activity found from context but is started from the
                // original context; a null context makes the call do nothing.
                val intent = Intent(ActivityManager.scanForActivity(context), BannerActivity::class.java)
                // SINGLE_TOP with CLEAR_TOP brings back an existing BannerActivity in the task
                // instead of stacking a new one over it.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("title", "用户协议")
                intent.putExtra("hide_share", true)
                intent.putExtra("show_action_bar", false)
                intent.putExtra("finish", true)
                intent.putExtra("click_url", userArgumentUrl)
                context.startActivity(intent)
            }
        }

        @JvmStatic
        fun toPrivacyAgreement(context: Context?) {
            if (context != null) {
                val intent = Intent(ActivityManager.scanForActivity(context), BannerActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("title", "隐私政策")
                intent.putExtra("finish", true)
                intent.putExtra("show_action_bar", false)
                intent.putExtra("hide_share", true)
                intent.putExtra("click_url", privacyArgumentUrl)
                context.startActivity(intent)
            }
        }

        @JvmStatic
        fun toStarApplyAgreement(context: Context?) {
            if (context != null) {
                // Unlike the other two helpers, this sets no title or hide_share extra and builds
                // its URL on each call.
                val intent = Intent(ActivityManager.scanForActivity(context), BannerActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("finish", true)
                intent.putExtra("show_action_bar", false)
                val url = APIConfig.getH5_2339() + "app/help?id=10497"
                intent.putExtra("click_url", url)
                context.startActivity(intent)
            }
        }
    }

    override fun doShowAction(config: DialogLevelConfig){
        // The queue supplies the anchor view through its config; a null view means the popup is
        // silently not shown.
        showPopWindow(config.view)
    }

    override fun doDismissAction() {
        dismissPopWindow()
    }

    override fun checkIsShowing(): Boolean {
        // Unlike isShowing, this goes through getPopWindow and so builds the popup if the queue
        // asks before it was ever shown.
        return getPopWindow().isShowing
    }

}
