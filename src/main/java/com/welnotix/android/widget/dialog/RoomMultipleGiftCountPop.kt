/*
 * Shows a small popup list of gift quantities above an anchor view and reports the chosen quantity
 * through OnGiftCountSelectListener. Callers first call bindSelectGift, which builds either a
 * short bag list or the configured list from PropertiesUtils and pushes it into the inner adapter.
 * They then call show, which sizes the popup from the adapter's item count. The adapter binds
 * three kinds of rows, keyed by the Data count sentinels: a row computed from the user's coin
 * balance, a custom row that opens RoomMultipleGiftEditDialog, and plain fixed counts. userCount,
 * modeType and mSelectedGift are shared by the popup and the adapter and are read again on every
 * bind.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.view.RoomGiftMultipleBottomView
import com.welnotix.android.adapter.BaseRecyclerViewAdapter
import com.welnotix.android.cloudapi.data.GiftCountInfo
import com.welnotix.android.cloudapi.data.GiftCountInfo.Data
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.utils.modeNormal
import com.welnotix.android.utils.modeSpecial
import com.welnotix.android.utils.modeSpecialSecondary
import com.welnotix.android.utils.modeExtra
import com.welnotix.android.utils.guide.SendGiftGuideManager
import com.welnotix.android.widget.common.DinNumTextView

class
RoomMultipleGiftCountPop(context: Context) : BasePopupWindow(context) {
    lateinit var mAdapter: ChooseGiftCountAdapter
    lateinit var bagCountList: MutableList<GiftCountInfo.Data>
    var mSelectedGift: GiftListResult.Gift? = null
    var mRoomMultipleGiftEditDialog: RoomMultipleGiftEditDialog? = null
    var onGiftCountSelectListener: OnGiftCountSelectListener? = null
    // The setter forwards the listener to the edit dialog, so quantities entered there reach the
    // same receiver; the dialog already exists by the time any caller can set this.
    var onGiftCountChangedListener: RoomGiftMultipleBottomView.OnGiftCountChangedListener? = null
        set(value) {
            field = value
            mRoomMultipleGiftEditDialog?.onGiftCountChangedListener = value
        }
    // Number of recipients. Both computed counts divide by it: bag mode skips its extra row when
    // it is zero, and the balance row rewrites it to 1.
    var userCount: Int = 1
    // 设置多倍勾选模式
    var modeType:Int = modeNormal
    // 送出礼物最大数量
    val maxNum: Long = 99999

    init {
        // With focus off and outside touches on, taps outside reach the interceptor below as
        // ACTION_OUTSIDE, which dismisses the popup and consumes the event.
        isOutsideTouchable = true
        isFocusable = false

        mRoomMultipleGiftEditDialog = RoomMultipleGiftEditDialog(context)

        bagCountList = ArrayList()

        // reverseLayout is true, so position 0 is drawn at the bottom, nearest the anchor, and
        // later items stack upward.
        mRootView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true)
        mAdapter = ChooseGiftCountAdapter()
        mRootView.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        setTouchInterceptor(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                event?.let {
                    if (it.getAction() === MotionEvent.ACTION_OUTSIDE) {
                        dismiss()
                        return true
                    }
                }
                return false
            }

        })
    }
    /**
     * 绑定当前选中的礼物
     */
    fun bindSelectGift(gift: GiftListResult.Gift?) {
        mSelectedGift = gift

        // Gifts from the bag tab and the guide gift both use bag mode; a null gift falls through
        // to normal mode.
        if (mSelectedGift?.tabName == "背包") {
            setBagMode()
        } else if (mSelectedGift?.id == SendGiftGuideManager.instance.guideGiftId) {
            setBagMode()
        } else {
            setNormalMode()
        }
    }

    fun setBagMode() {
        bagCountList.clear()
        bagCountList.add(Data(1, "一心一意"))
        val bagNum = mSelectedGift?.bagNum ?: 1
        if (bagNum == 1 || 0 == userCount) {
            //..
        } else {
            // Integer division: bagNum 10 with userCount 3 gives 3, so a second row offering 3 is
            // added. bagNum 2 with userCount 5 gives 0, and no row is added.
            val num = (bagNum / userCount).toLong()
            if (num > 0)run {
                val multiNum = if (num.toLong() > maxNum) maxNum else num.toLong()
                bagCountList.add(Data(multiNum, "清空它"))
            }
        }
        // The EDIT_COUNT sentinel is always the last entry and is bound as the custom row.
        bagCountList.add(Data(GiftCountInfo.EDIT_COUNT, "自定义"))

        mAdapter.setData(bagCountList)

    }

    fun setNormalMode() {
        // 免费礼物不显示清空项
        val isHeartGift = mSelectedGift?.coinPrice == 0L

        val giftCountInfo = PropertiesUtils.getGiftCountInfo()

        if (isHeartGift) {
            var clearItem: Data? = null
            for (data in giftCountInfo.list) {
                if (data.count == GiftCountInfo.CLEAR_COUNT) {
                    clearItem = data
                }
            }
            if (clearItem != null) {
                giftCountInfo.list.remove(clearItem)
            }
        }

        mAdapter.setData(giftCountInfo.list)
    }

    fun show(view: View) {
        // The height is 38dp per row plus 5dp, so three rows give 119dp. setData must run first so
        // the count is current.
        setHeight(mAdapter.getAdapterItemCount() * DisplayUtils.dp2px(38) + DisplayUtils.dp2px(5))

        // measure(0, 0) passes UNSPECIFIED specs, so the measured sizes used for x and y exist
        // before the popup is shown.
        mRootView?.measure(0, 0)
        val x = view.measuredWidth / 2 - mRootView.measuredWidth / 2
        // showAsDropDown places the popup below the anchor. Offsetting by minus the anchor height,
        // the popup height and 7dp lifts it above the anchor with a 7dp gap, while x centers it
        // horizontally.
        val y = -(view.measuredHeight + mRootView.measuredHeight + DisplayUtils.dp2px(7))
        showAsDropDown(view, x, y)
    }


    override fun getLayoutId(): Int {
        return R.layout.pop_room_multiple_choose_giftcount
    }

    inner class ChooseGiftCountAdapter : BaseRecyclerViewAdapter() {

        /**
         * The adapter's own list, replaced wholesale by setData.
         */
        var mData: MutableList<Data> = ArrayList()

        override fun isFullItem(type: Int): Boolean {
            return true
        }

        override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_choose_multiple_giftcount, parent, false)
            return ChooseGiftCountViewHolder(view)
        }

        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
            val holder = viewHolder as ChooseGiftCountViewHolder
            val data = mData[position]
            if (position == 0) {
                holder.itemView.findViewById<View>(R.id.line).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tvDesc).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                holder.itemView.findViewById<View>(R.id.line).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvDesc).setTypeface(Typeface.DEFAULT);
            }
            // The first and the last item are bold. The divider is hidden only at position 0.
            if (position == itemCount - 1) {
                holder.itemView.findViewById<TextView>(R.id.tvDesc).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else if (position != 0) {
                holder.itemView.findViewById<TextView>(R.id.tvDesc).setTypeface(Typeface.DEFAULT);
            }
            holder.itemView.findViewById<DinNumTextView>(R.id.tvNum).visibility = View.VISIBLE
            if (data.count == GiftCountInfo.CLEAR_COUNT) {//清空它
                // 最多能送出的个数
                var wantSendNum: Long = 0
                UserUtils.getUserInfo()?.let { result ->
                    val goldNum = result.data.finance?.coinCount ?: 0
                    val price = mSelectedGift?.coinPrice ?: 1
                    val currentGiftPrice = (if (price == 0L) 1 else price)
                    if (userCount == 0) {
                        userCount = 1
                    }
                    val maxNum = goldNum / currentGiftPrice / userCount
                    wantSendNum = maxNum
                }

                // This maxNum is the 99999 property, because the local maxNum exists only inside
                // the let block.
                if (wantSendNum > maxNum) {
                    wantSendNum = maxNum
                }

                setCountText(holder.itemView.findViewById(R.id.tvNum), wantSendNum)
                holder.itemView.findViewById<TextView>(R.id.tvDesc).text = data.desc
                holder.itemView.setOnClickListener {
                    // A count of 0 is not reported, and the tap only dismisses the popup.
                    if (wantSendNum > 0)
                        onGiftCountSelectListener?.onGiftCountSelect(wantSendNum)
                    dismiss()
                    // This fires when the row is tapped.
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc022b012")
                }
            } else if (data.count == GiftCountInfo.EDIT_COUNT) {//自定义
                // The custom row hides the number. Tapping it opens the edit dialog, which then
                // reports through onGiftCountChangedListener.
                holder.itemView.findViewById<DinNumTextView>(R.id.tvNum).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tvDesc).text = "自定义"
                holder.itemView.setOnClickListener {
                    mRoomMultipleGiftEditDialog?.show()
                    dismiss()
                }
            } else {
                setCountText(holder.itemView.findViewById<TextView>(R.id.tvNum), data.count)
                holder.itemView.findViewById<TextView>(R.id.tvDesc).text = data.desc
                holder.itemView.setOnClickListener {
                    // Fixed rows report their count only when it is positive, and the tracking id
                    // has the count appended.
                    if (data.count > 0) {
                        onGiftCountSelectListener?.onGiftCountSelect(data.count)
                    }
                    dismiss()
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc022t03l+001" + data.count)
                }
            }
        }
        private fun setCountText(textView: TextView, wantSendNum: Long) {
            // Every handled modeType writes the plain number. Any other value leaves the text as
            // it was.
            if (modeType == modeNormal){
                textView.setText(wantSendNum.toString())
            } else if (modeType == modeSpecial || modeType == modeSpecialSecondary || modeType == modeExtra){
                textView.setText(wantSendNum.toString())
            }

        }

        fun setData(list: List<Data>) {
            // Clears and refills the list, then rebinds every row, so the position-based bold and
            // divider styling is recomputed.
            mData.clear()
            mData.addAll(list)
            notifyDataSetChanged()
        }

        override fun getAdapterItemCount(): Int {
            // show reads this to compute the popup height.
            return mData.size
        }

        inner class ChooseGiftCountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    // Receives only positive counts from the rows of this popup.
    interface OnGiftCountSelectListener {
        fun onGiftCountSelect(giftCount: Long)
    }

}
