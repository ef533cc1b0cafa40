/*
 * Binds the popup's three views from a root view and wires the two clickable ones to the popup's
 * onClick. It keeps references so that unbind can detach the listeners and clear the fields.
 * BasePopupWindow creates a new instance at construction and on every show.
 */
package com.welnotix.android.widget.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmenix.rtc.R;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.shape.SharpRelativeLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class BagGiftPopWindow_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, which also makes it the marker for an already-cleared binding.
     */
    private BagGiftPopWindow target;

    /**
     * Held only so unbind can remove the click listeners.
     */
    private View tvCallView;
    private View itemLayoutView;

    public BagGiftPopWindow_ViewBinding(final BagGiftPopWindow target, View source) {
        this.target = target;

        // tvTitle is resolved from com.valmenix.rtc.R, matching its @BindView. The other two ids come
        // from com.welnotix.android.R.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);

        // findRequiredView throws with this description if the id is absent from the source
        // layout.
        View view = Utils.findRequiredView(source, com.welnotix.android.R.id.tvCall, "field 'tvCall' and method 'onClick'");
        target.tvCall = Utils.castView(view, com.welnotix.android.R.id.tvCall, "field 'tvCall'", RoundTextView.class);
        tvCallView = view;
        // The debounced listener drops a click that arrives before the previous click's re-enable
        // task has run on the main thread, so a fast double tap runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                target.onClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        
        View view1 = Utils.findRequiredView(source, com.welnotix.android.R.id.itemLayout, "field 'itemLayout' and method 'onClick'");
        target.itemLayout = Utils.castView(view1, com.welnotix.android.R.id.itemLayout, "field 'itemLayout'", SharpRelativeLayout.class);
        itemLayoutView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                target.onClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        
    }

    @Override
    public void unbind() {
        BagGiftPopWindow target = this.target;
        // A second unbind throws; BasePopupWindow.unBind nulls its reference after the first call,
        // so a repeat call from there never reaches this.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvCall = null;
        target.itemLayout = null;

        // Listeners are removed before the view references are dropped, since these fields are the
        // only handles to them here.
        tvCallView.setOnClickListener(null);
        tvCallView = null;
        itemLayoutView.setOnClickListener(null);
        itemLayoutView = null;
    }
}
