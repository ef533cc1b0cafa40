/*
 * Shows a full-screen, transparent, two-step guide that the user cannot cancel. The window is set
 * up in onActivityCreated and the layout is inflated in onCreateView. initView then wires tvNext,
 * which uses the step1 flag to pick between advancing and closing. show() also stores a flag so
 * callers can tell the guide has been displayed.
 */
package com.welnotix.android.widget.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager

import com.welnotix.android.R
import com.welnotix.android.storage.environment.SecretFileUtil
import kotlinx.android.synthetic.main.layout_guide2_dialog.*

class GuideMine2Dialog : BaseDialogFragment() {
    // True until the first tvNext tap; it decides whether a tap moves to step two or dismisses.
    var step1 = true
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Setting both isCancelable and setCanceledOnTouchOutside blocks back presses and outside
        // taps, so the second tvNext tap is the only way out.
        isCancelable = false
        dialog?.setCanceledOnTouchOutside(false)
        val window = dialog?.window
        window?.setGravity(Gravity.CENTER)
        // Zero dim, a transparent background and a MATCH_PARENT size let the guide layout cover
        // the screen with no system shading behind it.
        window?.setDimAmount(0f)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.layout_guide2_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        // Remember that this guide has been shown
        SecretFileUtil.getInstance().putInt("user_first_guild_mine2", 1)
    }

    fun initView() {
        tvNext.setOnClickListener {
            // The first tap hides imStep1, shows imStep2 and relabels the button; the second tap
            // finds step1 false and dismisses.
            if (step1) {
                tvNext.text = "我知道了(2/2)"
                imStep1.isGone = true
                imStep2.isVisible = true
                step1 = false
            } else {
                dismiss()
            }
        }
    }

    override fun isImmersionBarEnabled(): Boolean = true
}
