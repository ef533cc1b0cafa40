/*
 * Shares one SurfaceTexture across TextureViews. The first surface to become available is stored
 * in StreamSurfaceManager, and later views are given that stored texture instead of their own.
 */
package com.welnotix.android.framework.utils.streamPlayer

import android.annotation.TargetApi
import android.graphics.SurfaceTexture
import android.os.Build
import android.view.TextureView

/**
 * 拉流SurfaceTexture维护
 * 使用同一个SurfaceTexture
 * 不需要的时候释放资源
 */
class StreamSurfaceTextureListener : TextureView.SurfaceTextureListener {
    var textureView: TextureView? = null
    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        if (StreamSurfaceManager.surfaceTexture == null) {
            StreamSurfaceManager.surfaceTexture = surface
        } else {
            // textureView must be set before this branch runs, or !! throws.
            textureView!!.setSurfaceTexture(StreamSurfaceManager.surfaceTexture!!)
        }
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // False tells TextureView not to release the surface, which keeps a stored texture alive.
        return StreamSurfaceManager.surfaceTexture == null
    }
}
