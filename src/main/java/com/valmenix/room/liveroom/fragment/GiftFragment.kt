/*
 * Shows one page of gifts in a four-column grid built in code, from the list passed in the
 * arguments under SendGiftDialog.GIFTS_KEY. The selection lives in gift and is compared by
 * identity: a click on a new gift stores it, redraws the grid and reports it through
 * GiftCountCallback, while a click on the stored gift asks the send listener to send one. sendType
 * decides whether labels show a bag count.
 */
package com.valmenix.room.liveroom.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.valmenix.room.liveroom.dialog.SendGiftDialog
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.router.service.result.GiftResult
import com.welnotix.android.utils.ext.dp

/**
 * 送礼面板的一页：一个分类（或背包）的礼物，四列排开。点一个礼物选中它并告诉 GiftCountCallback；
 * 再点已选中的礼物送出一个。
 */
class GiftFragment : BaseFragment() {

    interface GiftCountCallback {
        fun update(gift: GiftResult.GiftData.Gift?)
        fun closeGiftDialog()
    }

    /** 当前选中的礼物 */
    var gift: GiftResult.GiftData.Gift? = null
        /**
         * Only a click on the grid changes the selection, so the dialog can read it but not set
         * it.
         */
        private set

    /** SendGiftDialog.SEND_TYPE_MONEY or SEND_TYPE_BAG */
    var sendType = SendGiftDialog.SEND_TYPE_MONEY

    private var scene = 0
    private var sceneType = ""
    private var clickSendGiftListener: SendGiftDialog.OnClickSendGiftListener? = null
    private var giftCountCallback: GiftCountCallback? = null
    private val gifts = ArrayList<GiftResult.GiftData.Gift>()
    private var list: RecyclerView? = null

    fun setClickSendGiftListener(listener: SendGiftDialog.OnClickSendGiftListener?) {
        clickSendGiftListener = listener
    }

    fun setGiftCountCallback(callback: GiftCountCallback) {
        giftCountCallback = callback
    }

    fun setScene(scene: Int) {
        this.scene = scene
    }

    fun setSceneType(sceneType: String) {
        this.sceneType = sceneType
    }

    /**
     * Called when this page becomes the shown one: the dialog's count row follows this page's
     * selection.
     */
    fun selectedGift() {
        giftCountCallback?.update(gift)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // onCreateView runs again whenever the view is recreated, so clearing first keeps the
        // arguments from being appended twice.
        gifts.clear()
        // A missing argument leaves the page empty rather than failing.
        arguments?.getParcelableArrayList<GiftResult.GiftData.Gift>(SendGiftDialog.GIFTS_KEY)?.let { gifts.addAll(it) }
        return RecyclerView(inflater.context).apply {
            layoutManager = GridLayoutManager(context, 4)
            adapter = GiftAdapter()
            list = this
        }
    }

    private fun onGiftClick(item: GiftResult.GiftData.Gift) {
        // Identity, not equality: only a second tap on the same object sends, and an equal gift
        // from a fresh list counts as a new selection.
        if (gift === item) {
            // Sends a count of one; the selection stays, so each further tap sends again.
            clickSendGiftListener?.clickSendGift(context, item, 1)
            return
        }
        gift = item
        // Redraws every cell because both the old and the new selection change background, and the
        // old position is not kept.
        list?.adapter?.notifyDataSetChanged()
        giftCountCallback?.update(item)
    }

    private inner class GiftAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val cell = LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                setPadding(0, 8.dp, 0, 8.dp)
                layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                addView(ImageView(context), LinearLayout.LayoutParams(48.dp, 48.dp))
                addView(TextView(context).apply {
                    setTextColor(Color.WHITE)
                    textSize = 11f
                    gravity = Gravity.CENTER
                })
            }
            return object : RecyclerView.ViewHolder(cell) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = gifts[position]
            val cell = holder.itemView as LinearLayout
            // Cells are built in code, so child 0 is the icon and child 1 the label, in the order
            // onCreateViewHolder adds them.
            Glide.with(cell).load(item.pic).into(cell.getChildAt(0) as ImageView)
            (cell.getChildAt(1) as TextView).text =
                if (sendType == SendGiftDialog.SEND_TYPE_BAG) "${item.name.orEmpty()} x${item.count}" else item.name.orEmpty()
            // The selected gift is framed by a lighter background.
            cell.setBackgroundColor(if (item === gift) 0x33FFFFFF else Color.TRANSPARENT)
            // The listener is set on each bind, so a recycled cell always sends or selects the
            // gift it now shows.
            cell.setOnClickListener { onGiftClick(item) }
        }

        override fun getItemCount() = gifts.size
    }
}
