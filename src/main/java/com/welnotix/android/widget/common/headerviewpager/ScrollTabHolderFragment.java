/*
 * Base fragment that holds a ScrollTabHolder set from outside and gives subclasses an empty
 * onScroll, so they override only what they need.
 */
package com.welnotix.android.widget.common.headerviewpager;

import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.widget.common.refresh.ZrcAbsListView;

public abstract class ScrollTabHolderFragment extends BaseFragment implements ScrollTabHolder {
	/**
	 * Null until setScrollTabHolder is called.
	 */
	protected ScrollTabHolder mScrollTabHolder;

	public void setScrollTabHolder(ScrollTabHolder headerViewPager) {
		mScrollTabHolder = headerViewPager;
	}

	@Override
	public void onScroll(ZrcAbsListView youTubeListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition) {
		// nothing

	}

}
