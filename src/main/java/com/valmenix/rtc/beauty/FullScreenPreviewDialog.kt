/*
 * Full-window dialog that shows a live camera preview beside the beauty and sticker panel.
 * initDialog switches on beautify and stickers in the chosen filter before building the dialog.
 * onViewCreated then adds a rounded TextureView and starts VideoManager's preview into it. The
 * start button dismisses the dialog and then runs callback, while onDestroy lets the owner react
 * to teardown.
 */
package com.valmenix.rtc.beauty

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT

import com.valmenix.rtc.R
import com.valmenix.rtc.VideoManager
import com.welnotix.android.base.BaseDialogFragment
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.widget.TextureVideoViewOutlineProvider
import com.sensetime.utils.filter.FilterCombinationInterface
import kotlinx.android.synthetic.main.full_preview_dialog_party.*

class FullScreenPreviewDialog : BaseDialogFragment() {

    var textureView: TextureView? = null
    // The dialog is not cancelable until its view is set up; onViewCreated turns this back on.
    init {
        isCancelable = false
    }


    companion object {
        /**
         * The default is whatever BeautyHelperManager.filterCombination returns at call time, and
         * a null filter simply skips the setup.
         */
        fun initDialog(filter:FilterCombinationInterface? = BeautyHelperManager.filterCombination): FullScreenPreviewDialog {
            filter?.init()
            filter?.enableBeautify(true)
            filter?.enableSticker(true)
            return FullScreenPreviewDialog()
        }
    }

    var callback:(()->Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.full_preview_dialog_party, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = true
        val window = dialog?.window
        window?.setGravity(Gravity.TOP)
        window?.setDimAmount(0F)
        window?.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.transparent)));
        window?.setLayout(MATCH_PARENT, MATCH_PARENT)

        textureView = TextureView(view.context).apply {
            // Clips the preview surface to the outline from TextureVideoViewOutlineProvider with
            // 8.dp.
            outlineProvider = TextureVideoViewOutlineProvider(8.dp)
            clipToOutline = true
        }
        previewParent.addView(textureView)
        beautyAndStickerView.switchIndex(2)
        // The dialog is dismissed before callback is invoked, so the callback runs while the
        // dialog is already closing.
        btStart?.clickDelay {
            dismiss()
            callback?.invoke()
        }
        beautyAndStickerView?.dismissDialog = {
            dismiss()
        }
        setClickDismiss(R.id.root)
        // consume clicks on the content so they don't reach the dismissing root
        layContent.setOnClickListener { }

        // This runs after the TextureView has been added to previewParent, so the preview starts
        // on a view that is already in the hierarchy.
        VideoManager.getInstance().startPreView(textureView!!)

    }

    var onDestroy:(()->Unit)? = null

    override fun onDestroy() {
        super.onDestroy()
        onDestroy?.invoke()
    }

    override fun hideNavigationBar() = false

}
