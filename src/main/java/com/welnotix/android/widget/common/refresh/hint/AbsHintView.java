package com.welnotix.android.widget.common.refresh.hint;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A hint shown in place of an empty list: the subclass builds its content in {@link #init} (called
 * from the constructor) and shows its message in a text view.
 */
public abstract class AbsHintView extends FrameLayout {

    public AbsHintView(Context context) {
        super(context);
        init(context);
    }

    public AbsHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract void init(Context context);

    public abstract void setHint(String message);

    public abstract TextView getHintTextView();
}
