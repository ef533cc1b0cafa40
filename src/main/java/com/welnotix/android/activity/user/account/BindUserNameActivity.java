/*
 * Lets a logged-in user attach a user name and password to the account. A shared input check
 * enables the bind button while typing and runs again on click with its last flag set to true. A
 * valid click sends bindUserName with the access token. Success marks the cached account status as
 * name-bound, requests a status refresh and closes the screen.
 */
package com.welnotix.android.activity.user.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.result.AccountStatusResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;

public class BindUserNameActivity extends BaseSlideClosableActivity implements View.OnClickListener {
    private EditText mUserNameEditText;
    private EditText mPasswordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bind_user_name);

        mUserNameEditText = (EditText) findViewById(R.id.et_bind_user_name);
        mPasswordEditText = (EditText) findViewById(R.id.et_bind_pwd);

        Button btnBindUserName = (Button) findViewById(R.id.btn_bind_user_name);

        // Enables the button only while checkBindUserNameInput accepts both fields with its last
        // flag false; InputMethodUtils re-runs the check for the two watched fields.
        InputMethodUtils.enableButtonOnInput(btnBindUserName, new InputMethodUtils.InputChecker() {
            @Override
            public boolean isValid() {
                return UserUtils.INSTANCE.checkBindUserNameInput(mUserNameEditText.getText().toString(), mPasswordEditText.getText().toString(), false);
            }
        }, mUserNameEditText, mPasswordEditText);

        btnBindUserName.setOnClickListener(this);
    }

    /**
     * Does nothing, not even show a progress dialog, when no user is logged in.
     */
    private void bindUserName(String userName, String passWord) {
        if (UserUtils.isAlreadyLogin()) {
            PromptUtils.showProgressDialog(this, R.string.requesting);
            UserSystemAPI.bindUserName(UserUtils.getAccessToken(), userName, passWord).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                @Override
                public void onRequestSuccess(BaseResult baseResult) {
                    PromptUtils.dismissProgressDialog();
                    PromptUtils.showToast(R.string.job_done);

                    // The cached status is updated only when one exists; the refresh command then
                    // reloads it from the server.
                    AccountStatusResult accountStatusResult = Cache.getAccountStatus();
                    if (accountStatusResult != null) {
                        accountStatusResult.getData().setNameBinded(true);
                        Cache.setAccountStatus(accountStatusResult);
                    }
                    CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_ACCOUNT_STATUS));

                    finish();
                }

                @Override
                public void onRequestFailure(BaseResult baseResult) {
                    PromptUtils.dismissProgressDialog();
                    // The job_failed toast appears only when AppUtils.checkErrorCode returns false
                    // for the code.
                    if (!AppUtils.checkErrorCode(baseResult.getCode())) {
                        PromptUtils.showToast(R.string.job_failed);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bind_user_name:
                String userName = mUserNameEditText.getText().toString();
                String passWord = mPasswordEditText.getText().toString();
                // The same input check runs again with its last flag true, and a request is sent
                // only when it passes.
                if (UserUtils.INSTANCE.checkBindUserNameInput(userName, passWord, true)) {
                    bindUserName(userName, passWord);
                }
                break;
        }
    }
}
