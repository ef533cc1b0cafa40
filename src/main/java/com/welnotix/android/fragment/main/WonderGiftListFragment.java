/*
 * Shows the wonder-gift rank list in a pull-to-refresh list, filling it from the cache first and
 * fetching from the cloud API when nothing is cached or the cache is older than ten minutes.
 * Starting a refresh on the list view calls onRefreshStart, which sends the request. On success
 * the result is cached for a day, given to the adapter and the refresh is ended; on failure the
 * refresh is only marked failed. mResult decides whether update and refreshDelayWithoutData start
 * a refresh, and image events registered in onCreate redraw rows or clear their icons.
 */
package com.welnotix.android.fragment.main;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welnotix.android.R;
import com.welnotix.android.adapter.RankListAdapter;
import com.welnotix.android.cloudapi.CloudApiClient;
import com.welnotix.android.cloudapi.result.HistoryWonderGiftResult;
import com.welnotix.android.framework.storage.cache.CacheKey;
import com.welnotix.android.framework.storage.cache.CacheUtils;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.framework.control.event.ControlHandler;
import com.welnotix.android.framework.control.event.DataChangeListener;
import com.welnotix.android.framework.control.event.EventCenter;
import com.welnotix.android.framework.control.event.ImageEvent;
import com.welnotix.android.helper.Refreshable;
import com.welnotix.android.helper.SlidingUpListener;
import com.welnotix.android.helper.Updatable;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.widget.common.refresh.ZrcListView;

public class WonderGiftListFragment extends BaseFragment
        implements DataChangeListener, Updatable, Refreshable, SlidingUpListener, ZrcListView.ListRefreshListener {

    private RankListAdapter mAdapter;
    private ZrcListView mListView;
    /**
     * Result last given to the adapter; null means neither the cache nor the network has supplied
     * data yet, which is what lets the no-data refresh checks fire.
     */
    private HistoryWonderGiftResult mResult;

    /**
     * Black with alpha 0x19, about 10% opacity; it does not show while the divider height is set
     * to 0 below.
     */
    private static final int DIVIDER_COLOR = 0x19000000;
    private static final int WONDER_GIFT_RANK_SIZE = 7;

    public static WonderGiftListFragment newInstance() {
        WonderGiftListFragment fragment = new WonderGiftListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventCenter.getInstance().register(ImageEvent.LOAD_IMAGE, this, ControlHandler.getHandler());
        EventCenter.getInstance().register(ImageEvent.CLEAR_IMAGE, this, ControlHandler.getHandler());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = (ZrcListView) inflater.inflate(R.layout.refresh_load_list_view, null);
        mListView.setCacheColorHint(0);
        mListView.setBackgroundResource(R.color.white);
        mListView.setDivider(new ColorDrawable(DIVIDER_COLOR));
        mListView.setDividerHeight(0);
        mListView.setFadingEdgeLength(0);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setOnRefreshStartListener(this);
        mAdapter = new RankListAdapter(getActivity());
        // Cached data appears at once; only when there is none and no refresh is running does a
        // refresh start, which reaches requestWonderGiftRankList through onRefreshStart.
        mResult = CacheUtils.getWonderGiftCache();
        mAdapter.setData(mResult);
        mListView.setListAdapter(mAdapter);
        if (mResult == null && !mListView.isRefreshing()) {
            mListView.refresh();
        }
        return mListView;
    }

    private void requestWonderGiftRankList() {
        CloudApiClient.getInstance().getWonderGiftRank(new RequestCallback() {
            @Override
            public final void onRequestFailure(final BaseResult baseResult) {
                mListView.setRefreshFail();
            }

            @Override
            public final void onRequestSuccess(final BaseResult baseResult) {
                // The cast assumes the API delivers a HistoryWonderGiftResult for this request.
                HistoryWonderGiftResult result = (HistoryWonderGiftResult) baseResult;
                // 缓存保留一天
                CacheUtils.putCache(CacheKey.RANK_WONDER_GIFT.name(), result, 86400000L);
                mResult = result;
                mAdapter.setData(result);
                mAdapter.notifyDataSetChanged();
                mListView.setRefreshSuccess();
            }
        });
    }

    public void updateArticleView() {
        // 缓存超过十分钟则重新请求
        if (System.currentTimeMillis() -
                CacheUtils.getCacheTime(CacheKey.RANK_WONDER_GIFT.name()) > 600000L) {
            // The request path updates the adapter later, in the callback; the cached path below
            // updates it right away.
            requestWonderGiftRankList();
        }
        else {
            mResult = CacheUtils.getWonderGiftCache();
            mAdapter.setData(mResult);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDataChanged(ImageEvent event, Object result) {
        if (ImageEvent.LOAD_IMAGE.equals(event)) {
            mAdapter.notifyDataSetChanged();
        } else if (ImageEvent.CLEAR_IMAGE.equals(event)) {
            // Only rows currently attached as children are cleared. A row may lack any of the
            // three image views, so each lookup is null-checked.
            for (int i = 0, count = mListView.getChildCount(); i < count; i++) {
                ImageView view = (ImageView) mListView.getChildAt(i).findViewById(R.id.rank_gift_icon);
                if (view != null) {
                    view.setImageDrawable(null);
                }
                view = (ImageView) mListView.getChildAt(i).findViewById(R.id.star_head);
                if (view != null) {
                    view.setImageDrawable(null);
                }
                view = (ImageView) mListView.getChildAt(i).findViewById(R.id.user_head);
                if (view != null) {
                    view.setImageDrawable(null);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // One call removes both the LOAD_IMAGE and the CLEAR_IMAGE registrations made in onCreate.
        EventCenter.getInstance().unregister(this);
    }

    @Override
    public void update() {
        // && binds tighter than ||, so a refresh starts when the fragment is visible, idle, able
        // to refresh and has no data, or whenever the cached entry is more than 600000 ms (ten
        // minutes) old.
        if (isVisible() && !mListView.isRefreshing() && mListView.canRefresh() && mResult == null ||
                System.currentTimeMillis() -
                        CacheUtils.getCacheTime(CacheKey.RANK_WONDER_GIFT.name()) > 600000L) {
            mListView.refresh();
        }
    }

    @Override
    public void slidingUp() {
        if (mListView != null) {
            mListView.setSelectionPosition(0);
            mListView.scrollToTop();
        }
    }

    @Override
    public void onRefreshStart() {
        requestWonderGiftRankList();
    }

    @Override
    public void refreshDelayWithoutData() {
        // Unlike update, this ignores cache age and acts only when nothing has been loaded.
        if (isVisible() && mResult == null && !mListView.isRefreshing()) {
            mListView.refresh();
        }
    }
}
