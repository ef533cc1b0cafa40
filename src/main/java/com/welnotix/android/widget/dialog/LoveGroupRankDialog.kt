/*
 * The window is styled once the activity exists, and the view then gets its close button and its
 * page. The page goes into the flLoveGroupRank container through the child fragment manager, so it
 * lives and dies with this dialog.
 */
package com.welnotix.android.widget.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.welnotix.android.R
import com.welnotix.android.fragment.live.LoveGroupRankDetailFragment

/**
 * Bottom sheet of a live room with the star's love group rank: one LoveGroupRankDetailFragment
 * page under a close button.
 */
class LoveGroupRankDialog : BaseDialogFragment() {

    /**
     * The dialog and its window exist by this point. A zero dim and a transparent background leave
     * the room undimmed, with only the layout's own background showing. The sheet spans the full
     * width at the bottom.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isCancelable = true
        val window = dialog?.window
        window?.setGravity(Gravity.BOTTOM)
        window?.setDimAmount(0f)
        window?.setBackgroundDrawable(ColorDrawable(0))
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_love_group_rank, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.ivLoveGroupRankClose).setOnClickListener { dismiss() }
        // On recreation the child fragment manager restores the page itself. Replacing it again
        // would swap in a fresh page and drop that restored state.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.flLoveGroupRank, LoveGroupRankDetailFragment.newInstance())
                .commitAllowingStateLoss()
        }
    }
}
