/*
 * Connects MemeGroupDialog's annotated fields and its click handler to the views in the dialog's
 * window. Each field is looked up by id and cast to its declared type. Both clickable views get a
 * debounced listener that forwards to target.onClick, wrapped in click-instrumentation calls.
 * unbind() reverses all of this exactly once: it clears the fields and listeners, and it throws if
 * called again.
 */
package com.welnotix.android.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class MemeGroupDialog_ViewBinding implements Unbinder {
  private MemeGroupDialog target;

  /**
   * Kept so that unbind() can remove the listener from the same view it was set on.
   */
  private View ivCloseView;

  private View tvJoinGroupView;

  public MemeGroupDialog_ViewBinding(MemeGroupDialog target) {
    // Looks views up under the window's decor view, so they must already be in the dialog's
    // content when binding happens.
    this(target, target.getWindow().getDecorView());
  }

  public MemeGroupDialog_ViewBinding(final MemeGroupDialog target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has a different type. The quoted text names the
    // member in that error.
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.valmenix.rtc.R.id.tvTitle, "field 'tvTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, com.valmenix.rtc.R.id.ivClose, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, com.valmenix.rtc.R.id.ivClose, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    // The debounced listener ignores further clicks until the current one has been handled, so a
    // double tap does not run onClick twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvJoinGroup, "field 'tvJoinGroup' and method 'onClick'");
    target.tvJoinGroup = Utils.castView(view, R.id.tvJoinGroup, "field 'tvJoinGroup'", RoundTextView.class);
    tvJoinGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  @Override
  public void unbind() {
    MemeGroupDialog target = this.target;
    // Clearing target first makes any later call fail here instead of touching views that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
    target.tvTitle = null;
    target.ivClose = null;
    target.tvJoinGroup = null;

    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvJoinGroupView.setOnClickListener(null);
    tvJoinGroupView = null;
  }
}
