/*
 * Keeps the multiple-gift dialog's gift description in step with the luck-gift guide by re-binding
 * the currently selected gift whenever the guide changes.
 */
package com.welnotix.android.widget.gift

import com.welnotix.android.utils.guide.LuckGiftGuideManager

/**
 * [RoomMultipleGiftDialog] 为 [LuckGiftGuideManager] 挂载的引导步骤监听器：
 *
 * - [onStepShow]：引导每显示一步时，重新 `bindGiftDesc` 刷新礼物描述
 * - [onGuideEnd]：引导结束时也重新 `bindGiftDesc`
 *
 * 需要可空的 [dialog.mSelectedGift] 已经绑定才会真正执行刷新动作
 */
class RoomMultipleGiftDialogLuckGuideListener(
    private val dialog: RoomMultipleGiftDialog,
) : LuckGiftGuideManager.OnGuideStepListener {

    /**
     * The step number is ignored, and every step that is shown triggers the same refresh.
     */
    override fun onStepShow(step: Int) {
        dialog.mSelectedGift?.let { dialog.bindGiftDesc(it) }
    }

    override fun onGuideEnd() {
        dialog.mSelectedGift?.let { dialog.bindGiftDesc(it) }
    }
}
