/*
 * Shows a promotional tip in a live room, hidden until show() finds something to offer. show()
 * first asks the server for pay-sign sale info, tagged with this view's TAG. A positive result
 * picks the sign sale with a fixed background. A null, negative or failed result falls back to
 * checkFirstSaleInfo, which looks for a configured pay banner whose dates cover now and shows its
 * image, or hides the view. A click asks for the pay dialog to close, routes on mSaleType, then
 * passes the click to saleClickListener. dismiss and cancelRequest cancel pending calls by TAG.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.PayBannerConfig
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.helper.UserTaskManager
import com.welnotix.android.sdk.lib.request.PaySignInfoResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.OPEN_ROOM_ACT
import com.welnotix.android.utils.jumpToH5PageByPop
import com.welnotix.android.utils.jumpToPaySignPageByPop
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.rongcloud.provider.ImProviderManager
import kotlinx.android.synthetic.main.sale_tip_view.view.*

class SaleTipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):FrameLayout(context, attrs, defStyleAttr){

    var TAG : String = "SaleTipView"
    // Holds 0 until a sale type is chosen. With 0, a click only sends the close notification and
    // forwards to the listener.
    private var mSaleType = 0
    var saleClickListener : OnClickListener? = null
    val FIRST_SALE: Int = 1
    val SIGN_SALE: Int = 2
    val BANNER_SALE: Int = 3
    var mBannerConfig: PayBannerConfig? = null
    init {
        LayoutInflater.from(context).inflate(R.layout.sale_tip_view, this)
        // Appending hashCode gives each instance its own tag, so cancelRequest unregisters only
        // this view's request.
        TAG = "$TAG${hashCode()}"
        setOnClickListener {
            // Sent on every click, before the sale type is checked.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.CLOSE_PAY_LIVE_DIALOG)
            when (mSaleType) {
                FIRST_SALE -> {
                    jumpToH5PageByPop(context, PropertiesUtils.getAct2339().user_first_charge_v2)
                }
                SIGN_SALE -> {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc046b009")
                    jumpToPaySignPageByPop(context, UserTaskManager.instance().isInLive())
                }
                BANNER_SALE -> {
                    mBannerConfig?.let {
                        // Half-screen banners go through the IM jump action with bannerAct. Any
                        // other screen mode opens BannerActivity with bannerLink.
                        if (it.screenMode == PayBannerConfig.HALF_SCREEN) {
                            ImProviderManager.handleImJumpAction(context, OPEN_ROOM_ACT, it.bannerAct)
                        } else {
                            val bannerLink = it.bannerLink
                            try {
                                // This Intent is used only to collect the extras, which are handed
                                // to the ARouter route as a bundle.
                                val bundle = Intent().apply {
                                    putExtra("click_url", bannerLink)
                                    putExtra("show_action_bar", false)
                                    putExtra("hide_share", true)
                                    putExtra("user_h5_title", true)
                                }
                                ARouter.getInstance().build("/meme/BannerActivity").with(bundle.extras).navigation()
                            } catch (e: Exception) {
                                LogUtils.e(e)
                            }
                        }
                    }
                }
            }
            // Runs after the routing above in every case, including an unset type or a missing
            // banner config.
            saleClickListener?.onClick(it)
        }
        // The view starts hidden. Only the request result or checkFirstSaleInfo makes it visible.
        visibility = View.GONE
    }
    fun show() {
        getPaySignSaleBagInfo(TAG).enqueue(object : RequestCallback<PaySignInfoResult> {
            override fun onRequestSuccess(result: PaySignInfoResult?) {
                if (result != null) {
                    if (result.show) {
                        mSaleType = SIGN_SALE
                        // Clears any banner bitmap set earlier, so the sign-sale background is not
                        // hidden behind it.
                        ivSaleTip?.setImageDrawable(null)
                        ivSaleTip?.setBackgroundResource(R.drawable.sign_bag_sale_bg)
                        visibility = VISIBLE
                    } else {
                        checkFirstSaleInfo()
                    }
                } else {
                    checkFirstSaleInfo()
                }
            }
            override fun onRequestFailure(result: PaySignInfoResult?) {
                checkFirstSaleInfo()
            }
        })
    }

    // Picks the last configured banner whose date range covers the current time
    private fun checkHasBannerInfo(): Boolean {
        val list = PropertiesUtils.getPayBannerList()
        val now = System.currentTimeMillis()
        // Overwritten on every call and set to null when no banner matches, so an old banner is
        // not kept.
        mBannerConfig = list?.findLast {
            // Only the first and last entries count as the inclusive start and end, and lists with
            // fewer than two are skipped. For example, [1000, 5000, 9000] with now = 6000 gives
            // start 1000 and end 9000, so it matches and 5000 is ignored.
            if (it.useDateDuration.size >= 2) {
                val end = it.useDateDuration[it.useDateDuration.size - 1]
                val start = it.useDateDuration[0]
                if (start <= now && now <= end) {
                    return@findLast true
                }
            }
            false
        }
        return mBannerConfig != null
    }

    internal fun checkFirstSaleInfo() {
        if (checkHasBannerInfo()) {
            mSaleType = BANNER_SALE
            mBannerConfig?.let {
                // The image arrives asynchronously, so ivSaleTip is looked up again when it is
                // ready, and recycled bitmaps are skipped.
                ImageUtils.loadBitmap(context, it.bannerImg, object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        if (!resource.isRecycled) {
                            findViewById<ImageView>(R.id.ivSaleTip)?.setImageBitmap(resource)
                        }
                    }
                })
            }
            // Made visible before the bitmap has loaded, so the tip can appear without its image
            // for a moment.
            visibility = VISIBLE
        } else {
            visibility = GONE
        }
    }
    fun cancelRequest() {
        // Cancels the request made in show() through the tag it was registered under.
        RetrofitManager.unregister(TAG)
    }
    fun dismiss() {
        cancelRequest()
        visibility = View.GONE
    }
}
