/*
 * Full-screen popup search panel. The back button dismisses it. The search button takes the
 * trimmed input and sends it to SearchNewResultView as a room-ID search when it parses as a
 * nonzero number other than -1, and as a keyword search otherwise. showAt sizes the window to the
 * display, shows it at the top and then requests focus and the soft keyboard after a delay.
 * dismiss reports to the dismiss listener before closing.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.config.Enums;
import com.welnotix.android.base.BaseActivity;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.common.IFontTextView;
import com.welnotix.android.widget.search.SearchNewResultView;

public class SearchPopWindow extends PopupWindow implements View.OnClickListener {
    private Context context;

    private IFontTextView backButton;
    private EditText searchInput;
    private TextView searchButton;
    private SearchNewResultView resultView;
    private OnItemSelectListener itemSelectListener;
    private OnWindowDismissListener dismissListener;

    public interface OnItemSelectListener {
    }

    public interface OnWindowDismissListener {
        void onDismiss(boolean searchWindow);
    }

    public SearchPopWindow(Context context, OnItemSelectListener itemSelectListener, OnWindowDismissListener dismissListener) {
        super(context);
        this.context = context;
        View view = View.inflate(context, R.layout.search_pop_window, null);
        backButton = (IFontTextView)view.findViewById(R.id.img_abc_back);
        searchInput = (EditText)view.findViewById(R.id.searchview);
        searchButton = (TextView)view.findViewById(R.id.do_search);
        resultView = (SearchNewResultView)view.findViewById(R.id.result);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        this.setContentView(view);
        // These MATCH_PARENT sizes are replaced by the DisplayUtils pixel sizes in showAt.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // The background is a fully transparent ColorDrawable (alpha 0). Focusable lets the popup
        // take input focus so the EditText can receive typing.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setOutsideTouchable(false);
        this.itemSelectListener = itemSelectListener;
        this.dismissListener = dismissListener;
    }

    /**
     * Previous results are cleared first. For example, "12345" runs a room search for 12345, while
     * "0" and "abc" run keyword searches. The flag only controls hiding the keyboard, and onClick
     * passes false.
     */
    private void search(String input, boolean b) {
        resultView.clearSearchResult();
        long roomId = parseRoomId(input);
        // -1 is also the parse-failure result, so the literal input "-1" is searched as a keyword,
        // the same as non-numeric text.
        if (roomId != -1 && roomId != 0) {
            resultView.doSearchByType(Long.valueOf(roomId), Enums.SearchType.ROOM_TYPE);
        } else {
            resultView.doSearchByType(input, Enums.SearchType.KEY_TYPE);
        }
        if (b) {
            // The cast requires the context to be a BaseActivity whenever the flag is true.
            InputMethodUtils.hideSoftInput((BaseActivity)context);
        }
        resultView.setVisibility(View.VISIBLE);
    }

    /**
     * Long.parseLong accepts an optional sign followed by decimal digits. Values outside the long
     * range throw NumberFormatException and yield -1.
     */
    private long parseRoomId(String input) {
        try {
            // 试图转成roomId，如果不是id，则会runtime exception
            return Long.parseLong(input);
        }
        catch (Exception e) {
            return -1;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_abc_back) {
            dismiss();
        } else if (v.getId() == R.id.do_search) {
            String cond = searchInput.getText().toString().trim();
            // Input that is empty after trimming starts no search.
            if (!StringUtils.isEmpty(cond)) {
                search(cond, false);
            }
        }
    }

    private void showKeyboard() {
        // new Handler() binds to the calling thread's Looper. The 400 ms delay lets the popup
        // appear before focus and the keyboard are requested.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchInput.setFocusable(true);
                searchInput.requestFocus();
                searchInput.setFocusableInTouchMode(true);

                InputMethodManager imm = (InputMethodManager)searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state, so a keyboard that is already showing
                // would be hidden.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 400);
    }

    @Override
    public void dismiss() {
        // The listener is told true before the window closes. This also runs for the back button,
        // since onClick calls this override.
        if (dismissListener != null) {
            dismissListener.onDismiss(true);
        }
        super.dismiss();
    }

    public void showAt(View parent) {
        this.setWidth(DisplayUtils.widthPixels);
        this.setHeight(DisplayUtils.heightPixels);
        // The keyboard request comes after showAtLocation, so it targets a window that is already
        // shown.
        showAtLocation(parent, Gravity.TOP, 0, 0);
        showKeyboard();
    }
}
