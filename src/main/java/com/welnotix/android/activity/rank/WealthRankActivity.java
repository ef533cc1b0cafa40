/*
 * Presents the user wealth ranking as five period pages (hour, day, week, month and total) inside
 * a ViewPager, with tabs in a custom action-bar view. Both the pager adapter and the tab view read
 * rank_id. The fragment list follows that order because positions from tabs and pager index it
 * unchanged. Swiping marks the matching tab and tapping a tab moves the pager. A page selection or
 * a resume calls refreshDelayWithoutData on the current page when it is Refreshable.
 */
package com.welnotix.android.activity.rank;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.welnotix.android.adapter.RankPagerAdapter;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.fragment.main.WealthRankListFragment;
import com.welnotix.android.helper.Refreshable;
import com.welnotix.android.widget.common.ScrollableTabGroup;
import com.welnotix.android.widget.main.ActionBarCustomTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户财富榜
 * 
 */
public class WealthRankActivity extends BaseSlideClosableActivity implements ViewPager.OnPageChangeListener, ScrollableTabGroup.OnTabChangeListener {
	private ViewPager mViewPager;

	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	/**
	 * Begins as the hour page; onPageSelected replaces it, and onResume calls into whichever page
	 * it holds.
	 */
	private Fragment mCurFragment;
	private ActionBarCustomTabView mCustomTabView;
	/**
	 * Two pages on each side: on the week page (index 2), all five pages stay created.
	 */
	private static final int OFF_SCREEN_PAGE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.welnotix.android.R.layout.activity_content_viewpager);
		this.initActionBar();
		mViewPager = (ViewPager) findViewById(com.welnotix.android.R.id.content_viewpager);

		String[] idArr = getResources().getStringArray(com.welnotix.android.R.array.rank_id);
		mViewPager.setAdapter(new RankPagerAdapter(getSupportFragmentManager(), idArr, mFragmentList));
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setOffscreenPageLimit(OFF_SCREEN_PAGE);

		mCurFragment = WealthRankListFragment.newInstance("hour");
		mFragmentList.add(mCurFragment);
		mFragmentList.add(WealthRankListFragment.newInstance("day"));
		mFragmentList.add(WealthRankListFragment.newInstance("week"));
		mFragmentList.add(WealthRankListFragment.newInstance("month"));
		mFragmentList.add(WealthRankListFragment.newInstance("total"));
	}

	private void initActionBar() {
		mCustomTabView = new ActionBarCustomTabView(this);
		this.getActionBarController().setCustomView(mCustomTabView);
		this.getActionBarController().showCustomView();
		this.getActionBarController().setMaxHeight(getResources().getDimensionPixelSize(com.welnotix.android.R.dimen.action_bar_second_page_max_height));
		mCustomTabView.setActionBarTitle(getTitle().toString());
		mCustomTabView.updateTabArray(com.welnotix.android.R.array.rank_id);
		mCustomTabView.setOnTabChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		mCustomTabView.selectTabItem(position);
		// Positions are plain indexes into mFragmentList, so its order must follow rank_id.
		mCurFragment = mFragmentList.get(position);
		if (mCurFragment instanceof Refreshable) {
			((Refreshable) mCurFragment).refreshDelayWithoutData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mCurFragment instanceof Refreshable) {
			((Refreshable) mCurFragment).refreshDelayWithoutData();
		}
	}

	@Override
	public void onTabChanged(ScrollableTabGroup tabGroup, View newSelectedTab, int position) {
		// Compares with the current item, so a tab matching the page already shown leaves the
		// pager untouched.
		if (this.mViewPager.getCurrentItem() != position) {
			this.mViewPager.setCurrentItem(position);
		}
	}
}
