/*
 * Wires GameTvAwardDialog's view fields to views found by id inside a source view, which by
 * default is the dialog window's decor view. The close icon gets a debouncing click listener that
 * calls the dialog's onClick, wrapped in instrumentation enter and exit calls. unbind clears every
 * bound field and detaches that listener, and it throws if called a second time.
 */
package com.welnotix.android.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmenix.rtc.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class GameTvAwardDialog_ViewBinding implements Unbinder {
  private GameTvAwardDialog target;

  /**
   * Kept so unbind can remove the click listener even after target.ivClose has been nulled.
   */
  private View ivCloseView;

  public GameTvAwardDialog_ViewBinding(GameTvAwardDialog target) {
    // The dialog's window must already hold its content layout, because the required-view lookups
    // below fail when an id is missing.
    this(target, target.getWindow().getDecorView());
  }

  public GameTvAwardDialog_ViewBinding(final GameTvAwardDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the view is absent or is not of the given type, so a layout
    // change surfaces here at bind time.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvTitleHint = Utils.findRequiredViewAsType(source, com.welnotix.android.R.id.tvTitleHint, "field 'tvTitleHint'", TextView.class);
    target.tvListTitle = Utils.findRequiredViewAsType(source, com.welnotix.android.R.id.tvListTitle, "field 'tvListTitle'", TextView.class);
    target.tvAward = Utils.findRequiredViewAsType(source, com.welnotix.android.R.id.tvAward, "field 'tvAward'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.bgLayout = Utils.findRequiredViewAsType(source, com.welnotix.android.R.id.bgLayout, "field 'bgLayout'", ConstraintLayout.class);
    // The close icon is looked up as a plain View first, because the same view is both stored in a
    // field and given the click listener.
    view = Utils.findRequiredView(source, R.id.ivClose, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, R.id.ivClose, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so one tap yields a
    // single onClick call.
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
    GameTvAwardDialog target = this.target;
    // target is cleared before the fields, so any later unbind call hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvTitleHint = null;
    target.tvListTitle = null;
    target.tvAward = null;
    target.recyclerView = null;
    target.bgLayout = null;
    target.ivClose = null;

    // Detaching the listener stops the view from holding a reference to this binding and its
    // dialog.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
