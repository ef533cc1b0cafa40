/*
 * A full-screen dialog that plays an arena entry SVGA animation once and then closes itself. show
 * calls startEnterSvga, which sets a callback that dismisses the dialog when playback finishes. It
 * then decodes the asset and plays it with loops set to 1, and a decode error is logged and also
 * dismisses the dialog. dismiss stops the animation as the dialog closes.
 */
package com.welnotix.android.widget.dialog.lianmai

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup

import com.welnotix.android.R
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.widget.dialog.BaseDialog
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

class ArenaEnterSvgaDialog(context: Context) : BaseDialog(context, R.layout.dialog_arena_enter_svga, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER) {


    val TAG = "ArenaEnterSvgaDialog"

    var processPunish: String = ""
    var resultPunish: String = ""

    init {
        // Nothing is dimmed behind the animation, and the dialog cannot be cancelled, so within
        // this class only the end of playback or a decode error closes it.
        window?.setDimAmount(0f)
        setCancelable(false)
    }

    override fun show() {
        super.show()
        startEnterSvga()
    }

    override fun dismiss() {
        super.dismiss()
        // Passing true to stopAnimation also clears the drawable, besides stopping playback.
        findViewById<SVGAImageView?>(R.id.sivEnterArena)?.stopAnimation(true)
    }

    override fun needFixNavBar(): Boolean {
        return true
    }

    fun startEnterSvga() {
        // The callback is attached before decoding starts, so the end of playback is caught.
        findViewById<SVGAImageView?>(R.id.sivEnterArena)?.callback = object : SVGACallback {
            override fun onPause() {

            }

            override fun onRepeat() {

            }

            override fun onStep(frame: Int, percentage: Double) {

            }

            override fun onFinished() {
                dismiss()
            }
        }
        SVGAParser.shareParser().decodeFromAssets(
            "svga/arena_enter_anim.svga",
            object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    val drawable = SVGADrawable(videoItem)
                    findViewById<SVGAImageView?>(R.id.sivEnterArena)?.setImageDrawable(drawable)
                    // A single loop means onFinished runs after one play, which dismisses the
                    // dialog.
                    findViewById<SVGAImageView?>(R.id.sivEnterArena)?.loops = 1
                    findViewById<SVGAImageView?>(R.id.sivEnterArena)?.startAnimation()
                }

                override fun onError() {
                    LogUtils.i(TAG, "sivEnterArena onError")
                    dismiss()
                }
            }
        )
    }

}
