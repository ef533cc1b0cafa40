/*
 * Connects the activity's views to its fields and click methods, and undoes that in unbind. The
 * constructor finds each view by id in the source view and stores it in the target's field. For
 * every clickable view it keeps a private reference and sets a debouncing listener that calls the
 * activity's handler between the click instrumentation's enter and exit calls. unbind nulls the
 * target fields, removes those listeners and drops the references, and it can run only once per
 * binding.
 */
package com.welnotix.android.activity.user.account;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class VeriyPhoneActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, so a null value means the bindings are already gone.
     */
    private VeriyPhoneActivity target;

    /**
     * Each clickable view is kept so that unbind can detach its listener.
     */
    private View view2131365559;
    private View view2131365831;
    private View view2131364077;
    private View view2131362466;
    private View view2131366845;

    public VeriyPhoneActivity_ViewBinding(VeriyPhoneActivity target) {
        // The one-argument form searches the window's decor view, so the layout must already be
        // set, as onCreate does before binding.
        this(target, target.getWindow().getDecorView());
    }

    public VeriyPhoneActivity_ViewBinding(final VeriyPhoneActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with this description if the id is absent, so a missing view
        // fails at bind time instead of at first use.
        view = Utils.findRequiredView(source, R.id.next_btn, "field 'mNextBtn' and method 'onNext'");
        target.mNextBtn = Utils.castView(view, R.id.next_btn, "field 'mNextBtn'", RelativeLayout.class);
        view2131365559 = view;
        // Debouncing drops rapid repeat clicks, and the instrumentation enter and exit calls wrap
        // each handler call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                NBSActionInstrumentation.onClickEventEnter(p0);
                target.onNext(p0);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view = Utils.findRequiredView(source, R.id.prefix_tv, "field 'mPrefixCodeTv' and method 'showPhonePrefixDialog'");
        target.mPrefixCodeTv = Utils.castView(view, R.id.prefix_tv, "field 'mPrefixCodeTv'", TextView.class);
        view2131365831 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                NBSActionInstrumentation.onClickEventEnter(p0);
                target.showPhonePrefixDialog(p0);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The phone field has no click handler, so no reference to it is kept here.
        target.mPhoneEditText = Utils.findRequiredViewAsType(source, R.id.login_phone_number, "field 'mPhoneEditText'", EditText.class);

        view = Utils.findRequiredView(source, R.id.input_clear, "field 'mInputClearBt' and method 'clearInput'");
        target.mInputClearBt = view;
        view2131364077 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                NBSActionInstrumentation.onClickEventEnter(p0);
                target.clearInput(p0);
                NBSActionInstrumentation.onClickEventExit();
            }
        });


        // Close and skip share one handler, but each needs its own listener and stored view.
        view = Utils.findRequiredView(source, R.id.close_btn, "method 'close'");
        view2131362466 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                NBSActionInstrumentation.onClickEventEnter(p0);
                target.close(p0);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        view = Utils.findRequiredView(source, R.id.skip_btn, "method 'close'");
        view2131366845 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                NBSActionInstrumentation.onClickEventEnter(p0);
                target.close(p0);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void unbind() {
        VeriyPhoneActivity target = this.target;
        // A second unbind is rejected with an exception rather than ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNextBtn = null;
        target.mPrefixCodeTv = null;
        target.mPhoneEditText = null;
        target.mInputClearBt = null;

        // Removing the listeners stops the views from calling back into the activity after
        // unbinding.
        view2131365559.setOnClickListener(null);
        view2131365559 = null;
        view2131365831.setOnClickListener(null);
        view2131365831 = null;
        view2131364077.setOnClickListener(null);
        view2131364077 = null;
        view2131362466.setOnClickListener(null);
        view2131362466 = null;
        view2131366845.setOnClickListener(null);
        view2131366845 = null;
    }
}
