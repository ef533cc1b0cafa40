/*
 * Shows a horizontally swiping pager of oath rite items, one fragment per item, as an overlay in
 * the live room. A list that arrives under the book-list-show key is stored, turned into fragments
 * and handed to a pager adapter built against the host FragmentActivity. A null value, a live-stop
 * notice, roomStop or the close button all hide the view and drop the list, fragments and adapter,
 * so the next list builds a fresh adapter. Room destroy hides the view and unregisters it from the
 * notification hub. While scrolling, pages are scaled by their distance from the centre.
 */
package com.welnotix.android.activity.mobile.room.view.oath

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2

import com.welnotix.android.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.base.ViewPager2FragmentAdapter
import com.welnotix.android.cloudapi.result.OathRiteItemResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * Registers itself with RoomRouter and the notification hub in init, so each instance receives
 * room callbacks and show/stop notices from construction on.
 */
@NBSInstrumented
class OathRiteListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    ControllerProxy, OnDataChangeObserver {

    val DialogTAG = "OathRiteListFragment"

    init {
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.layout_oath_rite_list, this, true)

        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_OATH_MEMORY_BOOK_LIST_SHOW, this)
            .addObserver(IssueKey.ISSUE_LIVE_STOP, this)

        // Close resets the same state as roomStop and live stop; nulling mAdapter makes the next
        // initView build and attach a new adapter instead of reusing the old one.
        findViewById<ImageView>(R.id.ivOathRiteClose).setOnClickListener {
            this.visibility = View.GONE
            mFragments.clear()
            mAdapter = null
            list = null
        }
    }

    /**
     * Rebuilt from list on each initView and passed to the adapter through setData.
     */
    private var mFragments: MutableList<BaseFragment> = mutableListOf()

    private var list: MutableList<OathRiteItemResult>? = null

    override fun roomStop() {
        this.visibility = View.GONE
        mFragments.clear()
        mAdapter = null
        list = null
    }

    override fun roomStartLoad() {

    }

    override fun roomStopLoad() {

    }

    /**
     * Hides the view and unregisters it from the notification hub; list, fragments and adapter are
     * left as they are.
     */
    override fun roomDestoryLoad() {
        this.visibility = View.GONE
        DataChangeNotification.getInstance().removeObserver(this)
    }


    override fun roomDataLoad(refresh: Boolean) {

    }

    private var mAdapter: OathRiteListFragmentAdapter? = null

    /**
     * Builds the pages from list. The adapter is created only when the context resolves to a
     * FragmentActivity that is not finishing, and an existing adapter is reused after its old
     * fragments are cleared. With a null list only the visibility changes.
     */
    private fun initView() {
        if (list != null) {
            if (mAdapter == null) {
                val context = ActivityManager.scanForActivity(context)
                if (context is FragmentActivity) {
                    if (!context.isFinishing) {
                        mAdapter = OathRiteListFragmentAdapter(context)
                    }
                }
                findViewById<ViewPager2>(R.id.oathRiteViewPager).adapter = mAdapter
            } else {
                mFragments.clear()
            }

            // One OathRiteFragment per item, in list order; an empty list gives zero pages, but
            // the view still becomes visible.
            list?.forEach {
                mFragments.add(OathRiteFragment(it))
            }
            mAdapter?.setData(mFragments)
            // Jumps back to the first page, so a new list always opens on its first item.
            findViewById<ViewPager2>(R.id.oathRiteViewPager).setCurrentItem(0, true)
            findViewById<ViewPager2>(R.id.oathRiteViewPager).offscreenPageLimit = 1
            findViewById<ViewPager2>(R.id.oathRiteViewPager).orientation = ViewPager2.ORIENTATION_HORIZONTAL
            findViewById<ViewPager2>(R.id.oathRiteViewPager).setPageTransformer(
                MarginPageTransformer(resources.getDimension(R.dimen.dp_0).toInt())
            )
            findViewById<ViewPager2>(R.id.oathRiteViewPager).setPageTransformer(
                ScaleTransformer()
            )
            // Asks the pager's parent not to intercept touch events, so horizontal swipes reach
            // the pager.
            findViewById<ViewPager2>(R.id.oathRiteViewPager).parent.requestDisallowInterceptTouchEvent(true)
        }

        this.visibility = View.VISIBLE
    }

    override fun onDataChanged(key: IssueKey?, value: Any?) {
        when (key) {
            IssueKey.ISSUE_OATH_MEMORY_BOOK_LIST_SHOW -> {
                if (value == null) {
                    this.visibility = View.GONE
                    mFragments.clear()
                    mAdapter = null
                    list = null
                } else {
                    // An already visible view is reset first, so the new list is shown through a
                    // newly built adapter rather than by replacing pages in the old one.
                    if (this.visibility == View.VISIBLE) {
                        this.visibility = View.GONE
                        mFragments.clear()
                        mAdapter = null
                        list = null
                    }

                    // Unchecked cast: the value is taken as a mutable list of OathRiteItemResult.
                    list = (value as MutableList<OathRiteItemResult>)

                    initView()
                }
            }

            IssueKey.ISSUE_LIVE_STOP -> {
                this.visibility = View.GONE
                mFragments.clear()
                mAdapter = null
                list = null
            }
            else -> {}
        }
    }

    /**
     * Pages are the BaseFragment instances held in mDatas, and each page id is its fragment's
     * hashCode, so ids come from the fragments rather than from positions.
     */
    class OathRiteListFragmentAdapter : ViewPager2FragmentAdapter {
        constructor(fragment: Fragment) : super(fragment)
        constructor(activity: FragmentActivity) : super(activity)

        override fun getItemCount(): Int {
            return mDatas.size
        }

        override fun getItemId(position: Int): Long {
            return mDatas[position].hashCode().toLong()
        }

        override fun containsItem(itemId: Long): Boolean {
            return super.containsItem(itemId)
        }

        /**
         * Returns the stored fragment instead of constructing a new one.
         */
        override fun createFragment(position: Int): Fragment {
            return mDatas[position]
        }

    }

    /**
     * 自定义 ViewPager2.PageTransformer
     *
     * position 在 [-1, 1] 之间的页面按与中心的距离缩放，之外的页面缩放到 MIN_SCALE
     */
    class ScaleTransformer : ViewPager2.PageTransformer {

        private val MIN_SCALE = 0.9f
        private val MIN_ALPHA = 0.5f

        /**
         * Worked example: position 0 gives scale 1, -0.5 and 0.5 both give 0.95, and ±1 gives 0.9,
         * equal to MIN_SCALE, so the scale is continuous at the edge of the range. Alpha is never
         * changed.
         */
        override fun transformPage(page: View, position: Float) {

            if (position < -1 || position > 1) {
                page.scaleX = MIN_SCALE
                page.scaleY = MIN_SCALE
            } else if (position <= 1) {
                if (position < 0) {
                    val scaleX = 1 + 0.1f * position
                    page.scaleX = scaleX
                    page.scaleY = scaleX
                } else {
                    val scaleX = 1 - 0.1f * position
                    page.scaleX = scaleX
                    page.scaleY = scaleX

                }
            }
        }
    }
}
