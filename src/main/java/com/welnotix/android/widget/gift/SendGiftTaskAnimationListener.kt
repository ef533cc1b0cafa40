/*
 * Handles the end of a send-gift track view's animation. It reports the gift to the feed, detaches
 * the view and resets its tags, then shows the next queued gift.
 */
package com.welnotix.android.widget.gift

import android.view.View
import android.view.animation.Animation

import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.framework.R
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.widget.common.StrokeTextView

class SendGiftTaskAnimationListener(
    private val trackManager: GiftTrackManager,
    private val child: View,
) : Animation.AnimationListener {

    override fun onAnimationStart(p0: Animation?) {
    }

    override fun onAnimationEnd(p0: Animation?) {
        // Cancels only pending REMOVE_GIFT_VIEW messages whose object is this listener, leaving
        // other tracks' messages queued.
        trackManager.mTimerHandler.removeMessages(trackManager.REMOVE_GIFT_VIEW, this)

        child.tag?.let {
            if (it is Message.SendGiftModel) {
                // The total is the per-send count times the combo count, converted to Long after
                // multiplying; for example, 3 times 5 gives 15.
                val giftCount = (it.data.gift.count * it.data.gift.comboCout).toLong()
                trackManager.sendFeedGiftMessage(child.tag as Message.SendGiftModel, giftCount)
            }
        }
        trackManager.sendGiftParent?.removeView(child)
        // The parent keeps the detached child under view_poll_send_gift, and the next two lines
        // tag the child with its track layout id.
        trackManager.sendGiftParent?.setTag(R.string.view_poll_send_gift, child)
        child.setTag(R.string.view_poll_send_gift, R.layout.layout_send_gift_track)
        child.setTag(R.string.view_poll_res_id, R.layout.layout_send_gift_track)
        child.setTag(R.string.gift_play_end, null)
        // Clearing the default tag drops the SendGiftModel, so this must stay after the feed
        // report that reads it.
        child.tag = null
        child.findViewById<StrokeTextView>(R.id.tvNumber)?.tag = null
        
        // On an empty queue, poll returns null and nothing is shown; otherwise each finished
        // animation starts exactly one queued gift.
        trackManager.sendGiftQueue.poll()?.let {
            LogUtils.d(
                trackManager.TAG,
                "队列剩余数量 " + trackManager.sendGiftQueue.size
            )
            trackManager.showSendGiftView(it)
        }
    }

    override fun onAnimationRepeat(p0: Animation?) {
    }
}
