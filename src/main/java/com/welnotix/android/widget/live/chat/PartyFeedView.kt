/*
 * A collapsible chat feed panel that inflates its own layout and switches between a collapsed
 * strip and a full window. Its click handlers always call showFullFeedWindow and showFullFeedSize
 * together, so child visibility and heights change as a pair. Message views are supplied from
 * outside through addFeedView. Before its input row broadcasts INPUT_METHOD_OPENED through
 * DataChangeNotification, it checks that the user has a bound mobile number.
 */
package com.welnotix.android.widget.live.chat

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.framework.R
import com.welnotix.android.utils.BindMobileHelper
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.isVisible
import com.welnotix.android.utils.setGone
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import kotlinx.android.synthetic.main.layout_party_feed_view.view.*

class PartyFeedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    ConstraintLayout(context, attrs) {

    // Number of children in rlFeedContent, read once at inflation; showFullFeedWindow walks only
    // that many child slots, so children added to rlFeedContent later are not toggled.
    var count = 0

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_party_feed_view, this, true)
        count = view.findViewById<RoundRelativeLayout>(R.id.rlFeedContent).childCount
        addClickListener()
    }

    // Hides the input row and clears clFeed, removing every view added through addFeedView.
    fun setDialogStyle() {
        tvInput.gone()
        clFeed.removeAllViews()
    }

    fun hideFeed() {
        showFullFeedWindow(false)
        showFullFeedSize(false)
    }

    fun showRoomStyle() {
        tvInput.show()
        showFullFeedWindow(true)
        showFullFeedSize(true)
    }

    private fun addClickListener() {
        // Tapping the collapsed feed expands it only while tvTitle is not visible; otherwise the
        // tap does nothing.
        feedClick.setOnClickListener {
            if (!tvTitle.isVisible()) {
                showFullFeedSize(true)
                showFullFeedWindow(true)
            }
        }
        // imgDown and tvDown share this one listener, which collapses the feed.
        val onClick = View.OnClickListener {
            showFullFeedSize(false)
            showFullFeedWindow(false)
        }

        imgDown.setOnClickListener(onClick)
        tvDown.setOnClickListener(onClick)

        tvInput.setOnClickListener {
            // Without a bound mobile number the bind prompt is shown and the feed keeps its
            // current state.
            if (!UserUtils.isBindMobile) {
                BindMobileHelper.showBindMoblie(context)
                return@setOnClickListener
            }
            hideFeed()
            DataChangeNotification.getInstance()
                .notifyDataChanged(IssueKey.INPUT_METHOD_OPENED)
        }
    }

    private fun showFullFeedWindow(isShow: Boolean) {

        // Every child except clFeed is toggled, so the message container itself is never hidden
        // here, only its siblings.
        for (i in 0..count) {
            rlFeedContent.getChildAt(i)?.run {
                if (this.id != R.id.clFeed) {
                    this.setGone(isShow)
                }
            }
        }
        // Only collapsing asks roomFeedMessageView to scroll; feedClick and tvInput get opposite
        // flags, so their visibility always flips in opposite directions.
        if (!isShow) roomFeedMessageView?.scrollVerticallyToPosition()
        feedClick.setGone(!isShow)
        tvInput.setGone(isShow)
    }

    private fun showFullFeedSize(showFullFeed: Boolean) {
        // Expanded gives a 190dp feed and message view inside a 276dp panel; collapsed sets all
        // three to 30dp, so the panel is no taller than the feed.
        val feedHeight = if (showFullFeed) 190.dp else 30.dp
        val windowHeight = if (showFullFeed) 276.dp else 30.dp
        clFeed?.layoutParams?.height = feedHeight
        roomFeedMessageView?.layoutParams?.height = feedHeight
        // This sets the panel's own height, so the view needs layout params from its parent before
        // hideFeed or showRoomStyle runs.
        layoutParams.height = windowHeight
    }

    fun addFeedView(child: View) {
        // Each added child fills clFeed in both directions.
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        clFeed.addView(child, params)
    }
}
