/*
 * Shows a dialog with a title, one text field, and cancel and send buttons. Send passes the
 * field's current text to the confirm listener, hides the soft keyboard and dismisses. Cancel only
 * dismisses, unless its handler is replaced through setCancleDialogListener. A text watcher trims
 * input beyond mMaxMsgTextLength characters; the limit defaults to 10 and can be changed through
 * setEditTextMaxLength. The remaining setters adjust the title, hint, button text, input type and
 * outside-touch dismissal.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welnotix.android.framework.R;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.InputMethodUtils;

/**
 * 标准版Dialog 方便直接调用
 */
public class StandardInputDialog extends BaseDialog {

    public interface OnInputConfirmListener {
        void onInputConfirm(String input);
    }

    private OnInputConfirmListener mListener;
    private EditText mEditText;
    private TextView mTitleText;
    private static final int DEFAULT_MAX_MSG_LENGTH = 10;
    /**
     * Read on every text change, so a new limit does not trim text already in the field until the
     * next edit.
     */
    private int mMaxMsgTextLength = DEFAULT_MAX_MSG_LENGTH;
    @SuppressWarnings("unused")
    private boolean mExit;

    public StandardInputDialog(Context context) {
        super(context, R.layout.standard_input_dialog);

        mEditText = (EditText) findViewById(R.id.id_edit_text);
        mTitleText = (TextView) findViewById(R.id.id_dialog_title);

        findViewById(R.id.btn_standard_dialog_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_standard_dialog_send).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The listener runs before the keyboard is hidden and the dialog is dismissed.
                    mListener.onInputConfirm(mEditText.getText().toString());
                }
                InputMethodUtils.hideSoftInput(mEditText);
                dismiss();
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                // Number of characters past the limit; for example, 13 characters with a limit of
                // 10 gives 3.
                int over = s.length() - mMaxMsgTextLength;
                if (over <= 0) {
                    return;
                }
                // Deletes the excess from the end. With 13 characters and a limit of 10, the range
                // from 10 to 13 is removed and the first 10 characters stay.
                s.delete(s.length() - over, s.length());
                // Setting the text fires this watcher again, but that pass returns at the check
                // above because the length is now within the limit.
                mEditText.setText(s);
                // Puts the cursor after the last kept character.
                mEditText.setSelection(s.length());
            }
        });
    }

    public void setInputConfirmListener(OnInputConfirmListener l) {
        mListener = l;
    }

    public void setCancleDialogListener(View.OnClickListener l) {
        // Replaces the default cancel handler, so the dialog no longer dismisses itself on cancel
        // unless the given listener does so.
        findViewById(R.id.btn_standard_dialog_cancel).setOnClickListener(l);
    }

    /**
     * 设置dialog的标题
     */
    public void setDialogTitleText(int titleResId) {
        setDialogTitleText(getContext().getResources().getString(titleResId));
    }

    /**
     * 设置dialog的标题
     */
    public void setDialogTitleText(String title) {
        // A null or empty title is shown as an empty string.
        mTitleText.setText(StringUtils.isEmpty(title) ? "" : title);
    }

    /**
     * 设置dialog的标题开关
     */
    public void setDialogTitleState(int state) {
        // The state goes straight to setVisibility, so it takes View.VISIBLE, View.INVISIBLE or
        // View.GONE.
        mTitleText.setVisibility(state);
    }

    /**
     * 设置确认按钮的文字
     *
     * @param resId
     */
    public void setPositiveButtonText(int resId) {
        String text = getContext().getResources().getString(resId);
        setPositiveButtonText(text);
    }

    /**
     * 设置确认按钮的文字
     *
     * @param text
     */
    public void setPositiveButtonText(String text) {
        ((Button) findViewById(R.id.btn_standard_dialog_send)).setText(text);
    }

    public void setEditTextHint(String hint) {
        mEditText.setHint(hint);
    }

    public void setEditTextHint(int hint) {
        String text = getContext().getResources().getString(hint);
        setEditTextHint(text);
    }

    public void setEditPwdAttribute(boolean hint) {
        // True switches to masked text input and false back to plain text. This replaces any input
        // type set by setInputNumberOnly.
        mEditText.setInputType(hint ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) : InputType.TYPE_CLASS_TEXT);
    }

    public void setEditTextMaxLength(int maxLength) {
        this.mMaxMsgTextLength = maxLength;
    }

    /**
     * 设置只能输入数字
     */
    public void setInputNumberOnly(boolean b) {
        // Sets the whole input type, so it overrides the password setting from
        // setEditPwdAttribute, and the reverse also holds.
        mEditText.setInputType(b ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
    }

    /**
     * 记录back被按下后是否关闭这个dialog
     *
     * @param b
     */
    public void setBackPressedExit(boolean b) {
        mExit = b;
    }

    /**
     * 触摸dialog之外，是否关闭dialog
     *
     * @param b
     */
    public void setOutSideTouchDismiss(boolean b) {
        this.setCanceledOnTouchOutside(b);
    }
}
