/*
 * Shows a verification-code image, takes the typed code and submits it as a global command. The
 * constructor chooses one of two layouts from the login-reward flag. It loads the image without
 * cache from a URL built from the access token. It then attaches a shared click listener to the
 * buttons and an Enter-key listener to the input. Both submit paths go through
 * requestCheckAuthCode, which rejects an empty code with a toast and otherwise closes the dialog
 * before sending.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.ModuleID;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 验证码输入对话框
 */
public class AuthCodeInputDialog extends BaseDialog {

	/**
	 * One listener handles refresh, submit and both close buttons, chosen by view id.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			NBSActionInstrumentation.onClickEventEnter(v);
			switch (v.getId()) {
			case R.id.id_change_textview:
				// Skipping the cache forces a fresh fetch of the same token-based URL; this call
				// passes a transparent color resource where the constructor passes 0.
				ImageUtils.requestImageWithoutCache(
						(ImageView) findViewById(R.id.id_auth_code_imageview),
						APIConfig.getAuthCodePicUrl()
								+ UserUtils.getAccessToken(),
						DisplayUtils.dp2px(40), DisplayUtils.dp2px(40),
						R.color.transparent);
				break;

			case R.id.id_positive_button:
				requestCheckAuthCode(v);
				break;
			case R.id.id_later_get:
			case R.id.id_positive_button_cancel:
				dismiss();
				break;
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			NBSActionInstrumentation.onClickEventExit();
		}
	};

	public AuthCodeInputDialog(Context context,boolean isLoginReward) {
		// Either layout must contain the positive, cancel and input views, because those lookups
		// below are used without a null check.
		super(context, isLoginReward?R.layout.layout_login_reward:R.layout.layout_auth_code_input_dialog);
		setCanceledOnTouchOutside(false);
		ImageUtils.requestImageWithoutCache(
				(ImageView) findViewById(R.id.id_auth_code_imageview),
				APIConfig.getAuthCodePicUrl() + UserUtils.getAccessToken(),
				DisplayUtils.dp2px(40), DisplayUtils.dp2px(40), 0);
		findViewById(R.id.id_positive_button).setOnClickListener(mClickListener);
		findViewById(R.id.id_positive_button_cancel).setOnClickListener(
				mClickListener);
		// The refresh and later links may be missing from a layout, so they are wired only when
		// found.
		if(findViewById(R.id.id_change_textview)!=null){
			findViewById(R.id.id_change_textview).setOnClickListener(mClickListener);
		}
		if(findViewById(R.id.id_later_get)!=null){
			findViewById(R.id.id_later_get).setOnClickListener(mClickListener);//稍后领取
		}
		findViewById(R.id.id_auth_code_edittext).setOnKeyListener(
				new InputMethodUtils.OnEnterKeyDownListener() {

					@Override
					public void onEnterKeyDown(View view) {
						requestCheckAuthCode(view);
					}
				});
	}
	
	/**
	 * Returns this so it can be chained after the constructor; it does nothing if the positive
	 * view is absent.
	 */
	public AuthCodeInputDialog setSureBtn(){
		TextView tvSure = (TextView) findViewById(R.id.id_positive_button);
		if(tvSure!=null){
			tvSure.setText(R.string.submit);
		}		
		return this;
	}

	private void requestCheckAuthCode(View view) {
		String authCode = ((EditText) findViewById(R.id.id_auth_code_edittext))
				.getText().toString();
		// An empty code keeps the dialog open, so the user can type again.
		if (StringUtils.isEmpty(authCode)) {
			PromptUtils.showToast(R.string.auth_code_empty_hint);
		} else {
			// The dialog closes before the code is checked and does not wait for any result.
			dismiss();
			CommandCenter.instance().exeCommand(
					new Command(CommandID.AUTH_CODE_CONFIRM, authCode),
					ModuleID.GLOBAL);
		}
	}

	/**
	 * Here the positive view must be a Button, since it is cast without a check.
	 */
	public void setPositiveButtonText(String text) {
		((Button) findViewById(R.id.id_positive_button)).setText(text);
	}
}
