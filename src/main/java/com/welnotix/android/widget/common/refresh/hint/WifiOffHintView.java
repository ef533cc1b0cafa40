/*
 * Shows a Wi-Fi-off hint: init inflates the hint layout into this view, keeps its text view and
 * shows the default string, after which setHint overwrites that text and getHintTextView returns
 * the same view.
 */
package com.welnotix.android.widget.common.refresh.hint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welnotix.android.R;

public class WifiOffHintView extends AbsHintView {

    private static final int DEFAULT_HINT = R.string.default_wifi_off_hint;
    private TextView mHintTextView;

    public WifiOffHintView(Context context) {
        super(context);
    }

    public WifiOffHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        View.inflate(context, R.layout.hint_view_wifi_off, this);
        mHintTextView = (TextView) findViewById(R.id.txt_hint_view_wifi_off);
        // The int is treated as a string resource ID, so the localized default text appears, not
        // the number.
        mHintTextView.setText(DEFAULT_HINT);
    }

    @Override
    public void setHint(String message) {
        // Works only after init, because mHintTextView stays null until then.
        mHintTextView.setText(message);
    }

    @Override
    public TextView getHintTextView() {
        return mHintTextView;
    }
}
