/*
 * Connects the animation player's IAnimListener callbacks to lambdas passed into the constructor,
 * passing each event and its arguments through. On failure, completion and destroy, it also
 * removes the bitmaps keyed by fetchData.imgUser and fetchData.imgAnchor from
 * Mp4Utils.bitmapCache. The lambda runs before the removal, so it still runs while those entries
 * are cached.
 */
package com.welnotix.android.framework.utils

import com.welnotix.android.sdk.lib.util.LogUtils
import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.inter.IAnimListener

open class MIAnimListener(
    private var monFailed: (Int, String?) -> Unit,
    private var mOnVideoComplete: () -> Unit,
    private var mOnVideoDestroy: () -> Unit,
    private var mOnVideoRender: (Int, AnimConfig?) -> Unit,
    private var mOnVideoStart: () -> Unit,
    private var onVideoConfigReady: (AnimConfig) -> Unit,
    var fetchData: FetchData,
) : IAnimListener {

    fun releaseBitmaps() {
        Mp4Utils.bitmapCache.remove(fetchData.imgUser)
        Mp4Utils.bitmapCache.remove(fetchData.imgAnchor)
    }

    override fun onFailed(errorType: Int, errorMsg: String?) {
        monFailed(errorType, errorMsg)
        releaseBitmaps()
    }

    override fun onVideoComplete() {
        mOnVideoComplete()
        LogUtils.i(Mp4Utils.TAG, "remove bitmap imgUser: ${fetchData.imgUser}")
        LogUtils.i(Mp4Utils.TAG, "remove bitmap imgAnchor: ${fetchData.imgAnchor}")
        releaseBitmaps()
    }

    override fun onVideoConfigReady(config: AnimConfig): Boolean {
        onVideoConfigReady.invoke(config)
        // The interface's default decides the return value, so the lambda can look at the config
        // but cannot change the result.
        return super.onVideoConfigReady(config)
    }

    override fun onVideoDestroy() {
        mOnVideoDestroy()
        releaseBitmaps()
    }

    override fun onVideoRender(frameIndex: Int, config: AnimConfig?) {
        mOnVideoRender(frameIndex, config)
    }

    override fun onVideoStart() {
        mOnVideoStart()
    }
}
