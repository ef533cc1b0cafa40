/*
 * Shows a tap-to-refresh bar on the main page that stays hidden until a timer lets it appear
 * again. The canShow flag gates every visibility change through the setVisibility override.
 * scheduleRefresh clears the flag and posts a delayed message, and the handler sets the flag again
 * when that message arrives. A PLAZA_TAB_REFRESH notification calls scheduleRefresh, and taps go
 * to an optional OnRefreshListener.
 */
package com.welnotix.android.widget.main;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welnotix.android.R;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.utils.DisplayUtils;

/**
 * 主页面视频内容自动刷新控件，刷新后隐藏，10分钟后重新显示
 */

public class AutoRefreshMainPage extends RelativeLayout implements
		View.OnClickListener, OnDataChangeObserver {
	/**
	 * While false, the setVisibility override forces GONE whatever value the caller passes.
	 */
	private boolean canShow;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	private OnRefreshListener refreshListener;

	/**
	 * Message 0 is the signal to reappear. The no-argument Handler binds to the looper of the
	 * thread that constructs the view.
	 */
	Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setCanShow(true);
				break;

			default:
				break;
			}

		}
	};

	public AutoRefreshMainPage(Context context) {
		super(context, null);
		initView(context);
	}

	public AutoRefreshMainPage(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		initView(context);
	}

	public AutoRefreshMainPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(
				R.layout.auto_refresh_page_widget, this);
		findViewById(R.id.id_refresh_view).setOnClickListener(this);
		canShow = false;

		ImageView mImageView = (ImageView) findViewById(R.id.id_auto_refresh_bottom_icon);
		int itemSize = DisplayUtils.widthPixels;
		LayoutParams params = (RelativeLayout.LayoutParams) mImageView
				.getLayoutParams();
		// Puts the icon's left edge 15dp before the middle of the first quarter of the screen
		// width. On a 1080-pixel screen where 15dp is 45px, the margin is 135 - 45 = 90.
		int left = (itemSize / 4) / 2 - DisplayUtils.dp2px(15);
		params.setMargins(left, 0, 0, 0);
		mImageView.setLayoutParams(params);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		DataChangeNotification.getInstance().addObserver(IssueKey.PLAZA_TAB_REFRESH, this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops any pending reappear message so it cannot fire after detach.
		refreshHandler.removeMessages(0);
		DataChangeNotification.getInstance().removeObserver(this);
	}

	/**
	 * 隐藏控件，10分钟后重新显示
	 */
	public void scheduleRefresh() {
		setCanShow(false);

		// Removing first means repeated calls restart the 600000 ms countdown instead of queuing
		// several messages.
		refreshHandler.removeMessages(0);
		refreshHandler.sendEmptyMessageDelayed(0, 10 * 60 * 1000);
	}

	public void setCanShow(boolean canShow) {
		// The flag is set before setVisibility so the override lets VISIBLE through.
		this.canShow = canShow;
		this.setVisibility(canShow ? View.VISIBLE : View.GONE);
	}

	public void setRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_refresh_view:
			// Tapping does not hide the bar; it is hidden only through scheduleRefresh.
			if (refreshListener != null) {
				refreshListener.onRefresh();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void setVisibility(int visibility) {
		if (canShow) {
			super.setVisibility(visibility);
		} else {
			super.setVisibility(GONE);
		}
	}

	@Override
	public void onDataChanged(IssueKey key, Object value) {
		if (IssueKey.PLAZA_TAB_REFRESH.equals(key)) {
			scheduleRefresh();
		}
	}

}
