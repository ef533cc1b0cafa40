/*
 * Subclasses the payment activity MActivity_vpaysmszf. After the superclass has set up the dialogs
 * held in H, I, J and K, it makes them non-cancelable, keeps copies, and dismisses the inherited
 * dialogs when the activity is destroyed. The static start copies the callback, order id, activity
 * and price into the object returned by pra.a(), then launches this activity from the given
 * activity.
 */
package com.welnotix.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.vsofo.yhxfpay.IPayResultCallback;
import com.vsofo.yhxfpay.MActivity_vpaysmszf;
import com.vsofo.yhxfpay.pra;

public class SmsPayCustomActivity extends MActivity_vpaysmszf {
	
	/**
	 * Copies of H through K taken at the end of onCreate. The touch listener writes them back into
	 * those fields.
	 */
	private ProgressDialog savedDialog1;
	private ProgressDialog savedDialog2;
	private ProgressDialog savedDialog3;
	private ProgressDialog savedDialog4;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // On every ACTION_DOWN on w, H through K are reset to the saved copies. Returning false
        // leaves the touch to normal handling.
        w.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					// 按下时恢复保存的各dialog引用
					H = savedDialog1;
					I = savedDialog2;
					J = savedDialog3;
					K = savedDialog4;
				}
				return false;
			}
		});

        // H through K must be non-null once super.onCreate returns, or this throws
        // NullPointerException. With cancelable set to false, neither the back key nor a touch
        // outside closes these dialogs.
        H.setCancelable(false);
        H.setCanceledOnTouchOutside(false);
        I.setCancelable(false);
        I.setCanceledOnTouchOutside(false);
        J.setCancelable(false);
        J.setCanceledOnTouchOutside(false);
        K.setCancelable(false);
        K.setCanceledOnTouchOutside(false);
        
        // 保存各dialog引用
        savedDialog1 = H;
        savedDialog2 = I;
        savedDialog3 = J;
        savedDialog4 = K;
    }

	@Override
	public void onDestroy() {
		
		super.onDestroy();
		// Runs after super.onDestroy, so the superclass's teardown comes first.
		dismissDialogs();
	}
	
	private void dismissDialogs() {

		// Each non-null field is dismissed and set to null. One try covers all of them, so an
		// exception from one dismiss skips every field after it.
		try {
			
			if (L != null) {
				L.dismiss();
				L = null;
				Log.i("TAG--dialogdx", "dialogdx.dismiss");
			}
			if (M != null) {
				M.dismiss();
				M = null;
				Log.i("TAG--dialogdx2", "dialogdx2.dismiss");
			}
			if (N != null) {
				N.dismiss();
				N = null;
				Log.i("TAG--dialogdx3", "dialogdx3.dismiss");
			}

			if (I != null) {
				I.dismiss();
				I = null;
				Log.i("TAG--mypDialog_jq", "mypDialog_jq.dismiss");
			}

			if (H != null) {
				H.dismiss();
				H = null;
				Log.i("", "mypDialog_jqhao.dismiss");
			}

			if (J != null) {
				J.dismiss();
				J = null;
				Log.i("TAG--mypDialog_fs", "mypDialog_fs.dismiss");
			}

			if (K != null) {
				K.dismiss();
				K = null;
				Log.i("TAG--mypDialog", "mypDialog.dismiss");
			}
			if (O != null) {
				O.dismiss();
				O = null;
				Log.i("TAG--isExit", "isExit.dismiss");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		
	}
	
	public static void start(Activity activity, String qdOrderId1, String qdPriceStr,
			final IPayResultCallback ipay) {
		// Returns without launching when the callback, order id or price is null. The activity is
		// not checked, and a null one would throw at startActivity.
		if(ipay == null) 										return;
		if(qdOrderId1 == null || qdPriceStr == null) 	return;
		
		pra payInfo = pra.a();
			
		payInfo.a = ipay;
		payInfo.g = qdOrderId1;
		payInfo.d = activity;
		payInfo.h = qdPriceStr;
		
		Intent i = new Intent(payInfo.d, SmsPayCustomActivity.class);
		payInfo.d.startActivity(i);
	}

	/**
	 * Empty override of the inherited a().
	 */
	@Override
	public void a() {
	}

}
