/*
 * Keeps feed items in a linked list and shows them in a RecyclerView, building each row's holder
 * from the creator registered in typeMap for its view type. Appends notify a single insertion.
 * Indexed inserts and trimming copy the list first and let DiffUtil work out the changes by
 * comparing builders. Every insert ends with checkCount, which drops items from the head so at
 * most MAX_COUT remain.
 */
package com.valmenix.room.widget.feed

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.valmenix.room.widget.feed.data.FeedData
import com.valmenix.room.widget.feed.holder.CommonViewHolder
import com.valmenix.room.widget.feed.holder.FeedHolderCreater
import com.welnotix.android.utils.ext.main
import java.util.ArrayList
import java.util.LinkedList

class FeedAdapter : RecyclerView.Adapter<CommonViewHolder>() {

    val TAG = "FeedAdapter"

    internal val dataList = LinkedList<FeedData>()

    var typeMap: MutableMap<Int, FeedHolderCreater> = mutableMapOf()

    /**
     * typeMap must hold a creator for every viewType in the data, or the !! throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder =
        typeMap[viewType]!!.onCreateViewHolder(parent.context)

    override fun getItemViewType(position: Int): Int = dataList[position].viewType

    override fun onViewRecycled(holder: CommonViewHolder) {
        super.onViewRecycled(holder)
        holder.onViewRecycled()
    }

    override fun getItemCount(): Int = dataList.size

    /**
     * Clamps an out-of-range position to the last item: with 5 items, position 9 returns index 4.
     */
    fun getItem(position: Int): FeedData =
        dataList[Math.min(position, dataList.size - 1)]

    override fun onBindViewHolder(viewHolder: CommonViewHolder, position: Int) {
        viewHolder.loadData(dataList[position], position)
    }

    // Drops the oldest items once the list exceeds MAX_COUT
    private fun checkCount() {
        // For example, with 102 items and MAX_COUT 99, i is 3 and the three oldest head items are
        // polled.
        val i = (dataList.size - MAX_COUT)
        if (i <= 0)
            return

        // The copy is taken before polling so diffUpdate can compare the old list with the trimmed
        // one.
        val oldList = ArrayList<FeedData>()
        oldList.addAll(dataList)
        repeat(i) {
            dataList.poll()
        }
        diffUpdate(oldList)
    }

    fun insetData(data: FeedData?) {
        if(data==null) return
        main {
            val size = dataList.size
            dataList.add(data)
            // The new item sits at the old size. It is notified before trimming so the trim diff
            // starts from a list the view already knows.
            this.notifyItemInserted(size)
            checkCount()
        }


    }


    fun insetData(index: Int, data: FeedData?) {
        if(data == null) return
        main {
            val oldList = ArrayList<FeedData>()
            oldList.addAll(dataList)

            // An item with equal data and viewType already present cancels the insert, with no
            // change and no notify.
            dataList.forEach {
                if (it.data == data.data && it.viewType == data.viewType) {
                    return@main
                }
            }
            dataList.add(index, data)
            diffUpdate(oldList)
            checkCount()
        }


    }


    fun getLastMsg(): FeedData = dataList.peekLast()

    fun remove(data: FeedData) {
        dataList?.remove(data)
        notifyDataSetChanged()
    }


    fun removeLocal(data: FeedData) {
        val iterator = dataList.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            // Matching uses the toString of data, so separate objects with the same text match,
            // and every match is removed.
            if (item.data.toString() == data.data.toString() && item.viewType == data.viewType) {
                iterator.remove()
            }
        }
        notifyDataSetChanged()
    }

    fun clear() {
        dataList?.clear()
        notifyDataSetChanged()
    }


    fun replaceData(replaceData: ArrayList<FeedData>) {
        dataList.clear()
        this.notifyDataSetChanged()
        dataList.addAll(replaceData)
        this.notifyDataSetChanged()

        // A replacement longer than MAX_COUT is trimmed from its head after being shown.
        checkCount()

    }

    /**
     * Returns 0 for an empty list as well as for one item.
     */
    fun lastPosition() = Math.max(0, dataList.size - 1)

    fun searchMessagePosition(msg: FeedData?): Int {
        // A null message gives the list size, a missing one gives -1, and otherwise the first
        // equal item's index is returned.
        if (msg == null) return dataList.size

        dataList.forEachIndexed { index, feedData ->
            if (msg == feedData) {
                return index
            }
        }
        return -1
    }

    private fun diffUpdate(oldList: List<FeedData>) {
        val diffCallback = object : DiffUtil.Callback() {
            // Both identity and contents are judged by equal builders alone.
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return oldList[oldItemPosition].builders == dataList[newItemPosition].builders
            }

            override fun getOldListSize(): Int {
                return oldList.size
            }

            override fun getNewListSize(): Int {
                return dataList.size
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return oldList[oldItemPosition].builders == dataList[newItemPosition].builders
            }
        }

        // Move detection is on, so reordered items are sent as moves rather than as a removal plus
        // an insertion.
        val result = DiffUtil.calculateDiff(diffCallback, true)
        result.dispatchUpdatesTo(this)
    }
}
