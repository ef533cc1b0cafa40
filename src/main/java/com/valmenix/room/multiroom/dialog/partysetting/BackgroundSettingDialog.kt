/*
 * Lets the user pick a background for the current multi-person room from a horizontal strip of
 * image tiles, then sends the choice to the server. show() loads the room's background list, marks
 * the entry that matches the room's current background and copies its value into the background
 * field. Tapping a tile moves the highlight and overwrites that field, and the select button posts
 * the room id with the field's value. ImageAdapter draws a tile's highlight from either the
 * load-time selected flag or the tap-driven fakeSelected flag.
 */
package com.valmenix.room.multiroom.dialog.partysetting

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valmenix.live.base.BackgroundResult
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.service.multiRoomService
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.ext.load
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.widget.recyclerview.BaseHolder

/**
 * 多人房背景设置弹窗
 */
class BackgroundSettingDialog(context: Context) :
    BaseDialog(context, R.layout.dialog_set_background, true) {

    /**
     * Starts with no items; show() fills it through setNewInstance once the list request returns.
     */
    private var imageAdapter = ImageAdapter()

    /**
     * Takes the highlighted entry when the list loads and changes when a tile is tapped; the
     * select button sends whatever it holds at that moment.
     */
    private var background = ""

    init {
        // A zero dim amount leaves whatever is behind the dialog undarkened.
        window?.setDimAmount(0.0f)
        findViewById<TextView>(R.id.textViewTitle).text = "多人房背景设置"
        findViewById<TextView>(R.id.textviewSelect).text = "选择"
        findViewById<RecyclerView>(R.id.recyclerView).let {
            it.layoutManager = LinearLayoutManager(context).apply {
                orientation = RecyclerView.HORIZONTAL
            }
            it.adapter = imageAdapter
            (it.itemAnimator as? SimpleItemAnimator)?.run {
                // With change animations off, the full-range notify after each tap rebinds tiles
                // in place instead of cross-fading every one.
                supportsChangeAnimations = false
            }
        }
        imageAdapter.setOnItemClickListener { adapter, view, position ->
            val curSelectItem = imageAdapter.getItem(position)
            // Tapping the tile that already holds the tap highlight returns early, so nothing is
            // rewritten or redrawn.
            if (curSelectItem.fakeSelected.nonNull()) {
                return@setOnItemClickListener
            }

            background = curSelectItem.background.nonNull()
            // Example with three tiles where show() marked tile 0: tapping tile 2 sets
            // fakeSelected true on tile 2 and false on tiles 0 and 1, and clears selected on all
            // three, so tile 0 loses its load-time highlight and background takes tile 2's value.
            for (i in 0 until imageAdapter.itemCount) {
                if (i == position) {
                    imageAdapter.getItem(i).fakeSelected = true
                } else {
                    val result = imageAdapter.getItem(i) as? BackgroundResult
                        ?: return@setOnItemClickListener
                    result.fakeSelected = false
                }
                imageAdapter.getItem(i).selected = false
            }
            // Every tile is rebound because the old and new highlights can sit anywhere in the
            // list.
            imageAdapter.notifyItemRangeChanged(0, imageAdapter.data.size)
        }

        // Sends the field as it stands; if no entry matched at load and no tile was tapped, it
        // still holds its initial value.
        findViewById<TextView>(R.id.textviewSelect).clickDelay {
            PostJsonHelper().put(
                "roomId",
                RoomDataManager.currentRoom.roomId
            ).put(
                "background",
                background
            ).create().let {
                RetrofitManager.multiRoomService()
                    .setMultiRoomBackground(it)
                    .enqueue({
                        "房间背景设置完成".toast()
                        dismiss()
                    }, {
                        // A failed save still closes the dialog, and the server message is toasted
                        // only when one came back.
                        if (it?.errorMsg != null) {
                            it?.errorMsg?.toast()
                        }
                        dismiss()
                    })
            }
        }
    }

    override fun getContPaddingBottom(): View? {
        return findViewById<ImageView>(R.id.textview)
    }

    override fun show() {
        super.show()
        RetrofitManager.multiRoomService()
            .multiRoomBack(RoomDataManager.currentRoom.roomId)
            .enqueue({
                it?.data?.forEach {
                    // An entry is selected only when its background equals the room's stored one;
                    // if several match, the last one processed sets the field.
                    it.selected = it.background == RoomDataManager.currentRoom.roomInfo?.background
                    if (it.selected == true) {
                        background = it.background.nonNull()
                    }
                }
                // The flags are set before the list reaches the adapter, so the first bind already
                // shows the load-time highlight.
                imageAdapter.setNewInstance(it?.data?.toMutableList())
            }, {
                if (it?.errorMsg != null) {
                    it?.errorMsg?.toast()
                }
                // A failed load closes the dialog rather than leaving an empty strip.
                dismiss()
            })
    }

    class ImageAdapter :
        BaseQuickAdapter<BackgroundResult, BaseHolder>(R.layout.item_set_background) {
        /**
         * Each tile is sized to 160 by 346 dp with 14 dp left and 12 dp right margins; when either
         * flag is set, the name grows from 14 to 16 and the same flag is passed to setGone on the
         * select marker.
         */
        override fun convert(holder: BaseHolder, item: BackgroundResult) {
            holder.containerView.run {
                findViewById<RoundImageView>(R.id.imageView).let {
                    (it.layoutParams as ConstraintLayout.LayoutParams).run {
                        width = 160.dp
                        height = 346.dp
                        setMargins(14.dp, 0, 12.dp, 0)
                        it.layoutParams = this
                    }
                }

                findViewById<RoundImageView>(R.id.imageView).load(
                    item.background,
                    -1
                )
                findViewById<TextView>(R.id.textViewName).text = item.name
                findViewById<TextView>(R.id.textViewName).textSize =
                    if (item.fakeSelected.nonNull() ||
                        (item.selected == true)
                    ) 16.0f else 14.0f
                findViewById<ImageView>(R.id.imageViewSelect).setGone(
                    item.fakeSelected.nonNull() ||
                            (item.selected == true)
                )
            }
        }
    }

}
