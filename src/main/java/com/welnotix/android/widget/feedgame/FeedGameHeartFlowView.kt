/*
 * Overlays floating heart animations on a feed game room. It registers with the room router when
 * constructed. It subscribes to data-change issues and socket events only once roomStartLoad runs,
 * and drops them in roomStopLoad. A room-visibility issue shows or hides the view, a local
 * like-click issue schedules a heart after a short delay on the main-thread handler, and a socket
 * like action starts the like view's click animation. Stopping cancels every pending delayed heart
 * and the like view's animation.
 */
package com.welnotix.android.widget.feedgame

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import com.welnotix.android.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.utils.parse.SocketEventParser
import com.welnotix.android.utils.parse.SocketEventParserManager
import com.welnotix.android.widget.like.flowHeart.KsgLikeView

import kotlinx.android.synthetic.main.feed_game_heart_flow.view.*

import org.json.JSONObject

class FeedGameHeartFlowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ControllerProxy, OnDataChangeObserver, SocketEventParser {

    /**
     * Bound to the main looper, so delayed hearts run on the UI thread; stopAnim clears every
     * callback queued on it.
     */
    val mHandler = Handler(Looper.getMainLooper())
    var like_view = KsgLikeView(context)

    init {
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.feed_game_heart_flow, this, true)
        // -1 is MATCH_PARENT for both width and height, so the like view fills layParent.
        layParent.addView(like_view, ViewGroup.LayoutParams(-1, -1))

        like_view.addLikeImages(
            intArrayOf(
                R.drawable.icon_dynamic_up_1,
                R.drawable.icon_dynamic_up_2,
                R.drawable.icon_dynamic_up_3,
                R.drawable.icon_dynamic_up_5,
                R.drawable.icon_dynamic_up_6,
                R.drawable.icon_dynamic_up_4
            ).toMutableList()
        )
    }

    override fun onDataChanged(issue: IssueKey?, o: Any?) {
        when (issue) {
            // Only a Boolean payload acts here: true shows the view and requests a layout, false
            // hides it, and any other payload is ignored.
            IssueKey.ISSSUE_FEED_GAME_ROOM ->
                if (o is Boolean) {
                    if (o)
                        setVisible().also { requestLayout() }
                    else setGone()
                }

            // For example, random() picks from 0..300 inclusive, so a roll of 120 gives a 420 ms
            // delay.
            IssueKey.ISSUE_FEED_LIKE_CLICK_SIGNLE -> {
                // Random delay of 300..600 ms before showing the heart
                mHandler.postDelayed({
                    if (like_view != null)
                        like_view.addFavor(true)
                }, ((0..300).random() + 300).toLong())
            }

            else -> {}
        }
    }

    override fun roomStartLoad() {
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSSUE_FEED_GAME_ROOM, this)
            .addObserver(IssueKey.ISSUE_FEED_LIKE_CLICK_SIGNLE, this)
        SocketEventParserManager.addParser(this)
    }

    override fun roomDataLoad(refresh: Boolean) {
    }

    /**
     * Mirrors roomStartLoad, and also cancels pending hearts so none fire after the room stops.
     */
    override fun roomStopLoad() {
        DataChangeNotification.getInstance().removeObserver(this)
        SocketEventParserManager.removeParser(this)
        stopAnim()
    }

    override fun roomDestoryLoad() {
    }

    override fun roomStop() {
        super.roomStop()
        setGone()
        stopAnim()
    }

    private fun stopAnim() {
        mHandler.removeCallbacksAndMessages(null)
        like_view.stopAnim()
    }

    override fun eventParser(action: String, msgObject: JSONObject): Boolean {
        when (action) {
            "barrage.game.room.like" ->
                like_view?.startClick(false)

        }
        // Returns false for every action, including the handled like action.
        return false
    }
}
