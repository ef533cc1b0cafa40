/*
 * Footer row for pulling up to load more. It follows the header's state-to-view mapping but reads
 * its four labels from resource-id fields that callers can replace. init fills those fields with
 * defaults, so setters called after construction override them and take effect on the next
 * matching setState. The extra RELEASE_TO_END state only swaps the text to the all-data-loaded
 * label. As in the header, mCurrentState is stored after each setState and decides whether the
 * arrow rotates back.
 */
package com.welnotix.android.widget.common.dragpulllist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.utils.AnimationUtils;

public class PullFooterView extends LinearLayout
{
	private static final int ROTATION_ANGLE = -180;
	private static final float RELATIVE_TO_SELF_DEGREE = 0.5F;
	private static final long ANIMATION_DURATION = 200L;
	private ProgressBar mProgressBar;
	private ImageView mImageView;
	private TextView mTextView;
	private DragRefreshPullLoadView.State mCurrentState = DragRefreshPullLoadView.State.NORMAL;

	/**
	 * These hold string resource ids, not text. Each one is passed to TextView.setText(int) in
	 * setState, so it must name a valid string resource.
	 */
	private int mPullToRefreshLabel;
	private int mReleaseToRefreshLabel;
	private int mRefreshingLabel;
	private int mAllDataLoadedLabel;

	private DragHeaderView.OnStartRefreshListener mOnStartRefreshListener;

	/**
	 * Takes effect the next time setState shows NORMAL or PULL_TO_REFRESH; the text already on
	 * screen is not refreshed.
	 */
	public void setPullToRefreshLabel(int mPullToRefreshLabel) {
		this.mPullToRefreshLabel = mPullToRefreshLabel;
	}

	/**
	 * Shown on the next RELEASE_TO_REFRESH.
	 */
	public void setReleaseToRefreshLabel(int mReleaseToRefreshLabel) {
		this.mReleaseToRefreshLabel = mReleaseToRefreshLabel;
	}

	/**
	 * Shown on the next REFRESHING.
	 */
	public void setRefreshingLabel(int mRefreshingLabel) {
		this.mRefreshingLabel = mRefreshingLabel;
	}

	/**
	 * Shown on the next RELEASE_TO_END.
	 */
	public void setAllDataLoadedLabel(int mAllDataLoadedLabel) {
		this.mAllDataLoadedLabel = mAllDataLoadedLabel;
	}

	public PullFooterView(Context context, DragHeaderView.OnStartRefreshListener listener)
	{
		super(context);
		// Rejects a null listener, so REFRESHING always has one to notify.
		if(listener == null)
			throw new IllegalArgumentException("OnRefreshTimeoutListener must not be null!");
		mOnStartRefreshListener = listener;
		init(context);
	}

	private void init(Context context)
	{
		setOrientation(LinearLayout.VERTICAL);
		RelativeLayout layout = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.layout_refresh_footer, null);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(layout);
		mProgressBar = (ProgressBar)layout.findViewById(R.id.pull_to_load_progress);
		mImageView = (ImageView)layout.findViewById(R.id.pull_to_load_image);
		mTextView = (TextView)layout.findViewById(R.id.pull_to_load_text);

		// Defaults are assigned after inflation, and setters called later replace them.
		mPullToRefreshLabel = R.string.pull_to_refresh_footer_pull_label;
		mReleaseToRefreshLabel = R.string.pull_to_refresh_footer_release_label;
		mRefreshingLabel = R.string.pull_to_refresh_footer_refreshing_label;
		mAllDataLoadedLabel = R.string.pull_to_end_release_label;
	}

	public void setState(DragRefreshPullLoadView.State state)
	{
		switch(state)
		{
		default:
			break;

		// Unlike the header, NORMAL keeps the arrow visible and resets it to the up arrow. This
		// restores the image that REFRESHING cleared.
		case NORMAL:
			mImageView.setVisibility(View.VISIBLE);
			mImageView.setImageResource(R.drawable.img_refresh_up_arrow);
			mTextView.setText(mPullToRefreshLabel);
			mProgressBar.setVisibility(View.GONE);
			break;
		case PULL_TO_REFRESH:
			mImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			// The reverse rotation plays only when returning from RELEASE_TO_REFRESH, undoing the
			// 0 to -180 flip.
			if(mCurrentState == DragRefreshPullLoadView.State.RELEASE_TO_REFRESH)
			{
				mImageView.clearAnimation();
				mImageView.startAnimation(AnimationUtils.buildRotateAnimation(-180F, 0.0F, Animation.RELATIVE_TO_SELF, 
						RELATIVE_TO_SELF_DEGREE, Animation.RELATIVE_TO_SELF, RELATIVE_TO_SELF_DEGREE, ANIMATION_DURATION, true, new LinearInterpolator()));
			}
			mTextView.setText(mPullToRefreshLabel);
			break;

		// Only the label changes. The arrow, its rotation and the progress bar stay as the
		// previous state left them.
		case RELEASE_TO_END:
			mTextView.setText(mAllDataLoadedLabel);
			break;
			
		case RELEASE_TO_REFRESH:
			mTextView.setText(mReleaseToRefreshLabel);
			mImageView.clearAnimation();
			mImageView.startAnimation(AnimationUtils.buildRotateAnimation(0.0F, -180F, Animation.RELATIVE_TO_SELF, 
					RELATIVE_TO_SELF_DEGREE, Animation.RELATIVE_TO_SELF, RELATIVE_TO_SELF_DEGREE, ANIMATION_DURATION, true, new LinearInterpolator()));
			break;

		case REFRESHING:
			// Runs on each REFRESHING call, before the views are updated.
			if(mOnStartRefreshListener != null)
				mOnStartRefreshListener.onRefreshStarted();
			mImageView.setVisibility(View.GONE);
			mImageView.clearAnimation();
			mImageView.setImageDrawable(null);
			mProgressBar.setVisibility(View.VISIBLE);
			mTextView.setText(mRefreshingLabel);
			break;

		}
		// Stored for every state, including ones that have no case in the switch.
		mCurrentState = state;
	}

	public DragRefreshPullLoadView.State getState()
	{
		return mCurrentState;
	}
}
