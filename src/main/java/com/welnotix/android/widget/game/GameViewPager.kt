/*
 * Splits a game list into GamePage views of up to ITEM_NUM_PER_PAGE games each and shows them as
 * pager pages. setGameList rebuilds every page, reports the page count to the listener and
 * installs a new adapter. Page selections are forwarded to the same listener, so it should be set
 * before setGameList.
 */
package com.welnotix.android.widget.game

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.ViewPager

import com.welnotix.android.cloudapi.data.BannerActivityResult
import com.welnotix.android.cloudapi.data.GameDetailInfo
import com.welnotix.android.framework.R
import com.welnotix.android.adapter.ViewPagerAdapter
import com.welnotix.android.widget.dialog.GameListDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation

import java.util.ArrayList

/**
 * 游戏Viewpage。
 */
class GameViewPager : ViewPager
{

	interface GamePageListener
	{

		/**
		 * 当前处于第page页。
		 * @param page
		 */
		fun onPage(page: Int)

		/**
		 * 设置有多少页。
		 * @param pageNum
		 */
		fun setPageNum(pageNum: Int)
	}

	// A page is closed once it holds this many games; e.g. 1000 games become one page of 999 and a
	// second page of 1.
	private val ITEM_NUM_PER_PAGE = 999

	private var mViews: MutableList<GamePage>? = null
	private var mViewPagerAdapter: ViewPagerAdapter<*>? = null

	private var mListener: GamePageListener? = null

	fun setOnPageListener(listener: GamePageListener?)
	{
		mListener = listener
	}

	constructor(context: Context?) : super(context!!)
	{
		init()
	}

	constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)
	{
		init()
	}

	private fun init()
	{
		mViews = ArrayList()
		addOnPageChangeListener(object : ViewPager.OnPageChangeListener
		{
			override fun onPageScrollStateChanged(state: Int)
			{}

			override fun onPageScrolled(position: Int, positionOffset: Float,
										positionOffsetPixels: Int)
			{}

			override fun onPageSelected(position: Int)
			{
				NBSActionInstrumentation.onPageSelectedEnter(position, this)
				mListener?.onPage(position)
				NBSActionInstrumentation.onPageSelectedExit()
			}
		})
		clipChildren = false
	}

	fun setGameList(dialog: GameListDialog?, gameList: List<GameDetailInfo>?,
					actTagMap: Map<Int, BannerActivityResult.BannerActivityBean?>
	)
	{
		// A null or empty list returns before anything is cleared, so the existing pages stay as
		// they were.
		if (gameList.isNullOrEmpty())
		{
			return
		}
		mViews!!.clear()
		var list: ArrayList<GameDetailInfo>? = null
		for (i in gameList.indices)
		{
			val item = gameList[i]
			if (list == null)
			{
				list = ArrayList()
			}
			// Null entries are skipped but still advance the index, so a null in last place still
			// closes the final page.
			if (item != null)
			{
				var activityBean = actTagMap.get(item.id)
				list.add(item)
			}
			if (list.size >= ITEM_NUM_PER_PAGE || i == gameList.size - 1)
			{
				val page = View.inflate(context, R.layout.game_page, null) as GamePage
				setWidth(page)
				setWidth(page.findViewById<View>(R.id.gameGridView))
				page.setData(list, dialog!!)
				mViews?.add(page)
				// Reset so that the next game starts a new list instead of adding to the page just
				// built.
				list = null
			}
		}
		mListener?.setPageNum(mViews!!.size)
		mViewPagerAdapter = ViewPagerAdapter<GamePage>(mViews)
		this.setAdapter(mViewPagerAdapter)
	}

	// Sets only the height to WRAP_CONTENT, and only when the view already has layout params.
	private fun setWidth(view: View)
	{
		val lp = view.layoutParams
		lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
	}
}
