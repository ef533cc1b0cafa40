/*
 * Shows a popup of gift quantity choices just above an anchor view. The choices come from
 * PropertiesUtils.getGiftNumInputList with the clear-balance label removed. setBagMode also
 * inserts the selected gift's bag count and drops numeric options above it, while setNormalMode
 * uses the list as it is. Call bindSelectGift before setBagMode, and call one of the two modes
 * before show, because show sizes the window from the adapter's item count. A tap on a row sends
 * its value through DataChangeNotification under an IssueKey and closes the popup.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welnotix.android.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.autosize.utils.ScreenUtils
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

class RoomChooseGiftCountPop(context: Context) : BasePopupWindow(context) {


    val EDIT_SELF="自定义"
    val EDIT_CLEAR="清空余额"


    lateinit var mAdapter: ChooseGiftCountAdapter
    var mSelectedGift: GiftListResult.Gift? = null

    init {
        isOutsideTouchable = true
        mRootView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mAdapter = ChooseGiftCountAdapter()
        mRootView.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    /**
     * 包包模式
     */
    fun setBagMode() {
        // The bag count is the gift's bag number only when its tab name is "礼物"; for any other
        // tab, or when no gift is bound, it is 1.
        val bagCount=if (mSelectedGift!=null){
            if (mSelectedGift!!.getTabName()=="礼物") mSelectedGift!!.getBagNum() else 1
        }else 1
        //获取自定义的按钮列表
        val list = PropertiesUtils.getGiftNumInputList()
        //不能选择清空余额
        list.remove(EDIT_CLEAR)

        //自动添加包包数量
        if (!list.contains(bagCount.toString())){
            // The count is added only when it is not already listed, and the list is then
            // re-sorted in descending numeric order. For example, ["1314","520","10","1"] plus
            // "66" becomes ["1314","520","66","10","1"].
            list.add(bagCount.toString())
            list.sortWith(object :Comparator<String>{override fun compare(o1: String?, o2: String?): Int = try { (o2?.toLong()?:0)- (o1?.toLong()?:0)  } catch (e : Exception){1}.toInt()})
        }

        //自动过滤大于包包数量的选项
        var temList:MutableList<String> = mutableListOf()
        for (item in list){
            try {
                // Numeric options above the bag count are collected for removal. Labels that
                // cannot be parsed as a number throw and are kept. With a count of 66, "1314" and
                // "520" go, leaving "66", "10" and "1".
                if(bagCount<item.toLong()){temList.add(item)}
            }catch (e:Exception){ }
        }
        // Removing after the loop rather than inside it avoids a ConcurrentModificationException
        // on the list being iterated.
        list.removeAll(temList)

        //更新数据
        mAdapter.setData(list)
    }

    /**
     * 普通模式
     */
    fun setNormalMode() {
        //获取自定义的按钮列表
        var list = PropertiesUtils.getGiftNumInputList()
        list.remove(EDIT_CLEAR)
        //保存当前数据
        mAdapter.setData(list)
    }

    fun bindSelectGift(gift: GiftListResult.Gift?) {
        // The gift is only stored here; setBagMode and the clear row's click read it later.
        mSelectedGift = gift
    }


    fun show(view: View) {

        // The height allows 32dp per row plus 8dp, so 4 rows give 136dp. It uses the count already
        // in the adapter.
        height = DisplayUtils.dp2px(32) * mAdapter.adapterItemCount +DisplayUtils.dp2px(8)

        // Measuring with UNSPECIFIED gives the content's own width and height before the popup is
        // shown.
        mRootView?.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // The x offset centres the popup on the anchor. The negative y offset lifts it by the
        // anchor's height, its own height and a 7dp gap, so it sits above the anchor rather than
        // below it.
        showAsDropDown(view, view.measuredWidth / 2 - mRootView.measuredWidth / 2, -(view.measuredHeight+mRootView.measuredHeight+DisplayUtils.dp2px(7) ))
    }



    private val bottomMargin: Int
        get() = if (!ScreenUtils.checkNavigationBarShow(mContext, ActivityManager.instance().currentActivity!!.window)) {
            0
        } else {
            val resources = mContext.resources
            val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            mContext.resources.getDimensionPixelSize(resourceId)
        }

    override fun getLayoutId(): Int {
        return R.layout.pop_room_choose_giftcount
    }

    @NBSInstrumented
    inner class ChooseGiftCountAdapter : BaseRecyclerViewAdapter() {

        var mData: MutableList<String> = mutableListOf()

        override fun isFullItem(type: Int): Boolean {
            return true
        }
        /**
         * Copies the given items into the adapter's own list and then redraws every row.
         */
        fun setData(list: MutableList<String>){
            mData.clear()
            mData.addAll(list)
            notifyDataSetChanged()
        }

        override fun getAdapterItemCount(): Int {
            return mData.size
        }

        override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_choose_giftcount, parent, false)
            return ChooseGiftCountViewHolder(view)
        }

        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder, position: Int) {
            var item = mData[position]
            (viewHolder as ChooseGiftCountViewHolder).itemView.run {
                findViewById<TextView>(R.id.tvContent).text = item.toString()
                // The row type is chosen by its text. Each branch sets both the colour and the
                // listener, because recycled views keep those of their previous row.
                if (item == EDIT_SELF) {
                    findViewById<TextView>(R.id.tvContent).run {
                        setTextColor(Color.parseColor("#ff292929"))
                    }
                    setOnClickListener {
                        // The custom row sends its own label under ISSUE_CHANGE_BOTTOM_EDITSELF
                        // rather than a quantity.
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CHANGE_BOTTOM_EDITSELF, item)
                        dismiss()
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc022b012")
                    }
                } else if(item == EDIT_CLEAR) {
                    findViewById<TextView>(R.id.tvContent).run {
                        setTextColor(Color.parseColor("#ffa3a3a3"))
                    }
                    setOnClickListener {
                        // The clear row sends the bound gift's bag number as text, or an empty
                        // string when no gift is bound.
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CHANGE_BOTTOM_EDIT_NUM, if (mSelectedGift!=null) mSelectedGift?.getBagNum().toString() else "")
                        dismiss()
                    }
                }else{
                    findViewById<TextView>(R.id.tvContent).run {
                        setTextColor(BrandColorManager.DEFAULT_TEXT_COLOR)
                    }
                    setOnClickListener {
                        // A normal row sends its label as-is as the chosen quantity.
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CHANGE_BOTTOM_EDIT_NUM, item)
                        dismiss()
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc022b013")
                    }
                }
            }
        }

        inner class ChooseGiftCountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
}
