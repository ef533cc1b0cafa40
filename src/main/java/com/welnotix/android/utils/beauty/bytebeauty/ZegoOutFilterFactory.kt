/*
 * Builds a byte-effect beauty video filter from the shared helper manager and tracks whether one
 * exists. create stores the filter and sets the flag, and destroy clears both, so isCreate reports
 * whichever of the two ran last.
 */
package com.welnotix.android.utils.beauty.bytebeauty

import com.welnotix.android.sdk.lib.util.LogUtils
import com.sensetime.utils.ZegoBeautyHelperManager
import com.sensetime.utils.filter.FilterFactoryInterface
import com.zego.zegoavkit2.videofilter.ZegoVideoFilter
import com.zego.zegoavkit2.videofilter.ZegoVideoFilterFactory

class ZegoOutFilterFactory : ZegoVideoFilterFactory(), FilterFactoryInterface {

    private var hasCreate = false
    private var filter: ZegoVideoFilter? = null
    override fun create(): ZegoVideoFilter {
        filter = ZegoBytedEffectFilter(ZegoBeautyHelperManager.getByteEffectManager())
        LogUtils.i("zego","ZegoOutFilterFactory create()")
        hasCreate = true
        return filter!!
    }

    override fun destroy(p0: ZegoVideoFilter?) {
        // If filterCombination is null, the teardown is skipped, but the filter and the flag are
        // still reset.
        ZegoBeautyHelperManager.filterCombination?.destroy()
        LogUtils.i("zego", "ZegoOutFilterFactory destroy()")
        filter = null
        hasCreate = false
    }

    override fun isCreate(): Boolean {
        return hasCreate
    }
}
