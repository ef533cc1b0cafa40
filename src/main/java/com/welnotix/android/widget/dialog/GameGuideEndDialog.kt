/*
 * Full-screen guide dialog that walks the user through overlay images by taps. Each show resets it
 * to the layoutGuide3 step and offsets ivGuide3 from the top by marginTopHeight. A tap on
 * layoutGuide3 reveals ivGuide, and a tap on ivGuide swaps in ivGuide2 with layoutPlay. tvBut and
 * ivClose both report to endDismissListener with opposite flags and close the dialog. Only tvBut
 * also stores a per-user preference flag.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout

import com.welnotix.android.R
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.common.RoundView.RoundTextView

class GameGuideEndDialog(context: Context?) : BaseDialog(context, R.layout.game_guide_end_dialog, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
        Gravity.CENTER), View.OnClickListener {
    var endDismissListener: onEndDismissListener? = null
    /**
     * Pixel offset set by the host before show; show adds 26 dp to it for ivGuide3's top margin.
     */
    var marginTopHeight = 0

    init {

        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<RoundTextView>(R.id.tvBut).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivGuide).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivGuide2).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layoutGuide3).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == findViewById<RoundTextView>(R.id.tvBut)) {
            // The key is suffixed with the user id, so each user has their own flag. commit()
            // writes it synchronously before the listener runs.
            Preferences.edit().putBoolean("GAME_GUIDE_PAGE" + UserUtils.userId, true).commit()
            endDismissListener?.onDismissType(false)
            dismiss()
        } else if (v == findViewById<ImageView>(R.id.ivClose)) {
            // Closing with ivClose writes no preference flag, unlike tvBut.
            endDismissListener?.onDismissType(true)
            dismiss()
        } else if (v == findViewById<ImageView>(R.id.ivGuide)) {
            // Second step: hides the first image and shows the second image plus layoutPlay.
            findViewById<ImageView>(R.id.ivGuide).visibility = View.GONE

            findViewById<ImageView>(R.id.ivGuide2).visibility = View.VISIBLE
            findViewById<RoundRelativeLayout>(R.id.layoutPlay).visibility = View.VISIBLE

            findViewById<ImageView>(R.id.ivGuide2).setImageResource(R.drawable.game_guide_bg2)

        } else if (v == findViewById<LinearLayout>(R.id.layoutGuide3)) {

            // First step: moves from the layoutGuide3 overlay to the ivGuide image.
            findViewById<ImageView>(R.id.ivGuide).visibility = View.VISIBLE

            findViewById<LinearLayout>(R.id.layoutGuide3).visibility = View.GONE
        }
    }

    interface onEndDismissListener {
        fun onDismissType(isNormal: Boolean)
    }


    override fun show() {
        super.show()
        (findViewById<ImageView>(R.id.ivGuide3).layoutParams as LinearLayout.LayoutParams).apply {
            // The layout params are assigned back to the view so the changed margin takes effect.
            topMargin = marginTopHeight + DisplayUtils.dp2px(26)
            findViewById<ImageView>(R.id.ivGuide3).layoutParams = this
        }

        // Resets every step on each show, so a reopened dialog starts from layoutGuide3 whatever
        // step it closed on.
        findViewById<RoundRelativeLayout>(R.id.layoutPlay).visibility = View.GONE
        findViewById<ImageView>(R.id.ivGuide2).visibility = View.GONE
        findViewById<ImageView>(R.id.ivGuide).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layoutGuide3).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivGuide).setImageResource(R.drawable.game_guide_bg1)
    }
}
