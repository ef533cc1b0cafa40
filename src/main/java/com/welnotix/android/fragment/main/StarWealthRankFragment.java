/*
 * Shows one ranking type across four periods (day, week, month and total), each a RankListFragment
 * page in a pager, with four tab layouts above it that pick the page. The ranking type is read
 * from the arguments in onCreate and then used in onCreateView for the header text and for every
 * page. The arguments must therefore be set before creation, as newInstance does. A tab click goes
 * through onClick to switchTab, which restyles all four tabs through selectTab and moves the
 * pager; mCurrentIndex is the state they share. The lifecycle overrides wrap their base calls with
 * NBS session calls.
 */
package com.welnotix.android.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welnotix.android.R;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.widget.adapter.FragmentViewPagerAdapter;
import com.welnotix.android.widget.common.IndexViewPager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 新榜单详情
 */
@NBSInstrumented
public class StarWealthRankFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
	/**
	 * Tab indices double as pager positions: the pages are added in the same day, week, month,
	 * total order in onCreateView.
	 */
	private final static int TAB_DAY_RANK_INDEX = 0;
	private final static int TAB_WEEK_RANK_INDEX = 1;
	private final static int TAB_MONTH_RANK_INDEX = 2;
	private final static int TAB_TOTAL_RANK_INDEX = 3;
	/**
	 * Argument key for the ranking type. onCreate reads the same key through the literal
	 * "rank_type".
	 */
	public final static String RANK_SORT = "rank_type";// 排行榜类型（明星人气，金主)
	public NBSTraceUnit _nbs_trace;
	private LinearLayout mDayRankTab;
	private LinearLayout mWeekRankTab;
	private LinearLayout mMonthRankTab;
	private LinearLayout mTotalRankTab;
	private IndexViewPager mPager;
	private List<Fragment> mFragmentList = new ArrayList<>();
	private Fragment mCurFragment;
	private int mRankSort;
	/**
	 * Starts at 0, matching the page shown first. Since switchTab skips a tab equal to this index,
	 * the day tab's initial look comes from the layout, not from selectTab.
	 */
	private int mCurrentIndex;
	/**
	 * Indexed by tab index. The two end tabs use drawables and the two middle ones use a color
	 * resource; setBackgroundResource accepts either.
	 */
	private final int[] mSelectedTabBg = new int[] { R.drawable.shape_fav_star_tab_bg_left,
			R.color.color_fav_second_tab_text, R.color.color_fav_second_tab_text, R.drawable.shape_fav_star_tab_bg_right };

	public static StarWealthRankFragment newInstance(int rankType){
		StarWealthRankFragment fragment = new StarWealthRankFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(StarWealthRankFragment.RANK_SORT, rankType);
		fragment.setArguments(bundle);
		return fragment;
	}
	public StarWealthRankFragment(){
		super();
	}
	@Override
	public void onCreate(Bundle arg0) {
		NBSTraceEngine.startTracingInFragment(getClass().getName());
		super.onCreate(arg0);
		setHasOptionsMenu(true);
		if (getArguments() != null) {
			// getInt returns 0 when the key is absent, and 0 selects the star header text below.
			mRankSort = getArguments().getInt("rank_type");
		}
		NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),"com.welnotix.android.fragment.main.StarWealthRankFragment",container);
		View root   = inflater.inflate(R.layout.fragment_rank_detail, null);
		mPager = (IndexViewPager) root.findViewById(R.id.time_rank_detail);
		TextView tvWealthStarDetail = (TextView) root.findViewById(R.id.wealth_star_detail);

		// Any nonzero ranking type, not just 1, shows the rich-user text.
		if( mRankSort==0 ){
			tvWealthStarDetail.setText(getString(R.string.rank_star_detail));
		}else{
			tvWealthStarDetail.setText(getString(R.string.rank_rich_user_detail));
		}
		mDayRankTab = (LinearLayout) root.findViewById(R.id.id_day_rank_layout);
		mWeekRankTab = (LinearLayout) root.findViewById(R.id.id_tab_rank_week_layout);
		mMonthRankTab = (LinearLayout) root.findViewById(R.id.id_tab_rank_month_layout);
		mTotalRankTab = (LinearLayout) root.findViewById(R.id.id_tab_rank_total_layout);
		mDayRankTab.setOnClickListener(this);
		mWeekRankTab.setOnClickListener(this);
		mMonthRankTab.setOnClickListener(this);
		mTotalRankTab.setOnClickListener(this);
		final String[] titles = getResources().getStringArray(R.array.time_rank_tab_text);
		// The day page is kept as mCurFragment and added first, so it sits at position 0.
		mCurFragment = RankListFragment.newInstance(mRankSort,"day");
		mFragmentList.add(mCurFragment);
		mFragmentList.add(RankListFragment.newInstance(mRankSort,"week"));
		mFragmentList.add(RankListFragment.newInstance(mRankSort,"month"));
		mFragmentList.add(RankListFragment.newInstance(mRankSort,"total"));
		// Titles and pages are matched by position, so the string array should list its periods in
		// the same order as the list.
		mPager.setAdapter(new FragmentViewPagerAdapter(getChildFragmentManager(), titles, mFragmentList));
		mPager.setOnPageChangeListener(this);
		mPager.setOffscreenPageLimit(1);
		// 不允许滑动
		mPager.setCanScroll(false);
		// Starts on the day page, in line with mCurrentIndex being 0.
		mPager.setCurrentItem(0, true);

		NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),"com.welnotix.android.fragment.main.StarWealthRankFragment");
		return root;
	}
	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),"com.welnotix.android.fragment.main.StarWealthRankFragment");
		super.onResume();
		NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),"com.welnotix.android.fragment.main.StarWealthRankFragment");
	}


	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Page changes only feed instrumentation here; tab styling is updated solely in switchTab.
		NBSActionInstrumentation.onPageSelectedEnter(arg0, this);
		NBSActionInstrumentation.onPageSelectedExit();
	}

	/**
	 * 设置tab选中或未选中时的背景和文字颜色
	 */
	private void selectTab(int curIndex, ViewGroup parent, boolean selected) {
		// Example: selecting the month tab (index 2) sets mSelectedTabBg[2]; an unselected tab
		// gets a transparent background whatever its index.
		parent.setBackgroundResource(selected ? mSelectedTabBg[curIndex] : R.color.transparent);
		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			// Every child of a tab layout is cast to TextView, so a tab holding any other child
			// view throws here.
			TextView child = (TextView) parent.getChildAt(i);
			child.setTextColor(getResources().getColor(selected ? R.color.white : R.color.color_rank_tab_item_selected));
		}
	}

	private void switchTab(int curIndex) {

		// Does nothing when the tapped tab is already current. For example, with mCurrentIndex 0,
		// tapping day again leaves the tabs and pager unchanged.
		if (mPager != null && mCurrentIndex != curIndex) {
			mCurrentIndex = curIndex;
			switch (curIndex) {
				case TAB_DAY_RANK_INDEX:
				// Any index other than 1, 2 or 3 styles the day tab as selected, but the pager is
				// still moved to that raw index below.
				default:
					selectTab(TAB_DAY_RANK_INDEX, mDayRankTab, true);
					selectTab(TAB_WEEK_RANK_INDEX, mWeekRankTab, false);
					selectTab(TAB_MONTH_RANK_INDEX, mMonthRankTab, false);
					selectTab(TAB_TOTAL_RANK_INDEX, mTotalRankTab, false);
					break;
				case TAB_MONTH_RANK_INDEX:
					selectTab(TAB_DAY_RANK_INDEX, mDayRankTab, false);
					selectTab(TAB_WEEK_RANK_INDEX, mWeekRankTab, false);
					selectTab(TAB_MONTH_RANK_INDEX, mMonthRankTab, true);
					selectTab(TAB_TOTAL_RANK_INDEX, mTotalRankTab, false);
					break;
				case TAB_WEEK_RANK_INDEX:
					selectTab(TAB_DAY_RANK_INDEX, mDayRankTab, false);
					selectTab(TAB_WEEK_RANK_INDEX, mWeekRankTab, true);
					selectTab(TAB_MONTH_RANK_INDEX, mMonthRankTab, false);
					selectTab(TAB_TOTAL_RANK_INDEX, mTotalRankTab, false);
					break;
				case TAB_TOTAL_RANK_INDEX:
					selectTab(TAB_DAY_RANK_INDEX, mDayRankTab, false);
					selectTab(TAB_WEEK_RANK_INDEX, mWeekRankTab, false);
					selectTab(TAB_MONTH_RANK_INDEX, mMonthRankTab, false);
					selectTab(TAB_TOTAL_RANK_INDEX, mTotalRankTab, true);
					break;
			}
			// Runs after restyling. For example, tapping month from day sets mCurrentIndex to 2,
			// gives month a white label and its background, and shows the month RankListFragment.
			mPager.setCurrentItem(curIndex);
		}

	}

	@Override
	public void onClick(View v) {
		// The Enter and Exit instrumentation calls bracket the whole handler, including the
		// analytics tracking call.
		NBSActionInstrumentation.onClickEventEnter(v);
		// Maps each tab layout's id to its index. Other ids fall through without a switch, but the
		// click is still tracked.
		switch (v.getId()) {
		case R.id.id_day_rank_layout:
			switchTab(TAB_DAY_RANK_INDEX);
			break;
		case R.id.id_tab_rank_week_layout:
			switchTab(TAB_WEEK_RANK_INDEX);
			break;
		case R.id.id_tab_rank_month_layout:
			switchTab(TAB_MONTH_RANK_INDEX);
			break;
		case R.id.id_tab_rank_total_layout:
			switchTab(TAB_TOTAL_RANK_INDEX);
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		NBSActionInstrumentation.onClickEventExit();
	}

	@Override
	public void onPause() {
		// The session pause is recorded before the base class pauses.
		NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(),this);
		super.onPause();
	}
	@Override
	public void onStart() {
		// The session start is recorded both before and after the base onStart.
		NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),"com.welnotix.android.fragment.main.StarWealthRankFragment",this);
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(getClass().getName(),"com.welnotix.android.fragment.main.StarWealthRankFragment");
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The visibility change is recorded before it is passed to the base class.
		NBSFragmentSession.setUserVisibleHint(isVisibleToUser,getClass().getName());
		super.setUserVisibleHint(isVisibleToUser);
	}
}
