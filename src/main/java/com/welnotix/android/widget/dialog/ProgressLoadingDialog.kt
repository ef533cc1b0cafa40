/*
 * Shows a loading dialog with a message and a spinning image. Builder stores the cancel options,
 * the dim amount and an optional message. create applies them to a new dialog that uses a standard
 * style and a transparent background. show starts the rotation each time the dialog is displayed,
 * and dismiss cancels it before the window closes.
 */
package com.welnotix.android.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.utils.nonNull

class ProgressLoadingDialog : Dialog {
    private var animation: Animation? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    class Builder(var context: Context) {
        private var cancelable = true
        private var canceledOnTouchOutside = false
        // -1f means no dim was set, and create turns it into a dim of 0.
        private var dimAmount = -1f
        private var message: String? = null

        fun setMessage(message: String): Builder {
            this.message = message
            return this
        }

        fun setDimAmount(dimAmount: Float): Builder {
            this.dimAmount = dimAmount
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder {
            this.canceledOnTouchOutside = canceledOnTouchOutside
            return this
        }

        // The content view must be set before findViewById. The !! fails if the layout has no
        // message view. Without a message, the default "上传中..." is shown.
        fun create(): ProgressLoadingDialog {
            val dialog = ProgressLoadingDialog(context, R.style.Dialog_Standard)
            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
            dialog.setContentView(R.layout.dialog_progress)
            dialog.findViewById<TextView>(R.id.textViewLoadingMsg)!!.text =
                    nonNull(message, "上传中...")
            val window = dialog.window
            if (dimAmount == -1f) {
                window?.setDimAmount(0f)
            } else {
                window?.setDimAmount(dimAmount)
            }
            window?.setBackgroundDrawableResource(R.color.transparent)
            return dialog
        }

        // Builds and shows a new dialog on each call, and does not return it to the caller.
        fun show() {
            create().show()
        }
    }

    /**
     * Rotates the image about its centre, one full turn per second. A repeatCount of 10 means 11
     * turns in total, about 11 seconds, after which the spin stops.
     */
    private fun startAnimation() {
        val imageView = findViewById<ImageView>(R.id.imageViewLoading)!!
        animation = RotateAnimation(
            0f,
            360f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        animation?.repeatCount = 10
        animation?.duration = 1000L
        animation?.interpolator = LinearInterpolator()
        imageView.animation = animation
        animation?.startNow()
    }

    private fun cancelAnimation() {
        animation?.cancel()
    }

    /**
     * A new animation is created on every show, which replaces the one kept in the field.
     */
    override fun show() {
        super.show()
        this.startAnimation()

    }

    /**
     * The animation is cancelled before the base dismiss runs.
     */
    override fun dismiss() {
        cancelAnimation()
        super.dismiss()
    }
}
