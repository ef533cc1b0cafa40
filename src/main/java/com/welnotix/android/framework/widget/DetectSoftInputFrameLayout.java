/*
 * Watches the window's visible display height on every global layout to decide whether the soft
 * keyboard is up, stores that in InputMethodUtils and broadcasts INPUT_METHOD_OPENED or
 * INPUT_METHOD_CLOSED through DataChangeNotification. dispatchTouchEvent reads the same
 * InputMethodUtils flag that checkKeyboardState sets, and hides the keyboard on touch while it is
 * reported showing. An optional listener sees each touch event before normal dispatch.
 */
package com.welnotix.android.framework.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.utils.InputMethodUtils;

/**
 * 类说明：键盘显示/隐藏回调
 */
public class DetectSoftInputFrameLayout extends FrameLayout {

    /**
     * Receives each touch event before the children do; because its method returns nothing, it
     * cannot change dispatch.
     */
    private OnDispatchTouchEventListener touchListener;
    /**
     * Visible height at the last reported change; it starts at 0, so the first layout always
     * reports once.
     */
    private int lastVisibleHeight;
    private boolean hideInputOnTouch = true;
    /** While false, keyboard changes go unreported and touches leave the keyboard as it is. */
    private boolean detectEnabled = true;

    public DetectSoftInputFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registration is posted, so it runs from the view's queue once the view is attached
        // rather than during construction.
        post(new Runnable() {
            @Override
            public void run() {
                registerLayoutListener();
            }
        });
    }

    private int getVisibleHeight() {
        Rect rect = new Rect();
        getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }

    final void registerLayoutListener() {
        final ViewTreeObserver viewTreeObserver = this.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                checkKeyboardState();
            }
        });
    }

    private void checkKeyboardState() {
        if (!detectEnabled) {
            return;
        }

        // Only a change in visible height is reported, so repeated layouts with the keyboard
        // unchanged send no duplicate events. While detection is off this value is not updated, so
        // the first layout after re-enabling compares against the old value.
        int visibleHeight = getVisibleHeight();
        if (visibleHeight != lastVisibleHeight) {

            // 可见区域比根视图矮出四分之一以上时视为键盘已弹出
            int rootInvisibleHeight = getRootView().getHeight() - visibleHeight;
            // Example: with a root of 2000 px and 1200 px visible, 800 px is hidden, which is over
            // 2000/4 = 500, so the keyboard counts as opened; with 1900 px visible, only 100 px is
            // hidden, so it counts as closed.
            if (rootInvisibleHeight > (getRootView().getHeight() / 4)) {

                InputMethodUtils.setIsInputMethodShowing(true);
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.INPUT_METHOD_OPENED);
            } else {
                InputMethodUtils.setIsInputMethodShowing(false);
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.INPUT_METHOD_CLOSED);
            }
            lastVisibleHeight = visibleHeight;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (InputMethodUtils.isInputMethodShowing() && getContext() instanceof Activity) {
            if (hideInputOnTouch && detectEnabled) {
                InputMethodUtils.hideSoftInput((Activity) getContext());
            }
        }

        if (touchListener != null) {
            touchListener.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setDetectEnabled(boolean detectEnabled) {
        this.detectEnabled = detectEnabled;
    }

    public void setOnDispatchTouchEventListener(OnDispatchTouchEventListener touchListener) {
        this.touchListener = touchListener;
    }

    public interface OnDispatchTouchEventListener {
        void dispatchTouchEvent(MotionEvent ev);
    }

}
