package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.view.View;

import com.welnotix.android.R;

/**
 * Asked before the first take of a command box: taking it sends its command as a chat message
 * for the user. Confirming runs the listener and closes; cancelling only closes.
 */
public class SendChatForRDialog extends BaseDialog {

    public interface SendChatListener {
        void onSendChat();
    }

    public SendChatForRDialog(Context context, final SendChatListener listener) {
        super(context, R.layout.dialog_send_chat_for_r);
        findViewById(R.id.tvSendChatCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tvSendChatConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onSendChat();
                }
            }
        });
    }
}
