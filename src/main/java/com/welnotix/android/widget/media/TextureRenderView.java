/*
 * Displays video on a TextureView and passes its SurfaceTexture to media players, as an
 * IRenderView. The nested SurfaceCallback listens to the texture lifecycle. It remembers the
 * current texture and size, and forwards created, changed and destroyed events to every registered
 * render callback; a callback added late is replayed the current state at once.
 * InternalSurfaceHolder wraps a texture so a player can bind to it, either by taking the texture
 * over, which ends TextureView ownership, or through a plain Surface. MeasureHelper works out the
 * measured size from the video size, sample aspect ratio, aspect mode and rotation.
 */
package com.welnotix.android.widget.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.welnotix.android.sdk.lib.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.ISurfaceTextureHolder;
import tv.danmaku.ijk.media.player.ISurfaceTextureHost;

public class TextureRenderView extends TextureView implements com.welnotix.android.widget.media.IRenderView {
    private static final String TAG = "play_live";
    private TextureRenderView.SurfaceCallback mSurfaceCallback;
    private MeasureHelper mMeasureHelper;

    public TextureRenderView(Context context) {
        super(context);
        this.initView(context);
    }

    public TextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public TextureRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    public TextureRenderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initView(context);
    }

    /**
     * Called from each constructor. The same SurfaceCallback is both the TextureView listener and
     * the registry of render callbacks, so mSurfaceCallback is non-null from construction on.
     */
    private void initView(Context context) {
        this.mMeasureHelper = new MeasureHelper(this);
        SurfaceTextureListener surfaceTextureListener = this.mSurfaceCallback = new SurfaceCallback(this);
        this.setSurfaceTextureListener(surfaceTextureListener);
    }

    /**
     * super.onDetachedFromWindow runs between the two flag calls, so releaseSurfaceTexture can
     * tell whether a release arrives before or after the TextureView's own teardown.
     */
    protected void onDetachedFromWindow() {
        this.mSurfaceCallback.willDetachFromWindow();
        super.onDetachedFromWindow();
        this.mSurfaceCallback.didDetachFromWindow();
    }

    /**
     * Zero or negative sizes are ignored, so MeasureHelper keeps the last valid size; for example
     * setVideoSize(0, 720) changes nothing and requests no layout.
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0) {
            this.mMeasureHelper.setVideoSize(videoWidth, videoHeight);
            this.requestLayout();
        }

    }

    /**
     * Same guard as the size: a zero or negative numerator or denominator, e.g. (1, 0), leaves the
     * ratio unchanged and triggers no layout.
     */
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        if (videoSarNum > 0 && videoSarDen > 0) {
            this.mMeasureHelper.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
            this.requestLayout();
        }

    }

    /**
     * Unlike the size setters, the value is not checked and a layout is always requested.
     */
    public void setAspectRatio(int aspectRatio) {
        this.mMeasureHelper.setAspectRatio(aspectRatio);
        this.requestLayout();
    }

    /**
     * The parent's specs go only to MeasureHelper, and the view takes whatever width and height it
     * computes.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.mMeasureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        this.setMeasuredDimension(this.mMeasureHelper.getMeasuredWidth(), this.mMeasureHelper.getMeasuredHeight());
    }

    /**
     * Builds a new holder on each call from the texture known at that moment; before the first
     * onSurfaceTextureAvailable that texture is null and openSurface on the holder returns null.
     */
    public com.welnotix.android.widget.media.IRenderView.ISurfaceHolder getSurfaceHolder() {
        return new TextureRenderView.InternalSurfaceHolder(this, this.mSurfaceCallback.mSurfaceTexture, this.mSurfaceCallback);
    }

    public void addRenderCallback(com.welnotix.android.widget.media.IRenderView.IRenderCallback callback) {
        this.mSurfaceCallback.addRenderCallback(callback);
    }

    public void removeRenderCallback(com.welnotix.android.widget.media.IRenderView.IRenderCallback callback) {
        this.mSurfaceCallback.removeRenderCallback(callback);
    }

    public boolean shouldWaitForResize() {
        return false;
    }

    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(TextureRenderView.class.getName());
    }

    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(TextureRenderView.class.getName());
    }

    public View getView() {
        return this;
    }

    /**
     * MeasureHelper gets the degree for its size calculation, while setRotation turns the view
     * itself. No layout is requested here.
     */
    public void setVideoRotation(int degree) {
        this.mMeasureHelper.setVideoRotation(degree);
        this.setRotation((float) degree);
    }

    /**
     * Holds the last SurfaceTexture, its size, whether a size change has been seen, and who owns
     * the texture. The view is held through a WeakReference, so holders built here carry a null
     * view once the view has been collected.
     */
    private static final class SurfaceCallback implements SurfaceTextureListener, tv.danmaku.ijk.media.player.ISurfaceTextureHost {
        private SurfaceTexture mSurfaceTexture;
        private boolean mIsFormatChanged;
        private int mWidth;
        private int mHeight;
        /**
         * Returned from onSurfaceTextureDestroyed: true lets the TextureView release the texture,
         * false keeps it alive for a player that took it over in bindToMediaPlayer.
         */
        private boolean mOwnSurfaceTexture = true;
        private boolean mWillDetachFromWindow = false;
        private boolean mDidDetachFromWindow = false;
        /**
         * Used as a set: each callback is stored as its own key and value, so adding it twice
         * keeps one entry, and the concurrent map lets dispatch loops iterate while callbacks are
         * added or removed.
         */
        private Map<com.welnotix.android.widget.media.IRenderView.IRenderCallback, Object> mRenderCallbackMap = new ConcurrentHashMap();
        private WeakReference<TextureRenderView> mWeakRenderView;

        public SurfaceCallback(TextureRenderView renderView) {
            this.mWeakRenderView = new WeakReference(renderView);
        }

        public void setOwnSurfaceTexture(boolean ownSurfaceTexture) {
            this.mOwnSurfaceTexture = ownSurfaceTexture;
        }

        /**
         * Replays the current state to the new callback: onSurfaceCreated if a texture exists,
         * then onSurfaceChanged if a size change has been seen, so a late subscriber ends up in
         * the same state as earlier ones. Created is reported with mWidth and mHeight, which stay
         * 0 until the first size change.
         */
        public void addRenderCallback(com.welnotix.android.widget.media.IRenderView.IRenderCallback callback) {
            this.mRenderCallbackMap.put(callback, callback);
            InternalSurfaceHolder surfaceHolder = null;
            if (this.mSurfaceTexture != null) {
                surfaceHolder = new InternalSurfaceHolder(this.mWeakRenderView.get(), this.mSurfaceTexture, this);
                callback.onSurfaceCreated(surfaceHolder, this.mWidth, this.mHeight);
            }

            // One holder is shared by both replays when a texture exists; otherwise a new holder
            // is built for the changed event alone.
            if (this.mIsFormatChanged) {
                if (surfaceHolder == null) {
                    surfaceHolder = new InternalSurfaceHolder(this.mWeakRenderView.get(), this.mSurfaceTexture, this);
                }

                callback.onSurfaceChanged(surfaceHolder, 0, this.mWidth, this.mHeight);
            }

        }

        public void removeRenderCallback(com.welnotix.android.widget.media.IRenderView.IRenderCallback callback) {
            this.mRenderCallbackMap.remove(callback);
        }

        /**
         * A new texture resets the size and the changed flag. Callbacks get onSurfaceCreated with
         * 0 by 0, and learn the real size only from a later onSurfaceTextureSizeChanged.
         */
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            LogUtils.d("play_live", "TextureRenderView,onSurfaceTextureAvailable...");
            this.mSurfaceTexture = surface;
            this.mIsFormatChanged = false;
            this.mWidth = 0;
            this.mHeight = 0;
            InternalSurfaceHolder surfaceHolder = new InternalSurfaceHolder(this.mWeakRenderView.get(), surface, this);
            Iterator iterator = this.mRenderCallbackMap.keySet().iterator();

            while (iterator.hasNext()) {
                com.welnotix.android.widget.media.IRenderView.IRenderCallback renderCallback = (IRenderCallback) iterator.next();
                renderCallback.onSurfaceCreated(surfaceHolder, 0, 0);
            }

        }

        /**
         * Records the size and sets the changed flag so callbacks added later also get
         * onSurfaceChanged. The format passed to callbacks is always 0.
         */
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            this.mSurfaceTexture = surface;
            this.mIsFormatChanged = true;
            this.mWidth = width;
            this.mHeight = height;
            LogUtils.d("play_live", "TextureRenderView,onSurfaceTextureSizeChanged...");
            InternalSurfaceHolder surfaceHolder = new InternalSurfaceHolder(this.mWeakRenderView.get(), surface, this);
            Iterator iterator = this.mRenderCallbackMap.keySet().iterator();

            while (iterator.hasNext()) {
                com.welnotix.android.widget.media.IRenderView.IRenderCallback renderCallback = (IRenderCallback) iterator.next();
                renderCallback.onSurfaceChanged(surfaceHolder, 0, width, height);
            }

        }

        /**
         * Clears the size state but keeps the texture reference, so a callback added after this
         * still gets onSurfaceCreated with that texture. The return value decides whether
         * TextureView releases the texture.
         */
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            this.mSurfaceTexture = surface;
            this.mIsFormatChanged = false;
            this.mWidth = 0;
            this.mHeight = 0;
            LogUtils.d("play_live", "TextureRenderView,onSurfaceTextureDestroyed...destroy: " + this.mOwnSurfaceTexture);
            InternalSurfaceHolder surfaceHolder = new InternalSurfaceHolder(this.mWeakRenderView.get(), surface, this);
            Iterator iterator = this.mRenderCallbackMap.keySet().iterator();

            while (iterator.hasNext()) {
                com.welnotix.android.widget.media.IRenderView.IRenderCallback renderCallback = (IRenderCallback) iterator.next();
                renderCallback.onSurfaceDestroyed(surfaceHolder);
            }

            return this.mOwnSurfaceTexture;
        }

        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }

        /**
         * Called through ISurfaceTextureHost once the player is done with a texture. A texture
         * other than the current one is released here in every state. If the current texture is
         * not owned by the view, it is released after detach, or handed back before or during
         * detach by setting ownership true so that TextureView releases it later. If the view owns
         * it, nothing is done; null is only logged.
         */
        public void releaseSurfaceTexture(SurfaceTexture surfaceTexture) {
            LogUtils.d("play_live", "TextureRenderView,releaseSurfaceTexture...");
            if (surfaceTexture == null) {
                Log.d("play_live", "releaseSurfaceTexture: null");
            } else if (this.mDidDetachFromWindow) {
                if (surfaceTexture != this.mSurfaceTexture) {
                    Log.d("play_live", "releaseSurfaceTexture: didDetachFromWindow(): release different SurfaceTexture");
                    surfaceTexture.release();
                } else if (!this.mOwnSurfaceTexture) {
                    Log.d("play_live", "releaseSurfaceTexture: didDetachFromWindow(): release detached SurfaceTexture");
                    surfaceTexture.release();
                } else {
                    Log.d("play_live", "releaseSurfaceTexture: didDetachFromWindow(): already released by TextureView");
                }
            } else if (this.mWillDetachFromWindow) {
                if (surfaceTexture != this.mSurfaceTexture) {
                    Log.d("play_live", "releaseSurfaceTexture: willDetachFromWindow(): release different SurfaceTexture");
                    surfaceTexture.release();
                } else if (!this.mOwnSurfaceTexture) {
                    Log.d("play_live", "releaseSurfaceTexture: willDetachFromWindow(): re-attach SurfaceTexture to TextureView");
                    this.setOwnSurfaceTexture(true);
                } else {
                    Log.d("play_live", "releaseSurfaceTexture: willDetachFromWindow(): will released by TextureView");
                }
            } else if (surfaceTexture != this.mSurfaceTexture) {
                Log.d("play_live", "releaseSurfaceTexture: alive: release different SurfaceTexture");
                surfaceTexture.release();
            } else if (!this.mOwnSurfaceTexture) {
                Log.d("play_live", "releaseSurfaceTexture: alive: re-attach SurfaceTexture to TextureView");
                this.setOwnSurfaceTexture(true);
            } else {
                Log.d("play_live", "releaseSurfaceTexture: alive: will released by TextureView");
            }

        }

        public void willDetachFromWindow() {
            Log.d("play_live", "willDetachFromWindow()");
            this.mWillDetachFromWindow = true;
        }

        public void didDetachFromWindow() {
            Log.d("play_live", "didDetachFromWindow()");
            this.mDidDetachFromWindow = true;
        }
    }

    /**
     * Fixes the view, texture and host at construction, so a holder keeps pointing at its original
     * texture even after the view gets a new one.
     */
    private static final class InternalSurfaceHolder implements com.welnotix.android.widget.media.IRenderView.ISurfaceHolder {
        private TextureRenderView mTextureView;
        private SurfaceTexture mSurfaceTexture;
        private ISurfaceTextureHost mSurfaceTextureHost;

        public InternalSurfaceHolder(TextureRenderView textureView, SurfaceTexture surfaceTexture, ISurfaceTextureHost surfaceTextureHost) {
            this.mTextureView = textureView;
            this.mSurfaceTexture = surfaceTexture;
            this.mSurfaceTextureHost = surfaceTextureHost;
        }

        /**
         * On API 16 and up, a player implementing ISurfaceTextureHolder takes the texture path and
         * the view gives up ownership. If the player already has a texture, it is put back into
         * the view, so the player keeps its texture across render views. Otherwise the player
         * takes this holder's texture, and the SurfaceCallback becomes the host it later calls
         * releaseSurfaceTexture on. Any other player gets a new Surface, or null when there is no
         * texture.
         */
        public void bindToMediaPlayer(IMediaPlayer mp) {
            if (mp == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && mp instanceof ISurfaceTextureHolder) {
                ISurfaceTextureHolder textureHolder = (ISurfaceTextureHolder) mp;
                this.mTextureView.mSurfaceCallback.setOwnSurfaceTexture(false);
                SurfaceTexture surfaceTexture = textureHolder.getSurfaceTexture();
                if (surfaceTexture != null) {
                    this.mTextureView.setSurfaceTexture(surfaceTexture);
                } else {
                    textureHolder.setSurfaceTexture(this.mSurfaceTexture);
                    textureHolder.setSurfaceTextureHost(this.mTextureView.mSurfaceCallback);
                }
            } else {
                mp.setSurface(this.openSurface());
            }

        }

        public IRenderView getRenderView() {
            return this.mTextureView;
        }

        /**
         * A texture view has no SurfaceHolder, so this returns null; callers use getSurfaceTexture
         * or openSurface instead.
         */
        public SurfaceHolder getSurfaceHolder() {
            return null;
        }

        public SurfaceTexture getSurfaceTexture() {
            return this.mSurfaceTexture;
        }

        /**
         * Each call wraps the texture in a new Surface, which the caller then owns.
         */
        public Surface openSurface() {
            return this.mSurfaceTexture == null ? null : new Surface(this.mSurfaceTexture);
        }
    }
}
