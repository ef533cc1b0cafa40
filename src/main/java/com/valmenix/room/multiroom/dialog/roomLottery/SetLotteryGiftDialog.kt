/*
 * Shows gifts in a four-column grid and keeps at most one of them selected. Tapping an item's send
 * button closes the dialog and passes that item to call. data is copied into the adapter only
 * while onCreate runs, so it must be set before the dialog is created.
 */
package com.valmenix.room.multiroom.dialog.roomLottery

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valmenix.room.R
import com.valmenix.room.multiroom.adapter.SelectLotteryGiftAdapter
import com.valmenix.room.multiroom.collectgifts.CollectGiftListData
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.widget.dialog.BaseDialog

class SetLotteryGiftDialog(context: Context): BaseDialog(context,R.layout.set_lottery_dialog_gift,true) {

    var TAG = "SetLotteryGiftDialog"
    /**
     * Read only by initRv. A null value leaves the adapter empty.
     */
    var data:ArrayList<CollectGiftListData>? = null
    /**
     * Invoked after dismiss with the item whose send button was tapped.
     */
    var call:((CollectGiftListData)-> Unit)? = null
    var giftAdapter = SelectLotteryGiftAdapter()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initRv()
    }

    fun updateTitle(title:String){
        findViewById<TextView>(R.id.tvTitle).text = title
    }
    private fun initRv(){
        // The safe call skips the setup if the view is not found.
        findViewById<RecyclerView>(R.id.rvGift)?.also {
            it.adapter = giftAdapter
            it.layoutManager = GridLayoutManager(it.context, 4)
        }
        data?.let { giftAdapter.setNewInstance(it) }
        giftAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as? CollectGiftListData
            // Taps on unavailable items return early, so the current selection is kept.
            if (item != null) {
                if (!item.available) return@setOnItemClickListener
            }
            // Every item is cleared before the tapped one is toggled. So tapping an item that is
            // already selected clears it to false and then toggles it back to true, and it stays
            // selected.
            adapter.data.forEachIndexed {index, any ->
                (any as? CollectGiftListData)?.selected = false
            }
            item?.also {
                it.selected = !it.selected
                LogUtils.i(TAG,"选中：${it.selected}"+"  礼物："+it.name)
            }
            // A full refresh redraws both the old and the new selection.
            adapter.notifyDataSetChanged()
        }
        // The send view must be registered before the child click listener below can receive its
        // clicks.
        giftAdapter.addChildClickViewIds(R.id.textViewSend)
        giftAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as? CollectGiftListData
            when (view.id) {
                R.id.textViewSend -> {
                    // 发送
                    dismiss()
                    call?.invoke(item!!)
                }
            }
        }
    }

    /**
     * Returns the bottom image view as the view this override supplies to BaseDialog.
     */
    override fun getContPaddingBottom(): View {
        return findViewById<ImageView>(R.id.bottom)
    }
}
