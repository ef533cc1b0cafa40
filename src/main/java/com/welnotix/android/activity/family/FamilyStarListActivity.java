/*
 * Shows a family's stars as a list loaded 20 rows per page, with pull-to-refresh and load-more.
 * Both list callbacks go through requestStarList, whose callback keeps the merged pages in
 * mResult, sets mIsAllDataLoaded for the list's isAllDataLoaded query and hands the data to the
 * adapter. Each resume starts a refresh.
 */
package com.welnotix.android.activity.family;

import android.os.Bundle;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.adapter.FamilyStarListAdapter;
import com.welnotix.android.cloudapi.FamilyAPI;
import com.welnotix.android.cloudapi.result.FamilyStarListResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.ResultUtils;
import com.welnotix.android.widget.common.refresh.ZrcListView;

public class FamilyStarListActivity extends BaseSlideClosableActivity implements
        ZrcListView.OnAllDataLoadedProvider,
        ZrcListView.OnLoadMoreStartListener, ZrcListView.OnRefreshStartListener {

    private final static int SIZE = 20;

    private ZrcListView mListView;
    private FamilyStarListAdapter mRoomListAdapter;
    private FamilyStarListResult mResult;
    private boolean mIsAllDataLoaded;
    private long mFamilyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The family id comes from the room_id extra; it is 0 if the extra is absent.
        this.mFamilyId = getIntent().getLongExtra("room_id", 0L);
        setContentView(R.layout.activity_list_view);
        {
            this.mListView = (ZrcListView) findViewById(R.id.tag_star_list_view);
        }
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setOnRefreshStartListener(this);
        mListView.enableLoadMore(this);
        mListView.setOnLoadMoreStartListener(this);
        mRoomListAdapter = new FamilyStarListAdapter(this);
        mListView.setAdapter(mRoomListAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips starting a second refresh while one is still running.
        if (!mListView.isRefreshing()) {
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

        // A refresh passes null so the page is reckoned as if nothing were loaded; a load-more
        // reckons it from mResult.
        final int page = ResultUtils.getCurPage(refresh ? null : mResult, SIZE);

        FamilyAPI.requestFamilyStarList(mFamilyId, page, SIZE).execute(new RequestCallback<FamilyStarListResult>() {
            @Override
            public void onRequestFailure(FamilyStarListResult result) {
                // Failure leaves mResult unchanged, so the next load-more asks for the same page
                // again.
                if (refresh) {
                    mListView.setRefreshFail();
                } else {
                    mListView.setLoadMoreFail();
                }
            }

            @Override
            public void onRequestSuccess(FamilyStarListResult result) {
                // Stamps the requested page and size on the response before it is read and merged.
                result.setPage(page);
                result.setSize(SIZE);
                mIsAllDataLoaded = result.isAllDataLoaded();
                // A refresh passes null as the earlier result, so old pages are left out of the
                // merge.
                mResult = ResultUtils.combineResult(refresh ? null : mResult, result);
                mRoomListAdapter.setListResult(mResult);
                mRoomListAdapter.notifyDataSetChanged();
                if (refresh) {
                    mListView.setRefreshSuccess();
                } else {
                    mListView.setLoadMoreSuccess();
                }
            }
        });
    }
}
