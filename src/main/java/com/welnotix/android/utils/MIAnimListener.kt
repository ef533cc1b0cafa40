/*
 * Bridges the animation player's IAnimListener callbacks to the lambdas passed into the
 * constructor. On failure, completion and destroy it runs the lambda first and then removes the
 * entries keyed by fetchData's imgUser and imgAnchor from Mp4Utils.headMap. Render, start and
 * config-ready only forward.
 */
package com.welnotix.android.utils

import com.welnotix.android.sdk.lib.util.LogUtils
import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.inter.IAnimListener

open class MIAnimListener(
    var monFailed: (errorType: Int, errorMsg: String?) -> Unit,
    var mOnVideoComplete: () -> Unit,
    var mOnVideoDestroy: () -> Unit,
    var mOnVideoRender: (frameIndex: Int, config: AnimConfig?) -> Unit,
    var mOnVideoStart: () -> Unit,
    var onVideoConfigReady: (config: AnimConfig) -> Unit,
    var fetchData: FetchData
          ) :
    IAnimListener {

    /**
     * Removes both keys each time it is called, so a destroy after a completion repeats the
     * removal.
     */
    fun removeBitmap() {
        Mp4Utils.headMap.remove(fetchData.imgUser)
        Mp4Utils.headMap.remove(fetchData.imgAnchor)
    }

    override fun onFailed(errorType: Int, errorMsg: String?) {
        monFailed.invoke(errorType, errorMsg)
        removeBitmap()
    }

    override fun onVideoComplete() {
        mOnVideoComplete.invoke()
        LogUtils.i(Mp4Utils.TAG, "remove bitmap imgUser: ${fetchData.imgUser}")
        LogUtils.i(Mp4Utils.TAG, "remove bitmap imgAnchor: ${fetchData.imgAnchor}")
        removeBitmap()
    }

    override fun onVideoConfigReady(config: AnimConfig): Boolean {
        onVideoConfigReady.invoke(config)
        // The lambda's result is ignored. The return value comes from the interface's default
        // implementation.
        return super.onVideoConfigReady(config)
    }

    override fun onVideoDestroy() {
        mOnVideoDestroy.invoke()
        removeBitmap()
    }

    override fun onVideoRender(frameIndex: Int, config: AnimConfig?) {
        mOnVideoRender.invoke(frameIndex,config)
    }

    override fun onVideoStart() {
        mOnVideoStart.invoke()
    }

}
