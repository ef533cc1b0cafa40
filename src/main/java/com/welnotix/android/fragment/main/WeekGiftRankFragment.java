/*
 * Shows the gift ranking for the current week and the previous week as two GiftRankListFragment
 * pages in a pager, with two tab layouts above it that pick the page. It also shows an underlined
 * link that opens BannerActivity at the URL given by APIConfig.getWeekDetail. A tab click goes
 * through onClick to switchTab, which restyles both tabs through selectTab and moves the pager,
 * with mCurrentIndex as their shared state. The lifecycle overrides wrap their base calls with NBS
 * session calls.
 */
package com.welnotix.android.fragment.main;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welnotix.android.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.cloudapi.config.APIConfig;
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
 * 礼物周星榜单详情
 */
@NBSInstrumented
public class WeekGiftRankFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Tab indices double as pager positions: the current week is added first and the last week
	 * second.
	 */
	private final static int TAB_CURRNET_WEEK_RANK_INDEX = 0;
	private final static int TAB_LAST_WEEK_RANK_INDEX = 1;

	public final static String RANK_SORT = "rank_type";// 排行榜类型（明星人气，金主)

	public NBSTraceUnit _nbs_trace;
	private LinearLayout mCurrentWeekRankTab;
	private LinearLayout mLastWeekRankTab;
	private IndexViewPager mPager;
	private List<Fragment> mFragmentList = new ArrayList<>();
	private Fragment mCurFragment;
	/**
	 * Starts at 0, the page shown first, so switchTab ignores a tap on the current-week tab until
	 * another tab has been chosen.
	 */
	private int mCurrentIndex;
	/**
	 * Indexed by tab index: the left shape for the current week and the right shape for the last
	 * week.
	 */
	private final int[] mSelectedTabBg = new int[] { R.drawable.shape_fav_star_tab_bg_left, R.drawable.shape_fav_star_tab_bg_right };

	public static WeekGiftRankFragment newInstance(){
		return new WeekGiftRankFragment();
	}

	public WeekGiftRankFragment(){
		super();
	}

	@Override
	public void onCreate(Bundle arg0) {
		NBSTraceEngine.startTracingInFragment(getClass().getName());
		super.onCreate(arg0);
		setHasOptionsMenu(true);
		NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),"com.welnotix.android.fragment.main.WeekGiftRankFragment",container);
		// The view is inflated without a parent, so it is not attached here.
		View root   = inflater.inflate(R.layout.fragment_gift_week_rank_detail, null);
		mPager = (IndexViewPager) root.findViewById(R.id.time_rank_detail);

		mCurrentWeekRankTab = (LinearLayout) root.findViewById(R.id.id_gift_current_week_rank_layout);
		mLastWeekRankTab = (LinearLayout) root.findViewById(R.id.id_tab_gift_last_week_layout);

		TextView TvDetailH5 = (TextView) root.findViewById(R.id.id_detail_h5);
		// setFlags replaces all paint flags with underline alone, which is why anti-aliasing is
		// turned back on in the next line.
		TvDetailH5.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		TvDetailH5.getPaint().setAntiAlias(true);
		TvDetailH5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v);
				// The page's URL and title travel as the "click_url" and "title" extras.
				Intent intent = new Intent(getActivity(), BannerActivity.class);
				intent.putExtra("click_url", APIConfig.getWeekDetail());
				intent.putExtra("title", "礼物周星详情");
				getActivity().startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		mCurrentWeekRankTab.setOnClickListener(this);
		mLastWeekRankTab.setOnClickListener(this);

		final String[] titles = getResources().getStringArray(R.array.gift_week_rank_tab_text);
		// The pages are created only once per fragment instance, so a later onCreateView call
		// reuses the same two fragments instead of appending more.
		if (mFragmentList.isEmpty()) {
			mCurFragment = GiftRankListFragment.newInstance("week");
			mFragmentList.add(mCurFragment);
			mFragmentList.add(GiftRankListFragment.newInstance("last_week"));
		}
		// Titles and pages are matched by position, so the string array should list the current
		// week first.
		mPager.setAdapter(new FragmentViewPagerAdapter(getChildFragmentManager(), titles, mFragmentList));
		mPager.setOnPageChangeListener(this);
		mPager.setOffscreenPageLimit(1);
		// 不允许滑动
		mPager.setCanScroll(false);
		// Starts on the current week, in line with mCurrentIndex being 0.
		mPager.setCurrentItem(0, true);

		NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),"com.welnotix.android.fragment.main.WeekGiftRankFragment");
		return root;
	}
	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),"com.welnotix.android.fragment.main.WeekGiftRankFragment");
		super.onResume();
		NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),"com.welnotix.android.fragment.main.WeekGiftRankFragment");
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


	private void selectTab(int curIndex, ViewGroup parent, boolean selected) {
		parent.setBackgroundResource(selected ? mSelectedTabBg[curIndex] : R.color.transparent);
		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			// Every child of a tab layout is cast to TextView, so any other child type throws
			// here.
			TextView child = (TextView) parent.getChildAt(i);
			// The selected tab gets a white label; the other tab gets
			// color_rank_tab_item_selected.
			child.setTextColor(getResources().getColor(selected ? R.color.white : R.color.color_rank_tab_item_selected));
		}
	}

	private void switchTab(int curIndex) {

		// Does nothing when the tapped tab is already current or the view has not been created
		// yet.
		if (mPager != null && mCurrentIndex != curIndex) {
			mCurrentIndex = curIndex;
			switch (curIndex) {
				case TAB_CURRNET_WEEK_RANK_INDEX:
				// Any index other than 1 styles the current-week tab as selected, but the pager
				// still moves to that raw index below.
				default:
					selectTab(TAB_CURRNET_WEEK_RANK_INDEX, mCurrentWeekRankTab, true);
					selectTab(TAB_LAST_WEEK_RANK_INDEX, mLastWeekRankTab, false);
					break;

				case TAB_LAST_WEEK_RANK_INDEX:
					selectTab(TAB_CURRNET_WEEK_RANK_INDEX, mCurrentWeekRankTab, false);
					selectTab(TAB_LAST_WEEK_RANK_INDEX, mLastWeekRankTab, true);
					break;
			}
			// For example, tapping the last-week tab from index 0 sets mCurrentIndex to 1, gives
			// that tab the right shape and a white label, and shows the last_week list.
			mPager.setCurrentItem(curIndex);
		}

	}


	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v);
		// Maps each tab layout's id to its index. The link text has its own listener and never
		// reaches this switch.
		switch (v.getId()) {
			case R.id.id_gift_current_week_rank_layout:
				switchTab(TAB_CURRNET_WEEK_RANK_INDEX);
				break;
			case R.id.id_tab_gift_last_week_layout:
				switchTab(TAB_LAST_WEEK_RANK_INDEX);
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
		NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),"com.welnotix.android.fragment.main.WeekGiftRankFragment",this);
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(getClass().getName(),"com.welnotix.android.fragment.main.WeekGiftRankFragment");
	 }


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The visibility change is recorded before it is passed to the base class.
		NBSFragmentSession.setUserVisibleHint(isVisibleToUser,getClass().getName());
		super.setUserVisibleHint(isVisibleToUser);
	 }

}
