/*
 * Shows a paged list of family rooms in a pull-to-refresh list. Pull-to-refresh and load-more both
 * go through requestStarList, which asks the server for a page of SIZE rooms. On success it merges
 * the page into mResult, gives the merged result to the adapter and records whether everything is
 * loaded. onResume starts a refresh each time the screen returns, unless one is already running.
 */
package com.welnotix.android.activity.family;

import android.os.Bundle;

import com.welnotix.android.R;
import com.welnotix.android.adapter.FamilyRoomListAdapter;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.cloudapi.FamilyRoomApi;
import com.welnotix.android.cloudapi.result.FamilyRoomListResult;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.ListMerger;
import com.welnotix.android.widget.common.refresh.ZrcListView;

/**
 * 家族房间列表
 */
public class FamilyRoomListActivity extends BaseSlideClosableActivity implements ZrcListView.RefreshListener,ZrcListView.LoadMoreListener, ZrcListView.PullListener{

    private ZrcListView mListView;

    /**
     * Page size sent to the server and stored on each result, so the next-page calculation and the
     * request agree.
     */
    private static final int SIZE = 20;

    private FamilyRoomListAdapter mRoomListAdapter;
    private FamilyRoomListResult mResult;
    /**
     * Copied from the latest response and read by the list view through isAllDataLoaded to decide
     * whether load-more may start.
     */
    private boolean mIsAllDataLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view);
        mListView = (ZrcListView)findViewById(R.id.tag_star_list_view);

        mListView.setDivider(null);
        mListView.setPullStyle(0);
        mListView.setPullListener(this);
        mListView.setRefreshListener(this);
        mListView.setLoadMoreListener(this);

        mRoomListAdapter = new FamilyRoomListAdapter(this);
        mListView.setAdapter(mRoomListAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the refresh when one is already in progress, so two overlapping first-page
        // requests are not merged into the list.
        if(!mListView.isRefreshing()) {
            mListView.refresh();
        }
    }

    @Override
    public boolean isAllDataLoaded() {
        return mIsAllDataLoaded;
    }

    @Override
    public void onLoadMoreStart() {
        requestStarList(false);
    }

    @Override
    public void onRefreshStart() {
        requestStarList(true);
    }

    private void requestStarList(final boolean refresh) {
        // On refresh no previous result is passed, so the page is computed as for an empty list.
        // On load-more it follows on from the merged mResult.
        final int page = ListMerger.getNextPage(refresh?null:mResult,SIZE);

        FamilyRoomApi.getFamilyRooms(page,SIZE).request(new RequestCallback() {
            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                FamilyRoomListResult result = (FamilyRoomListResult) baseResult;

                // Page and size are set on the result before merging, because getNextPage later
                // receives the merged mResult together with SIZE.
                result.setPage(page);
                result.setSize(SIZE);
                mIsAllDataLoaded = result.isAllDataLoaded();
                // A refresh discards the old list and keeps only this page. Load-more appends this
                // page to the rooms loaded so far.
                mResult = (FamilyRoomListResult) ListMerger.merge(refresh ? null : mResult, result);
                mRoomListAdapter.setData(mResult);
                mRoomListAdapter.notifyDataSetChanged();

                // The completion call must match the action that started the request, or the list
                // view's header or footer stays in its loading state.
                if (refresh) {
                    mListView.onRefreshComplete();
                } else {
                    mListView.onLoadMoreComplete();
                }

            }

            @Override
            public void onRequestFailure(BaseResult result) {

                // On failure mResult is not changed, so the next load-more asks for the same page
                // again.
                if (refresh) {
                    mListView.onRefreshFailed();
                } else {
                    mListView.onLoadMoreFailed();
                }

            }
        });
    }
}
