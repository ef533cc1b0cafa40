/*
 * Hosts the request-debugging tabs: each clickable title in llTitle is mapped by its view id to a
 * fragment, and tapping a title swaps that fragment into flContent and restyles the titles.
 * fragmentList starts with four defaults; entries from FragmentManager.fragments, and any later
 * addFragment calls, replace defaults that use the same id. The tvLevel title is handled
 * separately and launches another activity found by class name, while the content tab is shown
 * when the screen opens.
 */
package com.welnotix.android.framework.utils.okhttp.ui

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bonree.sdk.agent.engine.external.Instrumented
import com.welnotix.android.framework.R
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import kotlinx.android.synthetic.main.activity_requests.*
import com.welnotix.android.utils.okhttp.ui.ActionListFragment
import com.welnotix.android.utils.okhttp.ui.BlockFragment
import com.welnotix.android.utils.okhttp.ui.OkHttpRequestListFragment
import com.welnotix.android.utils.okhttp.ui.OkHttpRequestTraceFragment

@Instrumented
class OkHttpStatisticsActivity : BaseActivity(),
    View.OnClickListener {

    /**
     * A click on a title whose id maps to nothing, or to null, restyles the titles but keeps the
     * current fragment.
     */
    var fragmentList: MutableMap<Int, Fragment?> = mutableMapOf()


    private fun initTabLayout() {
        fragmentList[R.id.tvContent] = OkHttpRequestListFragment()
        fragmentList[R.id.tvTime] = OkHttpRequestTraceFragment()
        fragmentList[R.id.tvAction] = ActionListFragment()
        fragmentList[R.id.tvBlock] = BlockFragment()

        tvLog.visibility = View.GONE

        // Added after the defaults, so any matching id overrides them.
        FragmentManager.fragments?.run {
            fragmentList.putAll(this)
        }

        // Runs synchronously and does not throw if state was already saved.
        supportFragmentManager.beginTransaction().replace(R.id.flContent,
            fragmentList[R.id.tvContent]!!).commitNowAllowingStateLoss()
        // Every child of llTitle routes clicks to onClick, so onClick must cope with each of them.
        llTitle.run {
            if (childCount > 0) {
                for (i in 0 until childCount) {
                    getChildAt(i).setOnClickListener(this@OkHttpStatisticsActivity)
                }
            }
        }
        imgBack.setOnClickListener {
            finish()
        }

        tvH5.setOnClickListener {
            // Does not open a window itself; it notifies observers registered for
            // ISSUE_OPEN_H5_DEBUG_WINDOW.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_H5_DEBUG_WINDOW)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_requests)
        initTabLayout()
    }

    fun addFragment(id: Int, fragment: Fragment) {
        fragmentList[id] = fragment
    }

    /**
     * Resets every TextView title to 18sp normal text; children that are not TextViews are
     * skipped.
     */
    private fun setAllUnSelect() {
        llTitle.run {
            if (childCount > 0) {
                for (i in 0 until childCount) {
                    (getChildAt(i) as? TextView)?.run {
                        textSize = 18f
                        typeface = Typeface.DEFAULT
                    }
                }
            }
        }
    }

    private fun setSelect(textView: TextView) {
        textView.run {
            textSize = 20f
            typeface = Typeface.DEFAULT_BOLD
        }
    }

    override fun onClick(v: View?) {
        v?.run {
            // Returns before restyling, so tvLevel never appears selected.
            if (id == R.id.tvLevel) {
                val c = Class.forName("com.welnotix.android.activity.LevelTestActivity")
                startActivity(Intent(this@OkHttpStatisticsActivity, c))
                return@run
            }
            setAllUnSelect()
            // Any other clicked child must be a TextView, or the cast throws ClassCastException.
            setSelect(this as TextView)
            fragmentList[id]?.run {
                supportFragmentManager.beginTransaction().replace(R.id.flContent,
                    this).commitNowAllowingStateLoss()
            }
        }
    }
}
