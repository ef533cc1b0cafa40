/*
 * Shows rankings for one rank type as four swipeable list pages: day, week, month and total. The
 * type comes from the int extra "public_param_key". onCreate reads the type, puts a custom tab
 * view into the action bar, sets up the ViewPager and then fills the fragment list. After that,
 * the pager and the tabs stay in sync both ways: a swipe calls onPageSelected, which selects the
 * matching tab, and a tap calls onTabChanged, which moves the pager. mCurFragment tracks the
 * visible page so it can be asked to refresh when it is selected and again on every resume.
 */
package com.welnotix.android.activity.rank;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.adapter.FragmentViewPagerAdapter;
import com.welnotix.android.fragment.main.RankListFragment;
import com.welnotix.android.helper.RefreshDelayWithoutData;
import com.welnotix.android.widget.common.ScrollableTabGroup;
import com.welnotix.android.widget.main.ActionBarCustomTabView;
import com.youngfeng.snake.annotations.EnableDragToClose;

import java.util.ArrayList;
import java.util.List;

@EnableDragToClose
public class RankMainActivity extends ActionBarActivity implements ViewPager.OnPageChangeListener, ScrollableTabGroup.OnTabChangeListener{
	
	/**
	 * Keeps one page on each side of the current one alive, so at most three of the four pages are
	 * held by the pager at once.
	 */
	private static final int OFF_SCREEN_PAGE = 1;
    private ViewPager mViewPager;
    private ActionBarCustomTabView mCustomTabView;
    private String[] tabTitles;
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private int mRankType;
    private Fragment mCurFragment;

	/**
	 * Must run after tabTitles is loaded, since the title is picked by indexing it with mRankType.
	 * The tab labels come from the same rank_id array that is passed to the pager adapter, so tab
	 * i lines up with page i.
	 */
	private void initActionBar() {
		mCustomTabView = new ActionBarCustomTabView(this);
        this.getActionBarController().setCustomView(mCustomTabView);
        this.getActionBarController().showCustomView();
        this.getActionBarController().setMaxHeight(getResources().getDimensionPixelSize(R.dimen.action_bar_second_page_max_height));
        mCustomTabView.setActionBarTitle(tabTitles[mRankType]);
        mCustomTabView.updateTabArray(R.array.rank_id);
        mCustomTabView.setOnTabChangeListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(getClass().getName());
		super.onCreate(savedInstanceState);
		// A missing extra yields -1, and any negative type closes the activity. The trace is ended
		// before returning so that every start has a matching end.
		mRankType = getIntent().getIntExtra("public_param_key", -1);
		if (mRankType < 0) {
			finish();
			ActivityInfo.endTraceActivity(getClass().getName());
			return;
		}
		tabTitles = getResources().getStringArray(R.array.rank_main_tab_title_array);
		setContentView(R.layout.activity_content_viewpager);
		initActionBar();
		mViewPager = (ViewPager) findViewById(R.id.content_viewpager);
		mViewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), getResources().getStringArray(R.array.rank_id), mFragmentList));
		mViewPager.setOnPageChangeListener(this);
        mViewPager.setOffscreenPageLimit(OFF_SCREEN_PAGE);

        //初始化列表
        Fragment dayFragment = RankListFragment.newInstance(mRankType, "day");
        // The day page is the first and initially current page, so it is what the first onResume
        // refreshes. The add order day, week, month, total fixes the positions that onPageSelected
        // indexes into.
        mCurFragment = dayFragment;
        mFragmentList.add(dayFragment);
        mFragmentList.add(RankListFragment.newInstance(mRankType, "week"));
        mFragmentList.add(RankListFragment.newInstance(mRankType, "month"));
        mFragmentList.add(RankListFragment.newInstance(mRankType, "total"));
        ActivityInfo.endTraceActivity(getClass().getName());
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageSelected(int position) {
		MethodInfo.onPageSelectedEnter(position, this);
		mCustomTabView.selectTabItem(position);
		// position indexes mFragmentList directly, so the pager's pages must match the list order.
		// Only fragments implementing RefreshDelayWithoutData get the refresh call.
		Fragment fragment = mFragmentList.get(position);
		mCurFragment  = fragment;
		if (fragment instanceof RefreshDelayWithoutData) {
			((RefreshDelayWithoutData) fragment).refreshDelayWithoutData();
		}
		MethodInfo.onPageSelectedEnd();
	}

	@Override
	protected void  onResume(){
		ActivityInfo.resumeActivity(getClass().getName());
		super.onResume();
		// mCurFragment is still null if onCreate finished early; instanceof is false for null, so
		// nothing is called then.
		if(mCurFragment instanceof RefreshDelayWithoutData){
			((RefreshDelayWithoutData)mCurFragment).refreshDelayWithoutData();
		}
		ActivityInfo.endResumeTrace(getClass().getName());
	}

	@Override
	public void onTabChanged(ScrollableTabGroup group, View tabView,
			int tabIndex) {
		// The pager is moved only when the index differs. ViewPager then reports onPageSelected,
		// which selects the tab and refreshes that fragment.
		if (mViewPager.getCurrentItem() != tabIndex) {
			mViewPager.setCurrentItem(tabIndex);
		}
		
	}

}
