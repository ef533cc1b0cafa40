/*
 * Song-request screen with two ViewPager pages, the request form and the ordered-song list, kept
 * in step with tabs in a custom action bar. onCreate reads the star id, star level, live id, live
 * flag and song price from the Intent and derives a price when none is given. It then configures
 * both page views and wires the pager. Selecting a page selects the matching tab and refreshes
 * that page. Choosing a tab moves the pager only when it is not already on that index.
 */
package com.welnotix.android.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.adapter.ViewPagerAdapter;
import com.welnotix.android.control.observer.ObserverGroup;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.widget.common.ScrollableTabGroup;
import com.welnotix.android.widget.live.OrderedSongListView;
import com.welnotix.android.widget.live.SongOrderRequestView;
import com.welnotix.android.widget.main.ActionBarCustomTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ Description : 点歌List。
 */
public class SongOrderActivity extends BaseSlideClosableActivity implements ViewPager.OnPageChangeListener,
        ScrollableTabGroup.OnTabChangeListener {
    /**
     * Star-level thresholds and fallback per-song prices, used only when the Intent carries no
     * price.
     */
    private static final int STAR_LEVEL_4 = 4;
    private static final int STAR_LEVEL_10 = 10;
    private static final long COST_PER_SONG_500 = 500;
    private static final long COST_PER_SONG_1000 = 1000;
    private static final long COST_PER_SONG_1500 = 1500;

    private SongOrderRequestView mSongOrderRequestView;
    private OrderedSongListView mOrderedSongListView;
    private ViewPager mViewPager;
    private ActionBarCustomTabView mCustomTabView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigns the inherited observer group before the layout is set.
        mObserverGroup = ObserverGroup.createSongOrderGroup();
        setContentView(R.layout.layout_music_query);
        // Must run before the pager listener is set, because onPageSelected uses the
        // mCustomTabView created here.
        initActionBar();
        Intent intent = getIntent();
        long starId = intent.getLongExtra("star_id", 0L);
        int starLevel = intent.getIntExtra("star_level", 0);
        String liveId = intent.getStringExtra("live_id_key");
        boolean isLive = intent.getBooleanExtra("is_live", false);
        long starSongPrice = intent.getLongExtra("star_song_price", 0L);
        // A price of 0 means none was given. For example, level 3 gets 500, levels 4 to 9 get
        // 1000, and level 10 or above gets 1500. A missing level defaults to 0 and so gets 500.
        if(starSongPrice == 0L) {
            if(starLevel < STAR_LEVEL_4) {
                starSongPrice = COST_PER_SONG_500;
            } else if(starLevel < STAR_LEVEL_10) {
                starSongPrice = COST_PER_SONG_1000;
            } else {
                starSongPrice = COST_PER_SONG_1500;
            }
        }
        mSongOrderRequestView = (SongOrderRequestView) View.inflate(this, R.layout.song_order_request, null);

        mSongOrderRequestView.setData(starId, starSongPrice, liveId, isLive);
        // Loads page 0 here, since it is shown first without a page-selection event.
        mSongOrderRequestView.refreshDelayWithoutData();

        mOrderedSongListView = new OrderedSongListView(this);
        mOrderedSongListView.setLiveId(liveId);

        // List order sets page indices 0 and 1, which must match the tab order from
        // song_request_navigate.
        List<View> viewList = new ArrayList<>();
        viewList.add(mSongOrderRequestView);
        viewList.add(AppUtils.a(mOrderedSongListView, -1));

        mViewPager = (ViewPager) findViewById(R.id.song_request_pager);
        mViewPager.setAdapter(new ViewPagerAdapter<View>(viewList));
        mViewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(final int position) {
        mCustomTabView.selectTabItem(position);
        // Any position other than 0 refreshes the ordered-song list.
        if(position == 0) {
            mSongOrderRequestView.refreshDelayWithoutData();
        } else {
            mOrderedSongListView.refreshDelayWithoutData();
        }
    }

    @Override
    public void onPageScrollStateChanged(final int state) {

    }

    /**
     * Places a custom tab view in the action bar, sets a second-page max height, and takes the
     * title from the activity and the tab labels from a string array.
     */
    private void initActionBar() {
        mCustomTabView = new ActionBarCustomTabView(SongOrderActivity.this);
        getActionBarController().setCustomView(mCustomTabView);
        getActionBarController().showCustomView();
        getActionBarController().setMaxHeight(getResources().getDimensionPixelSize(R.dimen.action_bar_second_page_max_height));
        mCustomTabView.setActionBarTitle(getTitle().toString());
        mCustomTabView.updateTabArray(R.array.song_request_navigate);
        mCustomTabView.setOnTabChangeListener(this);
    }

    @Override
    public void onTabChanged(final ScrollableTabGroup view, final View v, final int index) {
        // Skips setCurrentItem when the pager already shows that tab's page.
        if(mViewPager.getCurrentItem() != index) {
            mViewPager.setCurrentItem(index);
        }
    }
}
