/*
 * Shows a not-logged-in hint: init inflates the hint layout into this view, keeps its text view
 * and shows the default string, after which setHint replaces that text and getHintTextView hands
 * out the same view.
 */
package com.welnotix.android.widget.common.refresh.hint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welnotix.android.R;

public class UnLoginHintView extends AbsHintView {

    private static final int DEFAULT_HINT = R.string.default_unlogin_hint;
    private TextView mHintTextView;

    public UnLoginHintView(Context context) {
        super(context);
    }

    public UnLoginHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        View.inflate(context, R.layout.hint_view_unlogin, this);
        mHintTextView = (TextView) findViewById(R.id.txt_hint_view_unlogin);
        // Passing an int to setText makes TextView look it up as a string resource ID rather than
        // print the number.
        mHintTextView.setText(DEFAULT_HINT);
    }

    @Override
    public void setHint(String message) {
        // Needs init to have run first, since mHintTextView stays null until then.
        mHintTextView.setText(message);
    }

    @Override
    public TextView getHintTextView() {
        return mHintTextView;
    }
}
