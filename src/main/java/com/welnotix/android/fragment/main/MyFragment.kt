/*
 * Defers building the real "my" screen: onCreateView returns an empty container and posts a
 * runnable 2.5 s later. That runnable inflates fragment_my into the container, but only if the
 * fragment is visible and nothing is inflated yet, and then finds the MyInfoCenterFragment child.
 * inflate() lets a caller run that step on the next frame instead of waiting. onResume,
 * setUserVisibleHint and update forward visibility events to the child, and do nothing until
 * inflation has run. onDestroyView cancels the pending runnable and clears the state, so a
 * recreated view inflates again.
 */
package com.welnotix.android.fragment.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation
import com.welnotix.android.R
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.helper.RefreshDelayWithoutData
import com.welnotix.android.helper.Updatable
import com.welnotix.android.myinfo.MyInfoCenterFragment
import com.welnotix.android.widget.common.ScrollableTabGroup

/**
 * 【我的】
 */
class MyFragment : BaseFragment(), ScrollableTabGroup.OnTabChangeListener, Updatable, RefreshDelayWithoutData {
    //--------------------------------Widget-------------------------------
    private var mContainer: ViewGroup? = null //容器

    private var mMyInfoFragment: MyInfoCenterFragment? = null//我的信息fragment

    /**
     * Guards against inflating twice into the same container; onDestroyView resets it so a new
     * view can inflate.
     */
    private var mInflated: Boolean = false //是否已加载

    //--------------------------------Action-------------------------------
    private val mInflateRunnable = Runnable {
        //容器不为空，Fragment已经显示且容器未加载UI
        if (!mInflated && mContainer != null && isVisible) {
            // Set before inflating, so a second queued run of this runnable returns early.
            mInflated = true
            XMLParseInstrumentation.inflate(activity, R.layout.fragment_my, mContainer)
            // The child is looked up through the activity's fragment manager, not this fragment's
            // child manager.
            mMyInfoFragment = activity?.supportFragmentManager?.findFragmentById(R.id.my_info_fragment) as MyInfoCenterFragment
        }
    }

    //加载【我】的信息视图
    fun inflate() {
        if (mContainer != null && !mInflated && isVisible) {
            // Removing first keeps at most one pending run, so calling inflate() while the 2.5 s
            // delay is waiting replaces it with a next-frame run.
            mContainer?.removeCallbacks(mInflateRunnable)
            mContainer?.post(mInflateRunnable)
        }
    }

    //--------------------------------Override-----------------------------
    override fun refreshDelayWithoutData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        //把UI创建延迟2.5秒
        mContainer = XMLParseInstrumentation.inflate(inflater,
                R.layout.fragment_my_container, null) as ViewGroup
        if (!mInflated) {
            mContainer?.removeCallbacks(mInflateRunnable)
            mContainer?.postDelayed(mInflateRunnable, INFLATE_CONTAINER_DELAY)
        }
        return mContainer
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels a still-pending inflation so it does not inflate into the container of a
        // destroyed view.
        mContainer?.removeCallbacks(mInflateRunnable)
        mInflated = false
        mMyInfoFragment = null
    }

    override fun onTabChanged(tabGroup: ScrollableTabGroup, selectedTab: View, index: Int) {

    }

    override fun onResume() {
        super.onResume()
        //等Fragment已经显示,更新个人信息
        mMyInfoFragment?.takeIf { it.isVisible }?.update()
    }

    override fun setUserVisibleHint(isVisble:Boolean) {
        super.setUserVisibleHint(isVisble)
        //进到个人中心界面，展示个人中心万人群弹窗
        if (isVisble) {
            mMyInfoFragment?.apply {
                onParentVisible(isVisble)
                showMemeGroupDialog()
            }
        }
    }

    override fun update() {
        // Forwards only when the child's user-visible hint is set.
        mMyInfoFragment?.takeIf { it.userVisibleHint }?.run {
            onParentVisible(true)//对“我”的子Fragment也发送此事件
        }
    }

    companion object {
        private const val INFLATE_CONTAINER_DELAY = 2500L //我的信息延迟加载时间
    }
}
