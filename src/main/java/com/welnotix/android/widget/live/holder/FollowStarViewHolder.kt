/*
 * Binds a live-chat row that shows a message and a follow button for the current star. setSpans
 * fills the text, then sets the button from LiveCommonData's followed flag. When a logged-in user
 * taps the button, the holder runs an ADD_FAV_STAR command built from LiveCommonData and records a
 * tracking click. Star data is read at tap time, not at bind time.
 */
package com.welnotix.android.widget.live.holder

import android.text.SpannableStringBuilder
import android.util.Log
import android.view.View
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.framework.R
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.LinkMovementClickMethod
import com.welnotix.android.widget.MessageTextView
import com.welnotix.android.widget.common.RoundView.RoundTextView

class FollowStarViewHolder(containerView: View) : CommonViewHolder(containerView) {

    /**
     * Looked up once; setSpans dereferences it with !!, so a layout lacking this id makes every
     * bind fail inside the try and only log.
     */
    var mMessageText: MessageTextView? = containerView.findViewById(R.id.id_live_message_text)
    /**
     * The application context, not the row's view context, is used for resources and for the
     * follow command.
     */
    var mContext = BaseApplication.mContext
    var mFollowView: RoundTextView? = containerView.findViewById(R.id.message_follow_star_bt)

    init {
        // A transparent highlight keeps a tapped link span from painting a visible selection
        // colour.
        mMessageText?.highlightColor = mContext.resources.getColor(android.R.color.transparent)
        mMessageText?.movementMethod = LinkMovementClickMethod.getInstance()
        mFollowView?.setOnClickListener {
            // A user who is not logged in gets neither the command nor the tracking event.
            if (!UserUtils.checkLogin()) {
                return@setOnClickListener
            }
            // Values are read from the shared LiveCommonData on each tap, so they describe the
            // current room even if the row was bound earlier; the star picture is passed twice.
            CommandCenter.instance().exeCommand(
                    Command(CommandID.ADD_FAV_STAR, mContext, LiveCommonData.getStarId(), LiveCommonData.getStarName(), LiveCommonData.getStarPic(),
                            LiveCommonData.getStarPic(), LiveCommonData.getRealVisitorCount(), LiveCommonData.getFollowers(), LiveCommonData.getIsLive(),
                            Finance()
                    )
            )
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b046")
        }
    }

    /**
     * Null spans return at once, so a recycled row keeps its previous text and button state.
     */
    fun setSpans(spans: Array<out SpannableStringBuilder>?) {
        if (spans == null) {
            return
        }
        try {
            val builder = bindExpression(containerView, spans, mMessageText!!)
            // Runs on every bind because rows are recycled, and the tap handler does not update
            // the button itself, so a new follow only shows after the next bind.
            checkState()
            // The builder returned by the bind is emptied after use; any exception here is logged
            // at info level and swallowed.
            builder.clearSpans()
            builder.clear()
        } catch (e: Exception) {
            LogUtils.i("RoomMessageListAdapter", Log.getStackTraceString(e))
        }
    }

    private fun checkState() {
        if (LiveCommonData.isFollowed()) {
            mFollowView?.isEnabled = false
            mFollowView?.text = "已关注"
        } else {
            mFollowView?.isEnabled = true
            mFollowView?.text = "+ 关注"
        }
    }
}
