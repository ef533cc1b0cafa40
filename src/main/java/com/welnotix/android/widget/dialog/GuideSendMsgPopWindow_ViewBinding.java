/*
 * Wires a GuideSendMsgPopWindow to its inflated views. The constructor looks up each required view
 * in source, casts it into the matching target field, and installs a debounced click listener on
 * tvCall and itemLayout that forwards to target.onClick. It keeps references to the two clickable
 * views so unbind can detach their listeners and clear the target fields; unbind may be called
 * only once.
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

public class GuideSendMsgPopWindow_ViewBinding implements Unbinder {
  private GuideSendMsgPopWindow target;

  private View tvCallView;

  private View itemLayoutView;

  public GuideSendMsgPopWindow_ViewBinding(final GuideSendMsgPopWindow target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // findRequiredView throws if the id is absent and names the field and method in its message,
    // so a layout missing either view fails at bind time.
    view = Utils.findRequiredView(source, com.welnotix.android.R.id.tvCall, "field 'tvCall' and method 'onClick'");
    target.tvCall = Utils.castView(view, com.welnotix.android.R.id.tvCall, "field 'tvCall'", RoundTextView.class);
    tvCallView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        NBSActionInstrumentation.onClickEventEnter(clicked);
        target.onClick(clicked);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, com.welnotix.android.R.id.itemLayout, "field 'itemLayout' and method 'onClick'");
    target.itemLayout = Utils.castView(view, com.welnotix.android.R.id.itemLayout, "field 'itemLayout'", SharpRelativeLayout.class);
    itemLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        NBSActionInstrumentation.onClickEventEnter(clicked);
        target.onClick(clicked);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  @Override
  public void unbind() {
    GuideSendMsgPopWindow target = this.target;
    // A second unbind fails fast because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvCall = null;
    target.itemLayout = null;

    // The listeners are removed so the views stop holding the anonymous listeners, which capture
    // target.
    tvCallView.setOnClickListener(null);
    tvCallView = null;
    itemLayoutView.setOnClickListener(null);
    itemLayoutView = null;
  }
}
