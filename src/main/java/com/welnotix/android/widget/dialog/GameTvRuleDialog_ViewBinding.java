/*
 * Binds GameTvRuleDialog's single close icon from a source view, which by default is the dialog
 * window's decor view. It routes the icon's debounced clicks to the dialog's onClick between
 * instrumentation enter and exit calls. unbind nulls the field and detaches the listener, and a
 * second call throws.
 */
package com.welnotix.android.widget.dialog;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmenix.rtc.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class GameTvRuleDialog_ViewBinding implements Unbinder {
  private GameTvRuleDialog target;

  /**
   * Retained so unbind can detach the click listener after the dialog field is cleared.
   */
  private View ivCloseView;

  public GameTvRuleDialog_ViewBinding(GameTvRuleDialog target) {
    // The decor view must already contain the rule layout, or the required lookup below throws.
    this(target, target.getWindow().getDecorView());
  }

  public GameTvRuleDialog_ViewBinding(final GameTvRuleDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivClose, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, R.id.ivClose, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    // Repeated rapid taps are collapsed by the debouncing listener, so dismiss runs once per tap
    // burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0);
        target.onClick();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  @Override
  public void unbind() {
    GameTvRuleDialog target = this.target;
    // The dialog calls unbind on dismiss and binds again on show, so each binding instance is
    // unbound at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;

    // Removing the listener releases this binding's reference to the dialog from the view.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
