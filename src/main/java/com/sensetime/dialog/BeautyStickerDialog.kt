/*
 * Shows the sticker panel as a bottom-aligned dialog that does not dim the screen behind it and
 * closes when its root view is tapped. Each time it is shown, the sticker view is first prepared
 * with setStManager and then gets this dialog as its click listener, so item clicks send tracking
 * events.
 */
package com.sensetime.dialog

import android.content.Context
import android.view.View
import androidx.annotation.LayoutRes
import com.faceunity.R
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.widget.dialog.BaseDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensetime.data.BeautyBaseData
import com.sensetime.view.adapter.OnBeautyClickListener
import kotlinx.android.synthetic.main.layout_beauty_sticker_dialog.*

/**
 * 美颜贴纸布局弹窗
 */
@NBSInstrumented
class BeautyStickerDialog(
    context: Context,
    @LayoutRes layoutResID: Int = R.layout.layout_beauty_sticker_dialog,
    alignBottom: Boolean = true,
) : BaseDialog(context, layoutResID, alignBottom), OnBeautyClickListener {
    /**
     * 主播直播状态
     */
    var liveState: String = ""
    init {
        window?.setDimAmount(0F)
        root.setOnClickListener {
            dismiss()
        }
    }

    // This overrides the no-argument show, so liveState is not set here and stays empty unless it
    // is assigned from outside.
    public override fun show() {
        super.show()
        beautyStickerView.setStManager()
        beautyStickerView.listener = this
    }

    override fun onClick(v: View, position: Int, data: BeautyBaseData?) {
        // Sends the item's sortKey, or -1 when no item is passed, together with liveState.
        SensorsAutoTrackUtils.getInstance().clickTrackKotlinContent(
            "A084b013",
            liveState,
            data?.sortKey ?: -1
        )
    }
}
