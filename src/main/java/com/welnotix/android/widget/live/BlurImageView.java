/*
 * An ImageView that shows a strongly blurred background image. When inflation from XML finishes,
 * it loads a fixed image address through the app's Glide module as a bitmap decoded at 20dp
 * square, blurs it and sets it as the image. The placeholder drawable shows while loading, and the
 * same local drawable is used when the address is empty or blurring fails.
 */
package com.welnotix.android.widget.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welnotix.android.GlideApp;
import com.welnotix.android.R;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.FastBlur;

public class BlurImageView extends ImageView {

    /**
     * The decode size for the loaded bitmap, in pixels. setThemeStyle sets it from the
     * constructors, before onFinishInflate starts the load that uses it.
     */
    private int mBlurPicSize = 0;
    private String picUrl = "http://img.example/default_bg.jpg";
    public BlurImageView(Context context) {
        super(context);
        setThemeStyle(0);
    }

    public BlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setThemeStyle(0);
    }

    /**
     * Called from both constructors; sets the 20dp decode size and the drawing-cache background
     * color.
     */
    public void setThemeStyle(int theme) {
        mBlurPicSize = DisplayUtils.dp2px(20);
        setDrawingCacheBackgroundColor(Color.parseColor("#00ff00"));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The load starts here, which runs for XML inflation, not for construction in code.
        setBackGroundBlur(R.drawable.mobile_live_loading_bg);
    }

    private void setBackGroundBlur(int defaultBackgroudId) {
        if (!StringUtils.isEmpty(picUrl)) {
            GlideApp.with(getContext())
                    .asBitmap()
                    .load(picUrl)
                    .placeholder(defaultBackgroudId)
                    .override(mBlurPicSize, mBlurPicSize)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // A bitmap that has already been recycled cannot be drawn, so it is
                            // skipped.
                            if (!resource.isRecycled()) {
                                setBitmapForImage(resource);
                            }
                        }
                    });
        } else {
            setImageResource(R.drawable.mobile_live_loading_bg);
        }
    }

    private void setBitmapForImage(Bitmap bitmap) {
        try {
            // Any error while blurring, including running out of memory, falls back to the local
            // loading drawable.
            setImageBitmap(FastBlur.doBlur(bitmap, 8, false));
        } catch (OutOfMemoryError e) {
            setImageResource(R.drawable.mobile_live_loading_bg);
            e.printStackTrace();
            System.gc();
        } catch (Exception e1) {
            setImageResource(R.drawable.mobile_live_loading_bg);
        }
    }
}
