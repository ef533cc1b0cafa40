/*
 * Shows one horizontal effect row whose adapter depends on the checked tab: face warp uses type
 * 10, gesture uses type 6 and background uses type 5. Each tab change builds a new adapter, so the
 * highlight starts again at index 0 and the stored OnFUControlListener has to be handed over
 * again. A tap on the panel background hides the panel and reports 0 to the show listener.
 */
package com.faceunity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.faceunity.OnFUControlListener;
import com.faceunity.R;
import com.faceunity.ui.adapter.EffectRecyclerAdapter;
import com.faceunity.utils.BeautyControlViewShowListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * DESC：特效道具控制类
 */
public class BeautifyEfficacyControlView extends FrameLayout {


    private CheckGroup radioGroup;
    private RecyclerView effectRecycler;
    private OnFUControlListener listener;
    private EffectRecyclerAdapter effectAdapter;
    private BeautyControlViewShowListener showListener = null;

    public BeautifyEfficacyControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BeautifyEfficacyControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setListener(BeautyControlViewShowListener listener) {
        this.showListener = listener;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_beautify_efficacy, this);
        // The check-change callback uses effectRecycler and effectAdapter, so the tab checks below
        // come only after both are set.
        initRadioGroup();

        effectRecycler = (RecyclerView) findViewById(R.id.rv_efficacy);

        effectRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        effectRecycler.setHasFixedSize(true);
        // Type 10 matches the face warp tab that is checked at the end of init.
        effectRecycler.setAdapter(effectAdapter = new EffectRecyclerAdapter(context, 10));
        ((SimpleItemAnimator) effectRecycler.getItemAnimator()).setSupportsChangeAnimations(false);

        radioGroup.check(R.id.beauty_radio_animoji);
        // Background clicks hide the panel and report 0 before the analytics helper logs the
        // click.
        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                BeautifyEfficacyControlView.this.setVisibility(GONE);
                if (showListener != null)
                    showListener.onHide(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Ends with the face warp tab checked. If the group reports this change, the callback
        // swaps in a new type-10 adapter.
        radioGroup.check(R.id.beauty_radio_face_warp);
    }

    /**
     * Kept in a field so each adapter created on a tab change can receive it.
     */
    public void setOnFUControlListener(OnFUControlListener listener) {
        this.listener = listener;
        effectAdapter.setListener(this.listener);
    }

    private void initRadioGroup() {
        radioGroup = (CheckGroup) findViewById(R.id.beauty_radio_group);
        radioGroup.setOnCheckedChangeListener(new CheckGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CheckGroup group, int checkedId) {
                if (checkedId == R.id.beauty_radio_face_warp) {
                    effectRecycler.setAdapter(effectAdapter = new EffectRecyclerAdapter(getContext(), 10));
                } else if (checkedId == R.id.beauty_radio_gesturer) {
                    effectRecycler.setAdapter(effectAdapter = new EffectRecyclerAdapter(getContext(), 6));
                } else if (checkedId == R.id.beauty_radio_background) {
                    effectRecycler.setAdapter(effectAdapter = new EffectRecyclerAdapter(getContext(), 5));
                }
                // Any other id keeps the current adapter but still hands it the listener again.
                effectAdapter.setListener(listener);
            }
        });
    }

}
