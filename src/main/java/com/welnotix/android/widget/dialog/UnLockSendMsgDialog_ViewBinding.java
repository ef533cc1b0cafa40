/*
 * Binds the view fields and click handlers of an UnLockSendMsgDialog, and undoes both on unbind.
 * Views are found by id in the dialog's view tree and cast to each field's type, and a missing or
 * mismatched view throws. The close and unlock views get listeners that forward to the dialog's
 * onClick. Ids come from two R classes: the imported one, and the app's own written out in full.
 */
package com.welnotix.android.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.xiaoneng.xnchatui.R;

public class UnLockSendMsgDialog_ViewBinding implements Unbinder {
  private UnLockSendMsgDialog target;

  private View ivCloseView;
  private View tvUnLockView;

  @UiThread
  public UnLockSendMsgDialog_ViewBinding(UnLockSendMsgDialog target) {
    // Without a given root, lookups use the dialog window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UnLockSendMsgDialog_ViewBinding(final UnLockSendMsgDialog target, View source) {
    this.target = target;

    View view;
    // A single lookup both fills the field and keeps the view, so the listener can be removed in
    // unbind.
    view = Utils.findRequiredView(source, R.id.ivClose, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, R.id.ivClose, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    // DebouncingOnClickListener drops rapid repeat taps and then calls doClick, which hands the
    // view to the dialog's onClick to switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.layoutLen = Utils.findRequiredViewAsType(source, com.welnotix.android.R.id.layout_len, "field 'layoutLen'", LinearLayout.class);
    target.layoutTime = Utils.findRequiredViewAsType(source, com.welnotix.android.R.id.layout_time, "field 'layoutTime'", LinearLayout.class);
    view = Utils.findRequiredView(source, com.welnotix.android.R.id.tvUnLock, "field 'tvUnLock' and method 'onClick'");
    target.tvUnLock = Utils.castView(view, com.welnotix.android.R.id.tvUnLock, "field 'tvUnLock'", RoundTextView.class);
    tvUnLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvLength = Utils.findRequiredViewAsType(source, com.welnotix.android.R.id.tvLength, "field 'tvLength'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnLockSendMsgDialog target = this.target;
    // A second unbind throws, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.tvTitle = null;
    target.layoutLen = null;
    target.layoutTime = null;
    target.tvUnLock = null;
    target.tvLength = null;
    target.tvTime = null;

    // Clears both click listeners so the views no longer call back into the dialog, then drops the
    // saved view references.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvUnLockView.setOnClickListener(null);
    tvUnLockView = null;
  }
}
