/*
 * Shows a damage ranking in a ViewPager of up to two vertical lists, plus a row for the signed-in
 * user. showData looks up the user's entry by uid and fills that row through setMeData. Then
 * setPageData splits the list into pages, and initViewPager installs a new pager adapter and page
 * listener. Lists of five or fewer entries get one page with the indicator hidden, while longer
 * lists put five entries on the first page and the rest on the second. A Handler flips between the
 * pages after 10 seconds, and detaching the view cancels any pending flip.
 */
package com.welnotix.android.widget

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.BaseOnPageChangeListener
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter

/**
 * 傷害排行視圖
 */
class DamageRankingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    var inflater: LayoutInflater? = null

    /**
     * Both lists are built in code rather than taken from the layout, and they serve as the
     * pager's page views: the first shows entries 0 to 4 and the second shows the rest.
     */
    lateinit var beforeFiveRecyclerView: RecyclerView
    lateinit var afterFiveRecyclerView: RecyclerView

    lateinit var beforeAdapter: DamageAdapter
    lateinit var afterAdapter: DamageAdapter

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the view, so the
     * page-flip timers run there. Every timer goes through this one Handler, so
     * removeCallbacksAndMessages(null) cancels all of them at once.
     */
    var mHandler: Handler = Handler()

    /**
     * The same list object is reused by every setPageData call and handed to each new
     * ViewPagerAdapter, so its contents are exactly the pages on display.
     */
    var pageViews: MutableList<View> = ArrayList()

    var topTenHasMe = false

    /**
     * Keeping this reference lets the next initViewPager remove the old listener before adding a
     * new one, so each call leaves only one listener on the pager.
     */
    private var pageChangeListener: BaseOnPageChangeListener? = null

    init {
        inflater = LayoutInflater.from(context)
        LayoutInflater.from(context).inflate(R.layout.layout_damage_ranking, this, true)
        findViewById<RoundRelativeLayout>(R.id.title).setBackgroundColor(Color.parseColor("#1a000000"))
        beforeFiveRecyclerView = RecyclerView(context)
        beforeFiveRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        beforeAdapter = DamageAdapter()
        beforeFiveRecyclerView.adapter = beforeAdapter
        afterFiveRecyclerView = RecyclerView(context)
        afterFiveRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        afterAdapter = DamageAdapter()
        afterFiveRecyclerView.adapter = afterAdapter
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops any pending page flip so that no timer touches the pager after the view has left
        // the window.
        mHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * Only the first entry whose uid equals UserUtils.userId fills the user's row, because the
     * loop breaks on that match. For example, with the user at index 7 of 9 entries, setMeData
     * receives that entry's rank and damage and topTenHasMe becomes true.
     */
    fun showData(data: MutableList<Message.RanksData.RanksBean>) {
        topTenHasMe = false
        for (bean in data) {
            if (bean.uid == UserUtils.userId) {
                topTenHasMe = true
                setMeData(bean.rank.toString(), bean.damage)
                break
            }
        }
        setPageData(data)
    }


    private fun setPageData(data: MutableList<Message.RanksData.RanksBean>) {
        pageViews.clear()
        // Worked example: 8 entries give two pages, with indices 0 to 4 on the first page and 5 to
        // 7 on the second. Exactly 5 entries give one page, and the indicator is hidden.
        if (data.size <= 5) {
            // 数据不超过5条时隐藏指示点
            findViewById<View>(R.id.rlIndicator).visibility = View.GONE
            pageViews.add(beforeFiveRecyclerView)
            // Here the adapter keeps the caller's list itself. afterFiveRecyclerView is not added
            // as a page, so nothing afterAdapter still holds is shown.
            beforeAdapter.setData(data)
        } else {
            // 数据超过5条时显示指示点并分两页
            findViewById<View>(R.id.rlIndicator).visibility = View.VISIBLE
            pageViews.add(beforeFiveRecyclerView)
            pageViews.add(afterFiveRecyclerView)
            // Each page gets its own copy of its part of data, so clearing one page cannot
            // disturb the other.
            beforeAdapter.setData(ArrayList(data.subList(0, 5)))
            afterAdapter.setData(ArrayList(data.subList(5, data.size)))
        }
        initViewPager(pageViews)
    }

    /**
     * The adapters hold the lists given to setData, so this empties those lists, including the
     * caller's list when it had five or fewer entries.
     */
    fun clearData() {
        beforeAdapter.clearData()
        afterAdapter.clearData()
    }

    private fun initViewPager(pageViews: List<View>) {
        // Installing a fresh adapter makes the pager build its pages again from pageViews.
        // getItemPosition keeps the default, so notifying the old adapter would not replace its
        // pages.
        val adapter = ViewPagerAdapter(pageViews)
        findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        pageChangeListener?.let { findViewById<ViewPager>(R.id.viewPager).removeOnPageChangeListener(it) }
        pageChangeListener = object : BaseOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // 根据不同Position设置点状态
                if (position == 0) {
                    findViewById<RoundRelativeLayout>(R.id.rlHome).delegate
                            .setBackgroundColor(-0x1)
                    findViewById<RoundRelativeLayout>(R.id.rlNext).delegate
                            .setBackgroundColor(Color.parseColor("#FFA4A9AE"))
                } else {
                    findViewById<RoundRelativeLayout>(R.id.rlHome).delegate
                            .setBackgroundColor(Color.parseColor("#FFA4A9AE"))
                    findViewById<RoundRelativeLayout>(R.id.rlNext).delegate
                            .setBackgroundColor(-0x1)
                }

                // 无操作10秒后自动切换页面
                mHandler?.removeCallbacksAndMessages(null)
                // Cancelling first keeps at most one flip pending. Each flip selects a page, which
                // posts the next flip, so two pages keep alternating every 10000 ms until the user
                // changes page or the view detaches.
                mHandler?.postDelayed({
                    if (position == 0) {
                        findViewById<ViewPager>(R.id.viewPager).setCurrentItem(1)
                    } else {
                        findViewById<ViewPager>(R.id.viewPager).setCurrentItem(0)
                    }
                }, 10000)
            }
        }
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(pageChangeListener!!)

        // The listener is added after the adapter is set, so no selection event starts a timer for
        // the first page. This post starts it, using the same 10000 ms delay as onPageSelected.
        if (pageViews.size > 1) {
            // 多页时无操作10秒后自动切换到第二页
            mHandler?.postDelayed({ findViewById<ViewPager>(R.id.viewPager).currentItem = 1 }, 10000)
        } else {
            // 单页时取消自动切换
            mHandler?.removeCallbacksAndMessages(null)
        }
    }

    fun addPackUpListener(listener: OnClickListener) {
        // setOnClickListener keeps one listener, so each call replaces the previous one on
        // imgPackUp.
        findViewById<ImageView>(R.id.imgPackUp).setOnClickListener(listener)
    }

    /**
     * 设置本人数据
     *
     * @param rank 排名
     * @param hurt 傷害值
     */
    fun setMeData(rank: String, hurt: Long) {
        findViewById<TextView>(R.id.tvMyRanking).text = rank
        // UserCache.userInfo must already be set when this runs, or the !! throws a
        // NullPointerException.
        findViewById<TextView>(R.id.tvMyUserId).text = UserCache.userInfo!!.nickName
        // Values from 100000 upward are shown as StringUtils.formatTenThousandNumberInt output
        // followed by "w+", and smaller values as plain digits, so 99999 shows as "99999".
        if (hurt >= 100000) {
            findViewById<TextView>(R.id.tvMyHurt).text = StringUtils.formatTenThousandNumberInt(hurt) + "w+"
        } else {
            findViewById<TextView>(R.id.tvMyHurt).text = hurt.toString()
        }
    }

    /**
     * ViewPager翻页适配器
     */
    class ViewPagerAdapter(private val pageViews: List<View>) : PagerAdapter() {

        override fun getCount(): Int {
            return pageViews.size
        }

        /**
         * The default PagerAdapter result is POSITION_UNCHANGED, so pages are never re-created on
         * notifyDataSetChanged.
         */
        override fun getItemPosition(`object`: Any): Int {
            return super.getItemPosition(`object`)
        }

        override fun destroyItem(container: View, position: Int, `object`: Any) {
            (container as ViewPager).removeView(`object` as View)
        }

        override fun instantiateItem(container: View, position: Int): Any {
            (container as ViewPager).addView(pageViews[position])
            // The page view itself is returned as the page key, which is why isViewFromObject
            // compares by identity.
            return pageViews[position]
        }

        override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
            return arg0 === arg1
        }
    }

    /**
     * 傷害適配器
     */
    class DamageAdapter : BaseRecyclerViewAdapter() {

        /**
         * Holds the list given to setData without copying it, so clearData empties the list the
         * caller passed in.
         */
        var mData: MutableList<Message.RanksData.RanksBean>? = null

        override fun getAdapterItemCount(): Int {
            // Reports zero rows until setData has been called.
            return if (mData != null) mData!!.size else 0
        }

        fun setData(data: MutableList<Message.RanksData.RanksBean>) {
            mData = data
            notifyDataSetChanged()
        }

        fun clearData() {
            if (mData != null) {
                mData!!.clear()
                notifyDataSetChanged()
            }
        }

        override fun isFullItem(type: Int): Boolean {
            return true
        }

        override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_ranking_data, parent, false)
            return DamageViewHolder(view)
        }

        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
            val view = viewHolder?.itemView
            // When mData is null or empty, bean stays null and the row is left as inflated.
            val bean = if (mData != null && mData!!.size > 0)
                mData!![position]
            else null
            if (view != null && bean != null) {
                view.findViewById<TextView>(R.id.tvRanking)?.text = bean.rank.toString()
                view.findViewById<TextView>(R.id.tvUserId)?.text = bean.nickname
                // This uses the same 100000 threshold and "w+" format as setMeData, so list rows
                // and the user's row read alike.
                if (bean.damage >= 100000) {
                    view.findViewById<TextView>(R.id.tvHurt)?.text =
                        StringUtils.formatTenThousandNumberInt(bean.damage) + "w+"
                } else {
                    view.findViewById<TextView>(R.id.tvHurt)?.text = bean.damage.toString()
                }
            }
        }

        /**
         * The holder only wraps the row view, and onExtendBindView looks up the text fields by id
         * on each bind.
         */
        inner class DamageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
}
