/*
 * Shows one of three live-room lists, chosen by the "from" intent extra: the rank list with three
 * tabbed pages, the guard list, or the audience list by default. onCreate reads the extra and
 * initActionBar builds the bar and the titles array. initViewPager is posted to run after
 * onCreate; it builds the pages from those titles and wires the pager and the tab bar to select
 * each other. While the list is open it asks observers to enter clean-screen mode, and onPause
 * asks them to leave it when the activity finishes. A public message closes the list and is then
 * sent again to the remaining observers.
 */
package com.welnotix.android.activity.mobile.show;

import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.adapter.FragmentViewPagerAdapter;
import com.welnotix.android.cloudapi.result.FreeGiftConfig;
import com.welnotix.android.fragment.mobile.show.MobileLiveAudienceFragment;
import com.welnotix.android.fragment.mobile.show.MobileLiveFreeGiftFragment;
import com.welnotix.android.fragment.mobile.show.MobileLiveGuardFragment;
import com.welnotix.android.fragment.mobile.show.MobileLiveLovegGroupRankFragment;
import com.welnotix.android.fragment.mobile.show.MobileLiveRankListFragment;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.GiftUtils;
import com.welnotix.android.widget.common.ScrollableTabGroup;
import com.welnotix.android.widget.main.ActionBarMobileLive;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 观众列表Activity
 */
@SensorsDataIgnoreTrackAppViewScreen
public class AudienceListActivity extends BaseSlideClosableActivity implements
		ViewPager.OnPageChangeListener, OnDataChangeObserver,ScrollableTabGroup.OnTabChangeListener {
	/**
	 * Intent extra key whose value picks the list; only RANK_LIST_TYPE and FROM_GUARD_TYPE are
	 * matched below, and any other value or none gives the audience list.
	 */
	public static final String FROM_TYPE = "from";
	public static final String RANK_LIST_TYPE = "meme_type";
	public static final String FROM_GUARD_TYPE = "guard_type";
	public static final String FROM_TITLE_TYPE = "title_type";
	private ViewPager mViewpager;
	/**
	 * When false, onPause skips the close-clean-screen notification on finish.
	 */
	public boolean isCloseClean = true;
	/**
	 * One empty title fits the single-page lists; initActionBar replaces it with the tab titles
	 * for the rank list.
	 */
	private String[] titles = { "" };

	private String mFromType;
	private ActionBarMobileLive mActionBarMobileView;
	/**
	 * Pages in tab order; onPageSelected indexes it by pager position.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audience_list_layout);
		mFromType = getIntent().getStringExtra(FROM_TYPE);
		initActionBar();
		// Posting defers the pager setup to a later pass of the main looper, after onCreate
		// returns; initActionBar has filled titles by then, and the free-gift page reads
		// titles[1].
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				initViewPager();
			}
		});
	}
	/**
	 * Fragment of the page now shown, set when the pages are built and on each page change.
	 */
	private Fragment mCurrentFragment;

	private void initViewPager() {
		String roomType;
		// Rank list: contribution rank, free gift and group rank pages, with the free-gift page at
		// index 1 to match titles[1].
		if(StringUtils.equal(mFromType, RANK_LIST_TYPE)){
			mCurrentFragment=MobileLiveRankListFragment.newInstance();
			mFragmentList.add(mCurrentFragment);

			mFragmentList.add(MobileLiveFreeGiftFragment.newInstance(titles[1]));

			mFragmentList.add(MobileLiveLovegGroupRankFragment.newInstance());

			roomType = SensorsConfig.LiveMobileRoomType.CONTRIBUTION_LIST.getValue();
		}else if(StringUtils.equal(mFromType, FROM_GUARD_TYPE)){
			mCurrentFragment=MobileLiveGuardFragment.newInstance();
			mFragmentList.add(mCurrentFragment);
			roomType = SensorsConfig.LiveMobileRoomType.GUARD_LIST.getValue();
		}else{
			mCurrentFragment=MobileLiveAudienceFragment.newInstance();
			mFragmentList.add(mCurrentFragment);
			roomType = SensorsConfig.LiveMobileRoomType.USER_LIST.getValue();
		}
		mViewpager = (ViewPager) findViewById(R.id.content_viewpager);
		mViewpager.setAdapter(new FragmentViewPagerAdapter(
				getSupportFragmentManager(), titles, mFragmentList));
		mViewpager.setOnPageChangeListener(this);
		// Keeps one page on each side of the current one alive.
		mViewpager.setOffscreenPageLimit(1);
		// Only the rank list creates the tab bar, so only it selects the first tab here.
		if (mActionBarMobileView != null) {
			selectTabItem(0);
		}

		// Registered only once the pages exist; onDestroy and onDataChanged remove it.
		DataChangeNotification.getInstance().addObserver(IssueKey.PUBLIC_MESSAGE, this);
		// Tells the other observers to enter clean-screen mode while this list is on top; onPause
		// sends the matching close key.
		DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLEAN_SCREEN_MODE, true);

		// The analytics event carries the room type chosen above; a failure to build or send it is
		// only logged.
		try {
			JSONObject json = new JSONObject();
			json.put("type", roomType);
			SensorsUtils.track("new_live_mobile_room", json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing keeps an ordinary pause, such as another screen covering this one, from
		// ending clean-screen mode.
		if (this.isFinishing() && isCloseClean) {
			DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE, true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DataChangeNotification.getInstance().removeObserver(this);
	}

	private void initActionBar() {
		// Reset first so that only the rank branch ends up with more than one title.
		titles = new String[] { "" };
		if(StringUtils.equal(mFromType, RANK_LIST_TYPE)){
			titles = getResources().getStringArray(R.array.audience_main_page_tab_array);
			String[] idArrays = getResources().getStringArray(R.array.audience_main_page_id_array);
			FreeGiftConfig config=GiftUtils.getFreeGiftConfig();
			// The free-gift tab takes the configured gift name when there is one and otherwise
			// keeps the resource title.
			if(!StringUtils.isEmpty(config.getGiftName())){
				titles[1]=config.getGiftName();
			}
			mActionBarMobileView = new ActionBarMobileLive(this);

			getActionBarController().setBackgroundResource(R.color.black_color_80p);
			getActionBarController().setCustomView(mActionBarMobileView);
			getActionBarController().setHeight(DisplayUtils.dp2px(50));
			mActionBarMobileView.updateTabArray(titles, idArrays);
			mActionBarMobileView.setOnTabChangeListener(this);
			mActionBarMobileView.showTabView(true);

			// The custom tab bar takes the place of the default title and buttons.
			getActionBarController().hideDefaultViews();
		}else if(StringUtils.equal(mFromType, FROM_GUARD_TYPE)){
			// Guard and audience lists share the same styled bar and differ only in the title.
			getActionBarController().setTitle((CharSequence) getResources().getString(R.string.tab_guard));
			getActionBarController().getLeftButton().setText(getResources().getText(R.string.icon_font_back));
			getActionBarController().getLeftButton().setTextColor(getResources().getColor(R.color.white_color_80p));
			getActionBarController().setTitleColor(getResources().getColor(R.color.white_color_80p));
			getActionBarController().setBackgroundResource(R.color.black_color_80p);
			getActionBarController().getDividerView().setBackgroundResource(R.color.transparent);
		}else{
			getActionBarController().setTitle((CharSequence) getResources().getString(R.string.audience_rank));
			getActionBarController().getLeftButton().setText(getResources().getText(R.string.icon_font_back));
			getActionBarController().getLeftButton().setTextColor(getResources().getColor(R.color.white_color_80p));
			getActionBarController().setTitleColor(getResources().getColor(R.color.white_color_80p));
			getActionBarController().setBackgroundResource(R.color.black_color_80p);
			getActionBarController().getDividerView().setBackgroundResource(R.color.transparent);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab bar in step when the user swipes.
		mCurrentFragment = mFragmentList.get(position);
		mActionBarMobileView.selectTabItem(position);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}
	@Override
	public void onTabChanged(ScrollableTabGroup tabGroup, View tabView, int iPosition) {
		// A tapped tab moves the pager, which then reports the new page through onPageSelected.
		selectTabItem(iPosition);
	}

	public void selectTabItem(int iPosition) {
		// Null until the posted initViewPager runs, so a tab change before then is ignored.
		if (mViewpager != null) {
			mViewpager.setCurrentItem(iPosition);
		}
	}

	@Override
	public void onDataChanged(final IssueKey key, final Object value) {
		// Finishes first, then after 100 ms drops every registration of this activity and sends
		// the same key and value again; removing it first keeps the repeat from coming back to
		// this activity.
		if (IssueKey.PUBLIC_MESSAGE.equals(key)) {
			finish();
			mViewpager.postDelayed(new Runnable() {
				@Override
				public void run() {
					DataChangeNotification.getInstance().removeObserver(AudienceListActivity.this);//断开与所有key的监听
					DataChangeNotification.getInstance().notifyDataChanged(key, value);
				}
			},100);

		}
	}

}
