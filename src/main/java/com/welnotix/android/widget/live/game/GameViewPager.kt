/*
 * A ViewPager that splits a game list into pages of up to nine games, each a GamePage inflated
 * from a layout, and reports the page count and selection to an optional listener. The constructor
 * creates the page list and registers a page-change listener that passes each selected index to
 * GamePageListener.onPage. loadGamePages rebuilds the pages, tells the listener how many there
 * are, then installs a new ViewPagerAdapter. Set the listener before calling loadGamePages, or
 * setPageNum is not called for that load.
 */
package com.welnotix.android.widget.live.game

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.GridView

import androidx.viewpager.widget.ViewPager

import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation
import com.welnotix.android.R
import com.welnotix.android.adapter.ViewPagerAdapter
import com.welnotix.android.cloudapi.data.GameDetailInfo
import com.welnotix.android.widget.dialog.GameListDialog

class GameViewPager: ViewPager {
    private var adapter: ViewPagerAdapter<*>? = null
    private var pages: MutableList<GamePage>? = null
    /**
     * Maximum number of games per page; for example, 20 games give pages of 9, 9 and 2.
     */
    private val pageSize = 9
    private var pageListener: GamePageListener? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        setupPageListener()
    }


    interface GamePageListener {
        fun onPage(page: Int)
        fun setPageNum(pageNum: Int)
    }

    private fun setupPageListener() {
        pages = ArrayList()
        this.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(
                arg0: Int,
                arg1: Float,
                arg2: Int
            ) {
            }

            override fun onPageScrollStateChanged(arg0: Int) {}
            override fun onPageSelected(arg0: Int) {
                if (pageListener != null) {
                    pageListener!!.onPage(arg0)
                }
            }
        })
    }

    /**
     * Sets only the height to WRAP_CONTENT and leaves the width unchanged; views without layout
     * params are skipped.
     */
    private fun setWidth(view: View) {
        val layoutParams: ViewGroup.LayoutParams? = view.getLayoutParams()
        if (null != layoutParams) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }


    fun loadGamePages(dialog: GameListDialog?, gameList: List<GameDetailInfo>?) {
        // Null or empty input returns early and keeps the existing pages and adapter.
        if (null == gameList || gameList.isEmpty()) {
            return
        }
        pages!!.clear()
        val len: Int = gameList.size - 1
        var i = 0
        var games: ArrayList<GameDetailInfo>? = null
        // i is incremented in the loop test, so inside the body it is one past the current index.
        // That is why the item is gameList[i-1], and why i == gameList.size marks the last item.
        while (i++ <= len) {
            val game: GameDetailInfo? = gameList[i-1]
            if (null == games) {
                games = ArrayList()
            }
            // Null entries are skipped, but they still count toward reaching the end of the list.
            if (null != game) {
                games.add(game)
            }
            // A page is flushed once nine games are gathered or the last item is reached. For
            // example, 10 games flush at i=9 and i=10, giving pages of 9 and 1.
            if (games.size >= pageSize || i == gameList.size) {
                val page: GamePage = XMLParseInstrumentation.inflate(context, R.layout.game_page, null) as GamePage
                setWidth(page)
                val gridView: View = page.findViewById<GridView>(R.id.game_grid_view)
                setWidth(gridView)
                // dialog!! throws here if null was passed together with a non-empty list.
                page.bindGames(games, dialog!!)
                pages?.add(page)
                // Resetting to null makes the next game start a fresh list, while the page just
                // built keeps the list it was given.
                games = null
            }
        }
        if (null != pageListener) {
            pageListener!!.setPageNum(pages!!.size)
        }
        adapter = ViewPagerAdapter(pages)
        setAdapter(adapter)
    }

    fun setOnPageListener(pageListener: GamePageListener?) {
        this.pageListener = pageListener
    }
}
