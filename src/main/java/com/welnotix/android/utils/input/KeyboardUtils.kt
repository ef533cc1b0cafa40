package com.welnotix.android.utils.input

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * Watches an activity's window for the soft keyboard: each layout pass compares the window's
 * visible frame with its root height, and a change in the covered height is handed to the
 * activity's listener (0 when the keyboard closes).
 */
object KeyboardUtils {

    /** A covered height below this is the navigation bar, not a keyboard. */
    private const val MIN_KEYBOARD_HEIGHT = 200

    /**
     * The decor view's observer holds each listener; this map holds it weakly, so a listener that
     * reaches its activity does not keep the weak key alive.
     */
    private val listeners = WeakHashMap<Activity, WeakReference<ViewTreeObserver.OnGlobalLayoutListener>>()

    /** The height last reported by any watched activity. */
    private var lastHeight = 0

    @JvmStatic
    fun isKeyboardShown() = lastHeight > MIN_KEYBOARD_HEIGHT

    @JvmStatic
    fun registerKeyboardHeightListener(activity: Activity, listener: (Int) -> Unit) {
        unregisterKeyboardHeightListener(activity)
        val decorView = activity.window.decorView
        var reported = -1
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val frame = Rect()
            decorView.getWindowVisibleDisplayFrame(frame)
            val covered = decorView.rootView.height - frame.bottom
            val height = if (covered > MIN_KEYBOARD_HEIGHT) covered else 0
            if (height != reported) {
                reported = height
                lastHeight = height
                listener(height)
            }
        }
        decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        listeners[activity] = WeakReference(layoutListener)
    }

    @JvmStatic
    fun unregisterKeyboardHeightListener(activity: Activity) {
        listeners.remove(activity)?.get()?.let {
            activity.window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(it)
        }
    }
}
