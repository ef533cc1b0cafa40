/*
 * Shares one SurfaceTexture across TextureViews. The first texture to become available is stored
 * in mSurfaceTexture. Any later view passed to setCurrentTexture is switched onto that stored
 * texture once its own texture becomes available.
 */
package com.welnotix.android.utils.streamPlayer

import android.graphics.SurfaceTexture
import android.view.TextureView

object StreamSurfaceManager {

    var mSurfaceTexture: SurfaceTexture? = null
    fun setCurrentTexture(textureView: TextureView) {
        setOnSurfaceTextureListener(textureView)
    }

    private fun setOnSurfaceTextureListener(textureView: TextureView) {
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                if (mSurfaceTexture == null) {
                    mSurfaceTexture = surface
                } else{
                    // This replaces the view's freshly created texture with the shared one, so
                    // video keeps rendering to the same texture.
                    textureView.setSurfaceTexture(mSurfaceTexture!!)
                }
            }

            override fun onSurfaceTextureSizeChanged(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
            }

            // In TextureView's contract, returning true lets the view release the texture and
            // returning false leaves it alive. With a texture stored, the shared texture therefore
            // survives this view's teardown and can be reattached.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                if (mSurfaceTexture == null) {
                    return true
                } else {
                    return false
                }
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

            }

        }

    }

    fun clearTexture() {
    }
}
