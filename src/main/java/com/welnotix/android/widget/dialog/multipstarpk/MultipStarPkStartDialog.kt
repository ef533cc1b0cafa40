/*
 * Shows a full-screen, transparent, non-cancelable overlay with four avatars and a large countdown
 * digit at the start of a PK. newInstance stores the avatar URLs in the companion. onViewCreated
 * then loads those URLs into the four head views. It also registers a tick callback that swaps the
 * digit image as the base class's countdown runs.
 */
package com.welnotix.android.widget.dialog.multipstarpk

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.welnotix.android.R
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.dialog.AutoDismissDialogFragment
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class MultipStarPkStartDialog : AutoDismissDialogFragment() {

    companion object {
        /**
         * Shared by all instances and replaced on every newInstance call. The view reads indexes 0
         * to 3, so any array passed in needs at least four entries, or onViewCreated throws.
         */
        var picArray: Array<String> = arrayOf("", "", "", "")
        fun newInstance(array: Array<String>): MultipStarPkStartDialog {
            picArray = array
            return MultipStarPkStartDialog()
        }
    }

    override var millisInFuture: Long = 3000L
    /**
     * With a 100 ms step the digit is re-checked ten times per second, so it changes within about
     * 100 ms of each whole-second boundary.
     */
    override var countDownInterval: Long = 100L

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isCancelable = false

        val window = dialog?.window
        window?.setGravity(Gravity.CENTER)
        window?.setDimAmount(0f)
        // ColorDrawable(0) is a fully transparent background, so only the layout's own content
        // shows over the screen.
        window?.setBackgroundDrawable(ColorDrawable(0))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_multip_star_pk_start, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setTimeCount(object : TimeCount {
            override fun ontick(millisUntilFinished: Long) {
                // Integer division picks the digit: 2950 ms left gives 2 and shows number_2.
                // Anything under 1000 ms gives 0, which matches no branch, so the last digit set
                // stays on screen.
                when (millisUntilFinished.toInt() / 1000) {
                    1 -> {
                        requireView().findViewById<ImageView>(R.id.imDown).setImageResource(R.drawable.number_1)
                    }
                    2 -> {
                        requireView().findViewById<ImageView>(R.id.imDown).setImageResource(R.drawable.number_2)
                    }
                    3 -> {
                        requireView().findViewById<ImageView>(R.id.imDown).setImageResource(R.drawable.number_3)
                    }
                }
            }
        })

        ImageUtils.requestImage(
            requireView().findViewById<RoundImageView>(R.id.imHead1),
            picArray[0], R.drawable.icon_room_avatar
        )
        ImageUtils.requestImage(
            requireView().findViewById<RoundImageView>(R.id.imHead2),
            picArray[1], R.drawable.icon_room_avatar
        )
        ImageUtils.requestImage(
            requireView().findViewById<RoundImageView>(R.id.imHead3),
            picArray[2], R.drawable.icon_room_avatar
        )
        ImageUtils.requestImage(
            requireView().findViewById<RoundImageView>(R.id.imHead4),
            picArray[3], R.drawable.icon_room_avatar
        )
        
    }
}
