/*
 * A FrameLayout that inflates one layout as its child and sets its title text on request. It sends
 * clicks on the meet_room child to a listener stored by the overridden setOnClickListener. Every
 * such click is also reported to the two instrumentation helpers, whether or not a listener is
 * set.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class RecommMeetingView extends FrameLayout {
    private View mView;
    private OnClickListener mOnClickListener;

    public RecommMeetingView(Context context) {
        super(context);
        init(context);
    }

    public RecommMeetingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecommMeetingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflated with a null root and then added, so the XML root's layout params are dropped
        // and FrameLayout's default match-parent params apply.
        mView = inflate(context, R.layout.recommend_and_meeting_star, null);
        this.addView(mView);
        mView.findViewById(R.id.meet_room).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // A click that arrives before any listener is set is still tracked, just not
                // forwarded.
                if (mOnClickListener != null){
                    mOnClickListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public void setTitleText(String text) {
        ((TextView) mView.findViewById(R.id.disp_title_info)).setText(text);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // Only stores the listener and never calls super, so taps elsewhere on the frame fire
        // nothing; only the meet_room child forwards to it.
        mOnClickListener = onClickListener;
    }
}
