/*
 * A TextureView that gives each instance a random UUID as its string form, and on Lollipop and
 * later clips its drawing to an outline sized from a styled dimension. init applies the outline,
 * creates the key and installs a surface listener. The listener logs each surface event under that
 * key and clears a view tag when the surface is destroyed.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.welnotix.android.R;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.widget.TextureVideoViewOutlineProvider;

import java.util.UUID;

public class PreViewVideoPlayer extends TextureView {
    public static final String TAG = "PreViewVideoPlayer";
    /**
     * Empty until init runs; toString returns it, so every log line below can tell instances
     * apart.
     */
    String key = "";

    public PreViewVideoPlayer(Context context) {
        this(context.getApplicationContext(),null);
        init(context,null);
    }

    public PreViewVideoPlayer(Context context, AttributeSet attrs) {
        this(context.getApplicationContext(), attrs,0);
        init(context, attrs);
    }

    public PreViewVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context.getApplicationContext(), attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context,AttributeSet attr){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            TypedArray ta = context.obtainStyledAttributes(attr, R.styleable.PreViewVideoPlayer);
            // Reads styleable index 0 and falls back to DisplayUtils.dp2px(8) when the attribute
            // is absent; the result is passed to the outline provider.
            int dimension = ta.getDimensionPixelOffset(0, DisplayUtils.dp2px(8));
            // The TypedArray goes back to the framework pool here, so it must not be read after
            // this line.
            ta.recycle();
            this.setOutlineProvider(new TextureVideoViewOutlineProvider(dimension, false));
            // Without clipToOutline the provider's outline only affects shadows, and drawing is
            // not clipped to it.
            this.setClipToOutline(true);
        }
        // A fresh key is generated on each init call, so the value toString reports is the one
        // from the last call.
        key = UUID.randomUUID().toString();

        setSurfaceTextureListener(
                new SurfaceTextureListener() {
                    @Override
                    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                        LogUtils.i("play_live", "onSurfaceTextureAvailable  "+PreViewVideoPlayer.this.toString());
                    }

                    @Override
                    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                        LogUtils.i("play_live", "onSurfaceTextureSizeChanged "+PreViewVideoPlayer.this.toString());
                    }

                    @Override
                    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                        // Clears the view tag stored under video_play_surface, so code that reads
                        // that tag finds null instead of the destroyed surface.
                        PreViewVideoPlayer.this.setTag(R.id.video_play_surface,null);
                        LogUtils.i("play_live", "onSurfaceTextureDestroyed   "+PreViewVideoPlayer.this.toString());
                        // Returning false tells TextureView not to release the SurfaceTexture
                        // itself; its owner becomes responsible for calling release.
                        return false;
                    }

                    @Override
                    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                        LogUtils.i("play_live", "onSurfaceTextureUpdated");
                    }
                }
        );
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public String toString() {
        // Returns the UUID key instead of the default class-and-hash string, which is what the
        // surface log lines print.
        return key;
    }
}
