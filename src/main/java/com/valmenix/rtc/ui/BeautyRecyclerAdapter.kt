/*
 * Shows a list of BeautyBaseData items in a RecyclerView and picks each row's kind from the item's
 * showType. Icon and sticker rows are drawn with a BeautyBoxView, while title and line rows
 * inflate one shared layout and span the full width in a staggered grid. The adapter keeps one
 * selected index in currPosition. On a click it first tells the listener set through
 * addOnClickListener, then moves currPosition and rebinds rows so only the new row draws as
 * selected. addDatas swaps the whole list, and every entry must be non-null because
 * getItemViewType unwraps it.
 */
package com.valmenix.rtc.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.valmenix.rtc.R
import com.sensetime.data.BeautyBaseData
import com.sensetime.view.ui.OnMultiClickListener

/**
 * These are the showType values that choose a row kind; any type other than LINE_TYPE or
 * TITLE_TYPE gets a BeautyBoxView holder.
 */
const val TITLE_TYPE: Int = 1
const val LINE_TYPE: Int = 2
const val STICKER_TYPE: Int = 3
const val ICON_TYPE: Int = 0

class BeautyRecyclerAdapter(var context: Context, var mDatas: List<BeautyBaseData?>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Index of the selected row, compared against each bound position to set isSelected; it starts
     * at 0, so the first item draws selected until a click or reset moves it.
     */
    var currPosition: Int = 0

    /**
     * When it is null, clicks still move the selection but nobody is told.
     */
    var l: OnAdapterClickListener? = null

    /**
     * viewType comes from getItemViewType, so ICON_TYPE and STICKER_TYPE both fall to the else
     * branch and share IconTextHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            LINE_TYPE -> {
                LineHolder(LayoutInflater.from(context).inflate(R.layout.layout_no_line, parent, false))
            }
            TITLE_TYPE -> {
                LineHolder(LayoutInflater.from(context).inflate(R.layout.layout_no_line, parent, false))
            }
            else -> {
                IconTextHolder(BeautyBoxView(context))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // Full span only takes effect under a StaggeredGridLayoutManager; with any other
            // manager the safe cast yields null and nothing is set.
            TITLE_TYPE, LINE_TYPE -> {
                (holder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
            }
        }
        val item = mDatas[position]

        when (getItemViewType(position)) {
            ICON_TYPE -> {
                val iconTextHolder = (holder as IconTextHolder)
                // A null item or name shows a fixed fallback label, and a null item passes resId
                // 0; zip-backed items load from picPath instead of a resource.
                iconTextHolder.boxViewView.setText(item?.name ?: "无")
                if (item?.isDataFromZip() == true) {
                    iconTextHolder.boxViewView.setImageFile(item.picPath)
                } else {
                    iconTextHolder.boxViewView.setImageRes(item?.resId ?: 0)
                }
                iconTextHolder.boxViewView.isSelected = currPosition == position
                // The listener captures position at bind time, and the notifyDataSetChanged at the
                // end of each click rebinds rows so captured positions stay current.
                holder.itemView.setOnClickListener(object : OnMultiClickListener() {
                    override fun onMultiClick(v: View) {
                        l?.onClick(v, position)
                        // The old selection is kept so its row can be redrawn unselected.
                        val lastPosition: Int = currPosition
                        currPosition = position
                        notifyItemChanged(currPosition)
                        var parent = iconTextHolder.boxViewView.parent
                        val rv = if (parent is RecyclerView) parent else null
                        if (rv != null) {
                            val layoutManager = rv.layoutManager
                            val staggeredGridLayoutManager =
                                if (layoutManager is StaggeredGridLayoutManager) layoutManager else null
                            if (staggeredGridLayoutManager != null) {
                                // Passing null makes the manager return one entry per span, and
                                // sorting gives the lowest first and highest last visible index;
                                // for example, first {4,3} and last {9,8} give 3..9, so an old
                                // selection at 5 is redrawn.
                                val last = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
                                val first = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
                                last.sort()
                                first.sort()
                                if ((lastPosition >= first[0]) && (lastPosition <= last[last.size - 1])) {
                                    // 更新Item
                                    notifyItemChanged(lastPosition)
                                }
                            }
                        }
                        // Rebinds every row so selection state matches currPosition even when the
                        // old row was off screen.
                        notifyDataSetChanged();
                    }

                })
            }
            // The safe cast leaves the row untouched when the holder is not a TitleHolder.
            TITLE_TYPE -> {
                (holder as? TitleHolder)?.tvTitle?.text = item?.name
            }
            LINE_TYPE -> {

            }
            STICKER_TYPE -> {
                val iconTextHolder = (holder as IconTextHolder)
                // Sticker rows need a non-null item; a non-zero resId wins over picPath, and a
                // null picPath passes an empty path.
                if (item!!.resId != 0) {
                    iconTextHolder.boxViewView.setImageRes(item.resId)
                } else {
                    iconTextHolder.boxViewView.setImageFile(item.picPath ?: "")
                }
                iconTextHolder.boxViewView.setText(item.name ?: "无")
                iconTextHolder.boxViewView.isSelected = currPosition == position
                holder.itemView.setOnClickListener(object : OnMultiClickListener() {
                    override fun onMultiClick(v: View) {
                        // Unlike icon rows, a sticker click only moves the selection and rebinds
                        // all rows.
                        l?.onClick(v, position)
                        currPosition = position;
                        notifyDataSetChanged();
                    }

                })
            }
        }
    }

    fun addOnClickListener(listener: OnAdapterClickListener) {
        this.l = listener
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    /**
     * currPosition is kept, so after the swap it may point at a different item or past the end of
     * a shorter list.
     */
    fun addDatas(mDatas: List<BeautyBaseData?>) {
        this.mDatas = mDatas
        notifyDataSetChanged()
    }

    /**
     * A null entry throws here, before any binding happens.
     */
    override fun getItemViewType(position: Int): Int {
        return mDatas[position]!!.showType
    }

}
