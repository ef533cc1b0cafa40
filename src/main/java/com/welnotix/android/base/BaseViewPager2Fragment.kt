/*
 * Fragment base for ViewPager2 pages that can defer building its real content until the page first
 * resumes. On a fresh creation it shows a placeholder container. On the first onResume it inflates
 * the subclass layout into that container and runs initView, registerCommand, loadData and
 * optional skin registration. When restored from saved state, it builds and initialises everything
 * at once in onCreateView and onViewCreated. The other lifecycle overrides bracket the framework
 * calls with performance tracing.
 */
package com.welnotix.android.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.welnotix.android.framework.R
import com.welnotix.android.utils.skin.SkinRefreshHelper
import com.welnotix.android.utils.skin.SkinRefreshListener
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

@NBSInstrumented
abstract class BaseViewPager2Fragment : BaseFragment(), SkinRefreshListener {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    /**
     * True until the first onResume after each view creation. It is reset in onDestroyView, so a
     * rebuilt view is filled again.
     */
    private var isFirstPager2Load: Boolean = true
    /**
     * Set in every onCreateView from whether a saved state bundle was given, and drives the
     * default islazyLoad.
     */
    private var reStart: Boolean = false
    public override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        // Set before super.onCreate so the value is already false when the base class runs.
        // registerCommand is instead called explicitly after initView.
        autoRegisterCommand = false
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name, "com.welnotix.android.base.BaseViewPager2Fragment", container)
        // Example: a first creation passes a null bundle, so reStart is false and islazyLoad is
        // true, which gives the placeholder. A restore passes a bundle, so the content is built
        // right away.
        reStart = savedInstanceState != null
        if (islazyLoad()) {
            val inflate = inflater.inflate(R.layout.fragment_base_view_pager2, container, false)
            NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name, "com.welnotix.android.base.BaseViewPager2Fragment")
            return inflate
        } else {
            val layoutView = getLayoutView(inflater, container, false)
            NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name, "com.welnotix.android.base.BaseViewPager2Fragment")
            return layoutView
        }
    }

    abstract fun getLayoutView(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): View?

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!islazyLoad()) {
            initView(view, savedInstanceState)
            registerCommand()
            loadData()
            if (enableSkinLoad()) {
                SkinRefreshHelper.addifeCycle(this.lifecycle, this@BaseViewPager2Fragment, true)
            }
        }
    }
    override fun initImmersionBar() {
        super.initImmersionBar()
    }

    abstract fun initView(view: View, savedInstanceState: Bundle?)
    /**
     * Override to force one mode. onCreateView, onViewCreated and onResume all consult this, so it
     * must give the same answer for the life of one view.
     */
    open fun islazyLoad(): Boolean {
        return !reStart
    }
    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(javaClass.name, "com.welnotix.android.base.BaseViewPager2Fragment", this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(javaClass.name, "com.welnotix.android.base.BaseViewPager2Fragment")
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.name, "com.welnotix.android.base.BaseViewPager2Fragment")
        if (isFirstPager2Load) {
            isFirstPager2Load = false
            // ViewPager2's fragment adapter resumes only the current page, so off-screen pages
            // keep the empty placeholder until they are selected.
            if (islazyLoad()) {
                val inflater = LayoutInflater.from(context)
                val container = view!!.findViewById<FrameLayout>(R.id.baseFrameContainer)
                // attachToRoot is true here, so the subclass adds its layout to the placeholder
                // container. If it returns null, no init or data load runs.
                val rootView = getLayoutView(inflater, container, true)
                if (rootView != null) {
                    initView(rootView, null)
                    registerCommand()
                    loadData()
                    if (enableSkinLoad()) {
                        SkinRefreshHelper.addifeCycle(this.lifecycle, this@BaseViewPager2Fragment, true)
                    }
                }
            }
        }
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(javaClass.name, "com.welnotix.android.base.BaseViewPager2Fragment")
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, this)
        super.onPause()
    }

    /**
     * Off by default. When true, skin registration happens right after loadData, in whichever path
     * builds the content.
     */
    open fun enableSkinLoad(): Boolean {
        return false
    }

    override fun onSkinLoad() {}
    override fun onSKinRelease() {}
    override fun onSkinAnimStart() {}
    override fun onSkinAnimStop() {}
    override fun onDestroyView() {
        super.onDestroyView()
        isFirstPager2Load = true
        SkinRefreshHelper.removeListener(this.lifecycle)
    }

    public override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
    }
}
