/*
 * Shows a transparent, undimmed full-window dialog that holds only the beauty and sticker settings
 * panel and opens on a chosen tab. It extends ScreenBeautyDialog, so callers can drive it through
 * showIndex and onDismiss on the base type. currentIndex stores the requested tab: showIndex
 * switches the live panel and records the index, and onViewCreated reopens on the stored value.
 * Each sub-panel gets setBgVisiable, and onDismiss fires when the view is destroyed. show() is
 * skipped with a toast while the beauty resources are not ready.
 */
package com.sensetime.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView

import androidx.fragment.app.FragmentManager

import com.faceunity.R
import com.welnotix.android.sdk.core.download.StickerLoader
import com.welnotix.android.utils.PromptUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensetime.utils.BeautyLoader
import com.sensetime.view.BeautyBaseView
import com.sensetime.view.BeautyDetailView
import com.sensetime.view.BeautyFilterView
import com.sensetime.view.BeautyStickerView
import com.sensetime.view.CameraSettingNewView
import com.sensetime.view.SetBeautyAndStickerView
import com.sensetime.view.StyleSettingView

@NBSInstrumented
open class HalfScreenBeautyDialog : ScreenBeautyDialog() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.half_beauty_dialog, container, false)
    }

    /**
     * The tab that onViewCreated applies; it keeps its last value across view re-creation within
     * the same fragment instance.
     */
    var currentIndex = 0

    /**
     * Runs each time the view is torn down, which follows dismiss() but can also happen when the
     * fragment is recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        onDismiss.invoke()
    }

    /**
     * requireView() throws when no view exists, so this must be called only after onCreateView has
     * returned.
     */
    override fun showIndex(index: Int) {
        requireView().findViewById<SetBeautyAndStickerView>(R.id.setBeautyAndStickerView)
            ?.let {
                it.switchIndex(index)
            }
        currentIndex = index

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCancelable(true)
        val window: Window? = dialog?.window
        window?.setGravity(Gravity.TOP)
        window?.setDimAmount(0.0f)
        window?.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.transparent)))
        window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        requireView().findViewById<SetBeautyAndStickerView>(R.id.setBeautyAndStickerView)
            .dismissDialog = {
                dismiss()
            }

        // In this layout the root is an ImageView, and tapping it dismisses the dialog.
        requireView().findViewById<ImageView>(R.id.root).setOnClickListener {
            dismiss()
        }

        if (StickerLoader.instance().isLoading().not()) {
            StickerLoader.instance().loadModel()
        }

        // Reapplies the stored tab so that the panel opens where showIndex last left it.
        requireView().findViewById<SetBeautyAndStickerView>(R.id.setBeautyAndStickerView)?.let {
            it.switchIndex(currentIndex)
        }


        // Sub-panels missing from the layout are skipped by the safe calls. beautyFilterView is
        // called without a null check, so the layout must contain it.
        requireView().findViewById<BeautyStickerView>(R.id.beautyStickerView)?.let {
            it.setBgVisiable()
        }
        requireView().findViewById<BeautyDetailView>(R.id.layBeautyDetailView)?.let {
            it.setBgVisiable()
        }
        requireView().findViewById<BeautyBaseView>(R.id.beautyView)?.let {
            it.setBgVisiable()
        }
        requireView().findViewById<CameraSettingNewView>(R.id.setCamera)?.let {
            it.setBgVisiable()
        }
        requireView().findViewById<BeautyFilterView>(R.id.beautyFilterView).setBgVisiable()
        requireView().findViewById<StyleSettingView>(R.id.layStyleView)?.let {
            it.setBgVisiable()
        }

    }

    private fun checkBeauty2Show(): Boolean {
        return if (BeautyLoader.isBeautyAllReady.not()) {
            PromptUtils.showToast("正在加载美颜资源，请稍后重试")
            false
        } else true
    }

    /**
     * Same readiness gate as the full-screen dialog: when resources are not ready, nothing is
     * shown.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (checkBeauty2Show()) {
            super.show(manager, tag)
        }
    }
}
