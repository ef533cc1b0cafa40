/*
 * Provides a base dialog fragment that handles showing, closing and cleanup of a dialog, with
 * extra behavior around each step. show() is gated by ClearScreenManager and re-adds the fragment
 * with a state-loss-tolerant commit. onViewCreated applies immersive system bars and the stored
 * cancel flags, and registers for a broadcast close notification. Registered DialogStatusListener
 * objects receive show, cancel and dismiss events. The observer is removed in onDestroyView, and
 * the listeners and immersion bar are released in onDestroy. Lifecycle callbacks are also
 * forwarded to FragmentTrackHelper for analytics.
 */
package com.welnotix.android.widget.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.R
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.ClearScreenManager
import com.welnotix.android.utils.DisplayUtils
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper

/**
 * Description:处理Dialog的显示、关闭、界面销毁的弹窗处理
 */
open class BaseDialogFragment : DialogFragment(), OnDataChangeObserver {

    /**
     * When true, an ISSUE_DISMISS_LIVE_RANK_DIALOG notification closes this dialog; when false
     * (the default) the notification is ignored.
     */
    private var canNotifyClose = false

    /**
     * Passed to ClearScreenManager.checkCanShow in show(); if that check fails, show() returns
     * without adding the fragment.
     */
    private var canShowInClearMode = false

    /**
     * Read in onCreate, so it must be set (or overridden) before the fragment is created; when
     * false the no-title style with R.style.DialogFragment is applied.
     */
    open var useOncreateDialog = false //是否使用自带的dialog

    /**
     * Log tag used by show and the dismiss methods; subclasses may override it.
     */
    open var TAG = "BaseDialogFragment"

    fun getCanNotifyClose(): Boolean {
        return canNotifyClose
    }

    fun setCanNotifyClose(canNotifyClose: Boolean) {
        this.canNotifyClose = canNotifyClose
    }

    fun getCanShowInClearMode(): Boolean {
        return canShowInClearMode
    }

    fun setCanShowInClearMode(canShowInClearMode: Boolean) {
        this.canShowInClearMode = canShowInClearMode
    }

    fun getCanDismiss(): Boolean {
        return canDismiss
    }

    // 可否通过点击空白区域返回上一级， 默认允许
    fun setCanDismiss(canDismiss: Boolean) {
        this.canDismiss = canDismiss
        // If the dialog does not exist yet, only the field is stored; onViewCreated applies it
        // later to both isCancelable and outside-touch cancelling.
        if (dialog != null && isAdded) {
            isCancelable = canDismiss
            dialog?.setCanceledOnTouchOutside(this.canDismiss)
        }
    }

    /**
     * Defaults to true, so back press and outside touch close the dialog unless
     * setCanDismiss(false) is called.
     */
    private var canDismiss = true

    fun addDialogStatusListener(listener: DialogStatusListener) {
        // Skips duplicates, so a listener added twice is notified once; the list is cleared in
        // onDestroy, so listeners must be re-added for a new instance.
        if (!dialogStatusListeners.contains(listener)) dialogStatusListeners.add(listener)
    }

    // DialogFragment 有标题固定高度
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!useOncreateDialog) {
            setStyle(STYLE_NO_TITLE,
                    R.style.DialogFragment)
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Show and cancel events are wired here on the dialog itself; dismiss events are forwarded
        // from the onDismiss override instead.
        dialog?.setOnShowListener {
            for (listener in dialogStatusListeners) {
                listener.onShow()
            }
        }
        dialog?.setOnCancelListener {
            for (listener in dialogStatusListeners) {
                listener.onCancel()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //需要添加接收关闭通知观察者
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG, this)

        if (dialog == null) {
            // The returned inflater is discarded; this call runs only for its side effect, and the
            // null check below decides whether bar and cancel setup run.
            onGetLayoutInflater(savedInstanceState)
        }

        if (dialog != null) {
            immersionBarInit()
            // 允许/不允许通过点击空白的地方消失
            isCancelable = canDismiss
            dialog?.setCanceledOnTouchOutside(canDismiss)
        }
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    private fun immersionBarInit() {
        // With the default hideNavigationBar() of true: if showNavLine is true, both bars become
        // transparent; if false, the navigation bar is hidden. If a subclass returns false, only
        // the status bar is made transparent when showNavLine is true, and nothing changes when it
        // is false.
        if (isImmersionBarEnabled()) {
            if (DisplayUtils.showNavLine) {
                if (!hideNavigationBar()) {
                    immersionBar.transparentStatusBar()
                } else {
                    immersionBar.transparentBar()
                }
            } else {
                if (hideNavigationBar()) {
                    immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                }
            }
            immersionBar.statusBarDarkFont(isDarkFont())
            // The subclass hook runs after the defaults and before init(), so its changes override
            // them and still take effect.
            editImmerSionBar(immersionBar)
            immersionBar.init()
        }
    }

    protected open fun isDarkFont(): Boolean = false

    protected open fun isImmersionBarEnabled(): Boolean = true

    /**
     * Created on first use in immersionBarInit or by a subclass, and released with
     * ImmersionBar.destroy in onDestroy.
     */
    val immersionBar by lazy { ImmersionBar.with(this) }

    private val dialogStatusListeners = mutableListOf<DialogStatusListener>()

    //=================================================Implement=================================================
    // 接收ISSUE_DISMISS_LIVE_RANK_DIALOG
    override fun onDataChanged(key: IssueKey?, value: Any?) {
        when (key) {
            IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG -> {
                if (canNotifyClose)
                    // dismissAllowingStateLoss is used because the notification can arrive after
                    // the host has saved its state.
                    dismissAllowingStateLoss()
            }
            else -> {
            }
        }
    }


    // dialog dismiss的变化通知
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        for (listener in dialogStatusListeners) {
            listener.onDismiss()
        }
        //通知关闭后，重新初始化页面底部适应虚拟按键
        val activity = ActivityManager.instance().currentActivity
        // After any dismiss, the current BaseActivity re-applies its own status and navigation bar
        // setup, which this dialog's immersion settings may have changed.
        if (activity is BaseActivity) {
            //重新初始化页面底部适应虚拟按键
            activity.initStausBar()
        }
    }


    //dialog 销毁后，解除监听
    override fun onDestroyView() {
        super.onDestroyView()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    // destroyView之后执行
    override fun onDestroy() {
        super.onDestroy()
        dialogStatusListeners.clear()
        ImmersionBar.destroy(this)
    }

    @SuppressLint("PrivateApi")
    override fun show(manager: FragmentManager, tag: String?) {
        // If an exception occurs, such as when either private field is not found, it is only
        // logged and the fragment is not added.
        if (!ClearScreenManager.checkCanShow(canShowInClearMode)) return
        LogUtils.i(TAG, "${this::class.java.simpleName}:show")
        try {
            //使用反射，将show的mDismissed字段，重新赋值为false，重新显示
            val mDismissField = DialogFragment::class.java.getDeclaredField("mDismissed")
            mDismissField.isAccessible = true
            mDismissField.set(this, false)
            //使用反射，将dialogFragment show的mShownByMe字段，重新赋值成true
            val mShownByMeField = DialogFragment::class.java.getDeclaredField("mShownByMe")
            mShownByMeField.isAccessible = true
            mShownByMeField.set(this, true)

            val ft = manager.beginTransaction()
            ft?.add(this, tag)
            // commitAllowingStateLoss lets a show after onSaveInstanceState go through instead of
            // throwing.
            ft?.commitAllowingStateLoss()
        } catch (e: Exception) {
            LogUtils.e(TAG, "BaseDialogFragment:show:${e.message}")
        }

    }

    fun showImmediately(manager: FragmentManager, tag: String?) {
        show(manager, tag)
        // Runs the pending add at once, so the dialog exists when this method returns. If show()
        // returned early, this only flushes other pending transactions.
        manager.executePendingTransactions()
    }

    override fun dismiss() {
        LogUtils.i(TAG, "${this::class.java.simpleName}:dismiss")
        try {
            // Exceptions from the superclass, such as a dismiss when the fragment is not attached,
            // are logged rather than thrown.
            super.dismiss()
        } catch (e: Exception) {
            LogUtils.e(TAG, "BaseDialogFragment:dismiss:${e.message}")
        }
    }

    override fun dismissAllowingStateLoss() {
        LogUtils.i(TAG, "${this::class.java.simpleName}:dismissAllowingStateLoss")
        try {
            super.dismissAllowingStateLoss()
        } catch (e: Exception) {
            LogUtils.e(TAG, "BaseDialogFragment:dismissAllowingStateLoss:${e.message}")
        }
    }

    fun showWithCheck(context: Context, tag: String = "") {
        // Returns silently when no activity is found or it is finishing; a non-FragmentActivity
        // host is also ignored. The default tag is the empty string.
        val activity = ActivityManager.scanForActivity(context) ?: return
        if (activity.isFinishing) {
            return
        }
        if (activity is FragmentActivity) {
            val fragmentManager = activity.supportFragmentManager
            showImmediately(fragmentManager, tag)
        }
    }

    //==============================================消息========================================
    /**
     * 沉浸式的设置
     *
     * 可调用父类 immersionBar 修改
     */
    open fun editImmerSionBar(immersionBar: ImmersionBar) {}

    /**
     * 是否隐藏底部导航栏
     *
     * @return true 隐藏
     */
    protected open fun hideNavigationBar(): Boolean {
        return true
    }

    interface DialogStatusListener {
        fun onShow()
        fun onCancel()
        fun onDismiss()
    }
//==============================Warning====================SensorsDataAPI=================================

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(
            this,
            isVisibleToUser
        )
    }
}
