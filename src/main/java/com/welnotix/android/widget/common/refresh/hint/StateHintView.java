/*
 * Stacks five full-size hint views in one frame and shows only the view of the current HintState.
 * The constructor creates all of them and ends in LOADING. Setters change the texts of the three
 * plain text hints. replaceNoDataHintView swaps the view that stands for NO_DATA and re-applies
 * the current state, so the swap never leaves a stray view showing. The hint takes every touch and
 * reports each finger lift to the tap listener.
 */
package com.welnotix.android.widget.common.refresh.hint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welnotix.android.R;

/**
 * The hint an empty list shows, one view per {@link HintState}: the loading message, the no-data
 * message (or a view put in its place), the failure message, the no-network hint and the login
 * hint. A tap on it is handed to the listener, e.g. to load again.
 */
public class StateHintView extends FrameLayout {

    public interface OnScreenTapedListener {
        void onScreenTaped();
    }

    private final TextView requestingView;
    private final TextView noDataView;
    private final TextView requestFailView;
    private final AbsHintView wifiOffView;
    private final AbsHintView unLoginView;
    /**
     * This is the view the NO_DATA state shows. It starts as noDataView. After
     * replaceNoDataHintView, setNoDataHint and getNoDataHintTextView still work on noDataView,
     * which is by then no longer in the layout.
     */
    private View noDataHintView;
    private HintState state = HintState.LOADING;
    private OnScreenTapedListener onScreenTapedListener;

    public StateHintView(Context context) {
        this(context, null);
    }

    public StateHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        requestingView = hintText(context, R.string.state_hint_requesting);
        noDataView = hintText(context, R.string.state_hint_no_data);
        requestFailView = hintText(context, R.string.state_hint_request_failed);
        noDataHintView = noDataView;
        wifiOffView = new WifiOffHintView(context);
        unLoginView = new UnLoginHintView(context);
        addView(wifiOffView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(unLoginView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Every child was added visible, so this call hides all of them except the loading text.
        updateState(HintState.LOADING);
    }

    /**
     * Creates a centred text hint that fills the frame and adds it as a child at once. The order
     * of these calls therefore fixes the stacking order: later children draw on top of earlier
     * ones.
     */
    private TextView hintText(Context context, int textRes) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setText(textRes);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return textView;
    }

    public void setOnScreenTapedListener(OnScreenTapedListener listener) {
        onScreenTapedListener = listener;
    }

    public HintState getState() {
        return state;
    }

    /** Shows the view of the state and hides the others. */
    public void updateState(HintState state) {
        this.state = state;
        requestingView.setVisibility(state == HintState.LOADING ? VISIBLE : GONE);
        noDataHintView.setVisibility(state == HintState.NO_DATA ? VISIBLE : GONE);
        requestFailView.setVisibility(state == HintState.FAILED ? VISIBLE : GONE);
        wifiOffView.setVisibility(state == HintState.WIFI_OFF ? VISIBLE : GONE);
        unLoginView.setVisibility(state == HintState.ACCESS_RESTRICT ? VISIBLE : GONE);
    }

    public void setNoDataHint(int textRes) {
        noDataView.setText(textRes);
    }

    public void setNoDataHint(String text) {
        noDataView.setText(text);
    }

    public void setRequestingHint(String text) {
        requestingView.setText(text);
    }

    public void setRequestFailedHint(String text) {
        requestFailView.setText(text);
    }

    public TextView getNoDataHintTextView() {
        return noDataView;
    }

    public TextView getRequestFailTextView() {
        return requestFailView;
    }

    /** Shows the view instead of the no-data message. */
    public void replaceNoDataHintView(View view) {
        removeView(noDataHintView);
        noDataHintView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Re-applies the current state so the new view is shown or hidden like the one it
        // replaces. A newly added view is visible, so without this it would show whatever the
        // state.
        updateState(state);
    }

    public void updateBackgroundResource(int resId) {
        setBackgroundResource(resId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event consumes ACTION_DOWN. That is what makes the framework
        // deliver the later ACTION_UP to this view, and it also keeps taps from reaching views
        // behind the hint.
        if (event.getAction() == MotionEvent.ACTION_UP && onScreenTapedListener != null) {
            onScreenTapedListener.onScreenTaped();
        }
        return true;
    }
}
