/*
 * Shows a centered 300×270 dp dialog with an optional waiter image beside the current user's
 * avatar, and an SVGA animation from assets. Images are bound in onCreate, so setWaiterData has to
 * be called before the dialog is first shown. Cancel dismisses the dialog, and when no waiter
 * image was given it also finishes the activity found for the dialog's context.
 */
package com.valmenix.room.liveroom.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.valmenix.room.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.utils.anim.SvgaManager
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.loadRound
import com.welnotix.android.widget.dialog.BaseDialog
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView

/**
 * 充值弹窗
 */
class ChargeDialog constructor(context: Context) :
    BaseDialog(context, R.layout.layout_charge_dialog, 300.dp, 270.dp, Gravity.CENTER) {

    /**
     * Empty means no waiter. That empty value both skips loading the waiter image and makes cancel
     * finish the host activity.
     */
    var waiterImage: String = ""

    fun setWaiterData(waiterImage: String) {
        this.waiterImage = waiterImage
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tvCancel)?.clickDelay {
            dismiss()
            // Without a waiter image, cancelling leaves the host screen as well.
            if (waiterImage.isEmpty()) {
                ActivityManager.scanForActivity(context)?.finish()
            }
        }
        findViewById<TextView>(R.id.tvCharge)?.clickDelay {
        }
        if (waiterImage.isNotEmpty()) findViewById<ImageView>(R.id.imWaiter).loadRound(waiterImage)
        // The avatar comes from the cached user info, which may be null, and is passed to
        // loadRound as is.
        findViewById<ImageView>(R.id.ImSelf)
            .loadRound(UserCache.userInfo?.picUrl)
        playSvga()
    }

    fun playSvga() {
        // Plays the bundled svga_love asset in the svgaLove view with a callback whose methods are
        // all empty.
        with(SvgaManager) { findViewById<SVGAImageView>(R.id.svgaLove).playAssets("svga/svga_love.svga", 0, object : SVGACallback {
                override fun onPause() {
                }

                override fun onFinished() {
                }

                override fun onRepeat() {
                }

                override fun onStep(frame: Int, percentage: Double) {
                }
            }) }
    }
}
