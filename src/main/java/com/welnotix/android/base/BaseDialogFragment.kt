/*
 * Base dialog fragment that applies immersive bar styling, sends dialog show, cancel and dismiss
 * events to registered listeners, and logs exceptions from show and dismiss instead of throwing
 * them. Subclasses tune the bar styling through the open hooks, which immersionBarInit reads once
 * the dialog exists in onViewCreated. Listeners are added through addDialogStatusListener, fire
 * from dialog callbacks set in onViewCreated and from onDismiss, and are cleared in onDestroy. The
 * lifecycle and visibility overrides at the end only forward to the analytics track helper after
 * the framework call.
 */
package com.welnotix.android.base

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.framework.R
import com.welnotix.android.sdk.lib.util.LogUtils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

@NBSInstrumented
open class BaseDialogFragment : DialogFragment(), DialogInterface.OnKeyListener {

    /**
     * Open so subclasses can replace the log tag used by show and the dismiss methods.
     */
    open var TAG = BaseDialogFragment::class.java.simpleName

    /**
     * Duplicates are rejected on add, and the list is emptied in onDestroy so no listener outlives
     * the fragment.
     */
    private val dialogStatusListeners = mutableListOf<DialogStatusListener>()
    /**
     * Read once in onCreate, so it must already be false by then to skip the default no-title
     * style.
     */
    open var useDefaultStyle: Boolean = true
    var canDismiss: Boolean = true
        set(value) {
            field = value
            // Pushed to the live dialog only when one exists and the fragment is added. Otherwise
            // the value is just stored. onViewCreated later applies it to touch-outside
            // cancelling, and to isCancelable only when immersion bars are enabled.
            if (dialog != null && isAdded) {
                isCancelable = value
                dialog?.setCanceledOnTouchOutside(value)
            }
        }

    fun addDialogStatusListener(listener: DialogStatusListener) {
        if (!dialogStatusListeners.contains(listener)) {
            dialogStatusListeners.add(listener)
        }
    }

    protected fun setClickDismiss(resId: Int) {
        // Does nothing if no dialog exists yet or the id is not in its view, so call it once the
        // dialog's view is set up.
        dialog?.findViewById<View?>(resId)?.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            this@BaseDialogFragment.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
            NBSActionInstrumentation.onClickEventExit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (useDefaultStyle)
            setStyle(STYLE_NO_TITLE, R.style.DialogFragment)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isImmersionBarEnabled()) {
            // Gets the dialog created when it does not exist yet, so the bars can be styled on it.
            // With immersion disabled, both this step and the isCancelable sync are skipped.
            if (dialog == null) onGetLayoutInflater(savedInstanceState)
            if (dialog != null) {
                immersionBarInit()
                isCancelable = canDismiss
            }
        }
        dialog?.setOnKeyListener(this)
        dialog?.setCanceledOnTouchOutside(canDismiss)
        // These dialog-level listeners drive onShow and onCancel. onDismiss is sent from this
        // fragment's own onDismiss override instead.
        dialog?.setOnShowListener {
            for (dialogStatusListener in dialogStatusListeners) {
                dialogStatusListener.onShow()
            }
        }
        dialog?.setOnCancelListener {
            for (dialogStatusListener in dialogStatusListeners) {
                dialogStatusListener.onCancel()
            }
        }
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    private fun immersionBarInit() {
        // Dark font is set first, then editImmerSionBar lets a subclass adjust the builder, then
        // the navigation bar is hidden if asked. Because hideBar runs last, a subclass edit to bar
        // hiding is overridden while hideNavigationBar returns true.
        ImmersionBar.with(this).apply {
            statusBarDarkFont(this@BaseDialogFragment.isDarkFont())
            editImmerSionBar(this)
            if (this@BaseDialogFragment.hideNavigationBar()) {
                hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            }
        }.init()
    }

    /**
     * No-op hook for extra ImmersionBar settings applied before init.
     */
    open fun editImmerSionBar(immersionBar: ImmersionBar) {}

    protected open fun hideNavigationBar(): Boolean {
        return true
    }

    protected open fun isDarkFont(): Boolean {
        return true
    }

    protected open fun isImmersionBarEnabled(): Boolean {
        return true
    }

    override fun onDismiss(dialogInterface: DialogInterface) {
        super.onDismiss(dialogInterface)
        for (dialogStatusListener in dialogStatusListeners) {
            dialogStatusListener.onDismiss()
        }
        // If the activity found from the context is a BaseActivity, its own immersion bar is
        // initialised again, so its bar styling is reapplied after this dialog goes away.
        val activity = ActivityManager.scanForActivity(context)
        if (activity is BaseActivity) {
            activity.immersionBar?.init()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        dialogStatusListeners.clear()
        ImmersionBar.destroy(this)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        LogUtils.i(TAG, this.javaClass.simpleName + ":show")
        try {
            // Sets DialogFragment's private dismissed and shown-by-me flags by reflection. It then
            // commits the add allowing state loss, so showing after state is saved does not throw.
            // Any failure, such as a field missing from the library, is only logged, and the
            // dialog may then not be shown.
            val mDismiss = DialogFragment::class.java.getDeclaredField("mDismissed")
            mDismiss.isAccessible = true
            mDismiss.set(this, false)
            val mShownByMe = DialogFragment::class.java.getDeclaredField("mShownByMe")
            mShownByMe.isAccessible = true
            mShownByMe.set(this, true)
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
        } catch (e: Exception) {
            LogUtils.e(TAG, "BaseDialogFragment:show:" + e.message)
        }
    }

    fun showImmediately(manager: FragmentManager, tag: String?) {
        // Runs the pending add at once, so the fragment is attached before this returns.
        show(manager, tag)
        manager.executePendingTransactions()
    }

    override fun dismiss() {
        // Exceptions from the base dismissal are logged and swallowed, so callers never see them.
        LogUtils.i(TAG, this.javaClass.simpleName + ":dismiss")
        try {
            super.dismiss()
        } catch (e: Exception) {
            LogUtils.e(TAG, "BaseDialogFragment:dismiss:" + e.message)
        }
    }

    override fun dismissAllowingStateLoss() {
        LogUtils.i(TAG, this.javaClass.simpleName + ":dismissAllowingStateLoss")
        try {
            super.dismissAllowingStateLoss()
        } catch (e: Exception) {
            LogUtils.e(TAG, "BaseDialogFragment:dismissAllowingStateLoss:" + e.message)
        }
    }

    /**
     * onShow and onCancel come from the dialog's listeners, and onDismiss comes from the
     * fragment's onDismiss.
     */
    interface DialogStatusListener {
        fun onShow()
        fun onDismiss()
        fun onCancel()
    }

    /**
     * Returning false leaves every key event, including back, to the dialog's default handling.
     * Subclasses override this to consume keys.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }
}
