/*
 * Generated binder that fills the view's four text fields from the inflated hierarchy and sets
 * them to null again on unbind.
 */
package com.welnotix.android.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;

public class GmTvShowView_ViewBinding implements Unbinder {
    private GmTvShowView target;

    @UiThread
    public GmTvShowView_ViewBinding(GmTvShowView target) {
        // Uses the target itself as the root in which the child views are searched.
        this(target, target);
    }

    @UiThread
    public GmTvShowView_ViewBinding(GmTvShowView target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the given field if the id is absent from the
        // hierarchy.
        target.tvKaijaing = Utils.findRequiredViewAsType(source, R.id.tv_kaijaing, "field 'tvKaijaing'", TextView.class);
        target.tvCountdown = Utils.findRequiredViewAsType(source, R.id.tv_countdown, "field 'tvCountdown'", TextView.class);
        // The title id comes from a different resource class than the other three.
        target.tvTitle = Utils.findRequiredViewAsType(source, com.valmenix.rtc.R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvRule = Utils.findRequiredViewAsType(source, R.id.tvRule, "field 'tvRule'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        GmTvShowView target = this.target;
        // Clearing target first makes a second unbind throw. The view's detach handler avoids this
        // by dropping its reference after one call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvKaijaing = null;
        target.tvCountdown = null;
        target.tvTitle = null;
        target.tvRule = null;
    }
}
