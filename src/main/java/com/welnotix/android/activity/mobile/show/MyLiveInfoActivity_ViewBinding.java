/*
 * Binds MyLiveInfoActivity's mRootView and mScrollView to a LinearLayout and a NestedScrollView
 * found under the source view. Binding throws if either view is missing or has another type.
 * unbind nulls both fields and throws if called twice.
 */
package com.welnotix.android.activity.mobile.show;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;

public class MyLiveInfoActivity_ViewBinding implements Unbinder {
    private MyLiveInfoActivity target;


    public MyLiveInfoActivity_ViewBinding(MyLiveInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MyLiveInfoActivity_ViewBinding(MyLiveInfoActivity target, View source) {
        this.target = target;

        target.mRootView = Utils.findRequiredViewAsType(source, R.id._A08_root_layer, "field 'mRootView'", LinearLayout.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.id_content_sv, "field 'mScrollView'", NestedScrollView.class);
    }

    @Override
    public void unbind() {
        // A local copy keeps the activity reachable so its fields can be nulled after this.target
        // is cleared.
        MyLiveInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRootView = null;
        target.mScrollView = null;
    }
}
