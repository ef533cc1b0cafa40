/*
 * A layout holding a single full-width rounded button that is built entirely in code. Both
 * constructors call init, which styles the button from color and string resources, makes its click
 * call LiveUtils.applyButtonAction with the context and true, and adds it with margins taken from
 * dimension resources.
 */
package com.welnotix.android.widget.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.welnotix.android.R;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.LiveUtils;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 申请开播按钮View
 */
public class ApplyLiveView extends RelativeLayout {

    public ApplyLiveView(Context context) {
        super(context);
        init();
    }

    public ApplyLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        RoundTextView button = new RoundTextView(getContext());
        button.setText(getResources().getString(R.string.begin_live_btn));
        button.setTextSize(12);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(getResources().getColor(R.color.white));
        // The pressed text color matches the normal one, so only the background changes on press.
        button.getDelegate().setTextPressColor(getResources().getColor(R.color.white));
        button.getDelegate().setBackgroundColor(getResources().getColor(R.color.scroll_tab_title_pressed));
        button.getDelegate().setBackgroundPressColor(getResources().getColor(R.color.primary_text_color));
        button.getDelegate().setCornerRadius(2);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action runs first, then the click is recorded for tracking, and the
                // instrumentation exit closes the enter call.
                NBSActionInstrumentation.onClickEventEnter(v);
                LiveUtils.applyButtonAction(getContext(), true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The button fills the width and takes its height from the dialog button height dimension.
        // Its left and right margins are equal, with normal spacing above and small spacing below.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.dialog_button_height_size));
        int horizontalMargin = (int) getResources().getDimension(R.dimen.space_size_normal_low);
        buttonParams.setMargins(horizontalMargin,
                (int) getResources().getDimension(R.dimen.space_size_normal),
                horizontalMargin,
                (int) getResources().getDimension(R.dimen.space_size_small));
        // A 2dp top padding on the container is added on top of the button's own top margin.
        setPadding(0, DisplayUtils.dp2px(2), 0, 0);
        addView(button, buttonParams);
    }
}
