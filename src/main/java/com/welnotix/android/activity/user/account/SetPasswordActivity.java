/*
 * Lets a logged-in user change their password. The button's click reads the old and new passwords
 * and passes them to LoginUtils for checking. Only if that check passes does requestSetPassword
 * send them to the cloud API. On success it shows a toast, stores the access token from the reply
 * in UserCache and closes the screen; on failure the error code goes to AppUtils.
 */
package com.welnotix.android.activity.user.account;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.result.AccessTokenResult;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.LoginUtils;

public class SetPasswordActivity extends BaseSlideClosableActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_set_password);
		// The button is the only view wired to this listener, so onClick only needs to handle this
		// one id.
		findViewById(R.id.id_set_password_btn).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.id_set_password_btn:
			final String oldPassword = ((EditText) this
					.findViewById(R.id.id_old_password)).getText().toString();
			final String newPassword = ((EditText) this
					.findViewById(R.id.id_new_password)).getText().toString();
			// Nothing is sent when the pair fails validation; any message about it is left to
			// LoginUtils.
			if(LoginUtils.checkSetPasswordValid(oldPassword, newPassword)) {
				this.requestSetPassword(oldPassword, newPassword);
			}
			break;
		}
	}
	
	public void requestSetPassword(String oldPassword, String newPassword) {
        // A user id of zero or less counts as not logged in and becomes null, so the empty check
        // below ends the request without calling the API.
        String userId = UserUtils.getUserId() > 0 ? String.valueOf(UserUtils.getUserId()) : null;
        if(StringUtils.isEmpty(userId)) {
        	return;
        }
        UserSystemAPI.setPassword(userId, oldPassword, newPassword).execute(new RequestCallback<BaseResult>() {

            @Override
            public void onRequestFailure(BaseResult result) {
                onSetPasswordFailure((AccessTokenResult)result);
            }

            @Override
            public void onRequestSuccess(BaseResult result) {
            	onSetPasswordSuccess((AccessTokenResult)result);
            }
            
            public void onSetPasswordSuccess(AccessTokenResult result) {
            	PromptUtils.showToast(R.string.set_password_success);
            	// The new access token replaces the cached one before the screen closes, so later
            	// requests use the token issued with the new password.
            	UserCache.INSTANCE.setAccessToken(result.getAccessToken());
            	finish();
            }
            
            public void onSetPasswordFailure(AccessTokenResult result) {
                AppUtils.checkErrorCode(result.getCode());
            }
        });
    }
}
