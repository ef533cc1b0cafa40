/*
 * Shows a timed rating dialog where the user picks one of three faces for a scene and sends the
 * choice through MultiRoomOperateManager.submit. showEvaluateDialog must be called first: it
 * stores scene and sceneId, fills the adapter with three greyed ActionResult items and schedules a
 * 12-second auto-dismiss on a main-thread handler. Tapping an item un-greys it, greys the others,
 * redraws every row and submits the item's type. The close icon submits -1 instead. The overridden
 * dismiss cancels the pending timeout.
 */
package com.valmenix.room.multiroom.dialog

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valmenix.room.R
import com.valmenix.room.multiroom.data.ActionResult
import com.valmenix.room.utils.MultiRoomOperateManager
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.widget.recyclerview.BaseHolder

class MultiRoomEvaluateDialog(context: Context) :
    BaseDialog(context, R.layout.dialog_multi_room_evaluate, true) {
    /**
     * Rating codes stored in ActionResult.type and passed unchanged to submit; convert maps each
     * one to its icon and label.
     */
    companion object {
        const val DISSATISFIED = 100
        const val GENERAL = 200
        const val SATISFIED = 300
    }

    /**
     * Set only by showEvaluateDialog and read when a choice or close is submitted, so both stay
     * null until that method has run.
     */
    private var scene: Int? = null
    private var sceneId: String? = null

    private var iconTitleAdapter = IconTitleAdapter()
    /**
     * Bound to the main looper so the delayed dismiss runs on the UI thread; dismiss clears
     * everything queued on it.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())

    init {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = iconTitleAdapter
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        // Selection lives only in the items' actionGrey flags: after a tap on position 1, items 0
        // and 2 are grey and item 1 is not.
        iconTitleAdapter.setOnItemClickListener { _, _, position ->
            val actionResult = iconTitleAdapter.getItem(position)
            for (index in 0 until iconTitleAdapter.itemCount) {
                if (index == position) {
                    actionResult.actionGrey = false
                } else {
                    val item = iconTitleAdapter.getItem(index)
                    item.actionGrey = true
                }
            }
            // Rebinding every row makes convert pick the selected or unselected icon and text
            // colour for each item.
            iconTitleAdapter.notifyItemRangeChanged(0, iconTitleAdapter.data.size)
            // On success a thanks toast is shown and the dialog closes; on failure a message is
            // toasted only when one is given, and the dialog stays open.
            MultiRoomOperateManager.submit(scene.nonNull(), sceneId.nonNull(), actionResult.type, null, {
                toast("感谢您的评价")
                dismiss()
            }, {
                if (it != null) {
                    toast(it)
                }
            })
        }

        findViewById<ImageView>(R.id.imageViewClose).clickDelay {
            // Closing sends -1, a value outside the three rating codes, and the dialog closes only
            // if the submit succeeds.
            MultiRoomOperateManager.submit(scene.nonNull(), sceneId.nonNull(), -1, null, {
                dismiss()
            }, {
                if (it != null) {
                    toast(it)
                }
            })
        }
    }

    override fun getContPaddingBottom(): View {
        return findViewById(R.id.contentView)
    }

    fun showEvaluateDialog(
        scene: Int?,
        sceneId: String?,
        title: String?
    ) {
        this.scene = scene
        this.sceneId = sceneId
        findViewById<TextView>(R.id.textViewTitle).text = "您对【${title.nonNull()}】的内容满意吗？"
        val evaluateList = arrayListOf(
            ActionResult(DISSATISFIED, true),
            ActionResult(GENERAL, true),
            ActionResult(SATISFIED, true)
        )
        // Fresh items with actionGrey true replace the old list, so any earlier selection is
        // cleared each time the dialog is shown.
        iconTitleAdapter.setNewInstance(evaluateList)
        this.show()
        // closes itself after 12 seconds
        handler.postDelayed({
            dismiss()
        }, 12000)
    }

    override fun dismiss() {
        // Passing null removes every callback and message, so the 12-second timeout cannot fire
        // after the dialog has already closed.
        handler.removeCallbacksAndMessages(null)
        super.dismiss()
    }

    class IconTitleAdapter: BaseQuickAdapter<ActionResult, BaseHolder>(
        R.layout.item_icon_title
    ) {
        override fun convert(holder: BaseHolder, item: ActionResult) {
            var imageId = 0
            var text = ""
            var textColor: Int
            holder.containerView.findViewById<ConstraintLayout>(R.id.parentContentView).apply {
                val layoutParams = this.layoutParams as RecyclerView.LayoutParams
                // Each row takes a third of the screen width so the three faces share one row; for
                // example, 1080 px gives 360 px per item.
                layoutParams.width = DisplayUtils.widthPixels / 3
                this.layoutParams = layoutParams
                textColor = if (item.actionGrey) {
                    ContextCompat.getColor(this.context, R.color.color_50_FFFFFF)
                } else {
                    ContextCompat.getColor(this.context, R.color.white)
                }
                // A type other than the three codes leaves imageId at 0 and text empty.
                when (item.type) {
                    DISSATISFIED -> {
                        imageId = if (item.actionGrey) {
                            R.drawable.icon_dissatisfied_unselected
                        } else {
                            R.drawable.icon_dissatisfied_selected
                        }
                        text = "不满意"
                    }
                    GENERAL -> {
                        imageId = if (item.actionGrey) {
                            R.drawable.icon_general_unselected
                        } else {
                            R.drawable.icon_general_selected
                        }
                        text = "一般"
                    }
                    SATISFIED -> {
                        imageId = if (item.actionGrey) {
                            R.drawable.icon_satisfied_unselected
                        } else {
                            R.drawable.icon_satisfied_selected
                        }
                        text = "满意"
                    }
                }
            }
            showFace(holder.containerView, imageId, text, textColor)
        }

        /**
         * Applies the chosen drawable, label and colour to the row's icon and title views.
         */
        private fun showFace(view: View, imageId: Int, text: String, textColor: Int) {
            view.findViewById<ImageView>(R.id.imageViewIcon).setImageResource(imageId)
            view.findViewById<TextView>(R.id.textViewTitle).text = text
            view.findViewById<TextView>(R.id.textViewTitle).setTextColor(textColor)
        }
    }
}
