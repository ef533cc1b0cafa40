/*
 * Looks up the views of a ChargeAfterGiftDialog by resource id, stores them in the dialog's fields
 * and wires two click handlers. The constructor resolves every view under one root view. Each
 * lookup is required, so a missing id or a view of the wrong class stops binding with an
 * exception. The charge and close views are also kept here, so that unbind can detach their
 * listeners after the dialog's fields are cleared. unbind may run only once; a second call throws.
 */
package com.welnotix.android.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.common.RoundImageView;

public class ChargeAfterGiftDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then serves as the marker that bindings are already cleared.
   */
  private ChargeAfterGiftDialog target;

  /**
   * Held here because unbind nulls target.ChargeLayout before it removes this view's listener.
   */
  private View chargeLayoutView;

  /**
   * Kept for the same reason as chargeLayoutView, for the close button.
   */
  private View ivCloseView;

  @UiThread
  public ChargeAfterGiftDialog_ViewBinding(ChargeAfterGiftDialog dialog) {
    // Uses the window's decor view as the search root, so every id in the dialog's content can be
    // found from it.
    this(dialog, dialog.getWindow().getDecorView());
  }

  @UiThread
  public ChargeAfterGiftDialog_ViewBinding(final ChargeAfterGiftDialog target, View source) {
    this.target = target;

    // The quoted description only goes into the exception message that the lookup raises when the
    // view is absent or of another class.
    target.giftDetail1Img1 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_img1, "field 'giftDetail1Img1'", ImageView.class);
    target.giftDetail1Desc1 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_desc1, "field 'giftDetail1Desc1'", TextView.class);
    target.giftDetail11 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_1, "field 'giftDetail11'", RelativeLayout.class);
    target.giftDetail1Img2 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_img2, "field 'giftDetail1Img2'", ImageView.class);
    target.giftDetail1Desc2 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_desc2, "field 'giftDetail1Desc2'", TextView.class);
    target.giftDetail12 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_2, "field 'giftDetail12'", RelativeLayout.class);
    target.giftDetail1Img3 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_img3, "field 'giftDetail1Img3'", ImageView.class);
    target.giftDetail1Desc3 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_desc3, "field 'giftDetail1Desc3'", TextView.class);
    target.giftDetail13 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_3, "field 'giftDetail13'", RelativeLayout.class);
    target.layoutGiftline1 = Utils.findRequiredViewAsType(source, R.id.layout_giftline1, "field 'layoutGiftline1'", LinearLayout.class);
    target.giftDetail1Img4 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_img4, "field 'giftDetail1Img4'", ImageView.class);
    target.giftDetail1Desc4 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_desc4, "field 'giftDetail1Desc4'", TextView.class);
    target.giftDetail14 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_4, "field 'giftDetail14'", RelativeLayout.class);
    target.giftDetail1Img5 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_img5, "field 'giftDetail1Img5'", ImageView.class);
    target.giftDetail1Desc5 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_desc5, "field 'giftDetail1Desc5'", TextView.class);
    target.giftDetail15 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_5, "field 'giftDetail15'", RelativeLayout.class);
    target.layoutGiftline2 = Utils.findRequiredViewAsType(source, R.id.layout_giftline2, "field 'layoutGiftline2'", LinearLayout.class);
    target.rivHead = Utils.findRequiredViewAsType(source, R.id.riv_head, "field 'rivHead'", RoundImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tvNickname, "field 'tvNickname'", TextView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tvHint, "field 'tvHint'", TextView.class);
    // Reused for the two views that need both a field and a click listener.
    View view;
    // A single lookup feeds both the field cast and the listener, so the description names both.
    view = Utils.findRequiredView(source, R.id.ChargeLayout, "field 'ChargeLayout' and method 'onClick'");
    target.ChargeLayout = Utils.castView(view, R.id.ChargeLayout, "field 'ChargeLayout'", RelativeLayout.class);
    chargeLayoutView = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so onClick is not run twice for one
    // burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", RelativeLayout.class);
    // Unlike the other views, the close button's id comes from a different R class than the app's
    // own.
    view = Utils.findRequiredView(source, com.xiaoneng.xnchatui.R.id.ivClose, "field 'ivClose' and method 'close'");
    target.ivClose = Utils.castView(view, com.xiaoneng.xnchatui.R.id.ivClose, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Calls the dialog's close method; the binding itself does not dismiss the dialog.
        target.close();
      }
    });
    target.tvYuanjia = Utils.findRequiredViewAsType(source, R.id.tvYuanjia, "field 'tvYuanjia'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tvMoney, "field 'tvMoney'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChargeAfterGiftDialog target = this.target;
    // Guards against a second unbind, since the fields and the stored views are already null by
    // then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated or re-entrant call fails at the check above.
    this.target = null;

    // Nulling each field drops the dialog's references to the views it bound.
    target.giftDetail1Img1 = null;
    target.giftDetail1Desc1 = null;
    target.giftDetail11 = null;
    target.giftDetail1Img2 = null;
    target.giftDetail1Desc2 = null;
    target.giftDetail12 = null;
    target.giftDetail1Img3 = null;
    target.giftDetail1Desc3 = null;
    target.giftDetail13 = null;
    target.layoutGiftline1 = null;
    target.giftDetail1Img4 = null;
    target.giftDetail1Desc4 = null;
    target.giftDetail14 = null;
    target.giftDetail1Img5 = null;
    target.giftDetail1Desc5 = null;
    target.giftDetail15 = null;
    target.layoutGiftline2 = null;
    target.rivHead = null;
    target.tvNickname = null;
    target.tvHint = null;
    target.ChargeLayout = null;
    target.rootLayout = null;
    target.ivClose = null;
    target.tvYuanjia = null;
    target.tvMoney = null;

    // Removing the listeners stops the views from still reaching the dialog through the anonymous
    // listeners that captured target.
    chargeLayoutView.setOnClickListener(null);
    chargeLayoutView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
