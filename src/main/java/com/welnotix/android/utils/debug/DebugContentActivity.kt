/*
 * Shows one debug page fragment chosen by an integer extra that start puts in the intent. onCreate
 * resolves it through findPage, which reuses a cached fragment unless that instance is already
 * added and otherwise creates one from the page's class. checkFragment then restyles the title bar
 * and may hand back presses to a file explorer page. onDestroy evicts the fragment from the cache.
 */
package com.welnotix.android.utils.debug

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.welnotix.android.base.BaseTitleBarActivity
import com.welnotix.android.framework.R
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.explorer.FileExplorerFragment
import com.welnotix.android.utils.explorer.OnBackPressedListener
import com.welnotix.android.utils.okhttp.ui.ActionListFragment
import com.welnotix.android.utils.okhttp.ui.OkHttpRequestListFragment
import com.welnotix.android.utils.okhttp.ui.OkHttpRequestTraceFragment
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class DebugContentActivity: BaseTitleBarActivity()
{
    private var fragment: Fragment ? = null
    /**
     * Non-null only when the page is a FileExplorerFragment; back presses then go to it and
     * super.onBackPressed is skipped, so the activity does not finish through that path.
     */
    var curr : OnBackPressedListener ?= null
    override fun onCreate(savedInstanceState: Bundle?)
    {
        needFixStatueBar = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_content)
        setTitle("调试工具")

        // A missing extra gives index 0, and an index that no DebugPage has falls back to
        // DebugPage.REQUEST in indexOf.
        fragment = findPage(intent.getIntExtra(PAGE_KEY, 0))
        checkFragment()
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.flContent, fragment!!)
            .commitNowAllowingStateLoss()
    }

    private fun checkFragment()
    {
        if (fragment is FileExplorerFragment)
        {
            curr = fragment as FileExplorerFragment
        }

        if (
            fragment !is OkHttpRequestListFragment &&
            fragment !is ActionListFragment &&
            fragment !is OkHttpRequestTraceFragment
        )
        {
            // The safe cast yields null when rlTitle is missing or its params are not LinearLayout
            // params, and then the title bar keeps its margin and background.
            var layoutParams = findViewById<RelativeLayout>(R.id.rlTitle)?.layoutParams as? LinearLayout.LayoutParams
            if(null != layoutParams)
            {
                layoutParams.topMargin = 40.dp
                (findViewById<RelativeLayout>(R.id.rlTitle).parent as? ViewGroup)
                    ?.setBackgroundColor(Color.WHITE)
            }
        }
    }

    override fun onDestroy()
    {
        // Removes the entry whose value is this fragment, so the next findPage for that index
        // builds a new instance.
        pages.values.remove(fragment)
        super.onDestroy()
    }

    override fun onBackPressed()
    {
        if (null != curr)
        {
            curr!!.onBackPressed()
        } else
        {
            super.onBackPressed()
        }
    }

    companion object
    {
        val PAGE_KEY = "page_Key"
        // The companion keeps these fragments until their activity is destroyed, and a cached
        // instance is reused only when it is not currently added.
        private val pages = mutableMapOf<Int, Fragment>()

        fun start(context: Context, page: DebugPage)
        {
            val intent = Intent(context, DebugContentActivity::class.java)
            intent.putExtra(PAGE_KEY, page.index)
            context.startActivity(intent)
        }

        // Example: if the fragment cached for an index is still added to another live
        // DebugContentActivity, takeIf drops it, and a new instance is created and overwrites that
        // map entry.
        fun findPage(index: Int): Fragment
        {
            var fragment: Fragment ?
            fragment = pages[index]?.takeIf { !it.isAdded }
            if (null == fragment)
            {
                fragment = indexOf(index).clazz.newInstance() as Fragment
            }
            pages[index] = fragment
            return fragment
        }

        private fun indexOf(index: Int): DebugPage
        {
            for (page in DebugPage.values())
            {
                if (page.index == index)
                {
                    return page
                }
            }
            return DebugPage.REQUEST
        }
    }
}
