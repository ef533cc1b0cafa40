/*
 * Supplies images for Html.fromHtml by returning an empty drawable at once and filling it when
 * Glide has loaded the bitmap from the source. On load, the drawable takes the bitmap's size as
 * its bounds and the TextView's text is set again, so the layout measures the image span anew with
 * those bounds.
 */
package com.welnotix.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welnotix.android.GlideApp;
import com.welnotix.android.R;

public class HtmlImageGetter implements Html.ImageGetter {

    private URLDrawable urlDrawable = null;

    private TextView mTextView;

    private Context mContext;

    public HtmlImageGetter(Context context, TextView textView) {
        mTextView = textView;
        this.mContext = context;
    }

    @Override
    public Drawable getDrawable(String source) {

        // Returned before the load finishes. Its bounds stay at zero size until onResourceReady
        // sets them, so the image takes no space at first.
        final URLDrawable drawable = new URLDrawable();
        urlDrawable = drawable;

        GlideApp.with(mContext)
                .asBitmap()
                .load(source)
                .fitCenter()
                .placeholder(R.drawable.app_icon)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                        drawable.bitmap = resource;

                        drawable.setBounds(0,
                                0, resource.getWidth(), resource.getHeight());

                        mTextView.invalidate();
                        // Invalidate alone redraws with the old layout; setting the same text
                        // again rebuilds it.
                        mTextView.setText(mTextView.getText());
                    }
                });

        return drawable;
    }

    /**
     * 图片占位符Drawable
     */
    public class URLDrawable extends BitmapDrawable {

        /**
         * Set from the Glide callback and drawn at the top-left of the bounds, on top of whatever
         * the superclass draws.
         */
        public Bitmap bitmap;

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, getPaint());
            }
        }
    }

}
