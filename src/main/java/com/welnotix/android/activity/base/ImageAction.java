/*
 * Action wrapper around an ImageView whose setters pass a resource id or a Drawable straight to
 * the view.
 */
package com.welnotix.android.activity.base;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageAction extends Action<ImageView> {

    public ImageAction(final ImageView view) {
        super(view);
    }

    public void setImage(final int srcId) {
        this.getView().setImageResource(srcId);
    }

    public void setImage(final Drawable img) {
        this.getView().setImageDrawable(img);
    }
}
