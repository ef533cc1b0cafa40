/*
 * Binds the follow-prompt row in a live room: bindMessage passes the message array to
 * buildSpannable with the text view, then sets the follow button from LiveCommonData.isFollowed().
 * The click handler is attached once, in init, and reads the star's current details from
 * LiveCommonData at tap time. When the user is logged in, it runs the ADD_FAV_STAR command and
 * records a tracking click.
 */
package com.welnotix.android.activity.mobile.room.holder

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.View
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.FeedAdapter
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.widget.LinkMovementClickMethod
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.MessageTextView

class FollowStarViewHolder(view: View) : FeedAdapter.CommonViewHolder(view) {
    private val messageView = containerView?.findViewById<MessageTextView>(R.id.id_live_message_text)
    private val followButton = containerView?.findViewById<RoundTextView>(R.id.message_follow_star_bt)
    /**
     * The application context, not the view's, is used both for resources and as the command's
     * context.
     */
    val context: Context = BaseApplication.appContext

    init {
        messageView?.setHighlightColor(context.resources.getColor(android.R.color.transparent))
        messageView?.movementMethod = LinkMovementClickMethod.getInstance()
        followButton?.setOnClickListener {
            // When checkLogin fails, the handler returns before sending any command or tracking
            // event.
            if (!UserUtils.checkLogin()) { return@setOnClickListener }
            // The star's pic is passed in two argument positions. A new empty Finance is sent with
            // every tap.
            CommandCenter.instance().exeCommand(Command(CommandID.ADD_FAV_STAR,
                    context,
                    LiveCommonData.getStarId(),
                    LiveCommonData.getStarName(),
                    LiveCommonData.getStarPic(),
                    LiveCommonData.getStarPic(),
                    LiveCommonData.getRealVisitorCount(),
                    LiveCommonData.getFollowers(),
                    LiveCommonData.getIsLive(),
                    Finance()))
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b046")
        }
    }

    /**
     * The button state comes only from LiveCommonData.isFollowed(). When it is true, the button is
     * disabled and shows "已关注".
     */
    private fun updateFollowButton() {
        if (LiveCommonData.isFollowed()) {
            followButton?.isEnabled = false
            followButton?.text = "已关注"
        } else {
            followButton?.isEnabled = true
            followButton?.text = "+ 关注"
        }
    }

    /**
     * A null array skips the bind. Any exception, including the !! on a missing messageView, is
     * caught and logged, so it does not propagate to the caller.
     */
    fun bindMessage(spannableStringArray: Array<SpannableStringBuilder>?) {
        if (spannableStringArray == null) return
        try {
            val spannableString = buildSpannable(spannableStringArray, messageView!!)
            // The button state is refreshed on every bind, so a follow made elsewhere shows up
            // when the row rebinds.
            updateFollowButton()
            spannableString.clearSpans()
            spannableString.clear()
        } catch (e: Exception) {
            LogUtils.i("RoomMessageListAdapter", Log.getStackTraceString(e))
        }
    }
}
