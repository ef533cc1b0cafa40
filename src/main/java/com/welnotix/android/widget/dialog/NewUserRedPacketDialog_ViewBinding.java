/*
 * Binds the views of NewUserRedPacketDialog's layout to the dialog's fields, wires three clickable
 * views to the dialog's onClick, and undoes all of it on unbind. The constructor looks up each
 * required view by id under a source view, which is the dialog window's decor view by default, and
 * casts it to the field's type. A missing id or a wrong type makes Utils throw, and the quoted
 * field description says which field failed. The three clickable views are also kept in this class
 * so unbind can detach their listeners after it nulls the target's fields. unbind may run only
 * once per binding.
 */
package com.welnotix.android.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class NewUserRedPacketDialog_ViewBinding implements Unbinder {
  /**
   * Holds the dialog until unbind runs. A null value means the binding was already cleared.
   */
  private NewUserRedPacketDialog target;

  /**
   * Kept only so unbind can remove the click listener from the ivOpenPacket view. The next two
   * fields do the same for ivClose and newUserShareBtn.
   */
  private View view7f0d0ec7;

  private View view7f0d0eb7;

  private View view7f0d0ec8;

  public NewUserRedPacketDialog_ViewBinding(NewUserRedPacketDialog target) {
    // Uses the decor view of the dialog's window as the lookup root, so the window must exist when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public NewUserRedPacketDialog_ViewBinding(final NewUserRedPacketDialog target, View source) {
    this.target = target;

    // Reused for each clickable view, so the same instance found by findRequiredView is both cast
    // into the field and given a listener.
    View view;
    target.CloseRivHead = Utils.findRequiredViewAsType(source, R.id.CloseRivHead, "field 'CloseRivHead'", RoundImageView.class);
    target.CloseTitle1 = Utils.findRequiredViewAsType(source, R.id.CloseTitle1, "field 'CloseTitle1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivOpenPacket, "field 'ivOpenPacket' and method 'onClick'");
    target.ivOpenPacket = Utils.castView(view, R.id.ivOpenPacket, "field 'ivOpenPacket'", ImageView.class);
    view7f0d0ec7 = view;
    // The debouncing listener hands each click to the dialog's single onClick method with the
    // clicked view as argument. All three clickable views share that one method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The enter and exit calls bracket the dialog's handler, so the instrumentation records
        // each click as one event.
        NBSActionInstrumentation.onClickEventEnter(p0);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.layoutClose = Utils.findRequiredViewAsType(source, R.id.layoutClose, "field 'layoutClose'", RelativeLayout.class);
    // This id comes from com.valmenix.rtc.R, not this module's R; both the lookup and the cast use
    // that same id.
    view = Utils.findRequiredView(source, com.valmenix.rtc.R.id.ivClose, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, com.valmenix.rtc.R.id.ivClose, "field 'ivClose'", ImageView.class);
    view7f0d0eb7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.OpenRivHead = Utils.findRequiredViewAsType(source, R.id.OpenRivHead, "field 'OpenRivHead'", RoundImageView.class);
    target.OpenTitle1 = Utils.findRequiredViewAsType(source, R.id.OpenTitle1, "field 'OpenTitle1'", TextView.class);
    target.imvCoupoun = Utils.findRequiredViewAsType(source, R.id.imv_coupoun, "field 'imvCoupoun'", ImageView.class);
    target.coupunHint = Utils.findRequiredViewAsType(source, R.id.coupun_hint, "field 'coupunHint'", TextView.class);
    target.copounLayout = Utils.findRequiredViewAsType(source, R.id.copoun_layout, "field 'copounLayout'", RelativeLayout.class);
    target.imvMoney = Utils.findRequiredViewAsType(source, R.id.imv_money, "field 'imvMoney'", ImageView.class);
    target.moneyHint = Utils.findRequiredViewAsType(source, R.id.money_hint, "field 'moneyHint'", TextView.class);
    target.cashM2Iv = Utils.findRequiredViewAsType(source, R.id.cash_m2_iv, "field 'cashM2Iv'", ImageView.class);
    target.moneyLayout = Utils.findRequiredViewAsType(source, R.id.money_layout, "field 'moneyLayout'", RelativeLayout.class);
    target.imvGift = Utils.findRequiredViewAsType(source, R.id.imv_gift, "field 'imvGift'", ImageView.class);
    target.giftHint = Utils.findRequiredViewAsType(source, R.id.gift_hint, "field 'giftHint'", TextView.class);
    target.giftLayout = Utils.findRequiredViewAsType(source, R.id.layout_gift, "field 'giftLayout'", RelativeLayout.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.new_user_share_btn, "field 'newUserShareBtn' and method 'onClick'");
    target.newUserShareBtn = Utils.castView(view, R.id.new_user_share_btn, "field 'newUserShareBtn'", RoundTextView.class);
    view7f0d0ec8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.layoutOpen = Utils.findRequiredViewAsType(source, R.id.layoutOpen, "field 'layoutOpen'", RelativeLayout.class);
    target.mAnimationGiftL = Utils.findRequiredViewAsType(source, R.id.ivGift1, "field 'mAnimationGiftL'", ImageView.class);
    target.mAnimationGiftR = Utils.findRequiredViewAsType(source, R.id.ivGift2, "field 'mAnimationGiftR'", ImageView.class);
    target.mAnimationGiftM = Utils.findRequiredViewAsType(source, R.id.ivGift3, "field 'mAnimationGiftM'", ImageView.class);
  }

  @Override
  public void unbind() {
    NewUserRedPacketDialog target = this.target;
    // A second unbind throws here instead of passing silently, because the first call nulled
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding no longer holds the dialog.
    this.target = null;

    target.CloseRivHead = null;
    target.CloseTitle1 = null;
    target.ivOpenPacket = null;
    target.layoutClose = null;
    target.ivClose = null;
    target.OpenRivHead = null;
    target.OpenTitle1 = null;
    target.imvCoupoun = null;
    target.coupunHint = null;
    target.copounLayout = null;
    target.imvMoney = null;
    target.moneyHint = null;
    target.cashM2Iv = null;
    target.moneyLayout = null;
    target.imvGift = null;
    target.giftHint = null;
    target.giftLayout = null;
    target.contentLayout = null;
    target.newUserShareBtn = null;
    target.layoutOpen = null;
    target.mAnimationGiftL = null;
    target.mAnimationGiftR = null;
    target.mAnimationGiftM = null;

    // Works through the kept view references because the target's fields were nulled above. Each
    // listener captures the dialog, so detaching it drops that reference too.
    view7f0d0ec7.setOnClickListener(null);
    view7f0d0ec7 = null;
    view7f0d0eb7.setOnClickListener(null);
    view7f0d0eb7 = null;
    view7f0d0ec8.setOnClickListener(null);
    view7f0d0ec8 = null;
  }
}
