/*
 * Butter Knife view binding for MobileLiveNoNetActivity. It looks up the img_close and try_again
 * views under a source view and gives each a debounced click listener. Each listener forwards the
 * click to target.close or target.retryNet inside NBS click instrumentation. unbind releases both
 * listeners and the target.
 */
package com.welnotix.android.activity.mobile.show;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class MobileLiveNoNetActivity_ViewBinding implements Unbinder {
    private MobileLiveNoNetActivity target;

    private View view7f0a08b9;
    private View view7f0a1784;

    public MobileLiveNoNetActivity_ViewBinding(MobileLiveNoNetActivity target) {
        // Using the decor view as the root lets the lookup cover the whole window. The activity's
        // content view must already be set, or the required-view lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    public MobileLiveNoNetActivity_ViewBinding(final MobileLiveNoNetActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.img_close, "method 'close'");
        view7f0a08b9 = view;
        // A debouncing listener ignores clicks that arrive before the previous click's reset has
        // run, so a double tap calls close only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                NBSActionInstrumentation.onClickEventEnter(p0);
                // castParam throws if the clicked view is not a RoundRelativeLayout, so both views
                // must have that type in the layout.
                target.close(Utils.castParam(p0, "doClick", 0, "close", 0, RoundRelativeLayout.class));
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view = Utils.findRequiredView(source, R.id.try_again, "method 'retryNet'");
        view7f0a1784 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                NBSActionInstrumentation.onClickEventEnter(p0);
                target.retryNet(Utils.castParam(p0, "doClick", 0, "retryNet", 0, RoundRelativeLayout.class));
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind fails here, because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Clearing the listeners stops the views from keeping the anonymous listeners alive, which
        // capture the activity.
        view7f0a08b9.setOnClickListener(null);
        view7f0a08b9 = null;
        view7f0a1784.setOnClickListener(null);
        view7f0a1784 = null;
    }
}
