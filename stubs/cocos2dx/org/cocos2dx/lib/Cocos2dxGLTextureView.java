// Stand-in for Cocos2d-x's Cocos2dxGLTextureView: a plain TextureView. The engine and its GL
// thread are not present, so queued engine events are dropped and nothing is drawn.
package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import javax.microedition.khronos.opengles.GL10;

public class Cocos2dxGLTextureView extends TextureView {
    public interface RendererCallback {
        void onSurfaceDestroyed(GL10 gl);
    }

    private RendererCallback rendererCallback;

    public Cocos2dxGLTextureView(Context context) {
        super(context);
    }

    public Cocos2dxGLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerRenderCallback(RendererCallback callback) {
        rendererCallback = callback;
    }

    public void queueEvent(Runnable event) {
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
