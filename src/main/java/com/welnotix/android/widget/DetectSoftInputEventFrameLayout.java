package com.welnotix.android.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welnotix.android.utils.InputMethodUtils;

/**
 * The invisible full-size view that InputMethodUtils.addSoftInputDetector adds over an activity's
 * content: when the keyboard opens or closes the window is resized, and so is this view. A height
 * that shrinks means the keyboard came up, one that grows back means it went away; each change
 * sets InputMethodUtils' flag and tells the listener. With auto padding the content view below
 * gets the keyboard's height as bottom padding while it is up.
 */
public class DetectSoftInputEventFrameLayout extends FrameLayout {

    private InputMethodUtils.OnSoftInputEventListener listener;
    private boolean resizeContentView;
    private boolean autoAddContentPadding;

    public DetectSoftInputEventFrameLayout(Context context) {
        super(context);
    }

    public void setOnSoftInputEventListener(InputMethodUtils.OnSoftInputEventListener listener) {
        this.listener = listener;
    }

    /** Whether the content may resize with the keyboard; without it the padding is not added. */
    public void setResizeContentView(boolean resizeContentView) {
        this.resizeContentView = resizeContentView;
    }

    public void setAutoAddContentPadding(boolean autoAddContentPadding) {
        this.autoAddContentPadding = autoAddContentPadding;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldh == 0 || h == oldh) {
            return;
        }
        boolean shown = h < oldh;
        InputMethodUtils.setSoftInputVisible(shown);
        if (resizeContentView && autoAddContentPadding && getParent() instanceof ViewGroup) {
            View content = ((ViewGroup) getParent()).getChildAt(0);
            if (content != null && content != this) {
                content.setPadding(content.getPaddingLeft(), content.getPaddingTop(),
                        content.getPaddingRight(), shown ? oldh - h : 0);
            }
        }
        if (listener != null) {
            if (shown) {
                listener.onSoftInputShown();
            } else {
                listener.onSoftInputHidden();
            }
        }
    }
}
