/*
 * Shows a list of BeautyBaseData entries in a RecyclerView and picks each row's layout from the
 * entry's showType: icon and sticker entries become BeautyBoxView tiles, titles become text rows
 * and lines become separator rows. One selected index, currPosition, is shared by all rows. A tap
 * on a tile goes first to the registered OnAdapterClickListener, then moves the selection and
 * rebinds the affected rows so their checked state is redrawn. The singleline flag is read when
 * holders are created, so changing it later only affects holders created afterwards.
 */
package com.sensetime.view.adapter

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.faceunity.R
import com.sensetime.data.BeautyBaseData
import com.sensetime.view.BeautyBoxView
import com.sensetime.view.holder.IconTextHolder
import com.sensetime.view.holder.LineHolder
import com.sensetime.view.holder.TitleHolder
import com.sensetime.view.ui.OnMultiClickListener
import java.io.File
import java.lang.ref.WeakReference

/**
 * View-type codes compared with BeautyBaseData.showType; any other value still gets an icon tile
 * from onCreateViewHolder but nothing is bound to it.
 */
const val ICON_TYPE = 0
const val TITLE_TYPE = 1
const val LINE_TYPE = 2
const val STICKER_TYPE = 3


/**
 * Every entry in mDatas must be non-null, because getItemViewType reads showType through !! and
 * would throw for a null row.
 */
class BeautyRecyclerAdapter(var context: Context, var mDatas:List<BeautyBaseData?>):RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    var currPosition = 0//选中的position
    var weakReference: WeakReference<BeautyBoxView>? = null//记录上一次的checkbox
    var l: OnAdapterClickListener? = null//item的点击回调
    /**
     * When true, title and line rows use the blank layout_no_line, and the checked icon view is
     * remembered in weakReference.
     */
    var singleline = false
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder:RecyclerView.ViewHolder
        when(viewType){
            ICON_TYPE -> {
                holder = IconTextHolder(BeautyBoxView(context))
            }
            TITLE_TYPE -> {
                // In singleline mode titles get the same blank row as lines, and onBindViewHolder
                // then skips setting their text.
                if (singleline){
                    holder = LineHolder(LayoutInflater.from(context).inflate(R.layout.layout_no_line,parent,false))
                }else{
                    val titleView = TextView(context)
                    // A TextView built in code has no layout params, so staggered-grid params are
                    // set here for onBindViewHolder to mark the row full-span.
                    titleView.layoutParams = StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT)
                    titleView.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                    titleView.textSize = 13f
                    titleView.setTextColor(Color.parseColor("#A6FFFFFF"))
                    holder = TitleHolder(titleView)
                }
            }
            LINE_TYPE -> {
                if (singleline){
                    holder = LineHolder(LayoutInflater.from(context).inflate(R.layout.layout_no_line,parent,false))
                }else{
                    holder = LineHolder(LayoutInflater.from(context).inflate(R.layout.layout_beaufy_line,parent,false))
                }
            }
            else -> {
                holder = IconTextHolder(BeautyBoxView(context))
            }
        }
       return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        var bean: BeautyBaseData? = mDatas[position]
        // Titles and lines stretch across every column of a staggered grid; under any other layout
        // manager their params are left unchanged.
        if (viewType == TITLE_TYPE || viewType == LINE_TYPE) {
            val layoutParams = holder.itemView.layoutParams
            if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                layoutParams.isFullSpan = true
            }
        }
        when(viewType){
            ICON_TYPE -> {
                holder as IconTextHolder
                // A null entry shows the literal text 无 and falls back to resource id 0 for its
                // image.
                holder.boxViewView.text = bean?.name?:"无"
                // Entries that came from a zip load their picture from the file at picPath; the
                // others use the bundled resource id.
                if (bean != null && bean.isDataFromZip) {
                    holder.boxViewView.setImageURI(Uri.fromFile(File(bean.picPath)))
                } else {
                    holder.boxViewView.setImageRes(bean?.resId ?: 0)
                }

                // The box that was checked before is unchecked even if it was not rebound, so only
                // the newly bound selected box stays checked. The weak reference does not keep a
                // detached view alive.
                if (singleline && currPosition == position) {
                    weakReference?.get()?.setChecked(false)
                    weakReference = WeakReference(holder.boxViewView)
                }
                // A recycled holder keeps its old checked state, so the state is reset on every
                // bind.
                holder.boxViewView.setChecked(if (currPosition != position) {
                    false
                } else {
                    true
                })

                holder.itemView.setOnClickListener(object :OnMultiClickListener(){
                    override fun onMultiClick(v: View) {
                        l?.onClick(v,position)
                        // Example: if row 2 is selected and row 5 is tapped, row 5 is rebound as
                        // checked and row 2 as unchecked. The itemCount check skips an old index
                        // that lies past a list shortened by addDatas.
                        val oldPosition = currPosition
                        currPosition = position
                        this@BeautyRecyclerAdapter.notifyItemChanged(currPosition)
                        if (oldPosition != currPosition && oldPosition < itemCount) {
                            this@BeautyRecyclerAdapter.notifyItemChanged(oldPosition)
                        }
                        (holder.boxViewView.parent as? RecyclerView)?.let {
                            (it.layoutManager as? StaggeredGridLayoutManager)?.apply {
                                // Each span reports its own first and last visible position. After
                                // sorting, the smallest first and the largest last give the
                                // visible range of the whole grid.
                                val endPostions = this.findLastVisibleItemPositions(null)
                                val firstPositions = this.findFirstVisibleItemPositions(null)
                                endPostions.sort()
                                firstPositions.sort()
                                // A visible old item is refreshed here as well; the old item is
                                // already notified above whether visible or not.
                                if (oldPosition >= firstPositions[0] && oldPosition <= endPostions[endPostions.size - 1]) {
                                    this@BeautyRecyclerAdapter.notifyItemChanged(oldPosition)
                                }
                            }
                        }
                    }
                })
            }
            TITLE_TYPE -> {
               if (!singleline){
                   holder as TitleHolder
                   holder.tvTitle.text = bean?.name
               }
            }
            LINE_TYPE -> {

            }
            STICKER_TYPE -> {
                holder as IconTextHolder
                // Sticker entries must be non-null. A nonzero resId takes priority; otherwise the
                // picture comes from picPath, or from an empty path when picPath is null.
                if (bean!!.resId != 0) {
                    holder.boxViewView.setImageRes(bean.resId)
                } else {
                    holder.boxViewView.setImageByteStickPath(bean.picPath ?: "")
                }
                holder.boxViewView.setChecked(if (currPosition != position) false else true)
                holder.itemView.setOnClickListener(object : OnMultiClickListener() {
                    override fun onMultiClick(v: View) {
                        l?.onClick(v, position)
                        // Unlike an icon tap, a sticker tap rebinds every row, not just the old
                        // and new selections.
                        currPosition = position
                        notifyDataSetChanged()
                    }
                })
            }
        }
    }



    fun addOnClickListener(listener: OnAdapterClickListener){
        l = listener
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    /**
     * Replaces the whole list and rebinds every row. currPosition is kept, so it may then point at
     * a different entry or past the end.
     */
    fun addDatas(mDatas:List<BeautyBaseData?>){
        this.mDatas = mDatas
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        val beautyBaseData = mDatas[position]
        return beautyBaseData!!.showType
    }





}
