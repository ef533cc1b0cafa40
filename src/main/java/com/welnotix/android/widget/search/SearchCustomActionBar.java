/*
 * Search page action bar that inflates its own layout, connects a back button and a search button
 * to one shared click listener, and exposes the clearable text field. The listener dispatches on
 * the clicked view's id: back finishes the hosting activity, and search calls the registered
 * SearchListener. Every click is wrapped in instrumentation enter and exit calls.
 */
package com.welnotix.android.widget.search;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welnotix.android.R;
import com.welnotix.android.widget.common.ClearEditText;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 搜索页面CustomActionBar
 */
public class SearchCustomActionBar extends LinearLayout {

    private ClearEditText mSearchKeyEditText;

    /**
     * The two id checks are independent, and a click whose id matches neither still goes through
     * the tracking calls.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v);
            int cid = v.getId();
            if (cid == R.id.img_abc_back) { // 返回键
                // Finishing needs an Activity; if the context is anything else, the back click
                // does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) (getContext())).finish();
                }
            }

            if (cid == R.id.search_btn) {// 搜索
                if (mSearchListener != null) {
                    mSearchListener.execSearch();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            NBSActionInstrumentation.onClickEventExit();
        }
    };


    public SearchCustomActionBar(Context context) {
        super(context);
        init(context);
    }

    public SearchCustomActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);

        inflate(context, R.layout.layout_search_action_bar, this);

        // These lookups depend on the inflate above having added the layout's views to this bar.
        // The field below is cast to ClearEditText, so the layout must declare that type under
        // this id.
        findViewById(R.id.img_abc_back).setOnClickListener(mClickListener);
        findViewById(R.id.search_btn).setOnClickListener(mClickListener);

        mSearchKeyEditText = (ClearEditText) findViewById(R.id.et_search_action_bar);
        mSearchKeyEditText.setShowClearIcon(true);
    }

    public EditText getEditText() {
        return mSearchKeyEditText;
    }

    /**
     * Looks the button up on every call; takes View visibility constants such as VISIBLE or GONE.
     */
    public void setSearchVisibility(int visibility) {
        final View searchView = findViewById(R.id.search_btn);
        searchView.setVisibility(visibility);
    }


    public SearchListener mSearchListener;

    public void setSearchListener(SearchListener listener) {
        this.mSearchListener = listener;
    }

    public interface SearchListener {
        void execSearch();
    }

}
