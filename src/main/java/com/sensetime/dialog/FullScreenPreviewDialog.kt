/*
 * Shows a full-window, undimmed, transparent dialog that holds a caller-supplied TextureView
 * preview together with the beauty and sticker settings panel. Callers set textureView, callback,
 * onDestroy and the show type before show(), because onViewCreated reads them only once while it
 * builds the view. show() goes ahead only when BeautyLoader reports all beauty resources ready;
 * otherwise it shows a toast and nothing is attached. The start button dismisses the dialog and
 * then runs callback, while a tap on the root dismisses it without running callback. The companion
 * initDialog initialises a filter combination and turns on beautify and sticker.
 */
package com.sensetime.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.faceunity.R
import com.welnotix.android.sdk.core.download.StickerLoader
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.widget.dialog.BaseDialogFragment
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensetime.utils.BeautyLoader
import com.sensetime.utils.ZegoBeautyHelperManager
import com.sensetime.utils.filter.FilterCombinationInterface
import com.sensetime.view.BeautyStickerView
import com.sensetime.view.SetBeautyAndStickerView

@NBSInstrumented
class FullScreenPreviewDialog : BaseDialogFragment() {

    /**
     * The fragment starts as non-cancelable, and onViewCreated switches it to cancelable once the
     * view is built.
     */
    init {
        setCancelable(false)
    }

    /**
     * Only the two companion constants are handled; any other value leaves the cancel button and
     * the start label as the layout defines them.
     */
    var showType = form_type_waiter_center

    fun setFromType(type: Int) {
        showType = type
    }

    /**
     * Must be set before the view is created. addView fails if this view still has another parent,
     * so the caller must detach it first.
     */
    var textureView: TextureView? = null

    var callback: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.full_preview_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCancelable(true)
        // Top gravity, zero dim, a transparent background and MATCH_PARENT in both directions make
        // the dialog cover the whole screen with nothing drawn behind its own content.
        val window: Window? = dialog?.window
        window?.setGravity(Gravity.TOP)
        window?.setDimAmount(0.0f)
        window?.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.transparent)))
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        textureView?.let {
            requireView().findViewById<FrameLayout>(R.id.previewParent).addView(it)
        }

        // dismiss() is requested first and callback runs after it, so callback code should not
        // expect this dialog to still be showing.
        requireView().findViewById<TextView>(R.id.btStart)?.clickDelay {
            dismiss()
            callback?.invoke()
        }


        requireView().findViewById<SetBeautyAndStickerView>(R.id.setBeautyAndStickerView)
            .dismissDialog = {
                dismiss()
            }

        // Starts loading the sticker model only when no load is already in progress, so that a
        // second load is not started.
        if (StickerLoader.instance().isLoading().not()) {
            StickerLoader.instance().loadModel()
        }

        when (showType) {
            form_type_waiter_center -> {
                requireView().findViewById<TextView>(R.id.btCancel).visibility = View.GONE
            }
            // In-party mode shows the cancel button, which only dismisses, and relabels the start
            // button.
            form_type_in_party -> {
                requireView().findViewById<TextView>(R.id.btCancel).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.btCancel)?.clickDelay {
                    dismiss()
                }
                requireView().findViewById<TextView>(R.id.btStart).text = "确定"
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.root).setOnClickListener {
            dismiss()
        }

        // Consume clicks on the content so they don't reach the dismissing root
        requireView().findViewById<RelativeLayout>(R.id.layContent).setOnClickListener {
        }
        requireView().findViewById<BeautyStickerView>(R.id.beautyStickerView).apply {
            setCellSignalMode()
        }
        // Opens the settings panel on index 2 each time the view is created.
        requireView().findViewById<SetBeautyAndStickerView>(R.id.setBeautyAndStickerView)?.let {
            it.switchIndex(2)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Calls the onDestroy property declared below, not this method again, so a caller is
        // notified after the fragment is destroyed.
        onDestroy?.invoke()
    }

    var onDestroy: (() -> Unit)? = null

    private fun checkBeauty2Show(): Boolean {
        return if (BeautyLoader.isBeautyAllReady.not()) {
            PromptUtils.showToast("正在加载美颜资源，请稍后重试")
            false
        } else true
    }

    /**
     * If resources are not ready, the dialog is never added, and the caller gets no signal except
     * the toast.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (checkBeauty2Show()) {
            super.show(manager, tag)
        }
    }

    companion object {
        const val form_type_waiter_center = 0
        const val form_type_in_party = 1

        /**
         * The default argument is read at call time. If it is null, every call is skipped by the
         * safe calls, and init always runs before the two enable calls.
         */
        fun initDialog(
            senseTimeManagerForFilter: FilterCombinationInterface? =
                ZegoBeautyHelperManager.filterCombination
        ) {
            senseTimeManagerForFilter?.init()
            senseTimeManagerForFilter?.enableBeautify(true)
            senseTimeManagerForFilter?.enableSticker(true)
        }
    }

}
