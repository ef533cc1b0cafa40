/*
 * Arranges children left to right and wraps to a new row when the next child, with its horizontal
 * margins, would pass the available width. onMeasure runs the wrapping to size the view to the
 * full width and the summed row heights plus addheight. onLayout repeats the wrapping, recording
 * each row's views and height in mAllChildViews and mLineHeight before placing the children. These
 * records feed count, totalHeight and getLines. specifyLines uses them to drop every child past a
 * given row, after saving the full child list so that restoreLayout can put it back.
 */
package com.welnotix.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.welnotix.android.utils.CheckUtils

class FlowLayout @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) : ViewGroup(context, attrs, defStyle) {



    /**
     * 存储所有的View，按行记录
     */
    private val mAllChildViews = ArrayList<ArrayList<View>>()
    /**
     * 存储所有的View 实际链表
     */
    private val mAllChildList = ArrayList<View>()

    /**
     * 记录每一行的最大高度
     */
    private val mLineHeight = ArrayList<Int>()
    val TAG = "FlowLayout"
    var addheight = 0
    private var mMaxLines = 0
    private var mMaxChildCount = 0
    /**
     * Sum of the row heights recorded by the last onLayout. It excludes addheight and is 0 before
     * the first layout.
     */
    val totalHeight: Int
        get() {
            var total = 0
            for (i in mLineHeight) {
                total += i
            }
            return total
        }

    val count: Int
        get() = mAllChildViews.size


    protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val sizeWidth = MeasureSpec.getSize(widthMeasureSpec)   // ViewGroup宽

        var height = 0
        var lineWidth = 0
        var lineHeight = 0
        var maxWidth = 0
        val cCount = childCount
        for (i in 0..cCount - 1) {
            val child = getChildAt(i)
            // Children that are not VISIBLE take no space in either pass.
            if (child.visibility != View.VISIBLE) continue
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val lp = child.layoutParams as MarginLayoutParams

            // 子View占据的宽度
            val childWidth = child.measuredWidth
            // 子View占据的高度
            val childHeight = child.measuredHeight


            val tempLineWidth = lineWidth + childWidth + lp.leftMargin + lp.rightMargin // 当前行view存入后宽度
            // Example: width 300, with children 120 wide and 10px side margins. The first two fill
            // 280; the third would need 420, so it starts a new row. Two rows of 40px (margins
            // included) give a height of 80.
            if (tempLineWidth > sizeWidth) { // 换行
                // 取最大的
                maxWidth = Math.max(maxWidth, lineWidth)
                height += lineHeight // 记录View高度
                lineWidth = childWidth
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin
            } else { // 未换行
                lineWidth = tempLineWidth
                lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin)
            }

            // 如果是最后一个
            if (i == cCount - 1) {
                maxWidth = Math.max(maxWidth, lineWidth)
            }
        }
        // 记录最后一行
        height += lineHeight
        height += addheight

        // Both dimensions are forced to EXACTLY, whatever mode the parent's specs carried.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
    }

    protected override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Rows are cleared and rebuilt on every layout, so the row records describe the most
        // recent layout pass.
        mAllChildViews.clear()
        mLineHeight.clear()

        val width = width

        var lineWidth = 0
        var lineHeight = 0

        // 记录当前行的view
        var lineViews: ArrayList<View> = ArrayList()

        val cCount = childCount

        // 遍历所有的孩子
        for (i in 0..cCount - 1) {
            val child = getChildAt(i)

            if (child.visibility != View.VISIBLE) continue

            val lp = child.layoutParams as MarginLayoutParams
            // 子View占据的宽度
            val childWidth = child.measuredWidth
            // 子View占据的高度
            val childHeight = child.measuredHeight

            // 如果需要换行
            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width) {
                // 记录LineHeight
                mLineHeight.add(lineHeight)
                // 记录当前行的Views
                mAllChildViews.add(lineViews)

                // 重置行的宽高
                lineHeight = lp.topMargin + childHeight + lp.bottomMargin
                // 重置view的集合
                lineViews = ArrayList()
                lineWidth = 0
            }
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin)

            lineViews.add(child)
        }
        // 记录最后一行
        mLineHeight.add(lineHeight)
        mAllChildViews.add(lineViews)

        // 设置子View的位置
        var left = 0
        var top = 0

        // 行数
        val lineNum = mAllChildViews.size

        for (i in 0..lineNum - 1) {
            // 当前行的所有View
            lineViews = mAllChildViews[i]
            // 当前行的最大高度
            lineHeight = mLineHeight[i]


            val size = lineViews.size
            for (j in 0..size - 1) {
                val child = lineViews[j]
                if (child.visibility == View.GONE) continue
                val lp = child.layoutParams as MarginLayoutParams

                // 计算childView的left,top,right,bottom
                val lc = left + lp.leftMargin
                val tc = top + lp.topMargin
                val rc = lc + child.measuredWidth
                val bc = tc + child.measuredHeight

                child.layout(lc, tc, rc, bc)

                // Positions advance by margin-inclusive sizes. Each row starts at x 0 and sits
                // below the previous row's tallest child.
                left += child.measuredWidth + lp.leftMargin + lp.rightMargin
            }
            left = 0
            top += lineHeight
        }

    }

    /**
     * 与当前ViewGroup对应的LayoutParams
     */
    override fun generateLayoutParams(attrs: AttributeSet): ViewGroup.LayoutParams {
        // Children inflated from XML get MarginLayoutParams, which both the measure and the layout
        // passes cast each child's params to.
        return MarginLayoutParams(context, attrs)
    }


    /**
     * 设置总行数，只保留前line_num_now行的子View
     */
    fun specifyLines(line_num_now: Int) {
        var line_num_now = line_num_now
        // The comparison uses the rows from the last layout. Any other count, larger ones
        // included, goes on to the posted work, where it is clamped to the row count.
        if (line_num_now == mAllChildViews.size) {

            return
        }

        post {

            if (line_num_now > mAllChildViews.size) {
                line_num_now = mAllChildViews.size
            }

            // 当前显示的孩子
            var childCount = 0
            // Rows hold visible children in child order. With all children visible, the first
            // childCount children are those in the kept rows, e.g. rows of 3, 2 and 4 with
            // line_num_now 2 keep the first 5.
            for (i in 0..line_num_now - 1) {
                childCount += mAllChildViews[i].size
            }

            val views = ArrayList<View>()
            for (i in 0..childCount - 1) {
                views.add(getChildAt(i))
            }
            // Every current child is saved before removal so that restoreLayout can re-add them. A
            // second call overwrites the saved list with the already reduced set.
            mAllChildList.clear()

            val mchildCount = this@FlowLayout.childCount
            for (i in 0..mchildCount - 1) {
                mAllChildList.add(getChildAt(i))
            }

            this@FlowLayout.removeAllViews()

            for (child in views) {
                child?.let { this@FlowLayout.addView(child) }
            }

            this@FlowLayout.requestLayout()
            this@FlowLayout.invalidate()


        }

    }

    fun getLines():Int{
        // Returns 0 when CheckUtils.checkNull flags the row list; otherwise returns the row count
        // from the last layout.
        if (CheckUtils.checkNull(mAllChildViews)){
            return 0
        }else{
            return mAllChildViews.size
        }
    }

    fun restoreLayout() {

        // Re-adds the list saved by the last specifyLines run. Before any such run the list is
        // empty, so this removes every child and adds none.
        post {
            this@FlowLayout.removeAllViews()
            for (view in mAllChildList) {
                this@FlowLayout.addView(view)
            }
        }
    }

}
