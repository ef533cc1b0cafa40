/*
 * Shows a three-column grid of seat occupants whose role is 2 and hands the tapped one to a
 * callback before closing. showDialog fills it: it shows the dialog, stores the callback in
 * starSelect, converts the matching SeatsResult entries into GiftUserInfo items for the shared
 * adapter, and sizes the RecyclerView to the number of rows. The click listener set in init reads
 * starSelect only when an item is tapped, so it always calls the callback from the most recent
 * showDialog.
 */
package com.valmenix.room.multiroom.collectgifts

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.valmenix.live.base.SeatsResult
import com.valmenix.room.R
import com.welnotix.android.cloudapi.data.GiftUserInfo
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.widget.gift.SelectSendGiftTargetDialog

class SelectStarDialog(context: Context) : BaseDialog(context,R.layout.dialog_select_gift_target,true) {

    override fun getContPaddingBottom(): View? = findViewById(R.id.bottom)

    /**
     * One adapter for the dialog's lifetime, shared by the init click listener and showDialog.
     */
    private var mAdapter = SelectSendGiftTargetDialog.GiftUserAdapter()

    init {
        //gift
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            // showDialog's row count also divides by 3, so both must change together.
            layoutManager = GridLayoutManager(context, 3)
            adapter = mAdapter
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            addItemDecoration(SelectSendGiftTargetDialog.UserItemDecoration())
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            starSelect.invoke(mAdapter.getItem(position))
            dismiss()
        }
    }


    /**
     * A no-op until showDialog replaces it.
     */
    var starSelect: (GiftUserInfo) -> Unit = {}

    fun showDialog(selectStars: MutableList<SeatsResult>, call: (GiftUserInfo) -> Unit) {
        // The dialog is shown before the list is built, so data and height are set while it is
        // already visible.
        show()
        this.starSelect = call
        val list = arrayListOf<GiftUserInfo>()
        // map is used only for its side effects, and entries whose role is not 2 are skipped.
        selectStars.map {
            if (it.role == 2) {
                list.add(GiftUserInfo().apply {
                    nickName = it.nickname
                    userId = it.uid
                    picUrl = it.avatar
                    userSeat = it.seatNum
                    isChecked = it.isSelected
                })
            }
        }
        // Replaces any list from an earlier call.
        mAdapter.setNewInstance(list)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutParams = recyclerView.layoutParams.apply {
            // The RecyclerView's layout params must be LinearLayout.LayoutParams, or this cast
            // throws ClassCastException.
            this as LinearLayout.LayoutParams
            // Rows count only the role-2 entries: 7 entries give 2 full rows plus
            // a partial, so 3 rows of 120dp.
            val line = (list.size / 3)
            val realLine = if (list.size % 3 != 0) line + 1 else line
            // An empty list gives a height of 0.
            height = 120.dp * realLine
        }
    }

}
