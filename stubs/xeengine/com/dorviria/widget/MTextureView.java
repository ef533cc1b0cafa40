// Stand-in for the XEngine SDK's MTextureView: a TextureView that listens to its own surface and
// hands touches to the engine's touch handler when there is one.
package com.dorviria.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;

import com.dorviria.xeengine.event.ITouchEventHandler;

public class MTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    public MTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public MTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /** The engine's touch handler, or null when there is none. */
    protected ITouchEventHandler getEventHandler() {
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ITouchEventHandler handler = getEventHandler();
        if (handler != null) {
            handler.handleTouchEvent(event, this);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
