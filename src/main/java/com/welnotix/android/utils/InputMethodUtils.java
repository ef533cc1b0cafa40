package com.welnotix.android.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.welnotix.android.R;

/**
 * The soft keyboard: showing and hiding it, telling whether it is up, and input rules for edit
 * fields.
 */
public class InputMethodUtils {

    /** A covered height of at least this many pixels counts as the keyboard being up. */
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    /** Whether the keyboard is up, as the screens that watch it last told. */
    private static boolean inputMethodShowing;

    public static boolean isInputMethodShowing() {
        return inputMethodShowing;
    }

    public static void setIsInputMethodShowing(boolean showing) {
        inputMethodShowing = showing;
    }

    /** Keeps isInputMethodShowing in step with the keyboard over this activity's window. */
    public static void detectInputMethodEvent(final Activity activity) {
        final View content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                inputMethodShowing = coveredHeight(content) >= MIN_KEYBOARD_HEIGHT;
            }
        });
    }

    /** Measured now: the keyboard covers at least MIN_KEYBOARD_HEIGHT pixels of the window. */
    public static boolean isSoftInputVisible(Activity activity) {
        if (activity == null) {
            return false;
        }
        View content = activity.findViewById(android.R.id.content);
        return content != null && coveredHeight(content) >= MIN_KEYBOARD_HEIGHT;
    }

    /** The pixels of the root view that the visible frame leaves out at the bottom. */
    private static int coveredHeight(View view) {
        View root = view.getRootView();
        Rect frame = new Rect();
        root.getWindowVisibleDisplayFrame(frame);
        return root.getHeight() - frame.bottom;
    }

    public static void hideSoftInput(Activity activity) {
        if (activity != null) {
            hideSoftInput(activity.getCurrentFocus());
        }
    }

    /** A view not in a window (no token) hides nothing. */
    public static void hideSoftInput(View view) {
        if (view == null || view.getWindowToken() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Shows the keyboard for the view even where the system would not. */
    public static void forceShowSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /** Focuses the view and brings the keyboard up for it. */
    public static void showSoftInput(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Shows the keyboard for the view as it is, without taking focus or a show flag. */
    public static void showSoftInput2(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, 0);
            }
        }
    }

    /** Focuses the view and shows the keyboard if it is hidden, hides it if it is shown. */
    public static void toggleSoftInput(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Text typed or pasted past maxLength is taken back, with toastMsg shown: the whole piece
     * just entered is cut from the end, unless that would empty the field.
     */
    public static void limitTextLength(final EditText editText, final int maxLength, final String toastMsg) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > maxLength) {
                    int diff = 0;
                    if (start == 0 && count > before) {
                        diff = count - before;
                    }
                    if (start > 0) {
                        diff = count;
                    }
                    if (diff > 0 && s.length() > diff) {
                        PromptUtils.showToast(toastMsg);
                        int newLength = s.length() - diff;
                        editText.setText(s.subSequence(0, newLength));
                        editText.setSelection(newLength);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * After each change in any of the fields the button takes the enabled look when the checker
     * passes and the grey look when it does not.
     */
    public static void restyleAfterInput(final View button, final InputChecker inputChecker, EditText... editTexts) {
        for (EditText editText : editTexts) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    button.setBackgroundResource(inputChecker.check() ? R.drawable.selector_apply_star_btn
                            : R.drawable.shape_gray_corners_bg);
                    // a background can bring its own padding
                    button.setPadding(0, 0, 0, 0);
                }
            });
        }
    }

    public interface InputChecker {
        boolean check();
    }

    /** Consumes the Enter key's press (not its release) and hands it to onEnterKeyDown. */
    public abstract static class OnEnterKeyDownListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                onEnterKeyDown(v);
                return true;
            }
            return false;
        }

        public abstract void onEnterKeyDown(View v);
    }
}
