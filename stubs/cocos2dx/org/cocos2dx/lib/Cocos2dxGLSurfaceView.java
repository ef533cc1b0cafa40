// Stand-in for Cocos2d-x's Cocos2dxGLSurfaceView: a plain SurfaceView. The engine and its GL
// thread are not present, so queued engine events are dropped and nothing is drawn.
package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class Cocos2dxGLSurfaceView extends SurfaceView {
    private Cocos2dxGLTextureView.RendererCallback rendererCallback;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerRenderCallback(Cocos2dxGLTextureView.RendererCallback callback) {
        rendererCallback = callback;
    }

    public void queueEvent(Runnable event) {
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
