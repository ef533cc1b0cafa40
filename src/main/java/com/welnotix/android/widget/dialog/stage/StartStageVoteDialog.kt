/*
 * Sets the notice text when the view is inflated and places the window once the activity exists.
 * Closing after a delay is left to AutoDismissDialogFragment.
 */
package com.welnotix.android.widget.dialog.stage

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.widget.dialog.AutoDismissDialogFragment

/**
 * Tells the stage room that voting has started: a centred notice that closes itself after three
 * seconds.
 */
class StartStageVoteDialog : AutoDismissDialogFragment() {

    /**
     * The window exists by now. A zero dim keeps the stage undimmed behind the notice.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.window?.setDimAmount(0f)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Uses the same notice layout as StartPunishDialog; only the text differs.
        val view = inflater.inflate(R.layout.dialog_start_notice, container, false)
        view.findViewById<TextView>(R.id.tvStartNotice).text = "投票开始"
        return view
    }
}
