/*
 * Builds the recharge list's empty hint in code when the superclass constructor calls init: a
 * vertically centred column holds the empty message above a button. A tap on the button calls
 * AppUtils.entryRechargeActivity with the context that was passed to init. setHint and
 * getHintTextView both act on the message view created there.
 */
package com.welnotix.android.widget.common.refresh.hint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.utils.AppUtils;

/**
 * The recharge record list's empty hint: says there is no recharge yet and offers a button that
 * opens the recharge page.
 */
public class GoRechargeEmptyView extends AbsHintView {

    /**
     * This field has no initializer on purpose. init runs inside the superclass constructor,
     * before this class's field initializers, so an initializer, even "= null", would reset the
     * view that init just stored.
     */
    private TextView mHintTextView;

    public GoRechargeEmptyView(Context context) {
        super(context);
    }

    public GoRechargeEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(final Context context) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        mHintTextView = new TextView(context);
        mHintTextView.setText(R.string.recharge_empty);
        content.addView(mHintTextView);
        Button recharge = new Button(context);
        recharge.setText(R.string.recharge_now);
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the context that was passed to the constructor and captured by init, not
                // the context the clicked view holds.
                AppUtils.entryRechargeActivity(context);
            }
        });
        content.addView(recharge);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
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
