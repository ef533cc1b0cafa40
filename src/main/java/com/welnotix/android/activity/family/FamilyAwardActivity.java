/*
 * Shows the user's award bag count in a header view and a paged list of award records inside a
 * pull-to-refresh list. Each resume requests the count and starts a list refresh unless one is
 * already running. A refresh reloads page one and the count, and a load-more fetches the page
 * after the accumulated result. Each page is merged into mAwardRecordListResult, which the adapter
 * displays. Both requests are sent only when an access token exists.
 */
package com.welnotix.android.activity.family;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.cloudapi.FamilyAPI;
import com.welnotix.android.cloudapi.result.FamilyAwardBagCountResult;
import com.welnotix.android.cloudapi.result.FamilyAwardRecordResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.ResultUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.adapter.FamilyAwardRecordAdapter;
import com.welnotix.android.widget.common.refresh.ZrcListView;
import com.welnotix.android.widget.family.FamilyAwardHeaderView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.youngfeng.snake.annotations.EnableDragToClose;

/**
 * @Description 战队奖励
 */
@NBSInstrumented
@EnableDragToClose()
public class FamilyAwardActivity extends ActionBarActivity implements ZrcListView.OnRefreshStartListener, ZrcListView.OnLoadMoreStartListener, ZrcListView.OnAllDataLoadedProvider {
    public NBSTraceUnit _nbs_trace;
    private ZrcListView mListView;
    private FamilyAwardHeaderView mFamilyAwardHeaderView;
    private FamilyAwardRecordAdapter mAwardRecordAdapter;
    /**
     * Holds every record page loaded so far. A refresh replaces it and a load-more appends to it,
     * and it is also the input for computing the next page to request.
     */
    private FamilyAwardRecordResult mAwardRecordListResult;
    /**
     * Set from each successful record response and read back by the list through isAllDataLoaded()
     * to decide whether loading more is still offered.
     */
    private boolean mAllDataLoaded = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_award);
        mFamilyAwardHeaderView = (FamilyAwardHeaderView) findViewById(R.id.family_award_header_view);

        mListView = (ZrcListView) findViewById(R.id.refresh_load_list_view);
        // Passes this activity, which implements OnAllDataLoadedProvider, so the list can ask it
        // whether every record has been loaded.
        mListView.enableLoadMore(this);
        mListView.setOnRefreshStartListener(this);
        mListView.setOnLoadMoreStartListener(this);
        mListView.getStateHintView().setNoDataHint(R.string.family_award_bag_empty);
        mAwardRecordAdapter = new FamilyAwardRecordAdapter(this);
        mListView.setAdapter(mAwardRecordAdapter);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        requestFamilyAwardBagCount();
        // Skipping the call while a refresh is in progress avoids starting a second record request
        // for page one on top of the running one.
        if (!mListView.isRefreshing()) {
            mListView.refresh();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    private void requestFamilyAwardBagCount() {
        // Without a token nothing is sent and the header keeps its last count. A failed request is
        // ignored in the same way.
        if (UserUtils.hasAccessToken()) {
            FamilyAPI.requestAwardCount(UserUtils.getAccessToken()).
                    executeWithToken(UserUtils.getAccessToken(), new RequestCallback<FamilyAwardBagCountResult>() {
                        @Override
                        public void onRequestSuccess(FamilyAwardBagCountResult result) {
                            // The success path reads result.getData() without a null check, so a
                            // success response must always carry data.
                            mFamilyAwardHeaderView.updateAwardBagCount(result.getData().getCount());
                        }

                        @Override
                        public void onRequestFailure(FamilyAwardBagCountResult result) {

                        }
                    });
        }

    }

    /**
     * When there is no access token neither callback runs, so the list's refresh or load-more
     * state is left exactly as it was.
     */
    private void requestFamilyAwardRecord(final boolean isRefresh) {
        if (UserUtils.hasAccessToken()) {
            final int size = 20;
            // On refresh, passing null makes ResultUtils.getCurPage derive the page as if nothing
            // were loaded yet. On load-more, the page is derived from the accumulated result and
            // the fixed size of 20.
            final FamilyAwardRecordResult record = isRefresh ? null : mAwardRecordListResult;
            final int page = ResultUtils.getCurPage(record, size);
            FamilyAPI.requestAwardRecord(UserUtils.getAccessToken(), page, size)
                    .executeWithToken(UserUtils.getAccessToken(), new RequestCallback<FamilyAwardRecordResult>() {
                        @Override
                        public void onRequestSuccess(FamilyAwardRecordResult familyAwardRecordResult) {
                            // Stamps the page and size that were requested onto the response, so
                            // the combined result carries them when the next page is computed.
                            familyAwardRecordResult.setPage(page);
                            familyAwardRecordResult.setSize(size);
                            checkIfAllDataLoaded(familyAwardRecordResult);
                            // combineResult with null keeps only the new page on refresh. On
                            // load-more, the new records are joined to the earlier pages.
                            mAwardRecordListResult = ResultUtils.combineResult(isRefresh ? null : mAwardRecordListResult, familyAwardRecordResult);
                            mAwardRecordAdapter.setResult(mAwardRecordListResult);

                            // Tells the list which of its two operations finished so that the
                            // matching progress indicator is stopped.
                            if (isRefresh) {
                                mListView.setRefreshSuccess();
                            } else {
                                mListView.setLoadMoreSuccess();
                            }
                            mAwardRecordAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onRequestFailure(FamilyAwardRecordResult familyAwardRecordResult) {
                            // On failure the accumulated records are not touched, so the list
                            // keeps showing what it already had.
                            if (isRefresh) {
                                mListView.setRefreshFail();
                            } else {
                                mListView.setLoadMoreFail();
                            }
                        }
                    });
        }
    }

    private void checkIfAllDataLoaded(FamilyAwardRecordResult familyAwardRecordResult) {
        mAllDataLoaded = familyAwardRecordResult.isAllDataLoaded();
    }

    @Override
    public void onLoadMoreStart() {
        requestFamilyAwardRecord(false);
    }

    @Override
    public void onRefreshStart() {
        // A pull-to-refresh reloads both the first record page and the award bag count.
        requestFamilyAwardRecord(true);
        requestFamilyAwardBagCount();
    }

    @Override
    public boolean isAllDataLoaded() {
        return mAllDataLoaded;
    }

    /**
     * This override and the lifecycle overrides below only wrap the framework call with tracing
     * instrumentation calls placed before or after super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
