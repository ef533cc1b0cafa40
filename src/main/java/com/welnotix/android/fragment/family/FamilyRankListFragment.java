/*
 * Shows the family ranking in a pull-to-refresh recycler view. It starts from the ranking held in
 * UserCache and replaces it with each successful FamilyAPI.requestRank response. The root view is
 * built once and reused on later view creations, so the first request is made only when that view
 * is first built. Later loads come from pull-to-refresh through onRefresh, or from update and
 * refreshDelayWithoutData, which start a delayed refresh only while the list has no data. Each
 * success updates the field, the shared cache and the adapter together, and an image-load
 * notification redraws the rows.
 */
package com.welnotix.android.fragment.family;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnotix.android.R;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.cloudapi.FamilyAPI;
import com.welnotix.android.cloudapi.result.FamilyRankListResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.ObserverGroup;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.helper.RefreshDelayWithoutData;
import com.welnotix.android.helper.Updatable;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.widget.adapter.FamilyRankListAdapter;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.managers.BasicGridLayoutManager;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class FamilyRankListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnDataChangeObserver, RefreshDelayWithoutData, Updatable {
    private static final String ARG_PAGE = "rotate_page";

    private static final long EXPIRED_DURATION = 1000 * 60;    // 1分钟

    public NBSTraceUnit _nbs_trace;

    private FamilyRankListAdapter mAdapter;

    private UltimateRecyclerView mUltimateRecyclerView;

    private View mRootView;

    private int mPage;

    /**
     * Last ranking shown. It is null until the cache or a request supplies one, and the empty
     * checks in update and refreshDelayWithoutData test both it and its data list.
     */
    private FamilyRankListResult mFamilyRankListResult;

    private FamilyListFragment.DataProvider mDataProvider;

    /**
     * The page index goes into the arguments bundle and onCreate reads it back with getArguments,
     * so instances must be made here; a bare constructor leaves getArguments null.
     */
    public static FamilyRankListFragment newInstance(int page) {
        FamilyRankListFragment f = new FamilyRankListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_PAGE, page);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Returns this so the call can be chained onto newInstance.
     */
    public FamilyRankListFragment setDataProvider(FamilyListFragment.DataProvider dataProvider) {
        mDataProvider = dataProvider;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        mPage = getArguments().getInt(ARG_PAGE);
        // The adapter is made before any view exists, so onCreateView can fill it from the cache
        // and setUserVisibleHint can check its item count.
        mAdapter = new FamilyRankListAdapter(getActivity());
        // Both image keys go to the main observer group, and onDestroy drops this observer again.
        DataChangeNotification.getInstance().addObserver(IssueKey.LOAD_IMAGE, this, ObserverGroup.getMainGroup());
        DataChangeNotification.getInstance().addObserver(IssueKey.CLEAR_IMAGE, this, ObserverGroup.getMainGroup());
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.welnotix.android.fragment.family.FamilyRankListFragment", container);
        // mRootView outlives the view hierarchy, so setup and the first request happen only once;
        // later calls return the same view.
        if (mRootView == null) {
            // A cached ranking is shown at once, so the list is not blank while the request below
            // runs.
            if (UserCache.INSTANCE.getFamilyRankList() != null) {
                mFamilyRankListResult = UserCache.INSTANCE.getFamilyRankList();
                mAdapter.setResult(mFamilyRankListResult);
            }

            mRootView = inflater.inflate(R.layout.refresh_recycler_view, null);
            mUltimateRecyclerView = (UltimateRecyclerView) mRootView.findViewById(R.id.recycler_view);
            mUltimateRecyclerView.setHasFixedSize(false);
            // One column, so rows stack like a plain vertical list.
            mUltimateRecyclerView.setLayoutManager(new BasicGridLayoutManager(inflater.getContext(), 1, mAdapter));
            mUltimateRecyclerView.setEmptyView(R.layout.empty_view, UltimateRecyclerView.EMPTY_CLEAR_ALL, UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS);

            View view = inflater.inflate(R.layout.layout_refresh_footer_with_bg, null);
            mUltimateRecyclerView.setLoadMoreView(view);
            mUltimateRecyclerView.setAdapter(mAdapter);
            mUltimateRecyclerView.setDefaultOnRefreshListener(this);
            // Load-more is off because the ranking arrives as one response with no paging.
            mUltimateRecyclerView.disableLoadmore();
            requestFamilyRankList();
        } else {
            // A reused view may still be attached to its old parent, and it cannot be added to a
            // new one until it is detached. Only this view is removed from that parent.
            ViewGroup viewGroup = (ViewGroup) mRootView.getParent();
            if (null != viewGroup) {
                viewGroup.removeView(mRootView);
            }
        }
        View rootView = mRootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.welnotix.android.fragment.family.FamilyRankListFragment");
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the view exists, but it refreshes only if the fragment is visible, idle and
        // still without data.
        refreshDelayWithoutData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataChangeNotification.getInstance().removeObserver(this);
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this);
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        // mAdapter is null if this runs before onCreate. An empty adapter means nothing is shown
        // yet, so a loading dialog is raised when the page turns visible, and the request
        // callbacks dismiss it.
        if(mAdapter != null && mAdapter.getAdapterItemCount() <= 0) {
            if(this.getUserVisibleHint()) {
                PromptUtils.showProgressDialogWithTransparent(getActivity(), R.string.doing_loading);
            }
        }
    }

    @Override
    public void onDataChanged(IssueKey key, Object data) {
        if (IssueKey.LOAD_IMAGE.equals(key)) {
            // Rebinds every row so that newly loaded images are drawn.
            mAdapter.notifyDataSetChanged();
        } else if (IssueKey.CLEAR_IMAGE.equals(key)) {
        }
    }

    @Override
    public void update() {
        // Skips while the fragment is hidden or a load is already running, so repeated calls do
        // not stack refreshes.
        if (!isVisible() || mUltimateRecyclerView.isLoadingData()) {
            return;
        }

        // Only an absent or empty ranking triggers a refresh; a list that is already shown is left
        // alone.
        if (mFamilyRankListResult == null || mFamilyRankListResult.getDataList().isEmpty()) {
            mUltimateRecyclerView.refreshDelay();
        }
    }

    @Override
    public void refreshDelayWithoutData() {
        if (!isVisible() || mUltimateRecyclerView.isLoadingData()) {
            return;
        }
        if (mFamilyRankListResult == null || mFamilyRankListResult.getDataList().isEmpty()) {
            mUltimateRecyclerView.refreshDelay();
        }
    }

    @Override
    public void onRefresh() {
        if (!isVisible()) {
            return;
        }

        requestFamilyRankList();
    }

    private void requestFamilyRankList() {
        FamilyAPI.requestRank().execute(new RequestCallback<FamilyRankListResult>() {
            @Override
            public void onRequestSuccess(FamilyRankListResult result) {

                // A response that arrives after the fragment stops being visible is dropped,
                // without touching the views or the cache.
                if (!isVisible()) {
                    return;
                }

                mFamilyRankListResult = result;

                // Storing the result lets a later first-time view start from it in onCreateView.
                UserCache.INSTANCE.setFamilyRankList(mFamilyRankListResult);
                
                mAdapter.setResult(mFamilyRankListResult);
                mAdapter.notifyDataSetChanged();
                // Lets the recycler view switch between its empty view and the list for the new
                // item count.
                mUltimateRecyclerView.updateHelperDisplays();
                PromptUtils.dismissProgressDialog();
            }

            @Override
            public void onRequestFailure(FamilyRankListResult result) {
                if (!isVisible()) {
                    return;
                }
                // Any rows already shown are kept; only the empty or list display is updated and
                // the dialog closed.
                mUltimateRecyclerView.updateHelperDisplays();
                PromptUtils.dismissProgressDialog();
            }
        });
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.welnotix.android.fragment.family.FamilyRankListFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.welnotix.android.fragment.family.FamilyRankListFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
                "com.welnotix.android.fragment.family.FamilyRankListFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.welnotix.android.fragment.family.FamilyRankListFragment");
    }

}
