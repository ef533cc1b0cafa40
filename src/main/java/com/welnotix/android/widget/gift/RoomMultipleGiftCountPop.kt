/*
 * Shows a list of preset gift quantities above an anchor view and reports the quantity the user
 * picks. bindSelectGift chooses one of two lists and loads it into the inner adapter: a bag list
 * built from the gift's bagNum and userCount, or a list read from PropertiesUtils. show then sizes
 * the window from the adapter's row count, so binding must come first. A row either passes its
 * count to onGiftCountSelectListener or opens the edit dialog, which gets the same
 * OnGiftCountChangedListener set here.
 */
package com.welnotix.android.widget.gift

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.cloudapi.data.GiftCountInfo
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.framework.R
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.SINGLE_MODE
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.guide.SendGiftGuideManager
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.dialog.BasePopupWindow
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter

class RoomMultipleGiftCountPop constructor(context: Context): BasePopupWindow(context) {

    var mSelectedGift: GiftListResult.Gift? = null

    /**
     * The setter forwards each new listener to the edit dialog. The dialog is created in init, so
     * any assignment made after construction reaches it.
     */
    var onGiftCountChangedListener: RoomGiftMultipleBottomView.OnGiftCountChangedListener? = null
        set(value) {
            field = value
            mRoomMultipleGiftEditDialog?.onGiftCountChangedListener = value
        }

    var onGiftCountSelectListener: OnGiftCountSelectListener? = null

    /**
     * Number of recipients, used to divide the bag and coin totals into a per-recipient count; a
     * value of zero is guarded against wherever it would be a divisor.
     */
    var userCount = 1
    var modeType = SINGLE_MODE
    /**
     * Upper bound applied to every computed per-recipient count before it is shown or reported.
     */
    val maxNum = 99999L;
    var mRoomMultipleGiftEditDialog: RoomMultipleGiftEditDialog? = null

    lateinit var bagCountList : MutableList<GiftCountInfo.Data>

    lateinit var mAdapter: ChooseGiftCountAdapter

    init {
        isOutsideTouchable = true
        isFocusable = false
        mRoomMultipleGiftEditDialog = RoomMultipleGiftEditDialog(context)

        bagCountList = mutableListOf()

        // The layout is reversed, so adapter position 0 is drawn at the bottom of the list,
        // nearest the anchor that the window opens above.
        mRootView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context,RecyclerView.VERTICAL,true)
        mAdapter = ChooseGiftCountAdapter()
        mRootView.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        // The window is not focusable, so a touch outside it arrives here as ACTION_OUTSIDE; it is
        // consumed and closes the window, and all other events pass through.
        setTouchInterceptor(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_OUTSIDE) {
                    dismiss()
                    return true
                }
                return false
            }
        })
    }

    override fun getLayoutId() = R.layout.pop_room_multiple_choose_giftcount

    /**
     * Builds up to three rows: a fixed count of 1, an optional "all of the bag" row, and the
     * custom-entry row that always comes last.
     */
    fun setBagMode(){
        bagCountList.clear()

        bagCountList.add(GiftCountInfo.Data(1L,"一心一意"))

        val bagNum = mSelectedGift?.bagNum?:1

        // A bag holding exactly one gift, or a userCount of zero, adds no middle row; neither does
        // a bag smaller than userCount, because the integer quotient is then 0.
        if(bagNum == 1){

        } else if(userCount == 0){

        } else if(bagNum/userCount > 0){
            // For example, bagNum 250 with userCount 3 gives 83 per recipient, and a quotient
            // above 99999 is cut to 99999.
            var  num = bagNum.toLong()/userCount
            num = if (num>maxNum) maxNum else num

            bagCountList.add(GiftCountInfo.Data(num,"清空它"))
        }

        bagCountList.add(GiftCountInfo.Data(GiftCountInfo.EDIT_COUNT,"自定义"))

        mAdapter.setData(bagCountList)
    }

    fun setNormalMode(){
        // A null price becomes -1, so the clear entry is only dropped for a gift whose price is
        // exactly 0, where a coin-based count would mean nothing.
        val removeClear = (mSelectedGift?.coinPrice?:-1L) == 0L
        val listDatas = PropertiesUtils.getGiftNumDecInputList().list

        if(removeClear) {
            var it : GiftCountInfo.Data ?=null
            for(item in listDatas) {
                if(item.count == GiftCountInfo.CLEAR_COUNT) {
                    it = item
                }
            }
            if (it != null) {
                listDatas.remove(it)
            }
        }

        mAdapter.setData(listDatas)
    }


    fun bindSelectGift(gift: GiftListResult.Gift?) {
        mSelectedGift = gift

        // Gifts from the tab with this name, and the gift whose id matches LoveGiftId, use the bag
        // list; every other gift uses the configured list.
        if(gift?.tabName == "礼物"){
            setBagMode()
        } else if(mSelectedGift?.id == SendGiftGuideManager.LoveGiftId){
            setBagMode()
        } else {
            setNormalMode()
        }
    }

    fun show(view: View) {

        // Each row is 38dp and 5dp is added for padding, so three rows give a height of 119dp. An
        // unbound adapter gives only 5dp.
        setHeight((mAdapter.getAdapterItemCount() * DisplayUtils.dp2px(38) + DisplayUtils.dp2px(5)))
        // An unspecified measure pass fills in the content's measured size, which the offsets
        // below depend on.
        mRootView?.measure(0,0)
        // The x offset centres the window horizontally on the anchor. The y offset lifts it by the
        // anchor height, its own height and a 7dp gap, so it appears above the anchor instead of
        // below it.
        showAsDropDown(
            view,
            view.measuredWidth / 2 - mRootView.measuredWidth / 2,
            -(view.measuredHeight + mRootView.measuredHeight + DisplayUtils.dp2px(7))
        )
    }

    inner class ChooseGiftCountAdapter: BaseRecyclerViewAdapter(){

        var mData: MutableList<GiftCountInfo.Data> = mutableListOf()

        /**
         * Copies the rows into the adapter's own list, so later changes to the caller's list do
         * not alter the rows shown.
         */
        fun setData(list: MutableList<GiftCountInfo.Data>) {
            mData.clear()
            mData.addAll(list)
            notifyDataSetChanged()
        }

        override fun getAdapterItemCount(): Int {
            return mData.size
        }

        override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            return ChooseGiftCountViewHolder(
                LayoutInflater.from(parent?.context).inflate(
                    R.layout.item_choose_multiple_giftcount,
                    parent,
                    false
                )
            )
        }

        private fun setCountText(textView: TextView, giftCount: Long) {
            textView.text = giftCount.toString()
        }

        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder, position: Int) {
            val itemHolder = viewHolder as ChooseGiftCountViewHolder

            val data = mData[position]

            itemHolder.itemView.apply {
                // The first and last positions get bold descriptions and the middle rows get the
                // default typeface; the divider is hidden only on position 0.
                if (position == 0) {
                    findViewById<View>(R.id.line).visibility = View.GONE
                    findViewById<TextView>(R.id.tvDesc).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                } else {
                    findViewById<View>(R.id.line).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvDesc).typeface = Typeface.DEFAULT
                }

                if( position == itemCount-1 ) {
                    findViewById<TextView>(R.id.tvDesc).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                } else if (position != 0) {
                    findViewById<TextView>(R.id.tvDesc).typeface = Typeface.DEFAULT
                }

                findViewById<DinNumTextView>(R.id.tvNum).visibility = View.VISIBLE
                when (data.count){
                    GiftCountInfo.CLEAR_COUNT ->{
                        // how many of the selected gift the user's coins buy for each recipient
                        var giftCount = 0L;
                        UserCache.userInfo?. let{
                            // A price of 0 or null counts as 1 coin. For example, 1000 coins at
                            // price 30 give 33 gifts, and with userCount 2 that becomes 16 per
                            // recipient.
                            giftCount = (it.finance?.coinCount?:0L) / ((mSelectedGift?.coinPrice?: 1L).let { if(it == 0L) 1L else it })
                            if(userCount == 0){
                                userCount = 1
                            }
                            giftCount/=userCount
                        }


                        giftCount = if (giftCount>maxNum) maxNum else giftCount
                        setCountText(findViewById<DinNumTextView>(R.id.tvNum),giftCount)
                        findViewById<TextView>(R.id.tvDesc).text = data.desc
                        setOnClickListener {

                            // A count of 0 is not reported, but the window still closes.
                            if (giftCount>0){
                                onGiftCountSelectListener?.onGiftCountSelect(giftCount)
                            }
                            dismiss()
                            // This event is sent when the row is clicked.
                            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc022b012")
                        }
                    }

                    // The custom row shows no number; tapping it opens the edit dialog, and that
                    // dialog then reports the count through its own listener.
                    GiftCountInfo.EDIT_COUNT ->{
                        findViewById<DinNumTextView>(R.id.tvNum).visibility = View.GONE

                        findViewById<TextView>(R.id.tvDesc).text = "自定义"
                        setOnClickListener {
                            mRoomMultipleGiftEditDialog?.show()

                            dismiss()
                        }
                    }

                    else -> {
                        setCountText(findViewById<DinNumTextView>(R.id.tvNum), data.count)
                        findViewById<TextView>(R.id.tvDesc).text = data.desc
                        setOnClickListener {
                            // Only positive preset counts reach the listener; each tap also sends
                            // a tracking event whose id ends with the count.
                            if (data.count > 0){
                                onGiftCountSelectListener?.onGiftCountSelect(data.count)
                            }
                            dismiss()
                            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc022t03l+001"+data.count);

                        }

                    }

                }

            }
        }

        inner class ChooseGiftCountViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){

        }

        override fun isFullItem(type: Int): Boolean {
            return true
        }
    }

    interface OnGiftCountSelectListener {
        fun onGiftCountSelect(giftCount: Long)
    }
}
