/*
 * Binds FollowGuideDialog's close button, its two leave buttons and the avatar view, and sends
 * clicks on the three buttons to the dialog's onClick. It keeps each clicked view so unbind can
 * remove its listener and release the dialog.
 */
package com.welnotix.android.widget.dialog;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class FollowGuideDialog_ViewBinding implements Unbinder {
  private FollowGuideDialog target;

  private View ivCloseClick;
  private View immeLeaveClick;
  private View followLeaveClick;

  /**
   * Without an explicit source view, lookups search the dialog window's decor view, so this is
   * valid only once the dialog's content has been set.
   */
  public FollowGuideDialog_ViewBinding(FollowGuideDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public FollowGuideDialog_ViewBinding(FollowGuideDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseClick = view;
    // Butter Knife's debouncing listener ignores a burst of clicks after the first, so one tap
    // cannot dismiss twice or call the leave listener twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
          NBSActionInstrumentation.onClickEventEnter(v);
        target.onClick(v);
          NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.imme_leave, "field 'immeLeave' and method 'onClick'");
    target.immeLeave = Utils.castView(view, R.id.imme_leave, "field 'immeLeave'", RoundTextView.class);
    immeLeaveClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
          NBSActionInstrumentation.onClickEventEnter(v);
        target.onClick(v);
          NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.follow_leave, "field 'followLeave' and method 'onClick'");
    target.followLeave = Utils.castView(view, R.id.follow_leave, "field 'followLeave'", RoundTextView.class);
    followLeaveClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
          NBSActionInstrumentation.onClickEventEnter(v);
        target.onClick(v);
          NBSActionInstrumentation.onClickEventExit();
      }
    });
    // Required lookup: it fails if the avatar id is missing or is not a RoundImageView.
    target.rivHead = Utils.findRequiredViewAsType(source, R.id.riv_head, "field 'rivHead'", RoundImageView.class);
  }

  /**
   * Nulls the dialog's bound fields and detaches all three click listeners. A second call throws
   * IllegalStateException, because target is cleared on the first call.
   */
  @Override
  public void unbind() {
    FollowGuideDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.immeLeave = null;
    target.followLeave = null;
    target.rivHead = null;

    ivCloseClick.setOnClickListener(null);
    ivCloseClick = null;
    immeLeaveClick.setOnClickListener(null);
    immeLeaveClick = null;
    followLeaveClick.setOnClickListener(null);
    followLeaveClick = null;
  }
}
