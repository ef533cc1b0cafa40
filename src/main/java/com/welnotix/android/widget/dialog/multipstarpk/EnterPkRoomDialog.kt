/*
 * Shows a non-cancelable, undimmed, centered dialog that offers to move the user into a PK room.
 * It has a button that only closes the dialog and a confirm button that closes it and then
 * navigates. newInstance stores the target room id in the companion before the fragment is
 * created, and the confirm click reads it from there, so the most recent newInstance call decides
 * which room is entered. The show and dismiss overrides keep isShowing in step, and dismiss also
 * notifies the optional listener.
 */
package com.welnotix.android.widget.dialog.multipstarpk

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.PKRoomDialogManager
import com.welnotix.android.widget.dialog.BaseDialogFragment
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class EnterPkRoomDialog : BaseDialogFragment() {

    /**
     * True from a show call until the next dismiss call, since only those two overrides change it.
     */
    var isShowing: Boolean = false
        private set

    var mListener: DialogInterface.OnDismissListener? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        isCancelable = false

        // With cancel off, the back key and outside touches do not close the dialog. The window is
        // configured here because the dialog and its window exist by this point.
        val window = dialog?.window
        window?.setGravity(Gravity.CENTER)
        window?.setDimAmount(0f)
        window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.enter_pk_room_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tvPositiveBut).text = "我知道了"
        requireView().findViewById<TextView>(R.id.tvNegativeBut).setOnClickListener {
            dismiss()
        }
        // The context is captured before dismiss, so the navigation call still has it afterwards.
        // If the fragment has no context, the click does nothing at all.
        requireView().findViewById<TextView>(R.id.tvPositiveBut).setOnClickListener {
            context?.let {
                dismiss()
                PKRoomDialogManager.toPKRoom(it, roomId)
            }
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        isShowing = true
    }

    override fun dismiss() {
        super.dismiss()
        isShowing = false
        // Runs on every dismiss call, after isShowing has been cleared.
        mListener?.onDismiss(dialog)
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener) {
        mListener = listener
    }

    companion object {
        /**
         * Shared by every instance, and each newInstance call overwrites it.
         */
        var roomId: Long = 0

        fun newInstance(roomId: Long): EnterPkRoomDialog {
            Companion.roomId = roomId
            return EnterPkRoomDialog()
        }
    }

}
