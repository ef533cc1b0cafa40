/*
 * Search screen for cute numbers: a custom action bar's edit text runs a new search in
 * CuteNumSearchResultView on each text change and clears the results when the text becomes empty.
 * The result view fills the whole screen and is also the click target that closes the activity.
 * The action bar's own search button is hidden because typing alone drives the search.
 */
package com.welnotix.android.activity.shop;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.widget.search.SearchCustomActionBar;
import com.welnotix.android.widget.shop.CuteNumSearchResultView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class CuteNumSearchActivity extends ActionBarActivity {
    public NBSTraceUnit _nbs_trace;
    /**
     * The content view and the only view whose click finishes the activity.
     */
    private CuteNumSearchResultView mSearchResultView;
    private SearchCustomActionBar mSearchActionBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        mSearchResultView = new CuteNumSearchResultView(this);

        // Because the result view is the whole content, a tap on any area it does not consume
        // closes the screen.
        setContentView(mSearchResultView);
        InputMethodUtils.detectInputMethodEvent(this);

        mSearchResultView.setOnClickListener(mClickListener);

        mSearchActionBar = new SearchCustomActionBar(this);
        // The custom view must be set before showCustom, so the bar is in place when it is shown.
        getActionBarController().setCustomActionBarView(mSearchActionBar);
        getActionBarController().showCustom();

        // Hidden because afterTextChanged already searches on every edit.
        mSearchActionBar.setSearchVisibility(View.GONE);
        mSearchActionBar.getEditText().setHint(R.string.search_cute_num_hint);
        mSearchActionBar.getEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the edit text itself rather than s; both hold the same content. Typing
                // "888" one key at a time runs searches for "8", "88" and "888", and deleting back
                // to empty clears the screen instead.
                String text = mSearchActionBar.getEditText().getText().toString();
                if (StringUtils.isEmpty(text)) {
                    mSearchResultView.clearScreen();
                } else {
                    search(text, false);
                }
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * With hideInputMethod true, the soft keyboard is also closed after the search starts; the
     * text watcher passes false, so the keyboard stays open while typing.
     */
    private void search(String text, boolean hideInputMethod) {
        mSearchResultView.search(text);
        if (hideInputMethod) {
            InputMethodUtils.hideSoftInput(CuteNumSearchActivity.this);
        }
    }

    /**
     * 点击事件
     */
    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v);
            // Only a click on the result view itself closes the screen; every click still reaches
            // the tracking calls.
            if (v == mSearchResultView) {
                finish();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
