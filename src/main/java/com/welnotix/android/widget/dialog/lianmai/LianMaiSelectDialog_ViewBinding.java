/*
 * Fills LianMaiSelectDialog's annotated fields with views found in the dialog's decor view. Clicks
 * on six of these views go to target.onClick through debouncing listeners wrapped in click
 * instrumentation. The view fields keep those six views so unbind can detach their listeners. Then
 * unbind nulls every target field, and a second call throws IllegalStateException.
 */
package com.welnotix.android.widget.dialog.lianmai;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class LianMaiSelectDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private LianMaiSelectDialog target;

  /**
   * Each of the six view fields below holds one clickable view, kept only so unbind can remove its
   * listener.
   */
  private View view2131362999;

  private View view2131365943;

  private View view2131362130;

  private View view2131362076;

  private View view2131362082;

  private View view2131363435;

  public LianMaiSelectDialog_ViewBinding(LianMaiSelectDialog target) {
    // Uses the dialog window's decor view as the search root, so lookups cover the whole dialog
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public LianMaiSelectDialog_ViewBinding(final LianMaiSelectDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout; the description string names
    // the field and method for that error message.
    view = Utils.findRequiredView(source, R.id.friend_lianmai_layout, "field 'mFriendLianmaiLayout' and method 'onClick'");
    target.mFriendLianmaiLayout = Utils.castView(view, R.id.friend_lianmai_layout, "field 'mFriendLianmaiLayout'", RelativeLayout.class);
    view2131362999 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap gives a single onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        target.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.random_lianmai_layout, "field 'mRandomLianmaiLayout' and method 'onClick'");
    target.mRandomLianmaiLayout = Utils.castView(view, R.id.random_lianmai_layout, "field 'mRandomLianmaiLayout'", RelativeLayout.class);
    view2131365943 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        target.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.audience_lianmai_layout, "field 'mAudienceLianmaiLayout' and method 'onClick'");
    target.mAudienceLianmaiLayout = Utils.castView(view, R.id.audience_lianmai_layout, "field 'mAudienceLianmaiLayout'", RoundRelativeLayout.class);
    view2131362130 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        target.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // These four views and the friend label are bound without listeners; updateView and
    // initActionBarView change their look.
    target.mAudienceLianmaiTv = Utils.findRequiredViewAsType(source, R.id.audience_text, "field 'mAudienceLianmaiTv'", RoundTextView.class);
    target.mAudienceLianmaiIv = Utils.findRequiredViewAsType(source, R.id.audience_img, "field 'mAudienceLianmaiIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.action_left, "field 'mActionLeft' and method 'onClick'");
    target.mActionLeft = Utils.castView(view, R.id.action_left, "field 'mActionLeft'", ImageView.class);
    view2131362076 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        target.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.mLeftTips = Utils.findRequiredViewAsType(source, R.id.left_tips, "field 'mLeftTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.action_right, "field 'mActionRight' and method 'onClick'");
    target.mActionRight = Utils.castView(view, R.id.action_right, "field 'mActionRight'", ImageView.class);
    view2131362082 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        target.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_lianmai_history, "field 'mLianmaiHistory' and method 'onClick'");
    target.mLianmaiHistory = Utils.castView(view, R.id.id_lianmai_history, "field 'mLianmaiHistory'", TextView.class);
    view2131363435 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        target.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // Bound only so updateView can relabel it; clicks reach onClick through friend_lianmai_layout
    // instead.
    target.mFriendLianmaiBtn = Utils.findRequiredViewAsType(source, R.id.friend_lianmai, "field 'mFriendLianmaiBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    LianMaiSelectDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared first so the guard above catches any later unbind call.
    this.target = null;

    target.mFriendLianmaiLayout = null;
    target.mRandomLianmaiLayout = null;
    target.mAudienceLianmaiLayout = null;
    target.mAudienceLianmaiTv = null;
    target.mAudienceLianmaiIv = null;
    target.mActionLeft = null;
    target.mLeftTips = null;
    target.mActionRight = null;
    target.mLianmaiHistory = null;
    target.mFriendLianmaiBtn = null;

    // Listeners are removed so the views no longer hold a reference to the dialog through
    // target.onClick.
    view2131362999.setOnClickListener(null);
    view2131362999 = null;
    view2131365943.setOnClickListener(null);
    view2131365943 = null;
    view2131362130.setOnClickListener(null);
    view2131362130 = null;
    view2131362076.setOnClickListener(null);
    view2131362076 = null;
    view2131362082.setOnClickListener(null);
    view2131362082 = null;
    view2131363435.setOnClickListener(null);
    view2131363435 = null;
  }
}
