// Stand-in for the Agora base library's TextureBufferHelper: a GL thread sharing the engine's EGL
// context. There is no engine context here, so create() answers null (not available).
package io.agora.base;

import android.graphics.Matrix;
import android.os.Handler;

import java.util.concurrent.Callable;

import io.agora.base.internal.video.EglBase;

public class TextureBufferHelper {
    private Handler handler;

    private TextureBufferHelper() {
    }

    public static TextureBufferHelper create(String threadName, EglBase.Context sharedContext) {
        return null;
    }

    public Handler getHandler() {
        return handler;
    }

    public <V> V invoke(Callable<V> callable) {
        try {
            return callable.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public VideoFrame.TextureBuffer wrapTextureBuffer(int width, int height, VideoFrame.TextureBuffer.Type type,
                                                      int textureId, Matrix transformMatrix) {
        return null;
    }

    public void dispose() {
    }
}
