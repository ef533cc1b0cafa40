/*
 * Base for the withdrawal screens. Each instance listens for ACTION_FINISH_APPLY from creation to
 * destruction, so finishApply, which broadcasts that action, finishes every such activity still
 * alive, the sender included.
 */
package com.welnotix.android.activity.mobile.show;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.welnotix.android.activity.base.ActionBarActivity;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.youngfeng.snake.annotations.EnableDragToClose;

@EnableDragToClose
public class DrawnCrashBaseActivity extends ActionBarActivity {

	/**
	 * The same string is used by the filter and by the sent Intent; changing one without the other
	 * stops the finish signal.
	 */
	public static final String ACTION_FINISH_APPLY = "Action.finish.apply";
	public static final String	INTENT_KEY_USER_NAME		= "INTENT_KEY_USER_NAME";
	public static final String	INTENT_KEY_BANK_NAME		= "INTENT_KEY_BANK_NAME";
	public static final String	INTENT_KEY_BANK_CARD		= "INTENT_KEY_BANK_CARD";
	public static final String	INTENT_KEY_BANK_LOCATION	= "INTENT_KEY_BANK_LOCATION";
    public static final String INTENT_KEY_TOTAL_CASH = "INTENT_KEY_TOTAL_CASH";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_FINISH_APPLY);
        // Registering in onCreate pairs with the single unregister in onDestroy, so the receiver
        // is released when the activity ends.
        this.registerReceiver(this.mFinishReceiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(this.mFinishReceiver);
	}
	
	private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
			// The outer activity is finished on any matching broadcast, whatever its extras.
			DrawnCrashBaseActivity.this.finish();
		}
	};
	
	/**
	 * The broadcast goes through sendBroadcast with only the action set, so it reaches every
	 * registered subclass instance, not just this one.
	 */
	public void finishApply(){
		this.sendBroadcast(new Intent(ACTION_FINISH_APPLY));
	}
	
}
