/*
 * Fills each view field of a SendRedPacketDialog by looking up its id in the dialog's view tree
 * and casting it to the field's type, and clears the fields again on unbind.
 * ButterKnife.bind(this) in the dialog's constructor builds this class, so the views must already
 * be inflated by then. A missing view or a wrong type makes the findRequiredViewAsType lookup
 * throw, naming the field in its message.
 */
package com.welnotix.android.widget.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;

public class SendRedPacketDialog_ViewBinding implements Unbinder {
  private SendRedPacketDialog target;

  @UiThread
  public SendRedPacketDialog_ViewBinding(SendRedPacketDialog target) {
    // Without a given root, views are looked up from the dialog window's decor view, which covers
    // the whole inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendRedPacketDialog_ViewBinding(SendRedPacketDialog target, View source) {
    this.target = target;

    target.llRedpacketType = Utils.findRequiredViewAsType(source, R.id.llRedpacketType, "field 'llRedpacketType'", LinearLayout.class);
    target.llRedpacketCount = Utils.findRequiredViewAsType(source, R.id.llRedpacketCount, "field 'llRedpacketCount'", LinearLayout.class);
    target.tvPraiseRedPacketHint = Utils.findRequiredViewAsType(source, R.id.tvPraiseRedPacketHint, "field 'tvPraiseRedPacketHint'", TextView.class);
    target.tvPraiseRedPacketTitle = Utils.findRequiredViewAsType(source, R.id.tvPraiseRedPacketTitle, "field 'tvPraiseRedPacketTitle'", TextView.class);
    target.llPraiseRedPacketTarget = Utils.findRequiredViewAsType(source, R.id.llPraiseRedPacketTarget, "field 'llPraiseRedPacketTarget'", LinearLayout.class);
    target.etInputCount = Utils.findRequiredViewAsType(source, R.id.etInputCount, "field 'etInputCount'", EditText.class);
    target.imgClose = Utils.findRequiredViewAsType(source, 2131298070, "field 'imgClose'", ImageView.class);
    target.redpacketPrice = Utils.findRequiredViewAsType(source, R.id.redpacketUnitPrice, "field 'redpacketPrice'", TextView.class);
    target.tvCoinPrice = Utils.findRequiredViewAsType(source, R.id.tvCoinPrice, "field 'tvCoinPrice'", TextView.class);
    target.btnSendRedPacket = Utils.findRequiredViewAsType(source, R.id.btnSendRedPacket, "field 'btnSendRedPacket'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendRedPacketDialog target = this.target;
    // Only one unbind is allowed; a second call throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the dialog's references to its views; any later access to them in
    // the dialog will see null.
    target.llRedpacketType = null;
    target.llRedpacketCount = null;
    target.tvPraiseRedPacketHint = null;
    target.tvPraiseRedPacketTitle = null;
    target.llPraiseRedPacketTarget = null;
    target.etInputCount = null;
    target.imgClose = null;
    target.redpacketPrice = null;
    target.tvCoinPrice = null;
    target.btnSendRedPacket = null;
  }
}
