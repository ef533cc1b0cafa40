/*
 * Connects a PayLiveDialog to its layout by looking up twenty-one views by resource id and storing
 * each one in a dialog field. unbind nulls those same fields and may run only once per instance.
 * No click listeners are attached here, so any handling of clicks on these views has to be wired
 * by the dialog itself.
 */
package com.welnotix.android.widget.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;

public final class PayLiveDialog_ViewBinding implements Unbinder {
	/**
	 * Non-null between construction and the first unbind; unbind uses it to reject a second call.
	 */
	private PayLiveDialog target;

	/**
	 * Searches the dialog window's decor view, so the dialog's content view must already be set
	 * when this runs.
	 */
	@UiThread
	public PayLiveDialog_ViewBinding(PayLiveDialog target) {
		this(target, target.getWindow().getDecorView());
	}

	/**
	 * Each lookup throws if its id is missing or the view has the wrong class, so a layout lacking
	 * any of these ids fails at bind time rather than later when the field is used.
	 */
	@UiThread
	public PayLiveDialog_ViewBinding(PayLiveDialog target, View source) {
		this.target = target;

		// Field names and id names differ in several places, such as left_amount for
		// mRemainingSum; the id, not the field name, decides which view is found.
		target.mRemainingSum = Utils.findRequiredViewAsType(source, R.id.left_amount, "field 'mRemainingSum'", TextView.class);
		target.mDisplayMoney1Tv = Utils.findRequiredViewAsType(source, R.id.money_num_1, "field 'mDisplayMoney1Tv'", TextView.class);
		target.mDisplayMoney2Tv = Utils.findRequiredViewAsType(source, R.id.money_num_2, "field 'mDisplayMoney2Tv'", TextView.class);
		target.mDisplayMoney3Tv = Utils.findRequiredViewAsType(source, R.id.money_num_3, "field 'mDisplayMoney3Tv'", TextView.class);
		target.mRealMoney1Tv = Utils.findRequiredViewAsType(source, R.id.real_money_1, "field 'mRealMoney1Tv'", TextView.class);
		target.mRealMoney2Tv = Utils.findRequiredViewAsType(source, R.id.real_money_2, "field 'mRealMoney2Tv'", TextView.class);
		target.mRealMoney3Tv = Utils.findRequiredViewAsType(source, R.id.real_money_3, "field 'mRealMoney3Tv'", TextView.class);
		target.mEditText = Utils.findRequiredViewAsType(source, R.id.input_money, "field 'mEditText'", EditText.class);
		target.mInputNMTv = Utils.findRequiredViewAsType(source, R.id.input_ningmeng_tv, "field 'mInputNMTv'", TextView.class);
		target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.input_layout, "field 'mInputLayout'", RoundRelativeLayout.class);
		target.iconMoneyLayout1 = Utils.findRequiredViewAsType(source, R.id.icon_money_layout_1, "field 'iconMoneyLayout1'", RoundRelativeLayout.class);
		target.iconMoneyLayout2 = Utils.findRequiredViewAsType(source, R.id.icon_money_layout_2, "field 'iconMoneyLayout2'", RoundRelativeLayout.class);
		target.iconMoneyLayout3 = Utils.findRequiredViewAsType(source, R.id.icon_money_layout_3, "field 'iconMoneyLayout3'", RoundRelativeLayout.class);
		target.mOtherAmountTv = Utils.findRequiredViewAsType(source, R.id.other_amount_tv, "field 'mOtherAmountTv'", TextView.class);
		target.mArrowIv1 = Utils.findRequiredViewAsType(source, R.id.selected_arrow_1, "field 'mArrowIv1'", ImageView.class);
		target.mArrowIv2 = Utils.findRequiredViewAsType(source, R.id.selected_arrow_2, "field 'mArrowIv2'", ImageView.class);
		target.mArrowIv3 = Utils.findRequiredViewAsType(source, R.id.selected_arrow_3, "field 'mArrowIv3'", ImageView.class);
		// The id is spelled tvConfrimBut in the layout resources, so renaming it there means
		// changing it here as well.
		target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tvConfrimBut, "field 'tvConfirm'", TextView.class);
		target.tvLemon1 = Utils.findRequiredViewAsType(source, R.id.tvLemon1, "field 'tvLemon1'", TextView.class);
		target.tvLemon2 = Utils.findRequiredViewAsType(source, R.id.tvLemon2, "field 'tvLemon2'", TextView.class);
		target.tvLemon3 = Utils.findRequiredViewAsType(source, R.id.tvLemon3, "field 'tvLemon3'", TextView.class);
	}

	/**
	 * Only the dialog's fields are cleared; the views themselves and their state are left
	 * untouched.
	 */
	@Override
	public void unbind() {
		PayLiveDialog target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mRemainingSum = null;
		target.mDisplayMoney1Tv = null;
		target.mDisplayMoney2Tv = null;
		target.mDisplayMoney3Tv = null;
		target.mRealMoney1Tv = null;
		target.mRealMoney2Tv = null;
		target.mRealMoney3Tv = null;
		target.mEditText = null;
		target.mInputNMTv = null;
		target.mInputLayout = null;
		target.iconMoneyLayout1 = null;
		target.iconMoneyLayout2 = null;
		target.iconMoneyLayout3 = null;
		target.mOtherAmountTv = null;
		target.mArrowIv1 = null;
		target.mArrowIv2 = null;
		target.mArrowIv3 = null;
		target.tvConfirm = null;
		target.tvLemon1 = null;
		target.tvLemon2 = null;
		target.tvLemon3 = null;
	}
}
