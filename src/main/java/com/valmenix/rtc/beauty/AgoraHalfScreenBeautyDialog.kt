/*
 * Shows the beauty and sticker panel as a transparent, undimmed, full-window dialog pinned to the
 * top. A tab index passed to showIndex is only stored, and it is applied once the view exists.
 * Tearing down the view fires the base dialog's onDismiss callback.
 */
package com.valmenix.rtc.beauty

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT

import com.gyf.immersionbar.ImmersionBar
import com.valmenix.rtc.R
import com.sensetime.dialog.ScreenBeautyDialog
import kotlinx.android.synthetic.main.half_beauty_dialog_party.*

class AgoraHalfScreenBeautyDialog : ScreenBeautyDialog() {

    // This is the tab to open. showIndex must run before onViewCreated, because the value is only
    // read there.
    private var index = 0
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.half_beauty_dialog_party, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        onDismiss.invoke()
    }

    override fun showIndex(index: Int) {
        this.index = index
    }

    override fun onResume() {
        super.onResume()
        ImmersionBar
                .with(this)
                .transparentStatusBar()
                .keyboardEnable(true)
                .init()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = true
        val window = dialog?.window
        window?.setGravity(Gravity.TOP)
        window?.setDimAmount(0F)
        // The transparent background and MATCH_PARENT layout let the panel fill the window while
        // what lies behind it stays visible.
        window?.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.transparent)));
        window?.setLayout(MATCH_PARENT, MATCH_PARENT)

        setBeautyAndStickerView.dismissDialog = {
            dismiss()
        }
        root.setOnClickListener { dismiss() }
        setBeautyAndStickerView?.switchIndex(index)

    }

}
