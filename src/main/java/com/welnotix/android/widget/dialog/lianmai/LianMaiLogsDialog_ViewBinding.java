/*
 * Generated ButterKnife binding for LianMaiLogsDialog that assigns its title-bar, summary and list
 * views from a source view. It also attaches a debounced click listener to the action_right icon,
 * which forwards to the dialog's onClick. unbind() nulls the views, detaches that listener and can
 * run only once.
 */
package com.welnotix.android.widget.dialog.lianmai;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class LianMaiLogsDialog_ViewBinding implements Unbinder {
  private LianMaiLogsDialog target;

  private View actionRightView;

  public LianMaiLogsDialog_ViewBinding(LianMaiLogsDialog target) {
    // The one-argument form searches the dialog's window decor view, so the dialog's content must
    // already be in place when it is called.
    this(target, target.getWindow().getDecorView());
  }

  public LianMaiLogsDialog_ViewBinding(final LianMaiLogsDialog target, View source) {
    this.target = target;

    View view;
    target.mActionLeft = Utils.findRequiredViewAsType(source, R.id.action_left, "field 'mActionLeft'", ImageView.class);
    target.mLeftTips = Utils.findRequiredViewAsType(source, R.id.left_tips, "field 'mLeftTips'", TextView.class);
    // The action_right view is fetched once and used both as the field and as the click source, so
    // the message names both.
    view = Utils.findRequiredView(source, R.id.action_right, "field 'mActionRight' and method 'onClick'");
    target.mActionRight = Utils.castView(view, R.id.action_right, "field 'mActionRight'", ImageView.class);
    // The view is kept so that unbind can remove the listener later.
    actionRightView = view;
    // The debounced listener drops rapid repeat clicks and wraps each forwarded onClick call in
    // the instrumentation enter and exit hooks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        NBSActionInstrumentation.onClickEventEnter(clickedView);
        target.onClick(clickedView);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.mLianmaiSumCount = Utils.findRequiredViewAsType(source, R.id.lianmai_sum_count, "field 'mLianmaiSumCount'", RoundTextView.class);
    target.mWinSumCount = Utils.findRequiredViewAsType(source, R.id.win_sum_count, "field 'mWinSumCount'", RoundTextView.class);
    target.mFaildSumCount = Utils.findRequiredViewAsType(source, R.id.faild_sum_count, "field 'mFaildSumCount'", RoundTextView.class);
    target.mLogsRecyclerView = Utils.findRequiredViewAsType(source, R.id.lianmai_record_list, "field 'mLogsRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LianMaiLogsDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionLeft = null;
    target.mLeftTips = null;
    target.mActionRight = null;
    target.mLianmaiSumCount = null;
    target.mWinSumCount = null;
    target.mFaildSumCount = null;
    target.mLogsRecyclerView = null;

    // Removing the listener drops the click listener's reference to the dialog after unbind.
    actionRightView.setOnClickListener(null);
    actionRightView = null;
  }
}
