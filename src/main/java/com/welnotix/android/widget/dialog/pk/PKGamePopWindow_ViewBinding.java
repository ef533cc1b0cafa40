/*
 * Binds the views of a PKGamePopWindow to its fields, looking each one up by id inside the given
 * source view. It also attaches a debounced click listener on tvRule that forwards to
 * target.onClick. unbind reverses all of this: it nulls every field and detaches the listener. The
 * binder can be unbound only once, because the cleared target reference marks it as spent.
 */
package com.welnotix.android.widget.dialog.pk;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmenix.rtc.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class PKGamePopWindow_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is the marker that makes a second unbind throw.
   */
  private PKGamePopWindow target;

  /**
   * Keeps the tvRule view after the target field has been nulled, so unbind can still remove its
   * click listener.
   */
  private View view2131368441;

  @UiThread
  public PKGamePopWindow_ViewBinding(final PKGamePopWindow target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception naming the field if the id is missing or the
    // view has the wrong type. The tvTitle id is resolved through the imported R class, while the
    // other ids use the fully qualified one.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.PkPopItem1 = Utils.findRequiredViewAsType(source, com.welnotix.android.R.id.PkPopItem1, "field 'PkPopItem1'", PkPopItem.class);
    target.PkPopItem2 = Utils.findRequiredViewAsType(source, com.welnotix.android.R.id.PkPopItem2, "field 'PkPopItem2'", PkPopItem.class);
    target.PkPopItem3 = Utils.findRequiredViewAsType(source, com.welnotix.android.R.id.PkPopItem3, "field 'PkPopItem3'", PkPopItem.class);
    target.layoutNPC = Utils.findRequiredViewAsType(source, com.welnotix.android.R.id.layout_NPC, "field 'layoutNPC'", LinearLayout.class);
    target.ivBox1 = Utils.findRequiredViewAsType(source, com.welnotix.android.R.id.ivBox1, "field 'ivBox1'", ImageView.class);
    target.tvLemon1 = Utils.findRequiredViewAsType(source, com.welnotix.android.R.id.tvLemon1, "field 'tvLemon1'", TextView.class);
    target.ivBox2 = Utils.findRequiredViewAsType(source, com.welnotix.android.R.id.ivBox2, "field 'ivBox2'", ImageView.class);
    target.tvLemon2 = Utils.findRequiredViewAsType(source, com.welnotix.android.R.id.tvLemon2, "field 'tvLemon2'", TextView.class);
    target.ivBox3 = Utils.findRequiredViewAsType(source, com.welnotix.android.R.id.ivBox3, "field 'ivBox3'", ImageView.class);
    target.tvLemon3 = Utils.findRequiredViewAsType(source, com.welnotix.android.R.id.tvLemon3, "field 'tvLemon3'", TextView.class);
    // The view is fetched once and then cast, because the same instance serves both as the tvRule
    // field and as the click target.
    view = Utils.findRequiredView(source, com.welnotix.android.R.id.tvRule, "field 'tvRule' and method 'onClick'");
    target.tvRule = Utils.castView(view, com.welnotix.android.R.id.tvRule, "field 'tvRule'", TextView.class);
    view2131368441 = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap calls
    // onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The instrumentation enter and exit calls bracket the forwarded click, so the whole
        // onClick runs inside one tracked event.
        NBSActionInstrumentation.onClickEventEnter(p0);
        target.onClick();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PKGamePopWindow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.PkPopItem1 = null;
    target.PkPopItem2 = null;
    target.PkPopItem3 = null;
    target.layoutNPC = null;
    target.ivBox1 = null;
    target.tvLemon1 = null;
    target.ivBox2 = null;
    target.tvLemon2 = null;
    target.ivBox3 = null;
    target.tvLemon3 = null;
    target.tvRule = null;

    // Uses the kept reference, because target.tvRule is already null at this point.
    view2131368441.setOnClickListener(null);
    view2131368441 = null;
  }
}
