/*
 * Nickname editing screen. The field is prefilled from the stored user info, or left empty when
 * there is none, and the button turns yellow while text is present and grey when it is empty. A
 * click sends MODIFY_NICKNAME and closes the screen, but only after LoginUtils accepts the name
 * and the network is available.
 */
package com.welnotix.android.activity.user.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.R;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.LoginUtils;

public class SetNickNameActivity extends BaseSlideClosableActivity implements
        View.OnClickListener {

    /**
     * Read once in onCreate; when it is null, the field starts empty.
     */
    private UserInfo mUserInfoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_set_nickname);

        mUserInfoData = UserUtils.getUserInfo().getData();

        ((EditText) findViewById(R.id.id_nickname_edittext)).setText((mUserInfoData != null ? mUserInfoData.getNickName() : ""));

        findViewById(R.id.id_set_nickname_btn).setOnClickListener(this);

        ((EditText) findViewById(R.id.id_nickname_edittext))
                .addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        setButtonStyle();
                    }
                });

        setButtonStyle();
    }

    /**
     * Only the exact empty string counts as empty, so whitespace-only text gets the active style.
     * The button is only restyled here and never disabled.
     */
    private void setButtonStyle() {
        if (((EditText) findViewById(R.id.id_nickname_edittext)).getText()
                .toString().equals("")) {
            findViewById(R.id.id_set_nickname_btn).setBackgroundColor(
                    getResources().getColor(R.color.standard_btn_gray));
        } else {
            findViewById(R.id.id_set_nickname_btn)
                    .setBackgroundResource(
                            R.drawable.selector_standard_color_yellow);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_set_nickname_btn:
                // The untrimmed text is both validated and sent as typed.
                String nickName = ((EditText) findViewById(R.id.id_nickname_edittext))
                        .getText().toString();
                // Finishes right after issuing the command without waiting for its result. If
                // either check fails, the screen stays open.
                if (LoginUtils.checkNickNameValid(nickName, this, true) && EnvironmentUtils.Network.isNetWorkAvailable()) {
                    CommandCenter.instance().exeCommand(
                            new Command(CommandID.MODIFY_NICKNAME, nickName,
                                    true, this));
                    finish();
                }
                break;
            default:
                break;
        }
    }

}
