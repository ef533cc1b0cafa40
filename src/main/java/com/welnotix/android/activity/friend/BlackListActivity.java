/*
 * Shows the user's blacklist in a pull-to-refresh ZrcListView. It starts from the list kept in
 * UserCache and refreshes from FriendAPI on every resume. The list view calls back into
 * onRefreshStart and onLoadMoreStart, and both run requestBlackList: a refresh replaces mResult
 * with page 1, while a load-more fetches the next page of SIZE users and merges it in. Each
 * successful response is written back to UserCache and handed to the adapter. The all-loaded flag
 * from that response is what isAllDataLoaded reports to the list view.
 */
package com.welnotix.android.activity.friend;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.cloudapi.FriendAPI;
import com.welnotix.android.cloudapi.result.BlackListResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.widget.adapter.FriendBlackListAdapter;
import com.welnotix.android.widget.common.refresh.ZrcListView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.youngfeng.snake.annotations.EnableDragToClose;

import java.util.List;

/**
 * 黑名单
 */
@NBSInstrumented
@EnableDragToClose
public class BlackListActivity extends ActionBarActivity implements
        ZrcListView.OnRefreshStartListener,
        ZrcListView.OnLoadMoreStartListener,
        ZrcListView.OnAllDataLoadedProvider {

    /**
     * Page size sent with every request and stamped onto each successful result together with the
     * requested page.
     */
    private static final int SIZE = 50;
    public NBSTraceUnit _nbs_trace;
    private ZrcListView mRefreshView;
    private FriendBlackListAdapter mAdapter;

    /**
     * Merged list shown by the adapter. It is seeded from UserCache in onCreate, may be null until
     * a request succeeds, is replaced on refresh and is extended on load-more.
     */
    private BlackListResult mResult;
    /**
     * Starts false and is overwritten only by a successful response; a failure leaves it
     * unchanged.
     */
    private boolean mIsAllLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The NBS calls bracket each lifecycle method for the monitoring agent; startTracing runs
        // before super.onCreate, so the whole creation falls inside the trace.
        NBSTraceEngine.startTracing(getClass().getName());
        needFixStatueBar = true;
        super.onCreate(savedInstanceState);
        // The inflated list view is both the entire content view and mRefreshView, so every setup
        // call below configures what is on screen.
        setContentView(mRefreshView = (ZrcListView) View.inflate(this,
                R.layout.refresh_load_list_view, null));
        mRefreshView.getStateHintView().setRequestingHint(
                getResources().getString(R.string.loading_friend_blacklist));
        mRefreshView.getStateHintView().setRequestFailedHint(
                getResources().getString(R.string.load_friend_blacklist_failed));
        mRefreshView.getStateHintView().setNoDataHint(R.string.blacklist_empty);

        mRefreshView.setDivider(null);
        mRefreshView.setDividerHeight(0);
        mRefreshView.setOnRefreshStartListener(this);
        // enableLoadMore is given this activity, which also implements OnAllDataLoadedProvider and
        // answers from mIsAllLoaded.
        mRefreshView.enableLoadMore(this);
        mRefreshView.setOnLoadMoreStartListener(this);
        mRefreshView.setHeaderDividersEnabled(false);
        mRefreshView.setFooterDividersEnabled(false);

        mAdapter = new FriendBlackListAdapter(this);
        mResult =  UserCache.INSTANCE.getBlackList();
        mAdapter.setResult(mResult);
        // A non-empty cached list gives both the list and its hint view the color_f5f5f5
        // background. A null at any level, or an empty list, gives white instead. The choice is
        // made only here and is not revisited after later requests.
        if(this.mResult != null && this.mResult.getData() != null && this.mResult.getData().getUserList() != null && this.mResult.getData().getUserList().size() > 0){
            mRefreshView.getStateHintView().updateBackgroundResource(R.drawable.color_f5f5f5);
            mRefreshView.setBackgroundResource(R.drawable.color_f5f5f5);
        }else{
            mRefreshView.setBackgroundResource(R.drawable.white);
            mRefreshView.getStateHintView().updateBackgroundResource(R.drawable.white);
        }
        mRefreshView.setAdapter(mAdapter);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Refreshing on every resume, the first one included, shows the cached list at once and
        // then replaces it with page 1 from the server.
        mRefreshView.refresh();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * When isRefresh is true the response replaces mResult, otherwise it is appended. With no
     * token this returns before any request is made, after giving the list view a fail call.
     */
    private void requestBlackList(final boolean isRefresh) {
        String token = UserUtils.getAccessToken();
        if (StringUtils.isEmpty(token)) {
            if (isRefresh) {
                mRefreshView.setRefreshFail();
            } else {
                mRefreshView.setLoadMoreFail();
            }
            return;
        }
        int page = 1;

        // A refresh asks the first page again; a load-more the page after the stored one.
        if(!isRefresh && mResult != null) {
            // Example: a stored page 2 with size 50 gives 2*50/50 = 2, so the request asks for
            // page 3. With no stored result, a load-more also asks for page 1.
            page += mResult.getPage()*mResult.getSize()/mResult.getSize();
        }

        final int nextPage = page;
        FriendAPI.getBlackList(token, nextPage, SIZE).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BlackListResult>() {
            @Override
            public void onRequestSuccess(BlackListResult result) {
                // The next load-more reads this stamped page to choose its own page, whatever the
                // server put in the response.
                result.setPage(nextPage);
                result.setSize(SIZE);
                checkIfAllDataLoaded(result);
                if (!isRefresh && mResult != null) {
                    // removeAll matches by User equals, so a user who is already listed and comes
                    // back again is taken out of the old position and re-added at the end.
                    List<BlackListResult.User> list = mResult.getData().getUserList();
                    List<BlackListResult.User> newList = result.getData().getUserList();
                    // 把新加载的用户移到list末尾
                    list.removeAll(newList);
                    list.addAll(newList);

                    // The merged result now records the last page fetched, not the first.
                    mResult.setPage(nextPage);
                    mResult.setSize(SIZE);
                    mResult.getData().setUserList(list);
                } else {
                    mResult = result;
                }
                // 缓存
                UserCache.INSTANCE.setBlackList(mResult);

                // The adapter is given the object again because a refresh swaps in a new
                // BlackListResult instance.
                mAdapter.setResult(mResult);
                mAdapter.notifyDataSetChanged();

                // Success here and fail in onRequestFailure both report to the list view state
                // matching the request type, so every started request gets an answer.
                if (isRefresh) {
                    mRefreshView.setRefreshSuccess();
                } else {
                    mRefreshView.setLoadMoreSuccess();
                }
            }

            @Override
            public void onRequestFailure(BlackListResult result) {
                // A failure leaves mResult, the cache and mIsAllLoaded as they were.
                if (isRefresh) {
                    mRefreshView.setRefreshFail();
                } else {
                    mRefreshView.setLoadMoreFail();
                }
            }
        });
    }

    /**
     * Only the latest successful response sets the flag, so a refresh that returns an incomplete
     * first page clears an earlier true value.
     */
    private void checkIfAllDataLoaded(BlackListResult data) {
        mIsAllLoaded = data.isAllDataLoaded();
    }

    @Override
    public boolean isAllDataLoaded() {
        return mIsAllLoaded;
    }

    @Override
    public void onLoadMoreStart() {
        requestBlackList(false);
    }

    @Override
    public void onRefreshStart() {
        requestBlackList(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touch events are reported to the gesture instrument first, then follow normal dispatch
        // with its result returned unchanged.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only delegates, so key handling stays with the base class.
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
