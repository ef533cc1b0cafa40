/*
 * Links GiftExpProgressBar's five view fields to their children and routes clicks on tvWatchLevel
 * to the widget's onClick; unbind reverses both.
 */
package com.welnotix.android.widget;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class GiftExpProgressBar_ViewBinding implements Unbinder {
  private GiftExpProgressBar target;

  /**
   * Kept so that unbind can remove the click listener after the target's own field has been
   * cleared.
   */
  private View tvWatchLevelView;

  public GiftExpProgressBar_ViewBinding(GiftExpProgressBar target) {
    this(target, target);
  }

  public GiftExpProgressBar_ViewBinding(final GiftExpProgressBar target, View source) {
    this.target = target;

    target.tvCurrentLevel = Utils.findRequiredViewAsType(source, R.id.tvCurrentLevel, "field 'tvCurrentLevel'", TextView.class);
    target.levelProgressBar = Utils.findRequiredViewAsType(source, R.id.levelProgressBar, "field 'levelProgressBar'", ProgressBar.class);
    View view;
    // tvWatchLevel is looked up as a plain View first, because it is needed both as the click
    // source and, after a cast, as a TextView field.
    view = Utils.findRequiredView(source, R.id.tvWatchLevel, "field 'tvWatchLevel' and method 'onClick'");
    target.tvWatchLevel = Utils.castView(view, R.id.tvWatchLevel, "field 'tvWatchLevel'", TextView.class);
    tvWatchLevelView = view;
    // The debouncing listener ignores rapid repeat clicks. The enter and exit instrumentation
    // calls surround each click that reaches target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0);
        target.onClick();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.tvLevelUpHint = Utils.findRequiredViewAsType(source, R.id.tvLevelUpHint, "field 'tvLevelUpHint'", TextView.class);
    target.tvExpNum = Utils.findRequiredViewAsType(source, R.id.tvExpNum, "field 'tvExpNum'", TextView.class);
  }

  @Override
  public void unbind() {
    GiftExpProgressBar target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCurrentLevel = null;
    target.levelProgressBar = null;
    target.tvWatchLevel = null;
    target.tvLevelUpHint = null;
    target.tvExpNum = null;

    // Removing the listener here stops the old view from still calling back into the widget after
    // unbind.
    tvWatchLevelView.setOnClickListener(null);
    tvWatchLevelView = null;
  }
}
