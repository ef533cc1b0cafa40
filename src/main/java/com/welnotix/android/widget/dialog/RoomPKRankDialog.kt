/*
 * Shows a dialog with two paged rankings for a live PK pairing, one for this side and one for the
 * opponent, each with a top-three block followed by normal rows. show() fetches up to five ranked
 * users per side and looks them up by the ids stored in bindPKId, so bindPKId must run before
 * show() for the lookups to match. The results get a single MVP, are padded with placeholder users
 * to five entries, and go to two RankAdapter instances. ViewPagerAdapter puts selfAdapter on page
 * 0 and otherAdapter on page 1, and tab changes move the pager.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.graphics.Color
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.DataMapResult
import com.welnotix.android.cloudapi.result.LianMaiRankResult
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.NormalItem
import com.welnotix.android.utils.Top3Item
import com.welnotix.android.utils.TypeViewData
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.retrofit.NetCallBack
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.IndexViewPager
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.common.ScrollableTabGroup
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class RoomPKRankDialog : BaseDialog, ScrollableTabGroup.OnTabChangeListener {
    /**
     * Both ids stay 0 until bindPKId runs. show() uses them as string keys into the response map,
     * so with the defaults neither side finds its list and both show only placeholders.
     */
    private var otherId: Long = 0
    private var selfId: Long = 0
    /**
     * show() tags the ranking request with this value, and dismiss() passes the same value to
     * RetrofitManager.unregister.
     */
    val TAG = "RoomPKRankDialog"

    /**
     * Holds the same two labels as rightArray, in the opposite order. bindPKId picks one of the
     * two depending on which id belongs to the current star.
     */
    val leftArray = arrayOf("我方榜单", "对方榜单")
    val rightArray = arrayOf("对方榜单", "我方榜单")
    private lateinit var selfAdapter: RankAdapter
    private lateinit var otherAdapter: RankAdapter
    private lateinit var pageAdapter: ViewPagerAdapter

    constructor(context: Context) : super(context, R.layout.room_pk_rank_dialog) {
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        selfAdapter = RankAdapter(true)
        otherAdapter = RankAdapter(false)
        // The ids are still 0 at this point; the pager reads only the list size, which gives it
        // two pages.
        pageAdapter = ViewPagerAdapter(arrayListOf(selfId, otherId))

        findViewById<IndexViewPager>(R.id.mViewPager).apply {
            adapter = pageAdapter
        }
        // Swiping is turned off, so the page changes only through the tab group or
        // selectPageByType.
        findViewById<IndexViewPager>(R.id.mViewPager).setCanScroll(false)
        findViewById<ScrollableTabGroup>(R.id.ScrollableTabGroup).apply {
            updateTable(leftArray);
            setOnTabChangeListener(this@RoomPKRankDialog)
        }
    }

    fun bindPKId(selfId: Long, otherId: Long) {
        this.selfId = selfId;
        this.otherId = otherId;
        // When selfId is the current star id, the labels use leftArray order; otherwise they use
        // the swapped rightArray order. The pages are not reordered: page 0 keeps selfAdapter
        // either way.
        if (selfId == LiveCommonData.getStarId()) {
            findViewById<ScrollableTabGroup>(R.id.ScrollableTabGroup).updateTable(leftArray)
        } else {
            findViewById<ScrollableTabGroup>(R.id.ScrollableTabGroup).updateTable(rightArray)
        }
    }

    fun selectPageByType(isSelf: Boolean) {
        // Tabs and pages share indices: 0 is selfAdapter's page and 1 is otherAdapter's.
        val selectTab = if (isSelf) 0 else 1
        findViewById<ScrollableTabGroup>(R.id.ScrollableTabGroup).selectTab(selectTab)
        findViewById<IndexViewPager>(R.id.mViewPager).setCurrentItem(selectTab)
    }

    override fun onTabChanged(tabGroup: ScrollableTabGroup?, selectedTab: View?, index: Int) {
        findViewById<IndexViewPager>(R.id.mViewPager).setCurrentItem(index, false)
    }

    override fun show() {
        super.show()
        // super.show() runs first, so without a lian mai status the dialog still appears, but no
        // request is made and both adapters keep whatever data they already hold.
        val lianMaiStatus = UserCache.lianMaiStatus ?: return

        val apiHostService = RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite(),
            ApiHostService::class.java
        )
        // Asks for the ranking of the current lian mai session with 5 as the count, the same
        // number of slots each side is padded to below. The call is tagged so dismiss() can
        // unregister it.
        apiHostService.getLianMaiRank(lianMaiStatus.id, 5).setTag(TAG).retry(3).enqueue(object : NetCallBack<DataMapResult<String, ArrayList<LianMaiRankResult.User>>>() {
            override fun onRequestSuccess(result: DataMapResult<String, ArrayList<LianMaiRankResult.User>>?) {
                result?.let {
                    // The response map is keyed by user id as a string. A side missing from it
                    // gets an empty list, which is later filled with five placeholders.
                    var selfList = result.map[selfId.toString()]
                    var otherList = result.map[otherId.toString()]
                    if (selfList == null){
                        selfList = ArrayList<LianMaiRankResult.User>()
                    }
                    if (otherList == null){
                        otherList = ArrayList<LianMaiRankResult.User>()
                    }

                    // The first entry of each list is taken as that side's top user and is marked
                    // MVP before the two sides are compared.
                    val selfMax = if (selfList.size > 0) selfList.get(0) else null
                    selfMax?.apply {
                        isMvp = true
                    }
                    val otherMax = if (otherList.size > 0) otherList.get(0) else null
                    otherMax?.apply {
                        isMvp = true
                    }

                    // When both sides have a top user, only one keeps MVP: the higher score wins
                    // and a tie goes to self. For example, self 120 against other 90 leaves self
                    // as MVP, while self 80 against other 90 moves it to other. If one side is
                    // empty, the other side's top user stays MVP.
                    selfMax?.apply {
                        otherMax?.let {
                            if (score >= otherMax.score){
                                isMvp = true
                                otherMax.isMvp = false
                            } else{
                                otherMax.isMvp = true
                                isMvp = false
                            }
                        }
                    }

                    // Pads each list to five entries; for example, two users get three
                    // placeholders. A list longer than five gives a negative count, so nothing is
                    // added. The padding also guarantees the three items that addTop3 removes.
                    addPlaceHolderData(selfList, 5 - selfList.size)
                    addPlaceHolderData(otherList, 5 - otherList.size)

                    selfAdapter.setData(selfList)
                    otherAdapter.setData(otherList)
                }
            }

            // On failure, each side shows five placeholders: one top-three block plus two normal
            // rows.
            override fun onRequestFailure(result: DataMapResult<String, ArrayList<LianMaiRankResult.User>>?) {
                val selfList = ArrayList<LianMaiRankResult.User>()
                val otherList = ArrayList<LianMaiRankResult.User>()
                addPlaceHolderData(selfList, 5)
                addPlaceHolderData(otherList, 5)

                selfAdapter.setData(selfList)
                otherAdapter.setData(otherList)
            }
        })

    }

    /**
     * Appends phCount placeholder users, and a zero or negative count adds nothing. A null list is
     * left unchanged because add is called through ?.
     */
    private fun addPlaceHolderData(targetData: ArrayList<LianMaiRankResult.User>?, phCount: Int) {
        for (i in 0 until phCount) {
            val user = LianMaiRankResult.User().apply {
                isPlaceHolder = true
            }
            targetData?.add(user)
        }
    }

    override fun dismiss() {
        super.dismiss()
        RetrofitManager.unregister(TAG)
    }

    inner class RankAdapter(var isSelf: Boolean = false) : BaseRecyclerViewAdapter() {
        /**
         * Next key for typeViewList. setData resets it to 0, so the keys run from 0 to size - 1
         * and match adapter positions.
         */
        private var index = 0
        private var typeViewList = SparseArray<TypeViewData>()

        override fun getAdapterItemCount(): Int {
            return typeViewList.size()
        }

        override fun getItemViewType(position: Int): Int {
            return typeViewList[position].type.getItemType()
        }

        override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            // View type 8 gets the top-three block layout and every other type gets the normal row
            // layout; the binding code below makes the same split.
            val layout = if (viewType == 8) R.layout.pk_dialog_top3_item
            else R.layout.pk_dialog_normal_item
            val view = LayoutInflater.from(parent?.context).inflate(layout, parent, false)
            return RankViewHolder(view)
        }

        fun changeColorByType(isSelf: Boolean, tvRank: RoundTextView) {
            val defColor = if (isSelf) "#FFFF3184" else "#FF3A65FF"
            tvRank.delegate.setBackgroundColor(Color.parseColor(defColor))
            tvRank.delegate.setBackgroundPressColor(Color.parseColor(defColor))
        }

        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
            val itemType = getItemViewType(position)
            val itemView = (viewHolder as RankViewHolder).itemView
            //数据绑定
            if (itemType == 8) {
                //TOP3
                val users = typeViewList[position].data as ArrayList<LianMaiRankResult.User>
                // The block holds the three users taken by addTop3. Only the first slot switches
                // between the MVP icon and its rank badge; the other two slots always get the
                // side's badge color.
                users.forEachIndexed { index, user ->
                    when (index) {
                        0 -> {
                            if (user.isMvp) {
                                itemView.findViewById<ImageView>(R.id.ivMvp).visibility = View.VISIBLE
                                itemView.findViewById<RoundTextView>(R.id.tvTop1Rank).visibility = View.GONE
                            } else {
                                itemView.findViewById<ImageView>(R.id.ivMvp).visibility = View.GONE
                                itemView.findViewById<RoundTextView>(R.id.tvTop1Rank).visibility = View.VISIBLE
                            }
                            bindCommData(user, itemView.findViewById(R.id.rivTop1), itemView.findViewById(R.id.tvTop1Name), itemView.findViewById(R.id.tvTop1Num))
                            changeColorByType(isSelf, itemView.findViewById(R.id.tvTop1Rank))
                        }
                        1 -> {
                            bindCommData(user, itemView.findViewById(R.id.rivTop2), itemView.findViewById(R.id.tvTop2Name), itemView.findViewById(R.id.tvTop2Num))
                            changeColorByType(isSelf, itemView.findViewById(R.id.tvTop2Rank))
                        }
                        2 -> {
                            bindCommData(user, itemView.findViewById(R.id.rivTop3), itemView.findViewById(R.id.tvTop3Name), itemView.findViewById(R.id.tvTop3Num))
                            changeColorByType(isSelf, itemView.findViewById(R.id.tvTop3Rank))
                        }
                    }
                }
            } else {
                //Normal
                val user = typeViewList[position].data as LianMaiRankResult.User
                bindCommData(user, itemView.findViewById(R.id.rivHead), itemView.findViewById(R.id.tvNickname), itemView.findViewById(R.id.tvLemon))
                // Position 0 is the top-three block holding ranks 1 to 3, so a normal row at
                // position p shows rank p + 3. With five entries, positions 1 and 2 show 4 and 5.
                itemView.findViewById<DinNumTextView>(R.id.tvRank).text = (position + 3).toString()
            }
        }

        fun bindCommData(data: LianMaiRankResult.User, rivHead: ImageView, tvName: TextView, tvLemon: TextView) {
            rivHead.let {
                ImageUtils.requestImage(it, data.avatar, R.drawable.default_room_user)
            }
            // Placeholders show a fixed label instead of a nickname, and a score of zero or below
            // shows "-" instead of a formatted number.
            tvName.text = if (!data.isPlaceHolder) data.nickname else "虚位以待"
            tvLemon.text = if (data.score > 0) StringUtils.formatNumber(data.score) else "-"
        }

        /**
         * Rebuilds every row from scratch and consumes the list: addTop3 removes its first three
         * users and addNormal turns the rest into one row each. The list needs at least three
         * entries, or removeAt throws.
         */
        fun setData(list: ArrayList<LianMaiRankResult.User>) {
            index = 0
            typeViewList.clear()
            addTop3(list)
            addNormal(list)
            notifyDataSetChanged()
        }

        private fun addTop3(user: ArrayList<LianMaiRankResult.User>) {
            val top3 = ArrayList<LianMaiRankResult.User>()
            // Each removeAt(0) shifts the list, so the three calls take the first, second and
            // third users in rank order.
            top3.add(user.removeAt(0))//1
            top3.add(user.removeAt(0))//2
            top3.add(user.removeAt(0))//3
            typeViewList.put(index++, TypeViewData(Top3Item(), top3))
        }

        private fun addNormal(user: ArrayList<LianMaiRankResult.User>) {
            for (data in user) {
                typeViewList.put(index++, TypeViewData(NormalItem(), data))
            }
        }

        override fun isFullItem(type: Int): Boolean {
            return true
        }

        inner class RankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    inner class ViewPagerAdapter(val pages: ArrayList<Long>) : PagerAdapter() {
        /**
         * Both pages reuse the two adapters created in the constructor: position 0 gets
         * selfAdapter and any other position gets otherAdapter.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The view is inflated without a parent and added to the container by hand. The
            // returned view is also the key that isViewFromObject and destroyItem compare against.
            val view = LayoutInflater.from(container.context).inflate(R.layout.room_pk_dialog_recyclerview, null)
            val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.apply {
                layoutManager = LinearLayoutManager(this@RoomPKRankDialog.context, RecyclerView.VERTICAL, false)
                if (position == 0) {
                    adapter = selfAdapter
                } else {
                    adapter = otherAdapter
                }
            }
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun isViewFromObject(view: View, o: Any): Boolean {
            return view == o
        }

        override fun getCount(): Int {
            return pages.size
        }
    }

}
