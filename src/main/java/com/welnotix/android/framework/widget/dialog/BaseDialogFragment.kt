/*
 * Base class for dialog fragments that wraps the library's show and dismiss with logging and
 * exception catching, and brackets lifecycle callbacks with monitoring and analytics hooks. show
 * sets two private DialogFragment flags by reflection and adds the fragment in a transaction that
 * allows state loss; showImmediately and showWithCheck build on it. Between onViewCreated and
 * onDestroyView each instance is registered with the shared DataChangeNotification. It closes
 * itself on ISSUE_DISMISS_LIVE_RANK_DIALOG only after setCanNotifyClose(true). Subclasses set
 * useOncreateDialog to keep their own style instead of the no-title default.
 */
package com.welnotix.android.framework.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.bonree.sdk.agent.engine.external.ActivityInfo
import com.bonree.sdk.agent.engine.external.Instrumented
import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.framework.R
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.sdk.lib.util.LogUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import java.lang.reflect.Field

/**
 * DialogFragment基类
 */
@Instrumented
open class BaseDialogFragment : DialogFragment(), OnDataChangeObserver {
    /**
     * Tag for every log line of this class; subclasses can rename it with setTAG or override
     * getTAG.
     */
    private var TAG= "BaseDialogFragment"

    open fun getTAG(): String {
        return  TAG
    }

    open fun setTAG(string: String) {
        TAG = string
    }

    /**
     * Off by default, so the notification handled in onDataChanged is ignored unless a caller opts
     * in.
     */
    private var canNotifyClose: Boolean = false

    fun setCanNotifyClose(canNotifyClose: Boolean) {
        this.canNotifyClose = canNotifyClose
    }

    fun getCanNotifyClose(): Boolean {
        return canNotifyClose
    }

    /**
     * Read in onCreate, so it must already be true when super.onCreate runs, for example by
     * overriding the property, to skip the default style.
     */
    open var useOncreateDialog =false

    override fun dismiss() {
        LogUtils.i(this.getTAG(), this::class.java.simpleName + ":" +"dismiss")
        // Exceptions from the library dismiss are logged and swallowed, so callers never see a
        // failure and the fragment may stay shown.
        try{
            super.dismiss()
        }catch (e:Exception) {
            LogUtils.e(this.getTAG(), "BaseDialogFragment:dismiss:" + e.message)
        }

    }

    override fun dismissAllowingStateLoss() {
        LogUtils.i(this.getTAG(), this::class.java.simpleName + ":" +"dismissAllowingStateLoss")
        try{
            super.dismissAllowingStateLoss()
        }catch (e:Exception) {
            LogUtils.e(this.getTAG(), "BaseDialogFragment:dismissAllowingStateLoss:" + e.message)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The start and end calls bracket super.onCreate and setStyle, so the measured span covers
        // both.
        ActivityInfo.startCreateFragment(activity, this)
        super.onCreate(savedInstanceState)
        //useOncreateDialog: 控制ondcreateDialog 使能
        if(!useOncreateDialog){
            // setStyle has to run here, before the dialog is created, for the no-title style and
            // the R.style.DialogFragment theme to apply.
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragment)
        }
        ActivityInfo.endCreateFragment(activity, this)
    }

    override fun show(manager: FragmentManager, tag: String?){
        LogUtils.i(this.getTAG(), this::class.java.simpleName + ":" +"show")
        try{
             var mDismissed :Field ? = null
            var mShownByMe :Field? = null
            //用反射 restore manager state
            mDismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            mDismissed.isAccessible = true
            mDismissed.set(this, false)
            mShownByMe = DialogFragment::class.java.getDeclaredField("mShownByMe")
            mShownByMe.isAccessible = true
            mShownByMe.set(this, true)
            // Committing with state loss allowed keeps the show from throwing after the host has
            // saved its state; any failure, including a missing field, is logged and the fragment
            // is not shown.
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
        }catch (e:Exception) {
            LogUtils.e(this.getTAG(), "BaseDialogFragment:show:" + e.message)
        }
    }

    /**
     * show only schedules the transaction; executing pending transactions makes the fragment added
     * by the time this returns.
     */
    fun showImmediately(manager: FragmentManager, tag: String?) {
        show(manager, tag)
        manager.executePendingTransactions()
    }

    /**
     * Nothing is shown when no activity is found for the context, when it is finishing, or when it
     * is not a FragmentActivity; all three cases return silently.
     */
    fun showWithCheck(context: Context, tag: String?="") {
        ActivityManager.findActivity(context) ?.let{
            if (it.isFinishing) {
                return
            } else if (it is FragmentActivity) {
                val fm = it.supportFragmentManager
                show(fm, tag)
            }
        }

    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isImmersionBarEnabled()) {
            ImmersionBar.with(this).init()
        }
        // The registration is undone in onDestroyView, so the fragment listens only while it has a
        // view, and a recreated view registers again.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG, this)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    /**
     * Set immersive bar can be used.
     * Please override it and set true to use.
     * @return The bar can be used or not.
     */
    protected open fun isImmersionBarEnabled(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * fragment显示隐藏监听
     */
    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        // As in the other lifecycle overrides, the monitoring calls bracket the super call and the
        // analytics event is sent afterwards.
        ActivityInfo.startOnHiddenChanged(activity, this, hidden)
        super.onHiddenChanged(hidden)
        ActivityInfo.endOnHiddenChanged(activity, this, hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onPause() {
        ActivityInfo.startOnPauseFragment(activity, this)
        super.onPause()
        ActivityInfo.endOnPauseFragment(activity, this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        ActivityInfo.startOnResumeFragment(activity, this)
        super.onResume()
        ActivityInfo.endOnResumeFragment(activity, this)
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun onStart() {
        ActivityInfo.startOnStartFragment(activity, this)
        super.onStart()
        ActivityInfo.endOnStartFragment(activity, this)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        ActivityInfo.startUserVisibleHint(activity, this, isVisibleToUser)
        super.setUserVisibleHint(isVisibleToUser)
        ActivityInfo.endUserVisibleHint(activity, this, isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    /**
     * Uses dismissAllowingStateLoss because the notification can arrive after the host has saved
     * its state; other issues, or canNotifyClose left false, leave the dialog open.
     */
    override fun onDataChanged(issue: IssueKey?, value: Any?) {
        if (issue == IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG) {
            if (canNotifyClose) {
                this.dismissAllowingStateLoss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        DataChangeNotification.getInstance().removeObserver(this)
    }

}
