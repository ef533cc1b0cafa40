/*
 * Shows a bottom dialog three quarters of the screen tall for inviting a star to a PK. Two child
 * fragments share the body: the invite page in the normal state and the search list after a
 * search. The top-level pageStatus records which one is showing, so the cancel button knows
 * whether to go back or close. The dialog registers with SingleRoomMultiplePkParseHelper when its
 * view is created and unregisters when the view is destroyed. It closes itself as soon as a star
 * joins.
 */
package com.welnotix.android.activity.mobile.room.view.fourPk.starInvite

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.RoomStarResult
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.utils.ext.setBottomPadding
import com.welnotix.android.utils.parse.SingleRoomMultiplePkParseHelper
import com.welnotix.android.widget.dialog.BaseDialogFragment
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class LiveToolPkInviteListDialog : BaseDialogFragment(), SingleRoomMultiplePkParseHelper.OnStarJoinListener {

    /**
     * Both child fragments are built once with the dialog, so toSearchPage calls doRequest on the
     * same instance that onViewCreated attached.
     */
    val inviteSearchFragment = LiveToolInviteListFragment.newInstance(2)
    val invitePageFragment = LiveToolInvitePageFragment.newInstance()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isCancelable = true
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setWindowAnimations(R.style.AnimationDialog)
            it.setDimAmount(0f)
            val drawable = ColorDrawable(0)
            it.setBackgroundDrawable(drawable)
            // The height is 75% of DisplayUtils.heightPixels, truncated to an int; for example,
            // 2000 px gives 1500 px.
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, (DisplayUtils.heightPixels * 0.75f).toInt())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_livetool_pk_invite_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        immersionBar.transparentBar().init()
        requireView().findViewById<LinearLayout>(R.id.root).setBottomPadding()
        // pageStatus is a top-level property that outlives this dialog, so it is reset here.
        // Without the reset, a dialog closed during a search would make the next dialog's cancel
        // tap go back instead of closing.
        pageStatus = STATUS_NORMAL
        val ft = childFragmentManager.beginTransaction()
        ft.replace(R.id.frameInvitePage, invitePageFragment)
        ft.replace(R.id.frameInviteSearch, inviteSearchFragment)
        // commitAllowingStateLoss does not throw if the host has already saved its state, but the
        // transaction can then be lost on restore.
        ft.commitAllowingStateLoss()

        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            // Any value other than the two constants matches no branch, and the tap does nothing.
            when (pageStatus) {
                STATUS_NORMAL -> {
                    dismissAllowingStateLoss()
                }
                STATUS_SEARCH -> {
                    toNormalPage()
                }
            }
        }

        requireView().findViewById<EditText>(R.id.tvEdit).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val pre = requireView().findViewById<EditText>(R.id.tvEdit).text.toString()
                // TextUtils.isEmpty only rejects an empty string, so a query made of spaces still
                // starts a search.
                if (!TextUtils.isEmpty(pre)) {
                    toSearchPage(pre)
                }
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            return@setOnEditorActionListener false
        }
        SingleRoomMultiplePkParseHelper.addStarJoinListener(this)
    }

    /**
     * The status is set first, so a later cancel tap returns to the invite page instead of
     * closing. The keyboard is hidden after the request starts.
     */
    fun toSearchPage(key: String) {
        pageStatus = STATUS_SEARCH
        requireView().findViewById<FrameLayout>(R.id.frameInviteSearch).setVisible()
        requireView().findViewById<FrameLayout>(R.id.frameInvitePage).setGone()
        inviteSearchFragment.doRequest(key)
        InputMethodUtils.hideSoftInput(requireView().findViewById<EditText>(R.id.tvEdit))
    }

    fun toNormalPage() {
        pageStatus = STATUS_NORMAL
        requireView().findViewById<EditText>(R.id.tvEdit).setText("")
        requireView().findViewById<FrameLayout>(R.id.frameInviteSearch).setGone()
        requireView().findViewById<FrameLayout>(R.id.frameInvitePage).setVisible()
    }



    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onViewCreated, so the helper stops calling back into this
        // dialog once its view is gone.
        SingleRoomMultiplePkParseHelper.removeStarJoinListener(this)
    }

    override fun onStarJoin(result: RoomStarResult) {
        // A join closes the dialog whichever page is showing. The state-loss variant avoids an
        // exception if state was already saved.
        dismissAllowingStateLoss()
    }

    /**
     * Star exits are ignored, and the dialog stays open.
     */
    override fun onStarExit(result: RoomStarResult) {
    }

    /**
     * Always false, as in the mask PK dialog.
     */
    override fun isImmersionBarEnabled(): Boolean {
        return false

    }
}
