/*
 * Connects a FlashGiftBagDialog to its layout. The constructor looks up each view by resource id
 * and stores it in the dialog's fields. It also wires the take button to onClick and the close
 * icon to close. unbind reverses this work: it nulls those same fields and detaches both click
 * listeners. It may run only once per instance, and the constructor needs every listed id to be
 * present, since each lookup is required.
 */
package com.welnotix.android.widget.dialog;

import android.view.View;
import android.widget.Button;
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
import com.welnotix.android.widget.common.RoundView.RoundTextView;

public class FlashGiftBagDialog_ViewBinding implements Unbinder {
	/**
	 * Set by the constructor and cleared by unbind; a null value here is how unbind detects that
	 * it is being called a second time.
	 */
	private FlashGiftBagDialog target;

	/**
	 * Kept only so unbind can detach the take button's listener, because the dialog's own field is
	 * nulled before that step.
	 */
	private View butTakeView;
	private View ivCloseView;

	/**
	 * Binds against the dialog window's decor view, so the lookups search the whole window content
	 * and the dialog's content view must already be set.
	 */
	@UiThread
	public FlashGiftBagDialog_ViewBinding(FlashGiftBagDialog target) {
		this(target, target.getWindow().getDecorView());
	}

	/**
	 * Each Utils lookup throws if the id is missing from source or the view is not of the given
	 * class; the quoted text only names the member in that error message.
	 */
	@UiThread
	public FlashGiftBagDialog_ViewBinding(final FlashGiftBagDialog target, View source) {
		this.target = target;

		View view;
		target.ivGiftimg1 = Utils.findRequiredViewAsType(source, R.id.iv_giftimg1, "field 'ivGiftimg1'", RoundImageView.class);
		target.tvGiftTxt1 = Utils.findRequiredViewAsType(source, R.id.tv_gift_txt1, "field 'tvGiftTxt1'", TextView.class);
		target.ivGiftimg2 = Utils.findRequiredViewAsType(source, R.id.iv_giftimg2, "field 'ivGiftimg2'", RoundImageView.class);
		target.tvGiftTxt2 = Utils.findRequiredViewAsType(source, R.id.tv_gift_txt2, "field 'tvGiftTxt2'", TextView.class);
		target.ivGiftimg3 = Utils.findRequiredViewAsType(source, R.id.iv_giftimg3, "field 'ivGiftimg3'", RoundImageView.class);
		target.tvGiftTxt3 = Utils.findRequiredViewAsType(source, R.id.tv_gift_txt3, "field 'tvGiftTxt3'", TextView.class);
		target.giftLine1 = Utils.findRequiredViewAsType(source, R.id.gift_line1, "field 'giftLine1'", LinearLayout.class);
		target.ivGiftimg4 = Utils.findRequiredViewAsType(source, R.id.iv_giftimg4, "field 'ivGiftimg4'", RoundImageView.class);
		target.tvGiftTxt4 = Utils.findRequiredViewAsType(source, R.id.tv_gift_txt4, "field 'tvGiftTxt4'", TextView.class);
		target.ivGiftimg5 = Utils.findRequiredViewAsType(source, R.id.iv_giftimg5, "field 'ivGiftimg5'", RoundImageView.class);
		target.tvGiftTxt5 = Utils.findRequiredViewAsType(source, R.id.tv_gift_txt5, "field 'tvGiftTxt5'", TextView.class);
		target.lastAdd = Utils.findRequiredViewAsType(source, R.id.last_add, "field 'lastAdd'", TextView.class);
		target.ivGiftimg6 = Utils.findRequiredViewAsType(source, R.id.iv_giftimg6, "field 'ivGiftimg6'", RoundImageView.class);
		target.tvGiftTxt6 = Utils.findRequiredViewAsType(source, R.id.tv_gift_txt6, "field 'tvGiftTxt6'", TextView.class);
		target.txtRemain = Utils.findRequiredViewAsType(source, R.id.txt_remain, "field 'txtRemain'", TextView.class);
		target.tvZjNum = Utils.findRequiredViewAsType(source, R.id.tv_zj_num, "field 'tvZjNum'", TextView.class);
		target.zjLayout = Utils.findRequiredViewAsType(source, R.id.zj_layout, "field 'zjLayout'", RelativeLayout.class);
		target.giftLine2 = Utils.findRequiredViewAsType(source, R.id.gift_line2, "field 'giftLine2'", LinearLayout.class);
		target.tvYuanjia = Utils.findRequiredViewAsType(source, R.id.tv_yuanjia, "field 'tvYuanjia'", TextView.class);
		target.moneyLine = Utils.findRequiredViewAsType(source, R.id.money_line, "field 'moneyLine'", LinearLayout.class);
		target.tvCountDown = Utils.findRequiredViewAsType(source, R.id.tv_countDown, "field 'tvCountDown'", RoundTextView.class);
		target.timeLine = Utils.findRequiredViewAsType(source, R.id.time_line, "field 'timeLine'", LinearLayout.class);
		// The view is fetched once and reused three ways: cast for the field, remembered for
		// unbind, and given the click listener.
		view = Utils.findRequiredView(source, R.id.but_take, "field 'butTake' and method 'onClick'");
		target.butTake = Utils.castView(view, R.id.but_take, "field 'butTake'", Button.class);
		butTakeView = view;
		// The debouncing listener drops further clicks that arrive before a pending one has been
		// handled, so a quick double tap does not run onClick twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick();
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'close'");
		target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
		ivCloseView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.close();
			}
		});
		target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
	}

	/**
	 * Subclasses that override this must call through, or the fields and listeners bound here stay
	 * attached to the dialog.
	 */
	@Override
	@CallSuper
	public void unbind() {
		FlashGiftBagDialog target = this.target;
		// A second call fails here because the first call already cleared target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.ivGiftimg1 = null;
		target.tvGiftTxt1 = null;
		target.ivGiftimg2 = null;
		target.tvGiftTxt2 = null;
		target.ivGiftimg3 = null;
		target.tvGiftTxt3 = null;
		target.giftLine1 = null;
		target.ivGiftimg4 = null;
		target.tvGiftTxt4 = null;
		target.ivGiftimg5 = null;
		target.tvGiftTxt5 = null;
		target.lastAdd = null;
		target.ivGiftimg6 = null;
		target.tvGiftTxt6 = null;
		target.txtRemain = null;
		target.tvZjNum = null;
		target.zjLayout = null;
		target.giftLine2 = null;
		target.tvYuanjia = null;
		target.moneyLine = null;
		target.tvCountDown = null;
		target.timeLine = null;
		target.butTake = null;
		target.ivClose = null;
		target.tvMoney = null;

		// Removing the listeners releases the anonymous listeners, which hold the old dialog
		// through the captured target.
		butTakeView.setOnClickListener(null);
		butTakeView = null;
		ivCloseView.setOnClickListener(null);
		ivCloseView = null;
	}
}
