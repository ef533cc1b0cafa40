/*
 * Shows a hint dialog that taps outside do not close, with one or two lines of text and a positive
 * button, plus a cancel button that setCancelButton makes visible.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welnotix.android.framework.R;

public class CommHintDialog extends BaseDialog {
    public CommHintDialog(Context context) {
        super(context, R.layout.layout_comm_hint);
        setCanceledOnTouchOutside(false);
    }

    public CommHintDialog(Context context, String title, String meme_id) {
        // Delegates to the one-argument constructor first, so the layout exists before
        // findViewById looks up the title views; the second line puts a fixed label before the
        // given ID.
        this(context);
        ((TextView)this.findViewById(R.id.id_title1)).setText(title);
        ((TextView)this.findViewById(R.id.id_title2)).setText("您的么么ID：" + meme_id);
    }

    public CommHintDialog(Context context, String title) {
        this(context);
        ((TextView)this.findViewById(R.id.id_title1)).setText(title);
        // Without an ID the second line is GONE rather than empty, so it takes no space in the
        // layout.
        this.findViewById(R.id.id_title2).setVisibility(View.GONE);
    }

    public void setPositiveButton(View.OnClickListener listener) {
        View view = this.findViewById(R.id.id_positive_button);
        view.setOnClickListener(listener);
    }

    public void setPositiveButtonText(String text) {
        TextView textView = (TextView) this.findViewById(R.id.id_positive_button);
        textView.setText(text);
    }

    public void setCancelButton(View.OnClickListener listener) {
        View view = this.findViewById(R.id.id_cancel_button);
        view.setOnClickListener(listener);
        // The cancel button is made visible only here, so it appears once a listener is attached.
        view.setVisibility(View.VISIBLE);
    }
}
