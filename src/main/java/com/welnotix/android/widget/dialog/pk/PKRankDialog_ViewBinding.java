/*
 * Binds the views of a PKRankDialog to its fields. The close icon and both rank tabs each get a
 * debounced listener that forwards the clicked view to target.onClick, which switches on the view
 * id. The one-argument constructor uses the dialog window's decor view as the lookup root. unbind
 * nulls every field, detaches all three listeners, and can succeed only once.
 */
package com.welnotix.android.widget.dialog.pk;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmenix.rtc.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class PKRankDialog_ViewBinding implements Unbinder {
  private PKRankDialog target;

  /**
   * The three clickable views are kept here so unbind can still reach them after the target fields
   * are nulled.
   */
  private View view2131364171;

  private View view2131368463;

  private View view2131368332;

  @UiThread
  public PKRankDialog_ViewBinding(PKRankDialog target) {
    // The decor view contains the dialog's inflated content, so every id can be found below it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PKRankDialog_ViewBinding(final PKRankDialog target, View source) {
    this.target = target;

    View view;
    // Each clickable view is fetched once and then cast, because the same instance serves as both
    // field and click target.
    view = Utils.findRequiredView(source, R.id.ivClose, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, R.id.ivClose, "field 'ivClose'", ImageView.class);
    view2131364171 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0);
        // The clicked view is passed on so the shared onClick can tell close from the two tabs by
        // id.
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, com.welnotix.android.R.id.tvSelfRank, "field 'tvSelfRank' and method 'onClick'");
    target.tvSelfRank = Utils.castView(view, com.welnotix.android.R.id.tvSelfRank, "field 'tvSelfRank'", TextView.class);
    view2131368463 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, com.welnotix.android.R.id.tvOtherRank, "field 'tvOtherRank' and method 'onClick'");
    target.tvOtherRank = Utils.castView(view, com.welnotix.android.R.id.tvOtherRank, "field 'tvOtherRank'", TextView.class);
    view2131368332 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // These two views are only assigned to fields; neither gets a listener.
    target.layoutTvRank = Utils.findRequiredViewAsType(source, com.welnotix.android.R.id.layout_tvRank, "field 'layoutTvRank'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PKRankDialog target = this.target;
    // A second unbind throws, because the target reference is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.tvSelfRank = null;
    target.tvOtherRank = null;
    target.layoutTvRank = null;
    target.recyclerView = null;

    // Each listener is detached before its reference is dropped, so no click can reach the
    // released target.
    view2131364171.setOnClickListener(null);
    view2131364171 = null;
    view2131368463.setOnClickListener(null);
    view2131368463 = null;
    view2131368332.setOnClickListener(null);
    view2131368332 = null;
  }
}
