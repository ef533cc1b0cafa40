// Stand-in for PanelSwitchHelper's PanelSwitchHelper and its Builder (Kotlin, for the builder's
// receiver-lambda DSL): finds the PanelView panels and the input box under the given root; a
// click on a panel's trigger view shows that panel (others hidden, keyboard closed); the
// keyboard is watched from the window's visible frame; the change listeners hear onKeyboard,
// onPanel and onNone. Content scrolling is not done: the measurers are only kept.
package com.effective.android.panel

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.effective.android.panel.interfaces.ContentScrollMeasurerBuilder
import com.effective.android.panel.interfaces.ContentScrollMeasurerSetup
import com.effective.android.panel.interfaces.OnPanelChangeListenerBuilder
import com.effective.android.panel.interfaces.PanelHeightMeasurerBuilder
import com.effective.android.panel.interfaces.listener.OnEditFocusChangeListener
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener
import com.effective.android.panel.interfaces.listener.OnViewClickListener
import com.effective.android.panel.view.panel.IPanelView

class PanelSwitchHelper private constructor(builder: Builder) {

    private val window: Window? = builder.window
    private val root: View? = builder.root
    private val panelListeners = builder.panelListeners.toList()
    private val clickListeners = builder.clickListeners.toList()
    private val focusListeners = builder.focusListeners.toList()
    private val heightMeasurers = builder.heightMeasurers.toList()
    private val scrollMeasurers = builder.scrollMeasurers.toList()
    private val logTrack = builder.logTrack
    private var contentScrollOutsideEnable = builder.contentScrollOutsideEnable
    private val panels = ArrayList<View>()
    private var editText: EditText? = null
    private var state = STATE_NONE
    private var keyboardShown = false
    private val layoutWatcher = ViewTreeObserver.OnGlobalLayoutListener { checkKeyboard() }

    init {
        root?.let { bind(it) }
    }

    private fun bind(rootView: View) {
        collect(rootView)
        for (panel in panels) {
            val triggerId = (panel as IPanelView).getBindingTriggerViewId()
            if (triggerId == View.NO_ID) continue
            rootView.findViewById<View>(triggerId)?.setOnClickListener { trigger ->
                clickListeners.forEach { it.onClickBefore(trigger) }
                if (state == STATE_PANEL && panel.visibility == View.VISIBLE) {
                    toKeyboardState()
                } else {
                    showPanel(panel)
                }
            }
        }
        editText?.let { edit ->
            if (edit.onFocusChangeListener == null) {
                edit.setOnFocusChangeListener { v, hasFocus ->
                    focusListeners.forEach { it.onFocusChange(v, hasFocus) }
                }
            }
        }
        rootView.viewTreeObserver.addOnGlobalLayoutListener(layoutWatcher)
    }

    private fun collect(view: View) {
        if (view is IPanelView) {
            panels.add(view)
            return
        }
        if (view is EditText && editText == null) {
            editText = view
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
    }

    private fun log(msg: String) {
        if (logTrack) Log.d(TAG, msg)
    }

    private fun imm(): InputMethodManager? =
        root?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

    private fun checkKeyboard() {
        val rootView = root ?: return
        val frame = Rect()
        rootView.getWindowVisibleDisplayFrame(frame)
        val screen = rootView.rootView.height
        val shown = screen > 0 && screen - frame.bottom > screen * 0.15f
        if (shown == keyboardShown) return
        keyboardShown = shown
        log("keyboard shown=$shown")
        if (shown) {
            hidePanels()
            setState(STATE_KEYBOARD, null)
        } else if (state == STATE_KEYBOARD) {
            setState(STATE_NONE, null)
        }
    }

    private fun hidePanels() {
        panels.forEach { it.visibility = View.GONE }
    }

    private fun hideKeyboard() {
        val token = editText?.windowToken ?: root?.windowToken ?: window?.decorView?.windowToken
        if (token != null) imm()?.hideSoftInputFromWindow(token, 0)
    }

    private fun showPanel(panel: View) {
        hideKeyboard()
        val oldWidth = panel.width
        val oldHeight = panel.height
        for (other in panels) {
            if (other !== panel) other.visibility = View.GONE
        }
        val triggerId = (panel as IPanelView).getBindingTriggerViewId()
        // Only a measurer's default height above zero is applied here. synchronizeKeyboardHeight()
        // is never read, so the panel is not given the keyboard's measured height, which the
        // library does when that flag is true.
        heightMeasurers.firstOrNull { it.triggerId() == triggerId }?.defaultHeight()?.takeIf { it > 0 }?.let { h ->
            panel.layoutParams?.let { lp ->
                lp.height = h
                panel.layoutParams = lp
            }
        }
        panel.visibility = View.VISIBLE
        setState(STATE_PANEL, panel)
        val portrait = panel.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
        val width = panel.layoutParams?.width?.takeIf { it > 0 } ?: oldWidth
        val height = panel.layoutParams?.height?.takeIf { it > 0 } ?: oldHeight
        panelListeners.forEach { it.onPanelSizeChange(panel, portrait, oldWidth, oldHeight, width, height) }
    }

    private fun setState(newState: Int, panel: View?) {
        if (newState == state && newState != STATE_PANEL) return
        state = newState
        log("state -> $newState")
        when (newState) {
            STATE_KEYBOARD -> panelListeners.forEach { it.onKeyboard() }
            STATE_PANEL -> panelListeners.forEach { it.onPanel(panel as IPanelView) }
            else -> panelListeners.forEach { it.onNone() }
        }
    }

    /** Hides the panels and the keyboard. */
    fun resetState() {
        hidePanels()
        hideKeyboard()
        editText?.clearFocus()
        setState(STATE_NONE, null)
    }

    /** Hides the panels and opens the keyboard on the input box. */
    fun toKeyboardState() {
        hidePanels()
        editText?.let { edit ->
            edit.requestFocus()
            imm()?.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT)
        }
        setState(STATE_KEYBOARD, null)
    }

    fun isPanelState(): Boolean = state == STATE_PANEL

    fun isKeyboardState(): Boolean = state == STATE_KEYBOARD

    fun setContentScrollOutsideEnable(enable: Boolean) {
        contentScrollOutsideEnable = enable
    }

    fun isContentScrollOutsizeEnable(): Boolean = contentScrollOutsideEnable

    /** The content views and distances the callers asked to scroll when a panel opens. */
    fun getContentScrollMeasurers(): List<ContentScrollMeasurerBuilder> = scrollMeasurers

    /**
     * Makes the back key close an open panel (or the keyboard) first, on the input box and the
     * root; returns whether something is open now.
     */
    fun hookSystemBackByPanelSwitcher(): Boolean {
        // In the library, this call closes an open panel or keyboard itself and returns true when
        // it did, so an onBackPressed override can stop there. This stub closes nothing during the
        // call and only returns whether the keyboard or a panel is open. The closing is left to a
        // key listener, which resets only on a back-key release while a panel is open, and which
        // replaces any key listener already set on the input box and the root.
        val listener = View.OnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && state == STATE_PANEL) {
                resetState()
                true
            } else {
                false
            }
        }
        editText?.setOnKeyListener(listener)
        root?.setOnKeyListener(listener)
        return state != STATE_NONE
    }

    class Builder(internal val window: Window?, internal val root: View?) {

        constructor(activity: Activity) : this(activity.window, activity.findViewById<View>(android.R.id.content))

        constructor(fragment: Fragment) : this(fragment.activity?.window, fragment.view)

        internal val panelListeners = ArrayList<OnPanelChangeListener>()
        internal val clickListeners = ArrayList<OnViewClickListener>()
        internal val focusListeners = ArrayList<OnEditFocusChangeListener>()
        internal val heightMeasurers = ArrayList<PanelHeightMeasurerBuilder>()
        internal val scrollMeasurers = ArrayList<ContentScrollMeasurerBuilder>()
        internal var logTrack = false
        internal var contentScrollOutsideEnable = true

        fun addEditTextFocusChangeListener(listener: OnEditFocusChangeListener): Builder = apply { focusListeners.add(listener) }

        fun addViewClickListener(listener: OnViewClickListener): Builder = apply { clickListeners.add(listener) }

        fun addPanelChangeListener(listener: OnPanelChangeListener): Builder = apply { panelListeners.add(listener) }

        fun addPanelChangeListener(setup: (OnPanelChangeListenerBuilder) -> Unit): Builder =
            apply { panelListeners.add(OnPanelChangeListenerBuilder().also(setup)) }

        fun addPanelHeightMeasurer(setup: PanelHeightMeasurerBuilder.() -> Unit): Builder =
            apply { heightMeasurers.add(PanelHeightMeasurerBuilder().apply(setup)) }

        fun addContentScrollMeasurer(setup: ContentScrollMeasurerBuilder.() -> Unit): Builder =
            apply { scrollMeasurers.add(ContentScrollMeasurerBuilder().apply(setup)) }

        fun addContentScrollMeasurer(setup: ContentScrollMeasurerSetup): Builder =
            apply { scrollMeasurers.add(ContentScrollMeasurerBuilder().also { setup.setup(it) }) }

        fun contentScrollOutsideEnable(enable: Boolean): Builder = apply { contentScrollOutsideEnable = enable }

        fun logTrack(enable: Boolean): Builder = apply { logTrack = enable }

        fun build(): PanelSwitchHelper = PanelSwitchHelper(this)
    }

    companion object {
        private const val TAG = "PanelSwitchHelper"
        private const val STATE_NONE = 0
        private const val STATE_KEYBOARD = 1
        private const val STATE_PANEL = 2
    }
}
