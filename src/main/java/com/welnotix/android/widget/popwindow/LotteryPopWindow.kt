/*
 * Shows a reward popup under an anchor view until one has been shown. If the cached banner
 * activities include LUCKY_LOTTO, type 0 is shown at once. Otherwise a coupon query runs, and type
 * 1 is shown if any coupon is unexpired and not in state 2. The companion keeps the pending
 * request and the hasChecked flag for the whole process. cancel() drops a query that is still in
 * flight.
 */
package com.welnotix.android.widget.popwindow

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.welnotix.android.cloudapi.PayAPI
import com.welnotix.android.cloudapi.result.CouponListResult
import com.welnotix.android.framework.R
import com.welnotix.android.sdk.lib.request.Request
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.utils.ext.isCurrActivityValid
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.loadRes
import com.welnotix.android.widget.dialog.AutoDismissPopWindow

class LotteryPopWindow(context: Context, showType: Int) : AutoDismissPopWindow(context, 4000, 1000) {
    companion object {
        var TAG = "LotteryPopWindow"
        var request: Request<CouponListResult>? = null
        var hasChecked = false

        fun checkShowType(anchorView: View) {
            // hasChecked becomes true only when a popup is shown, so calls that show nothing run
            // the check or query again.
            if (hasChecked) {
                return
            }
            // A null banner list counts as no LUCKY_LOTTO entry.
            val hasLuckyLotto = DevicesCache.bannerActivity.data?.any { t -> t.activity == "LUCKY_LOTTO" } ?: false
            if (hasLuckyLotto) {
                showPopWindow(0, anchorView)
                hasChecked = true
            } else {
                // The request is kept in the companion so cancel() can stop it before the callback
                // arrives.
                request = PayAPI.queryCoupon(1, UserUtils.accessToken)
                request?.execute(object : RequestCallback<CouponListResult> {
                    override fun onRequestSuccess(dataResult: CouponListResult?) {
                        // The request is cleared first, so a later cancel() on a finished query
                        // does nothing.
                        request = null
                        anchorView.isCurrActivityValid()
                        // A null result, null list or empty list ends the check without showing
                        // anything or setting hasChecked.
                        val data = dataResult?.dataList ?: return
                        if (data.isEmpty()) {
                            return
                        }
                        // The anchor's activity is checked again right before showing, so no
                        // window is attached to an invalid screen.
                        if (!anchorView.isCurrActivityValid()) {
                            return
                        }
                        // state 2 excludes the coupon even when it is not expired
                        if (data.any { t -> !t.has_expired && t.state != 2 }) {
                            hasChecked = true
                            showPopWindow(1, anchorView)
                        }
                    }

                    override fun onRequestFailure(result: CouponListResult?) {
                        request = null
                    }
                })
            }
        }

        private fun showPopWindow(type: Int, anchorView: View) {
            // The window is shifted 40dp left and 90dp up from the anchor's bottom-left corner.
            LotteryPopWindow(anchorView.context, type).showAsDropDown(anchorView, (-40).dp, (-90).dp)
        }

        /**
         * This is safe to call with no request pending, because the null-safe call skips it.
         */
        fun cancel() {
            request?.cancel()
            request = null
        }
    }

    init {
        val imageView = mRootView.findViewById<ImageView>(R.id.imageView)
        // showType 1 shows icon_charge. Any other value, such as the 0 used for LUCKY_LOTTO, shows
        // icon_charge_ewward.
        imageView.loadRes(if (showType == 1) R.drawable.icon_charge else R.drawable.icon_charge_ewward)
    }


    override fun getLayoutId(): Int {
        return R.layout.lottery_pop_window
    }


}
