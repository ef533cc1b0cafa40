package unnamed

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A linear layout manager whose list runs round: with looperEnable on, a scroll that reaches either
 * end carries on from the other end. In the narrow corner strips (surface types 3 and 4, one entry
 * wide) the list is not scrolled by hand; its owner turns it by rotating the data.
 */
class LooperLayoutManager(context: Context) : LinearLayoutManager(context) {

    var looperEnable = false

    private var surfaceRectType = 1

    fun setSurfaceRectType(surfaceRectType: Int) {
        this.surfaceRectType = surfaceRectType
    }

    override fun canScrollHorizontally(): Boolean {
        return surfaceRectType != 3 && surfaceRectType != 4 && super.canScrollHorizontally()
    }

    override fun canScrollVertically(): Boolean {
        return surfaceRectType != 3 && surfaceRectType != 4 && super.canScrollVertically()
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        return wrap(dx, super.scrollHorizontallyBy(dx, recycler, state))
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        return wrap(dy, super.scrollVerticallyBy(dy, recycler, state))
    }

    /** A scroll cut short at an end goes on from the first entry (forwards) or the last (back). */
    private fun wrap(delta: Int, consumed: Int): Int {
        if (looperEnable && itemCount > 1 && consumed != delta) {
            scrollToPosition(if (delta > 0) 0 else itemCount - 1)
        }
        return consumed
    }
}
