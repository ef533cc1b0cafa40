/*
 * Shows a pager of room lists, one page per category passed in through the intent, with a
 * scrollable tab strip above it kept in step with the pager. onCreate reads the category list and
 * start position from the extras. For each category it builds a tab name, a tracking id and a
 * RoomListFragment. It then wires the tab group and the pager so that selecting one selects the
 * other. The start position is applied to the pager at once, and to the tab group again 50 ms
 * later on a shared handler.
 */
package com.welnotix.android.activity

import androidx.fragment.app.Fragment
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.welnotix.android.R
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.cloudapi.result.CategorieResult
import com.welnotix.android.fragment.main.RoomListFragment
import com.welnotix.android.modules.rank.RoomListType
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.BaseOnPageChangeListener
import com.welnotix.android.widget.adapter.FragmentViewPagerAdapter
import com.welnotix.android.widget.common.NestedViewPager
import com.welnotix.android.widget.common.ScrollableTabGroup
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine

/**
 * Hosts the category pager; the intent must carry the category list under the data key, or the
 * screen closes at once.
 */
@NBSInstrumented
class HomeCategorActivity : BaseActivity() {
    /**
     * Set only in onCreate after the extra is found; reading it before then, or after the early
     * finish, throws because it is lateinit.
     */
    lateinit var data: List<CategorieResult.CategorieEntity>   // 当前头部分类标签

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_categor)

        findViewById<ImageView?>(R.id.imgBack)?.setOnClickListener { v ->
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A139b001")  //埋点
            finish()
        }

        // HomeCategorActivity.data here resolves to the companion key constant, not to the list
        // property of the same name.
        val extra = intent.getSerializableExtra(HomeCategorActivity.data)
        if (extra == null) {
            // finish alone does not stop onCreate, so the return is what keeps the code below from
            // running with no data.
            finish()
            return
        }
        data = extra as List<CategorieResult.CategorieEntity>
        var tabNames = ArrayList<String>()
        var tabNenIds = ArrayList<String>()
        val selectIndex = intent.getIntExtra(index, 0)
        val fragments = ArrayList<RoomListFragment>()
        for (i in data.indices) {
            tabNames.add(data[i].name)
            // Each tab id is the text A139n followed by the category id, added in the same order
            // as tabNames.
            tabNenIds.add("A139n" + data[i].id)
            val fragment = RoomListFragment.newInstance()
            fragment.setRoomType(RoomListType.HOME_CATEGORY)
            fragment.setLableId(data[i].id)
            fragment.setLableName(data[i].name)
            // Inserting at index i keeps fragments aligned with tabNames, so page i and tab i show
            // the same category.
            fragments.add(i, fragment)
        }

        val tabGroup = findViewById<ScrollableTabGroup?>(R.id.tabNavigation)
        tabGroup?.setTabTextBg(getDrawable(R.drawable.bg_home_tab_no_select))
        tabGroup?.setSelectedTabTextBg(getDrawable(R.drawable.bg_home_tab_selected))
        tabGroup?.updateTable(tabNames.toTypedArray(), tabNenIds.toTypedArray())

        // Setting the limit to the page count keeps every category fragment alive while the user
        // swipes between them.
        findViewById<NestedViewPager>(R.id.categorViewPager).setOffscreenPageLimit(fragments.size)
        findViewById<NestedViewPager>(R.id.categorViewPager).setAdapter(FragmentViewPagerAdapter(supportFragmentManager, tabNames.toTypedArray(), fragments as List<Fragment>))
        // This pager-to-tab listener, together with the tab-to-pager listener below, keeps both
        // selections matched whichever one the user moves.
        findViewById<NestedViewPager>(R.id.categorViewPager).addOnPageChangeListener(object: BaseOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                findViewById<ScrollableTabGroup?>(R.id.tabNavigation)?.selectTab(position)
            }
        })
        findViewById<ScrollableTabGroup>(R.id.tabNavigation).setOnTabChangeListener(object: ScrollableTabGroup.OnTabChangeListener {
            override fun onTabChanged(tabGroup: ScrollableTabGroup?, selectedTab: View?, index: Int) {
                findViewById<NestedViewPager?>(R.id.categorViewPager)?.setCurrentItem(index)
            }
        })
        findViewById<NestedViewPager>(R.id.categorViewPager).setCurrentItem(selectIndex)

        // Runs after onCreate returns and selects the start tab again once the tab group has been
        // filled; with no index extra it reselects tab 0.
        Manager.instance().handler.postDelayed(object : Runnable {
            override fun run() {
                findViewById<ScrollableTabGroup?>(R.id.tabNavigation)?.selectTab(selectIndex)
            }
        }, 50)
    }

    /**
     * Intent extra keys: index is the start page, defaulting to 0, and data is the serializable
     * category list.
     */
    companion object {
        const val index = "index"
        const val data = "data"
    }

}
