/*
 * Connects a PKRawardDialog's view fields to the views in its layout, looking each one up by id
 * under a root view and casting it to the field's type. The close icon and the tvKnow button also
 * get debounced click listeners that both call the dialog's single onClick, each call wrapped in
 * NBSActionInstrumentation enter and exit calls. unbind reverses all of this once: it nulls the
 * fields, detaches both listeners, and throws on any later call.
 */
package com.welnotix.android.widget.dialog.pk;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmenix.rtc.R;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class PKRawardDialog_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses the null value to detect a second call.
     */
    private PKRawardDialog target;

    /**
     * Kept only so that unbind can remove the click listeners; the typed fields on the dialog are
     * cleared separately.
     */
    private View ivCloseView;
    private View tvKnowView;

    public PKRawardDialog_ViewBinding(PKRawardDialog target) {
        // With no explicit root, the lookup searches the dialog window's whole decor view, so the
        // dialog's content must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public PKRawardDialog_ViewBinding(final PKRawardDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent under source; the description names both the
        // field and the click method so the error points at the right binding.
        view = Utils.findRequiredView(source, R.id.ivClose, "field 'ivClose' and method 'onClick'");
        target.ivClose = Utils.castView(view, R.id.ivClose, "field 'ivClose'", ImageView.class);
        ivCloseView = view;
        // The debouncing listener ignores a click that arrives while an earlier click on a
        // debounced view is still being handled, so onClick is not run twice for a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // Both ivClose and tvKnow route here, so the dialog must tell them apart by the
                // view passed in, for example by its id.
                target.onClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tvKnow, "field 'tvKnow' and method 'onClick'");
        target.tvKnow = Utils.castView(view, R.id.tvKnow, "field 'tvKnow'", RoundTextView.class);
        tvKnowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                target.onClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // This id comes from the com.welnotix.android R class, unlike the other ids in this
        // binding.
        target.layoutRel = Utils.findRequiredViewAsType(source, com.welnotix.android.R.id.layout_rel, "field 'layoutRel'", RoundRelativeLayout.class);
        target.ivGift = Utils.findRequiredViewAsType(source, R.id.ivGift, "field 'ivGift'", ImageView.class);
    }

    @Override
    public void unbind() {
        PKRawardDialog target = this.target;
        // A second unbind call fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so the binding no longer holds the dialog even if a later step
        // fails.
        this.target = null;

        target.ivClose = null;
        target.tvTitle = null;
        target.tvContent = null;
        target.tvKnow = null;
        target.layoutRel = null;
        target.ivGift = null;

        // Removing the listeners drops the anonymous classes, which capture the dialog, from views
        // that may outlive it.
        ivCloseView.setOnClickListener(null);
        ivCloseView = null;
        tvKnowView.setOnClickListener(null);
        tvKnowView = null;
    }
}
