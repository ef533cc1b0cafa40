/*
 * Shows one tip view at a time for the room. A TipAdapter arrives through
 * ISSUE_SET_TIPVIEW_ADAPTER, which is observed only between roomStartLoad and roomStopLoad. The
 * view then installs the adapter's content view, binds it and plays its enter animation. Stopping
 * the room cancels the adapter's animations and pending handler callbacks before unsubscribing.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout

import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter

class RoomFeedTipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), OnDataChangeObserver, ControllerProxy {

    var mTipAdapter: TipAdapter? = null

    init {
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
    }

    override fun roomStop() {
        super<ControllerProxy>.roomStop()
    }

    /**
     * Replaces any previous tip. The adapter builds its content view only once, so setting the
     * same adapter again re-adds and rebinds the cached view.
     */
    fun setTipAdapter(adapter: TipAdapter) {
        removeAllViews()
        mTipAdapter = adapter
        if (mTipAdapter?.contentView == null) {
            mTipAdapter?.contentView = mTipAdapter?.onCreateTipView(this)
        }
        addView(mTipAdapter?.contentView)
        mTipAdapter?.onBindTipView(mTipAdapter?.contentView)
    }

    override fun onDataChanged(key: IssueKey?, value: Any?) {
        // Any other key or payload type is ignored.
        if (key == IssueKey.ISSUE_SET_TIPVIEW_ADAPTER && value is TipAdapter) {
            setTipAdapter(value)
            mTipAdapter?.startTipInAnimation()
        }
    }

    override fun roomStartLoad() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SET_TIPVIEW_ADAPTER, this)
    }

    override fun roomStopLoad() {
        mTipAdapter?.cancelTipAnimation()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun roomDataLoad(isMigrate: Boolean) {
    }

    override fun roomDestoryLoad() {
    }

    /**
     * Base for a tip: subclasses create and bind the view and supply the animations, which are
     * built lazily on first start and then reused. tiphandler runs on the main looper and is
     * emptied by cancelTipAnimation.
     */
    abstract class TipAdapter {

        var contentView: View? = null
        /**动画控制*/
        var tiphandler: Handler = Handler(Looper.getMainLooper())

        /**进场动画*/
        var inAnimation: Animation? = null
        /**出场动画*/
        var outAnimation: Animation? = null

        abstract fun onBindTipView(itemView: View?)

        abstract fun initEnterAnimAtion(): Animation

        abstract fun initExitAnimation(): Animation

        abstract fun onCreateTipView(parent: ViewGroup): View

        fun startTipInAnimation() {
            if (inAnimation == null) {
                inAnimation = initEnterAnimAtion()
            }
            contentView?.startAnimation(inAnimation)
        }

        fun startTipOutAnimation() {
            if (outAnimation == null) {
                outAnimation = initExitAnimation()
            }
            contentView?.startAnimation(outAnimation)
        }

        fun cancelTipAnimation() {
            tiphandler.removeCallbacksAndMessages(null)
            inAnimation?.cancel()
            outAnimation?.cancel()
        }

        /**
         * Rebinds the current content view after the subclass's data changes.
         */
        fun tipNotifyChanged() {
            onBindTipView(contentView)
        }
    }
}
