/*
 * Shows an overlay during recording with two visual states. In the recording state the progress
 * bar and recording icon are visible and the hint is white. In the cancel-pending state they are
 * hidden, a cancel icon appears and the hint takes another color. Each state method sets all four
 * child views, so the two can be called repeatedly and in any order.
 */
package com.welnotix.android.widget.group;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;

/**
 * <p> 录音时候的PopupView. </p>
 */
public class RecordingPopupView extends RelativeLayout {

    private TextView mHintTextView;
    private ImageView mRecordingImageView;
    private ImageView mCancelImageView;
    private ProgressBar mProgressBar;

    public RecordingPopupView(Context context) {
        super(context);
        init(context);
    }

    public RecordingPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors call this; the state methods depend on the views found here and would hit
     * null fields without it.
     */
    private void init(Context context) {
        inflate(context, R.layout.merge_group_recording_popup, this);

        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar_group_recording);
        mRecordingImageView = (ImageView) findViewById(R.id.img_group_recording);
        mHintTextView = (TextView) findViewById(R.id.txt_recording_hint);
        mCancelImageView = (ImageView) findViewById(R.id.img_group_cancel_recording);
    }

    public void onStartRecord() {
        mProgressBar.setVisibility(VISIBLE);
        mRecordingImageView.setVisibility(VISIBLE);
        mHintTextView.setText(R.string.group_voice_move_cancel_hint);
        mHintTextView.setTextColor(Color.WHITE);
        mCancelImageView.setVisibility(INVISIBLE);
    }

    public void onStartCancelRecord() {
        // INVISIBLE rather than GONE keeps the hidden views' space, so the layout does not shift
        // between states.
        mProgressBar.setVisibility(INVISIBLE);
        mRecordingImageView.setVisibility(INVISIBLE);
        mHintTextView.setText(R.string.group_voice_release_cancel_hint);
        mHintTextView.setTextColor(Color.parseColor("#f56b4f"));
        mCancelImageView.setVisibility(VISIBLE);
    }
}
