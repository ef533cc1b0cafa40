/*
 * Helpers for the soft keyboard and for text fields. Keyboard state is found in two ways:
 * addSoftInputDetector puts a full-size DetectSoftInputEventFrameLayout over the activity's
 * content, while isKeyboardOpen measures how far the visible window frame ends above the content
 * view's bottom. The static keyboardVisible flag is shared by all callers; setSoftInputVisible
 * writes it, and the layout listener from detectInputMethodEvent keeps it updated. Show, hide and
 * toggle go through InputMethodManager, and the text helpers attach TextWatchers that trim input
 * or restyle a view.
 */
package com.welnotix.android.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.welnotix.android.R;
import com.welnotix.android.widget.DetectSoftInputEventFrameLayout;

/**
 * 输入法相关工具类。
 */
public class InputMethodUtils {

    /**
     * 检测输入法事件。
     *
     * @param activity
     */
    public static void detectSoftInput(Activity activity) {
        // A null listener still adds the detector, with content resizing on and automatic padding
        // off.
        detectSoftInputWithListener(activity, null);
    }

    /**
     * 检测输入法事件and添加输入法打开关闭事件监听器。
     *
     * @param activity
     */
    public static void detectSoftInputWithListener(Activity activity,
                                                   OnSoftInputEventListener listener) {
        // 添加对输入法的监听
        detectSoftInputWithFlag(activity, listener, true);
    }

    /**
     * 检测输入法事件and添加输入法打开关闭事件监听器。
     *
     * @param activity
     */
    public static void detectSoftInputWithFlag(Activity activity,
                                               OnSoftInputEventListener listener,
                                               boolean isResizeContentView) {
        // 添加对输入法的监听
        addSoftInputDetector(activity, listener, isResizeContentView,
                false);
    }

    /**
     * Each call adds another full-size container to the content, so calling twice leaves two
     * detectors with the same id, and findViewById returns the first one it finds.
     */
    public static void addSoftInputDetector(
            Activity activity, OnSoftInputEventListener listener, boolean isResizeContentView,
            boolean isAutoAddContentPadding) {
        // 添加对输入法的监听
        // 当输入法打开和关闭都会引起这个可视视图的大小改变,从而导致android:layout_height="fill_parent"的控件大小改变,
        // 利用这一点,我们通过添加一个用于检测软键盘状态变化的不可见View,如果这个View的大小(高度)发生改变表示软键盘被弹出了
        DetectSoftInputEventFrameLayout softInputContainer = new DetectSoftInputEventFrameLayout(activity);
        activity.addContentView(softInputContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        softInputContainer.setOnSoftInputEventListener(listener);
        softInputContainer.setResizeContentView(isResizeContentView);
        softInputContainer.setAutoAddContentPadding(isAutoAddContentPadding);
        softInputContainer.setId(R.id.layout_detect_input);
    }

    /** Keeps isInputMethodShowing in step with the keyboard over this activity's window. */
    public static void detectInputMethodEvent(final Activity activity) {
        // The listener is never removed and runs on every layout pass, so the shared flag holds
        // the result of the latest pass in any activity that registered.
        activity.findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        setSoftInputVisible(isKeyboardOpen(activity));
                    }
                });
    }

    /**
     * 获得输入法的高度。
     *
     * @param activity
     * @return
     */
    private static int getSoftInputHeight(Activity activity) {
        // Needs android.R.id.content to be a FrameLayout that already has a child, as after
        // setContentView; without one this throws. Example: a content bottom of 1920 and a visible
        // frame bottom of 1100 give a height of 820.
        View androidContentView = ((FrameLayout) activity
                .findViewById(android.R.id.content)).getChildAt(0);

        Rect r = new Rect();
        androidContentView.getWindowVisibleDisplayFrame(r);

        return androidContentView.getBottom() - r.bottom;
    }

    /**
     * 隐藏键盘。
     *
     * @param activity
     */
    public static void hideSoftInput(Activity activity) {
        // The focused view supplies the window token; with no focused view, nothing is hidden.
        if (activity != null) {
            View currentFocus = activity.getCurrentFocus();
            if (currentFocus != null) {
                hideSoftInputForView(currentFocus);
            }
        }
    }

    /**
     * 隐藏键盘。
     *
     * @param view
     */
    public static void hideSoftInputForView(
            View view) {
        if (view != null) {
            IBinder windowToken = view.getWindowToken();
            // A view not attached to a window has no token, and then nothing is hidden.
            if (windowToken != null) {
                InputMethodManager imm = (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(windowToken, 0);
            }
        }
    }

    /** The name most callers use for hideSoftInputForView. */
    public static void hideSoftInput(View view) {
        hideSoftInputForView(view);
    }

    /** Focuses the view and brings the keyboard up for it. */
    public static void showSoftInput(View view) {
        if (view != null) {
            // requestFocus comes first because the input method shows only for the view that has
            // focus. SHOW_IMPLICIT lets the system decline the request.
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Focuses the view and shows the keyboard if it is hidden, hides it if it is shown. */
    public static void toggleSoftInput(View view) {
        if (view != null) {
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Unlike showSoftInput, this does not request focus and passes flags 0, so the keyboard shows
     * only for a view that already has focus.
     */
    public static void showSoftInput2(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * Does not request focus first, unlike showSoftInput.
     */
    public static void forceShowSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Shared by every activity and only as current as its last write; it is false until something
     * sets it.
     */
    private static boolean keyboardVisible;

    public static boolean isSoftInputVisible() {
        return keyboardVisible;
    }

    /** The name most callers use for isSoftInputVisible(): the flag the screens keep. */
    public static boolean isInputMethodShowing() {
        return isSoftInputVisible();
    }

    /** The name most callers use for setSoftInputVisible. */
    public static void setIsInputMethodShowing(boolean showing) {
        setSoftInputVisible(showing);
    }

    /** Measured now, as isKeyboardOpen; false without an activity. */
    public static boolean isSoftInputVisible(Activity activity) {
        return activity != null && isKeyboardOpen(activity);
    }

    /**
     * 判断键盘是否打开。
     *
     * @param activity
     * @return
     */
    public static boolean isKeyboardOpen(Activity activity) {
        // 200 is compared with the pixel gap from getSoftInputHeight, with no density scaling, so
        // a gap of 820 counts as open and 150 does not.
        return isSoftInputHeightAtLeast(activity, 200);
    }

    public static boolean isSoftInputHeightAtLeast(
            Activity activity, int minKeyboardHeight) {
        int height = getSoftInputHeight(activity);
        return height >= minKeyboardHeight;
    }

    /**
     * When an edit pushes the text past maxLength, as many characters as were inserted are cut
     * from the end. Example: with maxLength 5, appending xyz to abcd gives start 4, count 3 and
     * length 7, so diff is 3 and the text goes back to abcd rather than being trimmed to 5. The
     * setText call fires the watcher again, but in that example the shorter text no longer exceeds
     * the limit.
     */
    public static void limitTextLength(final EditText editText,
                                       final int maxLength, final String toastMsg) {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() > maxLength) {
                    int diff = 0;
                    if (start == 0 && count > before) {
                        diff = count - before;
                    }
                    if (start > 0) {
                        diff = count;
                    }
                    // s.length() > diff keeps at least one character, and the toast shows only
                    // when something is cut.
                    if (diff > 0 && s.length() > diff) {
                        PromptUtils.showToast(toastMsg);
                        int newLength = s.length() - diff;
                        editText.setText(s.subSequence(0, newLength));
                        editText.setSelection(newLength);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Consumes only the ACTION_DOWN of the Enter key; its key-up and all other keys pass on to the
     * view.
     */
    public abstract static class OnEnterKeyDownListener implements
            View.OnKeyListener {

        /**
         * Called when a hardware key is dispatched to a view. This allows
         * listeners to get a chance to respond before the target view.
         *
         * @param v       The view the key has been dispatched to.
         * @param keyCode The code for the physical key that was pressed
         * @param event   The KeyEvent object containing full information about the
         *                event.
         * @return True if the listener has consumed the event, false otherwise.
         */
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (KeyEvent.ACTION_DOWN == event.getAction()) {
                    onEnterKeyDown(v);
                    return true;
                }
            }
            return false;
        }

        public abstract void onEnterKeyDown(View v);
    }

    public interface OnSoftInputEventListener {
        void onSoftInputShown();

        void onSoftInputHidden();
    }

    /**
     * After each change in any of the fields, the view's background follows inputChecker: the star
     * selector when valid, the gray shape otherwise. The enabled state is not touched, and nothing
     * is styled before the first change. Padding is reset to 0 because setting a background
     * drawable can apply that drawable's padding.
     */
    public static void enableButtonOnInput(
            final View view, final InputChecker inputChecker,
            EditText... editTexts) {

        for (EditText edittext : editTexts) {
            edittext.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    view.setBackgroundResource(inputChecker.isValid() ? R.drawable.selector_apply_star_btn
                            : R.drawable.shape_gray_corners_bg);
                    view.setPadding(0, 0, 0, 0);
                }
            });
        }
    }

    /** The name the family award header calls enableButtonOnInput by. */
    public static void restyleAfterInput(View view, InputChecker inputChecker, EditText... editTexts) {
        enableButtonOnInput(view, inputChecker, editTexts);
    }

    /**
     * Checked on every text change in enableButtonOnInput.
     */
    public interface InputChecker {
        boolean isValid();
    }

    /**
     * Writes the shared flag that isSoftInputVisible() and isInputMethodShowing() read.
     */
    public static void setSoftInputVisible(boolean softInputVisible) {
        keyboardVisible = softInputVisible;
    }
}
