/*
 * Header row for a drag-to-refresh list. It inflates a refresh layout and maps each
 * DragRefreshPullLoadView.State to a label, an arrow image and whether the progress bar shows.
 * setState compares the incoming state with the stored mCurrentState to decide whether the arrow
 * rotates back, then stores the new state. Callers must send every transition through setState for
 * getState and the arrow direction to stay in step. Entering REFRESHING notifies the listener
 * given at construction.
 */
package com.welnotix.android.widget.common.dragpulllist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.utils.AnimationUtils;

public class DragHeaderView extends LinearLayout
{

	private static final int ROTATION_ANGLE = -180;
	/**
	 * A value of 0.5 relative to the view's own size puts the rotation pivot at the image's
	 * center.
	 */
	private static final float RELATIVE_TO_SELF_DEGREE = 0.5F;
	/**
	 * Duration of each arrow flip, in milliseconds.
	 */
	private static final long ANIMATION_DURATION = 200L;
	private ProgressBar mProgressBar;
	private ImageView mImageView;
	private TextView mTextView;
	private TextView mLastRefreshTextView;
	/**
	 * Starts as NORMAL and is overwritten at the end of every setState call. The PULL_TO_REFRESH
	 * case reads it to detect a move back from RELEASE_TO_REFRESH.
	 */
	private DragRefreshPullLoadView.State mCurrentState = DragRefreshPullLoadView.State.NORMAL;

	public DragHeaderView(Context context, OnStartRefreshListener listener)
	{
		super(context);
		// A null listener is rejected here, so the field is non-null for the object's whole life.
		if(listener == null)
			throw new IllegalArgumentException("OnRefreshTimeoutListener must not be null!");
		mOnRefreshTimeoutListener = listener;
		init(context);
	}

	private void init(Context context)
	{
		setOrientation(LinearLayout.VERTICAL);
		// The layout is inflated without a parent, so its layout params are set explicitly before
		// it is added.
		RelativeLayout layout = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.layout_refresh_header, null);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(layout);
		mProgressBar = (ProgressBar)layout.findViewById(R.id.pull_to_refresh_progress);
		mImageView = (ImageView)layout.findViewById(R.id.pull_to_refresh_image);
		mTextView = (TextView)layout.findViewById(R.id.pull_to_refresh_text);
		mLastRefreshTextView = (TextView)layout.findViewById(R.id.pull_to_refresh_updated_at);
	}

	public void setState(DragRefreshPullLoadView.State state)
	{
		switch(state)
		{
		// States with no case here, such as RELEASE_TO_END, leave the views unchanged but are
		// still stored as the current state below.
		default:
			break;

		case NORMAL:
			mImageView.setVisibility(View.GONE);
			mImageView.setImageResource(R.drawable.img_refresh_down_arrow);
			mTextView.setText(R.string.pull_to_refresh_pull_label);
			mProgressBar.setVisibility(View.GONE);
			break;

		case PULL_TO_REFRESH:
			mImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			// Only a return from RELEASE_TO_REFRESH rotates the arrow from -180 back to 0 degrees.
			// Repeated PULL_TO_REFRESH calls leave it alone, so the animation does not restart on
			// each call.
			if(mCurrentState == DragRefreshPullLoadView.State.RELEASE_TO_REFRESH)
			{
				mImageView.clearAnimation();
				mImageView.startAnimation(AnimationUtils.buildRotateAnimation(-180F, 0.0F, android.view.animation.Animation.RELATIVE_TO_SELF, RELATIVE_TO_SELF_DEGREE, android.view.animation.Animation.RELATIVE_TO_SELF, 
						RELATIVE_TO_SELF_DEGREE, ANIMATION_DURATION, true, new LinearInterpolator()));
			}
			mTextView.setText(R.string.pull_to_refresh_pull_label);
			break;

		case RELEASE_TO_REFRESH:
			mTextView.setText(R.string.pull_to_refresh_release_label);
			// Any running flip is cleared first so the 0 to -180 rotation starts fresh.
			mImageView.clearAnimation();
			mImageView.startAnimation(AnimationUtils.buildRotateAnimation(0.0F, -180F, android.view.animation.Animation.RELATIVE_TO_SELF, RELATIVE_TO_SELF_DEGREE, android.view.animation.Animation.RELATIVE_TO_SELF, 
					RELATIVE_TO_SELF_DEGREE, ANIMATION_DURATION, true, new LinearInterpolator()));
			break;

		case REFRESHING:
			// The listener fires on every setState(REFRESHING) call, including repeated ones,
			// because no check against mCurrentState is made.
			if(mOnRefreshTimeoutListener != null)
				mOnRefreshTimeoutListener.onRefreshStarted();
			mImageView.setVisibility(View.GONE);
			mImageView.clearAnimation();
			// Clearing the drawable means the arrow image must be set again before it can show.
			// NORMAL sets it but leaves it hidden.
			mImageView.setImageDrawable(null);
			mProgressBar.setVisibility(View.VISIBLE);
			mTextView.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		}
		mCurrentState = state;
	}

	public DragRefreshPullLoadView.State getState()
	{
		return mCurrentState;
	}

	/**
	 * Shows the given string as it is; no formatting happens here.
	 */
	public void setLastRefreshText(String timeString)
	{
		mLastRefreshTextView.setText(timeString);
	}

	/**
	 * Set once in the constructor and non-null from then on.
	 */
	private OnStartRefreshListener mOnRefreshTimeoutListener;

	public interface OnStartRefreshListener
	{
		public abstract void onRefreshStarted();
	}
}
