/*
 * Custom RelativeLayout that, when built from XML, inflates the ktv_video_view layout into itself
 * and binds its TextureView camera preview field. Its click handler only forwards the clicked view
 * to the analytics tracker.
 */
package com.welnotix.android.widget.live.ktv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnotix.android.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class KtvViewView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    @BindView(R.id.camera_video_view)
    TextureView mCameraPreView;
    public KtvViewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    private void initView(Context context) {
        this.context=context;
        // Passing this as the root attaches the inflated children to this view, which lets the
        // bind call below find camera_video_view in it.
        inflate(context, R.layout.ktv_video_view, this);
        ButterKnife.bind(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
