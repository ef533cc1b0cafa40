// Stand-in for the XEngine SDK's XEGameView: a plain FrameLayout. The engine is not available,
// so start() answers onStartFailed and nothing is drawn.
package com.dorviria.xeengine.game;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class XEGameView extends FrameLayout implements IXGameView {
    public static final int TYPE_SURFACE_VIEW = 0;
    public static final int TYPE_TEXTURE_VIEW = 1;
    /** What onStartFailed reports. */
    public static final String ENGINE_NOT_AVAILABLE = "engine not available";

    private final Handler main = new Handler(Looper.getMainLooper());
    private Callback callback;
    private int renderViewType = TYPE_SURFACE_VIEW;
    private float renderScale = 1f;
    private int framesPerSecond = 30;
    private boolean clearBackground;

    public XEGameView(Context context) {
        super(context);
    }

    public XEGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XEGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public XEGameView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setCallback(Callback cb) {
        callback = cb;
    }

    public void setRenderViewType(int type) {
        renderViewType = type;
    }

    public void setRenderScale(float scale) {
        renderScale = scale;
    }

    public void setPreferredFramesPerSecond(int fps) {
        framesPerSecond = fps;
    }

    public void setEnableClearBackground(boolean enable) {
        clearBackground = enable;
    }

    @Override
    public void start() {
        final Callback cb = callback;
        if (cb != null) {
            main.post(() -> cb.onStartFailed(ENGINE_NOT_AVAILABLE));
        }
    }

    @Override
    public void stop() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
