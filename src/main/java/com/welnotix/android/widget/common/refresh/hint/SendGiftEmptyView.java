/*
 * Builds a one-view empty hint: init runs from the superclass constructor and adds a centred
 * TextView that fills the frame and shows the sent-gift empty message. setHint and getHintTextView
 * both act on that view.
 */
package com.welnotix.android.widget.common.refresh.hint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.welnotix.android.R;

/** The sent-gift record list's empty hint: says no gift has been sent yet. */
public class SendGiftEmptyView extends AbsHintView {

    /**
     * This field has no initializer, so the view that init assigns during the superclass
     * constructor is not reset to null afterwards.
     */
    private TextView mHintTextView;

    public SendGiftEmptyView(Context context) {
        super(context);
    }

    public SendGiftEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        mHintTextView = new TextView(context);
        mHintTextView.setGravity(Gravity.CENTER);
        mHintTextView.setText(R.string.send_gift_log_empty);
        addView(mHintTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setHint(String message) {
        mHintTextView.setText(message);
    }

    @Override
    public TextView getHintTextView() {
        return mHintTextView;
    }
}
