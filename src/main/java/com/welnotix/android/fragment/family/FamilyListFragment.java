/*
 * Shows one type of family list as a paged, pull-to-refresh recycler view, seeded from a per-type
 * cache held by FamilyUtils. A pull-down refresh and a load-more both go through
 * requestFamilyList, which asks for 20 items per page, replaces or extends the stored result,
 * writes it back to the cache and hands it to the adapter. The view tree and adapter are built
 * once and reused across onCreateView calls. Image notifications registered in onCreate redraw the
 * list, and the parent's update hooks start a delayed refresh only while this fragment is visible
 * and nothing is cached for its type.
 */
package com.welnotix.android.fragment.family;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnotix.android.R;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.cloudapi.result.FamilyListResult;
import com.welnotix.android.config.Enums;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.ObserverGroup;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.helper.RefreshDelayWithoutData;
import com.welnotix.android.helper.Updatable;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.FamilyUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.ResultUtils;
import com.welnotix.android.widget.adapter.FamilyListAdapter;
import com.welnotix.android.widget.common.refresh.ZrcListView;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.managers.BasicGridLayoutManager;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class FamilyListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, UltimateRecyclerView.OnLoadMoreListener, OnDataChangeObserver, ZrcListView.OnAllDataLoadedProvider, RefreshDelayWithoutData, Updatable {

    private static final long EXPIRED_DURATION = 60 * 1000;
    private static final String ARG_PAGE = "rotate_page";
    private static final String ARG_TYPE = "type";
    private UltimateRecyclerView mUltimateRecyclerView;
    private FamilyListAdapter mAdapter;
    private DataProvider mDataProvider;
    public NBSTraceUnit _nbs_trace;
    private int mPage;
    private View mRootView;
    /**
     * Default until onCreate replaces it with the enum constant whose ordinal is the type
     * argument.
     */
    private Enums.FamilyListType mType = Enums.FamilyListType.NEW;
    /**
     * Pages merged so far; null until a request succeeds, unless the cache already held a list for
     * this type when the view was built.
     */
    private FamilyListResult mFamilyListResult;
    /**
     * Set from the last successful response; onRefresh clears it so that a new first page can turn
     * load-more back on.
     */
    private boolean mAllDataLoaded = false;

    /**
     * Arguments go in the Bundle so they survive the system recreating the fragment; the type is
     * an index into Enums.FamilyListType.values().
     */
    public static FamilyListFragment newInstance(int familyCategoryType, int page) {
        FamilyListFragment fragment = new FamilyListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, familyCategoryType);
        args.putInt(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    public FamilyListFragment setDataProvider(DataProvider dataProvider) {
        this.mDataProvider = dataProvider;
        return this;
    }

    public interface DataProvider {
        int getCurPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        mPage = getArguments().getInt(ARG_PAGE);
        // values()[index] throws ArrayIndexOutOfBoundsException when the type argument is negative
        // or not below the number of constants, so newInstance must be given a valid ordinal.
        mType = Enums.FamilyListType.values()[getArguments().getInt(ARG_TYPE)];
        // Both keys go to the main observer group; onDestroy unregisters this fragment again with
        // removeObserver.
        DataChangeNotification.getInstance().addObserver(IssueKey.LOAD_IMAGE, this, ObserverGroup.getMainGroup());
        DataChangeNotification.getInstance().addObserver(IssueKey.CLEAR_IMAGE, this, ObserverGroup.getMainGroup());
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.welnotix.android.fragment.family.FamilyListFragment", container);
        // The view tree is inflated only on the first call and then kept for the fragment's life.
        // On later calls it is detached from its old parent so it can be returned again, because a
        // view that still has a parent cannot be attached elsewhere. Only this view is removed
        // from that parent.
        if (mRootView == null) {
            mAdapter = new FamilyListAdapter(getActivity());
            // Seeding from the cache shows a previously fetched list at once, before any request,
            // and makes it the base that the next load-more extends.
            if (FamilyUtils.getFamilyListResult(mType) != null) {
                mFamilyListResult = FamilyUtils.getFamilyListResult(mType);
                mAdapter.setResult(mFamilyListResult);
            }
            mRootView = inflater.inflate(R.layout.refresh_recycler_view, null);

            mUltimateRecyclerView = (UltimateRecyclerView) mRootView.findViewById(R.id.recycler_view);
            mUltimateRecyclerView.setHasFixedSize(false);
            // A grid manager with one column, so items lay out as a single list.
            mUltimateRecyclerView.setLayoutManager(new BasicGridLayoutManager(inflater.getContext(), 1, mAdapter));
            mUltimateRecyclerView.setEmptyView(R.layout.empty_view, UltimateRecyclerView.EMPTY_CLEAR_ALL, UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS);
            mUltimateRecyclerView.setLoadMoreView(inflater.inflate(R.layout.layout_refresh_footer, null));
            mUltimateRecyclerView.setAdapter(mAdapter);
            mUltimateRecyclerView.setDefaultOnRefreshListener(this);
            mUltimateRecyclerView.setOnLoadMoreListener(this);

        } else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        View view = mRootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.welnotix.android.fragment.family.FamilyListFragment");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataChangeNotification.getInstance().removeObserver(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible with an empty adapter shows a loading dialog, which both request
        // callbacks dismiss. The null check covers calls made before onCreateView has built the
        // adapter.
        if (mAdapter != null && mAdapter.getAdapterItemCount() <= 0 && getUserVisibleHint()) {
            PromptUtils.showProgressDialogWithTransparent(getActivity(), R.string.doing_loading);
        }
    }

    @Override
    public void onDataChanged(final IssueKey key, final Object value) {
        if (IssueKey.LOAD_IMAGE.equals(key)) {
            // A newly loaded image may belong to any row, so every item is rebound.
            mAdapter.notifyDataSetChanged();
        } else if (IssueKey.CLEAR_IMAGE.equals(key)) {
        }
    }

    @Override
    public void refreshDelayWithoutData() {
        // isVisible is false before the view exists, which keeps mUltimateRecyclerView from being
        // used while it is still null.
        if (!isVisible()) {
            return;
        }
        // Refreshes only when idle and the cache holds nothing for this type, so a cached list is
        // not reloaded by this hook.
        if (!mUltimateRecyclerView.isLoadingData() && FamilyUtils.getFamilyListResult(mType) == null) {
            mUltimateRecyclerView.refreshDelay();
        }
    }

    @Override
    public void update() {
        if (!isVisible()) {
            return;
        }
        // Same rule as refreshDelayWithoutData.
        if (!mUltimateRecyclerView.isLoadingData() && FamilyUtils.getFamilyListResult(mType) == null) {
            mUltimateRecyclerView.refreshDelay();
        }
    }


    @Override
    public void onRefresh() {

        // Ignored while a request is in flight or while the view reports automatic load-more
        // enabled; loadMore uses the same guard.
        if(mUltimateRecyclerView.isAutomaticLoadMoreEnabled()||mUltimateRecyclerView.isLoadingData()){
            return;
        }

        mAllDataLoaded = false;
        // Jumps to the top before the new first page replaces the merged list.
        mUltimateRecyclerView.scrollVerticallyToPosition(0);
        mUltimateRecyclerView.setRefreshing(true);
        requestFamilyList(true);
    }

    private void requestFamilyList(final boolean isRefresh) {

        // Keeps at most one request running, whichever of onRefresh or loadMore called.
        if(mUltimateRecyclerView.isLoadingData()){
            return;
        }

        mUltimateRecyclerView.setLoadingData(true);

        // A refresh passes null so the page is worked out as if nothing had been loaded; a
        // load-more derives it from the pages merged so far, at 20 per page.
        final int page = ResultUtils.getCurPage(isRefresh ? null : mFamilyListResult, 20);

        FamilyUtils.getFamilyListRequest(mType, page, 20).execute(new RequestCallback<FamilyListResult>() {
            @Override
            public void onRequestSuccess(FamilyListResult result) {
                PromptUtils.dismissProgressDialog();
                mUltimateRecyclerView.updateHelperDisplays();
                // The response is stamped with the page and size that were requested before its
                // all-loaded flag is read and it is merged.
                result.setPage(page);
                result.setSize(20);
                checkIfAllDataLoaded(result);
                mAdapter.enableLoadMore(!mAllDataLoaded);
                if(mAllDataLoaded){
                    mUltimateRecyclerView.disableLoadmore();
                }
                // On refresh the response replaces everything; on load-more it is combined with
                // the pages already held. The merged result, not just this page, is cached for the
                // type, so a later view built from the cache shows the whole list.
                mFamilyListResult = ResultUtils.combineResult(isRefresh ? null : mFamilyListResult, result);
                FamilyUtils.cacheFamilyList(mType, mFamilyListResult);
                mAdapter.setResult(mFamilyListResult);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestFailure(FamilyListResult familyListResult) {
                // On failure the previous result and load-more state stay as they were.
                PromptUtils.dismissProgressDialog();
                mUltimateRecyclerView.updateHelperDisplays();
            }
        });
    }

    private void checkIfAllDataLoaded(FamilyListResult result) {
        mAllDataLoaded = result.isAllDataLoaded();
    }

    @Override
    public boolean isAllDataLoaded() {
        return mAllDataLoaded;
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {

        if(mUltimateRecyclerView.isAutomaticLoadMoreEnabled()||mUltimateRecyclerView.isLoadingData()){
            return;
        }

        requestFamilyList(false);
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(),this);
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.welnotix.android.fragment.family.FamilyListFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.welnotix.android.fragment.family.FamilyListFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.welnotix.android.fragment.family.FamilyListFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.welnotix.android.fragment.family.FamilyListFragment");
    }
}
