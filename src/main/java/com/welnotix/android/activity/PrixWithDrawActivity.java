/*
 * Shows a balance passed in through the static setResult and lets the user either link an account
 * through the IWXAPI auth request or apply to withdraw the whole balance. onCreate fills in the
 * text from mResult and uses getCanApply and getIsBind to pick one of three states in mState.
 * showWithDrawBtn maps that state to a button image, and onClick reads it to choose the action.
 * The auth code comes back later through DataChangeNotification under
 * ISSUE_KEY_GUESS_MESSAGE_BIND_WX, and onDataChanged hands it to doBindWX. Each request's success
 * callback moves mState and redraws the button.
 */
package com.welnotix.android.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.result.GuessRespawnResult;
import com.welnotix.android.cloudapi.result.GuessWithDrawAccountResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.widget.dialog.StandardPromptDialog;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class PrixWithDrawActivity extends BaseSlideClosableActivity implements
		View.OnClickListener, OnDataChangeObserver {

	/**
	 * Values for mState. STATE_UNBIND_WX is 0, which is also the value an int field starts with.
	 */
	private final int STATE_UNBIND_WX = 0;
	private final int STATE_LOW_MONEY = 1;
	private final int STATE_NORMAL    = 2;

	private TextView       withdraw_money;

	private TextView       withdraw_money_min;
	private ImageView      withdraw_btn;
	
	private int mState;
	
	/**
	 * This is static, so every instance shares it and it outlives any one activity. It must be set
	 * through setResult before onCreate runs for anything to be shown.
	 */
	public static GuessWithDrawAccountResult mResult;
	
	public static void setResult(GuessWithDrawAccountResult result)
	{
		mResult = result;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prix_withdraw);

		withdraw_money = (TextView) findViewById(R.id.withdraw_money);
		withdraw_money_min = (TextView) findViewById(R.id.withdraw_money_min);
		withdraw_money.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		withdraw_btn   = (ImageView) findViewById(R.id.withdraw_btn);
		withdraw_btn.setOnClickListener(this);
		
		// With a null result no text is filled in and no observer is added, and mState stays 0,
		// which equals STATE_UNBIND_WX.
		if(mResult != null)
		{
			withdraw_money.setText(mResult.getBalance() + "");
			withdraw_money_min.setText(mResult.getApplyCashMin() + "元，且为当前账户所有奖金，提现前需绑定微信账户");
			
			// 显示对应的提现按钮状态
			if(mResult.getCanApply())
			{
				// When getCanApply is false the state is STATE_LOW_MONEY whatever the binding.
				// When it is true, a bound account gives STATE_NORMAL and an unbound one gives
				// STATE_UNBIND_WX.
				if(mResult.getIsBind()) mState = STATE_NORMAL;
				else mState = STATE_UNBIND_WX;
			}
			else mState = STATE_LOW_MONEY;
			showWithDrawBtn();
			
			DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_KEY_GUESS_MESSAGE_BIND_WX, this);
		}
		
	}

	/**
	 * Only the three state values are mapped; any other value leaves the current image unchanged.
	 */
	private void showWithDrawBtn()
	{
		switch(mState)
		{
		case STATE_UNBIND_WX:
			withdraw_btn.setImageResource(R.drawable.withdraw_bind_wx);
			break;
		case STATE_LOW_MONEY:
			withdraw_btn.setImageResource(R.drawable.withdraw_disable);
			break;
		case STATE_NORMAL:
			withdraw_btn.setImageResource(R.drawable.withdraw_enable);
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v == withdraw_btn) 
		{
			// Taps in STATE_LOW_MONEY fall through both branches and do nothing.
			if(mState == STATE_UNBIND_WX)
			{
		        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "", true);
		        if(wxApi.isWXAppInstalled()) {
		        	wxApi .registerApp("");
		            SendAuth.Req req = new SendAuth.Req();
		            req.scope = "snsapi_userinfo";
		            req.state = "2339";
		            wxApi.sendReq(req);
		            // The progress dialog opened here is dismissed only in doBindWX's request
		            // callbacks, after the code arrives through onDataChanged.
		            PromptUtils.showProgressDialog(this, "");
		        }
		        else {
		        	PromptUtils.showToast("您当前未装微信，暂时不能够绑定!");
		        }
			}
			else if(mState == STATE_NORMAL)
			{
				
				final StandardDialog dialog = new StandardDialog(this);
				dialog.setTitle("");
				dialog.a("");
				dialog.b("");

				dialog.c("申请提现为当前当前账户全部金额，是否申请提现？");
				// The listener passed to a(...) closes the confirmation dialog before doWithDraw
				// opens its own progress dialog.
				dialog.a(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						doWithDraw();
					}
				});
				dialog.show();
			}
		}
	}

	@Override
	public void onDataChanged(IssueKey key, Object value) {
		// The isFinishing check keeps a closing activity from starting a request or showing
		// dialogs. The value is cast to String, so any other type would throw ClassCastException.
		if(key == IssueKey.ISSUE_KEY_GUESS_MESSAGE_BIND_WX && !this.isFinishing())
		{
			String code = (String) value;
			doBindWX(code);
		}
		
	}

	/*
	 * 申请提现
	 */
	private void doWithDraw()
	{

		// Asks to withdraw the full mResult.getBalance(). Both the success and failure callbacks
		// dismiss the progress dialog opened here.
		PromptUtils.showProgressDialog(this, "");
		PublicAPI.b(UserUtils.getAccessToken(), mResult.getBalance()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                onWithDrawSuccess((GuessRespawnResult) result);
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                onWithDrawFailure((GuessRespawnResult) result);
            }

			public void onWithDrawSuccess(GuessRespawnResult result) {

				PromptUtils.dismissProgressDialog();
				StandardPromptDialog dialog = new StandardPromptDialog(
						PrixWithDrawActivity.this, null);
				dialog.a(true);
				dialog.a((CharSequence) "提现申请会经过短暂的审核过程（1-5个工作日）。申请通过后，奖金将直接进入绑定的微信号中的钱包。");
				dialog.setConfirmButtonText("");
				dialog.show();
				
				// After a successful withdrawal the displayed balance is set to 0 and the button
				// is disabled locally, with no reload. mResult still holds the old balance.
				withdraw_money.setText(0 + "");
				mState = STATE_LOW_MONEY;
				showWithDrawBtn();
			}


			public void onWithDrawFailure(GuessRespawnResult result) {

				PromptUtils.dismissProgressDialog();
				// An empty or null server message falls back to a fixed toast; otherwise the
				// server message itself is shown.
				if (TextUtils.isEmpty(result.getMessage())) 
				{
					PromptUtils.showToast("");
				}
				else 
				{
					PromptUtils.showToast(result.getMessage() + "");
				}
			}
		});
		
	}
	
	private void doBindWX(String code)
	{
		// An empty or null code only shows a toast, and no request is sent.
		if(TextUtils.isEmpty(code)) PromptUtils.showToast("");
		else
		{				
			PublicAPI.a(UserUtils.getAccessToken(), code).executeWithToken(UserUtils.getAccessToken(), new RequestCallback() {
	            @Override
	            public void onRequestSuccess(BaseResult result) {
	                onBindSuccess((GuessRespawnResult) result);
	            }

	            @Override
	            public void onRequestFailure(BaseResult result) {
	                onBindFailure((GuessRespawnResult) result);
	            }

				public void onBindSuccess(GuessRespawnResult result) {

					PromptUtils.dismissProgressDialog();
					PromptUtils.showToast("微信绑定成功！");
					
					// Moving to STATE_NORMAL makes the next tap open the withdrawal confirmation
					// instead of the auth request.
					mState = STATE_NORMAL;
					showWithDrawBtn();
				}


				public void onBindFailure(GuessRespawnResult result) {

					PromptUtils.dismissProgressDialog();
					if (TextUtils.isEmpty(result.getMessage())) 
					{
						PromptUtils.showToast("");
					}
					else 
					{
						PromptUtils.showToast(result.getMessage() + "");
					}
				}
			});
		}
	}
}
