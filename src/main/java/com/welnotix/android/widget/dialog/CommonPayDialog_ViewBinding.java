/*
 * Wires CommonPayDialog's views to its click methods. The constructor finds the close button, both
 * pay buttons and the empty area in the dialog's view tree, stores the close button in the dialog
 * and attaches a listener to each view. unbind reverses this and may run only once, and the four
 * view fields are kept so that unbind can remove the listeners.
 */
package com.welnotix.android.widget.dialog;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class CommonPayDialog_ViewBinding implements Unbinder {
  private CommonPayDialog target;

  private View view2131362466;

  private View view2131369099;

  private View view2131363332;

  private View view2131369084;

  public CommonPayDialog_ViewBinding(CommonPayDialog target) {
    // Uses the window's decor view as the root, so the dialog's content must already be set when
    // binding runs.
    this(target, target.getWindow().getDecorView());
  }

  public CommonPayDialog_ViewBinding(final CommonPayDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the quoted text names the field and method
    // in its message.
    view = Utils.findRequiredView(source, R.id.close_btn, "field 'mCloseBtn' and method 'close'");
    target.mCloseBtn = Utils.castView(view, R.id.close_btn, "field 'mCloseBtn'", RelativeLayout.class);
    view2131362466 = view;
    // DebouncingOnClickListener ignores taps that arrive before the previous one has been handled,
    // and each click runs between the instrumentation enter and exit calls.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0);
        target.close(Utils.castParam(p0, "doClick", 0, "close", 0, RelativeLayout.class));
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.zfb_pay, "method 'zfb_pay'");
    view2131369099 = view;
    // Debouncing here keeps a quick double tap from issuing two Alipay requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0);
        target.zfb_pay(Utils.castParam(p0, "doClick", 0, "zfb_pay", 0, RelativeLayout.class));
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_empty_view, "method 'dismissDialog'");
    view2131363332 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0);
        // The empty area passes the raw view, since dismissDialog takes a View rather than a
        // RelativeLayout.
        target.dismissDialog(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.wx_pay, "method 'wx_pay'");
    view2131369084 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0);
        target.wx_pay(Utils.castParam(p0, "doClick", 0, "wx_pay", 0, RelativeLayout.class));
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  @Override
  public void unbind() {
    CommonPayDialog target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCloseBtn = null;

    // Listeners are removed so the views no longer reach back to the dialog.
    view2131362466.setOnClickListener(null);
    view2131362466 = null;
    view2131369099.setOnClickListener(null);
    view2131369099 = null;
    view2131363332.setOnClickListener(null);
    view2131363332 = null;
    view2131369084.setOnClickListener(null);
    view2131369084 = null;
  }
}
