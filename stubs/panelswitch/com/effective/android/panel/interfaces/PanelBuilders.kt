// Stand-ins for PanelSwitchHelper's Kotlin builder DSL (Kotlin, for the receiver lambdas that
// callers write): a panel's default height, the content view to scroll, and a lambda-built
// OnPanelChangeListener.
package com.effective.android.panel.interfaces

import com.effective.android.panel.interfaces.listener.OnPanelChangeListener
import com.effective.android.panel.view.panel.IPanelView

class PanelHeightMeasurerBuilder {
    private var triggerId: () -> Int = { -1 }
    private var defaultHeight: () -> Int = { 0 }
    private var synchronize: () -> Boolean = { true }

    fun getPanelTriggerId(f: () -> Int) {
        triggerId = f
    }

    fun getTargetPanelDefaultHeight(f: () -> Int) {
        defaultHeight = f
    }

    /**
     * The flag set here is stored, but PanelSwitchHelper in these stubs never reads it. Panels
     * therefore do not follow the keyboard's height, as the library's do when it is true.
     */
    fun synchronizeKeyboardHeight(f: () -> Boolean) {
        synchronize = f
    }

    fun triggerId(): Int = triggerId.invoke()

    fun defaultHeight(): Int = defaultHeight.invoke()

    fun synchronizeKeyboardHeight(): Boolean = synchronize()
}

class ContentScrollMeasurerBuilder {
    private var distance: (Int) -> Int = { it }
    private var viewId: () -> Int = { -1 }

    fun getScrollDistance(f: (defaultDistance: Int) -> Int) {
        distance = f
    }

    fun getScrollViewId(f: () -> Int) {
        viewId = f
    }

    fun scrollDistance(defaultDistance: Int): Int = distance(defaultDistance)

    fun scrollViewId(): Int = viewId()
}

/** Lets a caller that names the measurer (`{ m -> m.getScrollViewId { .. } }`) set it up. */
fun interface ContentScrollMeasurerSetup {
    fun setup(measurer: ContentScrollMeasurerBuilder)
}

class OnPanelChangeListenerBuilder : OnPanelChangeListener {
    private var keyboard: () -> Unit = {}
    private var none: () -> Unit = {}
    private var panel: (IPanelView?) -> Unit = {}
    private var sizeChange: (IPanelView?, Boolean, Int, Int, Int, Int) -> Unit = { _, _, _, _, _, _ -> }

    fun onKeyboard(f: () -> Unit) {
        keyboard = f
    }

    fun onNone(f: () -> Unit) {
        none = f
    }

    fun onPanel(f: (IPanelView?) -> Unit) {
        panel = f
    }

    fun onPanelSizeChange(f: (IPanelView?, Boolean, Int, Int, Int, Int) -> Unit) {
        sizeChange = f
    }

    override fun onKeyboard() = keyboard()

    override fun onNone() = none()

    override fun onPanel(panel: IPanelView?) = this.panel(panel)

    override fun onPanelSizeChange(panel: IPanelView?, portrait: Boolean, oldWidth: Int, oldHeight: Int, width: Int, height: Int) =
        sizeChange(panel, portrait, oldWidth, oldHeight, width, height)
}
