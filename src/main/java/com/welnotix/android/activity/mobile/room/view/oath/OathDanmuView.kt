/*
 * Shows incoming oath danmu strings as scrolling bullets across two horizontal marquee rows.
 * Construction registers the view with RoomRouter and the notification hub and inflates its
 * layout. roomDataLoad then makes the view visible and sets up both rows. Each non-empty message
 * goes to the next row in turn. This view also builds each bullet's item view. A live stop or room
 * teardown hides the view, removes the observer and detaches the row listeners.
 */
package com.welnotix.android.activity.mobile.room.view.oath

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.welnotix.android.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.widget.live.marquee.MarqueeLayout

class OathDanmuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ControllerProxy, OnDataChangeObserver, MarqueeLayout.OnChildViewBuildListener {

    /**
     * Index of the row that gets the next message, kept at 0 or 1 by the modulo step. Starting at
     * 0: a message goes to row one and the index becomes 1, the next goes to row two and it
     * becomes 0 again.
     */
    private var mMarqueeCount = 0

    init {
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.layout_oath_danmu, this, true)
        // Observers are added at construction, so danmu and live-stop events arrive from this
        // point on, not only after roomDataLoad.
        DataChangeNotification.getInstance()
                .addObserver(IssueKey.ISSUE_RECEIVE_OATH_DANMU, this)
                .addObserver(IssueKey.ISSUE_LIVE_STOP, this)
    }

    override fun roomStartLoad() {

    }

    override fun roomDataLoad(refresh: Boolean) {
        // Visibility is set here because unRegister sets it to GONE.
        visibility = View.VISIBLE
        findViewById<MarqueeLayout>(R.id.oathDanmuOne).apply {
            velocityInDip = 90
            setHorizontal()
            setBuildChildViewListener(this@OathDanmuView)
        }

        findViewById<MarqueeLayout>(R.id.oathDanmuTwo).apply {
            velocityInDip = 90
            setHorizontal()
            setBuildChildViewListener(this@OathDanmuView)
        }
    }

    override fun roomDestoryLoad() {
        unRegister()
    }

    /**
     * Called from both room teardown and ISSUE_LIVE_STOP. Clearing the build listeners stops the
     * marquees from calling back into this view for item views.
     */
    private fun unRegister() {
        this.visibility = GONE
        DataChangeNotification.getInstance().removeObserver(this)
        findViewById<MarqueeLayout>(R.id.oathDanmuOne).apply {
            setBuildChildViewListener(null)
        }
        findViewById<MarqueeLayout>(R.id.oathDanmuTwo).apply {
            setBuildChildViewListener(null)
        }
    }

    override fun roomStopLoad() {
    }

    override fun onDataChanged(key: IssueKey?, data: Any?) {
        when (key) {
            IssueKey.ISSUE_LIVE_STOP -> unRegister()
            IssueKey.ISSUE_RECEIVE_OATH_DANMU -> {
                    // A null payload is ignored. The payload is cast to String, and an empty
                    // string neither adds content nor advances the row index.
                    data?.let {
                        it as String
                    }?.let {
                        if (it.isNotEmpty()) {
                            // alternate between the two marquee rows
                            when (mMarqueeCount) {
                                0 -> findViewById<MarqueeLayout>(R.id.oathDanmuOne).requestAddContent(it)
                                1 -> findViewById<MarqueeLayout>(R.id.oathDanmuTwo).requestAddContent(it)
                            }
                            mMarqueeCount = (mMarqueeCount + 1) % 2
                        }
                    }
            }
            else -> {
            }
        }
    }

    /**
     * Four bubble backgrounds, one picked at random for each built item.
     */
    var bgList = mutableListOf(
        R.drawable.oath_danmu_bg_blue, R.drawable.oath_danmu_bg_orange,
        R.drawable.oath_danmu_bg_purple, R.drawable.oath_danmu_bg_pink
    )

    override fun onChildViewBuild(item: Any?, convertView: View?): View {

        // A recycled convertView is reused; otherwise the item layout is inflated without a
        // parent.
        val view = convertView ?: FrameLayout.inflate(context, R.layout.layout_oath_danmu_item, null)
        // The background is re-picked even on a reused view, so a recycled bubble can change
        // colour.
        view.background = ContextCompat.getDrawable(context, bgList.random())

        (item as? String)?.apply {
            view.findViewById<TextView>(R.id.danmuItemView).text = this
        }

        return view
    }
}
