/*
 * A dialog that collects an email address and binds it to the signed-in account. show builds the
 * content every time it is called: a 30-character input and a watcher that clears two flags on
 * each edit and, once the text has email format, asks the server whether the address can be used.
 * The asynchronous reply updates the flags only if the text is still the one checked. The positive
 * button reads the flags: when valid it sends the bind request, whose success hides the keyboard,
 * dismisses the dialog and enters the live room; otherwise it shows a toast for the failed check.
 */
package com.welnotix.android.widget.live;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.utils.LiveUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class BindEmailDialog extends StandardDialog {
    private static final String TAG = "BindEmailDialog";
    private EditText mEmailEt;
    /**
     * True only after the server reported that the current address already exists; cleared on
     * every edit.
     */
    private boolean emailIsUsed = false;
    /**
     * True only after a success reply for the exact text now in the field; cleared on every edit.
     */
    private boolean mIsEmailValid = false;
    private Context mContext;

    public BindEmailDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void show() {
        final Context context = getContext();
        // bindEmail dismisses the dialog itself after a successful bind.
        setDismissOnClick(false);
        // Reuses the nickname layout and replaces its title, hint, input type and length limit for
        // email entry.
        View view = View.inflate(context, R.layout.layout_setting_nickname, null);
        String emailHint = context.getString(R.string.perfect_text_email_num_hint);
        ((TextView) view.findViewById(R.id.id_nickname_title)).setText(context.getString(R.string.bind_email_title));
        mEmailEt = (EditText) view.findViewById(R.id.id_new_nickname_edittext);
        InputFilter[] filters = {new InputFilter.LengthFilter(30)};
        mEmailEt.setFilters(filters);
        mEmailEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mEmailEt.setHint(emailHint);
        setCustomContent(view);
        mEmailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String email = mEmailEt.getText().toString();
                // Clearing both flags before any new check stops a result for earlier text from
                // enabling the button. Text without email format leaves them false and sends no
                // request.
                mIsEmailValid = false;
                emailIsUsed = false;
                if (StringUtils.isEmailFormat(email)) {
                    checkEmailValid(email);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // Depends on the flag set by the server check for the current text.
                if (mIsEmailValid) {
                    String emailText = mEmailEt.getText().toString();
                    bindEmail(emailText);
                } else {
                    // This branch also covers the time while a check is still pending, which shows
                    // the format error toast.
                    if (emailIsUsed) {
                        PromptUtils.showToast(R.string.email_used_txt);
                    } else {
                        PromptUtils.showToast(R.string.perfect_text_email_error_txt);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Hides the soft keyboard on every dismissal path, including cancel and back.
                InputMethodUtils.hideSoftInput(mEmailEt);
            }
        });

        // The base show runs only after the custom content and listeners are in place.
        super.show();
    }

    private void checkEmailValid(final String email) {
        UserSystemAPI.checkEmailValid(email).execute(new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                if (!email.equals(mEmailEt.getText().toString())) {
                    return;
                }
                mIsEmailValid = true;
            }

            @Override
            public void onRequestFailure(BaseResult failResult) {
                if (!email.equals(mEmailEt.getText().toString())) {
                    return;
                }
                mIsEmailValid = false;
                //邮箱已使用
                if (failResult.getCode() == ResultCode.REGISTER_EMAIL_EXIST.getCode()) {
                    // Any other failure code leaves both flags false, so the button shows the
                    // format error toast.
                    emailIsUsed = true;
                }
            }
        });
    }

    private void bindEmail(String email) {
        // The access token is passed both in the request and to executeWithToken.
        UserSystemAPI.bindEmail(UserUtils.getAccessToken(), email).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                InputMethodUtils.hideSoftInput(mEmailEt);
                BindEmailDialog.this.dismiss();
                LiveUtils.enterLiveRoom(mContext, true);
            }

            @Override
            public void onRequestFailure(BaseResult failResult) {
                // On failure the dialog is not dismissed here, so the user can retry with the same
                // text.
                PromptUtils.showToast(R.string.bind_email_error);
            }
        });
    }
}
