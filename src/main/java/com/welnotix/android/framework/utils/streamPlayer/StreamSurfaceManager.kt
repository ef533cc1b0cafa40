/*
 * Process-wide slot holding the one SurfaceTexture shared across stream views.
 */
package com.welnotix.android.framework.utils.streamPlayer

import android.graphics.SurfaceTexture

/**
 * 同时只存在一个SurfaceTexture
 */
object StreamSurfaceManager {
    var surfaceTexture: SurfaceTexture? = null
}
