/*
 * A bottom-sheet DialogFragment with two ViewPager tabs: a MicingFragment page and a
 * MicRequestFragment page. onViewCreated subscribes to DataChangeNotification for
 * ISSUE_LIANMAI_INVITE_V3 and then builds the tabs; onDestroyView removes the subscription. An
 * incoming invite of TYPE_INVITE shows a dot on tab 1, and selecting tab 1 hides it. Page
 * selections are forwarded to pageListener.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.fragment.live.MicRequestFragment
import com.welnotix.android.fragment.live.MicingFragment
import com.welnotix.android.utils.TYPE_INVITE
import com.welnotix.android.widget.adapter.FragmentViewPagerAdapter
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import kotlinx.android.synthetic.main.room_star_audiolist_dialog.*

// The context defaults to null (nothing here reads it), so the system can re-create the dialog
// through the no-argument constructor.
@NBSInstrumented
class RoomStarAudioListDialog(context: Context? = null) : BaseDialogFragment(), OnDataChangeObserver {
    //主界面tab 标题和显示的fragment
    private val mTabTitles: MutableList<String> =
        ArrayList()
    private val mTabIds: MutableList<String> = ArrayList()
    // Its order matches mTabTitles; index 1 is the request page, the index used for the dot and
    // the initial page.
    var fragments: ArrayList<Fragment> =
        ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        // The tracing calls wrap super.onCreate, starting before it and ending after it.
        NBSTraceEngine.startTracingInFragment(javaClass.getName())
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.getName())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Back presses and taps outside the window both close the dialog.
        isCancelable = true
        dialog?.setCanceledOnTouchOutside(true)
        // dialog is nullable here, so every window change goes through ?. and is skipped when
        // there is no dialog.
        val window = dialog?.window
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.AnimationDialog)
        window?.setDimAmount(0f)
        // The background is transparent, the width fills the screen and the height wraps the
        // content.
        window?.setBackgroundDrawable(ColorDrawable(0))
        window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialog?.setOnShowListener { dialog -> }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.room_star_audiolist_dialog, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is added for each created view and removed in onDestroyView, so
        // registrations stay paired.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIANMAI_INVITE_V3, this)
        buildMainTab()
        ivSetting.setOnClickListener {
            RoomStarAudioSettingDialog(requireContext()).show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        DataChangeNotification.getInstance().removeObserver(this)
    }



    var pageListener : OnPageListener? = null
    // All lists are cleared first so a rebuild does not duplicate tabs; each call creates fresh
    // page fragments.
    fun buildMainTab() {
        mTabTitles.clear()
        mTabIds.clear()
        fragments.clear()
        mTabTitles.add("连麦中")
        fragments.add(MicingFragment.newInstance())
        mTabTitles.add("连麦申请")
        fragments.add(MicRequestFragment.newInstance())
        // childFragmentManager nests the pages under this dialog fragment.
        mFragmentViewPageAdapter =
            FragmentViewPagerAdapter(
                childFragmentManager,
                mTabTitles.toTypedArray(),
                fragments
            )
        scrollableTabGroup.updateTable(mTabTitles.toTypedArray()) //tab标题更新
        scrollableTabGroup.setupWithViewPager(viewPager)
        // The limit equals the page count (2), so both pages stay alive while the user switches
        // tabs.
        viewPager.offscreenPageLimit = fragments.size
        viewPager.adapter = mFragmentViewPageAdapter
        // A listener is added on every call, so calling this twice on the same ViewPager registers
        // two.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {

            }

            override fun onPageSelected(i: Int) {
                // The selection is forwarded before the dot is handled; with a null pageListener
                // nothing is forwarded.
                pageListener?.onStarPageSelect(i)
                if(i==1){
                    scrollableTabGroup.hideIndexDotView(1) //点击切换申请列表隐藏小红点
                }
            }

            override fun onPageScrollStateChanged(i: Int) {}
        })
        // The dialog opens on the request tab.
        viewPager.currentItem = 1
    }

    interface OnPageListener {
        fun onStarPageSelect(pos: Int)
    }

    override fun onDataChanged(key: IssueKey?, value: Any?) {
        // Notifications for other keys are ignored.
        if (IssueKey.ISSUE_LIANMAI_INVITE_V3!=key){
            return
        }
        // The is check also rejects null.
        if (null == value || value !is Message.LianMaiInviteV3) {
            return
        }
        val data = value
        // Only invites of TYPE_INVITE mark the request tab; other invite types change nothing.
        if(data.getType() == TYPE_INVITE){
            scrollableTabGroup.showIndexDotView(1)
        }
    }

    // This is assigned in buildMainTab; reading it before onViewCreated throws
    // UninitializedPropertyAccessException.
    lateinit var mFragmentViewPageAdapter: FragmentViewPagerAdapter
}
