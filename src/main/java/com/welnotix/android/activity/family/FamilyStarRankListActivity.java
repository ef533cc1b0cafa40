/*
 * Shows the star ranking of one family as a list loaded 20 rows per page, with pull-to-refresh and
 * load-more. Refresh and load-more both reach requestStarList; on success it merges pages into
 * mResult, stores the isAllDataLoaded flag the list queries through this activity, and passes the
 * data to mAdapter. A refresh starts on every resume unless one is already running.
 */
package com.welnotix.android.activity.family;

import android.os.Bundle;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.adapter.FamilyStarRankListAdapter;
import com.welnotix.android.cloudapi.FamilyAPI;
import com.welnotix.android.cloudapi.result.FamilyStarRankListResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.ResultUtils;
import com.welnotix.android.widget.common.refresh.ZrcListView;

public class FamilyStarRankListActivity extends BaseSlideClosableActivity implements
        ZrcListView.OnAllDataLoadedProvider,
        ZrcListView.OnLoadMoreStartListener, ZrcListView.OnRefreshStartListener {

    private final static int SIZE = 20;

    private ZrcListView mListView;
    private FamilyStarRankListAdapter mAdapter;
    private FamilyStarRankListResult mResult;
    private boolean mIsAllDataLoaded;
    private long mFamilyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Family id from the room_id extra, 0 when the extra is missing.
        this.mFamilyId = getIntent().getLongExtra("room_id", 0L);
        setContentView(R.layout.activity_list_view);
        {
            this.mListView = (ZrcListView) findViewById(R.id.tag_star_list_view);
        }
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setOnRefreshStartListener(this);
        // Passing this lets the list ask isAllDataLoaded before offering more pages.
        mListView.enableLoadMore(this);
        mListView.setOnLoadMoreStartListener(this);
        mAdapter = new FamilyStarRankListAdapter(this);
        mListView.setAdapter(mAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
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

        // On refresh null stands in for mResult so the page is reckoned as if nothing were loaded;
        // the value is final so the callback stamps exactly this page.
        final int page = ResultUtils.getCurPage(refresh ? null : mResult, SIZE);

        // This API takes page and size first and the family id last, unlike the star list call.
        FamilyAPI.requestFamilyStarRankList(page, SIZE, mFamilyId).execute(new RequestCallback<FamilyStarRankListResult>() {
            @Override
            public void onRequestFailure(FamilyStarRankListResult result) {
                // On failure only the spinner is ended; stored pages and the flag are kept.
                if (refresh) {
                    mListView.setRefreshFail();
                } else {
                    mListView.setLoadMoreFail();
                }
            }

            @Override
            public void onRequestSuccess(FamilyStarRankListResult result) {
                result.setPage(page);
                result.setSize(SIZE);
                mIsAllDataLoaded = result.isAllDataLoaded();
                // A refresh keeps earlier pages out of the merge by passing null; a load-more
                // merges onto mResult.
                mResult = ResultUtils.combineResult(refresh ? null : mResult, result);
                mAdapter.setListResult(mResult);
                mAdapter.notifyDataSetChanged();
                if (refresh) {
                    mListView.setRefreshSuccess();
                } else {
                    mListView.setLoadMoreSuccess();
                }
            }
        });
    }
}
