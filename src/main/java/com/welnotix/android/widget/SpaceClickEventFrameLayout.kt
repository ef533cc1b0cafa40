/*
 * Turns two clicks on this layout within 600 ms into an ISSSUE_CLICK_ROOM_SPACE broadcast, and
 * shows or hides itself when ISSSUE_FEED_GAME_ROOM broadcasts a Boolean. Both go through the
 * DataChangeNotification singleton. The view subscribes in onAttachedToWindow and unsubscribes in
 * onDetachedFromWindow, so visibility changes only reach it while it is attached.
 */
package com.welnotix.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.IssueKey.ISSSUE_FEED_GAME_ROOM
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class SpaceClickEventFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), OnDataChangeObserver {

    var TAG = "SpaceClickEventFrameLayout"

    var clickNotify = false

    init {
        // A second click within CLICK_INTERVAL counts as a double click on the empty space
        setOnClickListener {
            LogUtils.d(TAG, "onTouchEvent: ACTION_DOWN")
            // Since lastClickTime starts at 0, the first click is never a double click. With
            // clicks at t=1000 and t=1400, 400 < 600 fires the broadcast. The time is updated
            // after every click, so three quick clicks fire twice.
            if (System.currentTimeMillis() - lastClickTime < CLICK_INTERVAL) {
                DataChangeNotification.getInstance()
                    .notifyDataChanged(IssueKey.ISSSUE_CLICK_ROOM_SPACE)
                LogUtils.d(TAG, "onTouchEvent: double click space")
            }
            lastClickTime = System.currentTimeMillis()
        }
    }

    /**
     * This and CLICK_INTERVAL are initialised after the init block, but the listener only reads
     * them on a click, which comes after construction.
     */
    var lastClickTime: Long = 0

    val CLICK_INTERVAL = 600

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        DataChangeNotification.getInstance().addObserver(ISSSUE_FEED_GAME_ROOM, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return super.onTouchEvent(event)
    }

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        // Other keys and non-Boolean data are ignored, leaving visibility unchanged.
        if (issue == ISSSUE_FEED_GAME_ROOM && data is Boolean) {
            if (data) {
                setVisible()
            } else {
                setGone()
            }
        }
    }

}
