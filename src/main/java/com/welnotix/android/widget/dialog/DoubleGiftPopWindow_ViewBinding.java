/*
 * Connects DoubleGiftPopWindow's Butter Knife fields to views in the inflated source and sends
 * clicks on the send button and item layout to its onClick. The constructor looks up each required
 * view by id and stores the clickable ones so unbind can detach their listeners later.
 */
package com.welnotix.android.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmenix.rtc.R;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.opensource.svgaplayer.SVGAImageView;

public class DoubleGiftPopWindow_ViewBinding implements Unbinder {
  private DoubleGiftPopWindow target;

  private View sendViewClick;
  private View itemlayoutClick;

  /**
   * Each lookup fails if the id is missing from source or has the wrong type, so the layout must
   * contain all six views.
   */
  public DoubleGiftPopWindow_ViewBinding(DoubleGiftPopWindow target, View source) {
    this.target = target;

    target.ivGift = Utils.findRequiredViewAsType(source, R.id.ivGift, "field 'ivGift'", ImageView.class);
    target.ivGiftTask = Utils.findRequiredViewAsType(source, com.welnotix.android.R.id.ivGiftTask, "field 'ivGiftTask'", SVGAImageView.class);
    target.tvCountDown = Utils.findRequiredViewAsType(source, com.valmenix.room.R.id.tvCountDown, "field 'tvCountDown'", TextView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, com.valmenix.room.R.id.tvHint, "field 'tvHint'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tvSend, "field 'tvSend' and method 'onClick'");
    target.tvSend = Utils.castView(view, R.id.tvSend, "field 'tvSend'", RoundTextView.class);
    sendViewClick = view;
    // DebouncingOnClickListener drops rapid repeat clicks before the wrapped onClick is reached.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
          NBSActionInstrumentation.onClickEventEnter(v);
        target.onClick(v);
          NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, com.welnotix.android.R.id.itemlayout, "field 'itemlayout' and method 'onClick'");
    target.itemlayout = Utils.castView(view, com.welnotix.android.R.id.itemlayout, "field 'itemlayout'", RelativeLayout.class);
    itemlayoutClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
          NBSActionInstrumentation.onClickEventEnter(v);
        target.onClick(v);
          NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  /**
   * Clears the target's fields and both listeners; a second call throws IllegalStateException,
   * because target is nulled on the first call.
   */
  @Override
  public void unbind() {
    DoubleGiftPopWindow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivGift = null;
    target.ivGiftTask = null;
    target.tvCountDown = null;
    target.tvHint = null;
    target.tvSend = null;
    target.itemlayout = null;

    sendViewClick.setOnClickListener(null);
    sendViewClick = null;
    itemlayoutClick.setOnClickListener(null);
    itemlayoutClick = null;
  }
}
