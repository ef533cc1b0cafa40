/*
 * Shows a VIP purchase prompt whose price is fixed when the dialog is built. Tapping outside or
 * the cancel button only closes it. Confirming closes it and then passes that same price to
 * OnConfirmBuyVipListener. The message text and the confirm label can be replaced after
 * construction.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class VipPromptDialog extends BaseDialog{

	private OnConfirmBuyVipListener mListener;
	/**
	 * Holds the price given to the constructor. It is passed unchanged to the listener on confirm
	 * and is not read or changed anywhere else here.
	 */
	private int vipPrive;
	public VipPromptDialog(Context context,OnConfirmBuyVipListener listener,int price) {
		super(context, R.layout.layout_upgrade_vip_dialog);
		this.mListener = listener;
		this.vipPrive = price;
		this.setCanceledOnTouchOutside(true);
        findViewById(R.id.id_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v);
				dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
        findViewById(R.id.id_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v);
				// The dialog is dismissed before the listener is notified, so the listener always
				// runs after the dialog has closed. With a null listener, confirm simply
				// dismisses.
				dismiss();
				if (mListener != null){
					mListener.onConfirmBuyVipListener(vipPrive);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	/**
	 * Null content is ignored, and the text from the layout stays.
	 */
	public void setTextContent(CharSequence content) {		
		if(content != null){
			TextView txt = (TextView) findViewById(R.id.id_pay_coin);
			txt.setText(content);
		}
	}

	/**
	 * A label that StringUtils.isEmpty rejects leaves the current button text in place.
	 */
	public void setPositiveText(String txt) {
		if (!StringUtils.isEmpty(txt)) {
			Button button = (Button) findViewById(R.id.id_sure);
			button.setText(txt);
		}
	}
	public interface OnConfirmBuyVipListener {
		void onConfirmBuyVipListener(int vipPrice);
	}
}
