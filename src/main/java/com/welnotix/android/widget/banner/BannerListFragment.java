/*
 * Shows the banners of one type in a pull-to-refresh list. newInstance stores the type's value in
 * the arguments. On the first onCreateView, initView reads that value back, picks the matching
 * adapter and wires the refresh and empty-view behaviour. Each refresh reaches onRefresh, which
 * calls requestBannerList; that call pushes a non-empty result into the adapter. The inflated root
 * view is kept in a field, so later onCreateView calls only attach a fresh layout manager. The
 * lifecycle overrides wrap their super calls in NBS fragment-session calls.
 */
package com.welnotix.android.widget.banner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnotix.android.R;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.config.BannerType;
import com.welnotix.android.cloudapi.result.BannerResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.widget.adapter.BannerListAdapter;
import com.welnotix.android.widget.adapter.HotActivitysBannerListAdapter;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter;
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class BannerListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, UltimateRecyclerView.OnLoadMoreListener {

    /**
     * Inflated once and reused across view recreations, so the recycler view, its adapter and its
     * listeners outlive a single onCreateView call.
     */
    private View mRootView;
    private UltimateRecyclerView mUltimateRecyclerView;
    private NoScrollStaggeredGridLayoutManager mLayoutManager;
    private BaseRecyclerViewAdapter mAdapter;
    private BannerType mBannerType;
    /**
     * One column makes the staggered grid a plain vertical list. Both layout-manager constructions
     * read this value.
     */
    private int columns = 1;

    public static BannerListFragment newInstance(BannerType bannerType) {
        Bundle args = new Bundle();
        // The type is stored as its value rather than as the enum, under the key that initView
        // reads back.
        args.putSerializable("banner_type", bannerType.getValue());
        BannerListFragment fragment = new BannerListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),"com.welnotix.android.widget.banner.BannerListFragment",container);
        // Only the first call builds the view tree. A later call with a cached root skips
        // initView, so the adapter and any loaded banners are kept.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.refresh_recycler_view, null);
            initView(inflater);
        } else {
            // The cached root gets a new layout manager with the same column count and gap
            // strategy as in initView, and then restores any saved scroll state.
            mLayoutManager = new NoScrollStaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
            mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            mUltimateRecyclerView.setLayoutManager(mLayoutManager);
            mUltimateRecyclerView.restoreSaveStateIfPossible();
        }

        View fragmentView = mRootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),"com.welnotix.android.widget.banner.BannerListFragment");
        return fragmentView;
    }

    private void initView(LayoutInflater inflater){
        Bundle args = getArguments();
        if(args != null){
            int bannerTypeValue = args.getInt("banner_type");
            // Only the HOT_ACTIVITYS and MESSAGE values choose a type and adapter.
            // requestBannerList casts mAdapter to the class picked here for the same type.
            if(bannerTypeValue == BannerType.HOT_ACTIVITYS.getValue()){
                mBannerType = BannerType.HOT_ACTIVITYS;
                mAdapter = new HotActivitysBannerListAdapter(getActivity());
            }else if(bannerTypeValue == BannerType.MESSAGE.getValue()){
                mBannerType = BannerType.MESSAGE;
                mAdapter = new BannerListAdapter(getActivity());
            }
        }

        mUltimateRecyclerView = (UltimateRecyclerView) mRootView.findViewById(R.id.recycler_view);
        mUltimateRecyclerView.setHasFixedSize(false);
        mUltimateRecyclerView.setRecylerViewBackgroundColor(this.getResources().getColor(R.color.main_bg));
        mUltimateRecyclerView.setAdapter(mAdapter);
        // 设置显示空的布局样式
        mUltimateRecyclerView.setEmptyView(R.layout.empty_view,UltimateRecyclerView.EMPTY_CLEAR_ALL,UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS);
        // 设置上拉加载布局
        mUltimateRecyclerView.setLoadMoreView(inflater.inflate(R.layout.layout_refresh_footer, null));
        mUltimateRecyclerView.setDefaultOnRefreshListener(this);
        // 设置滑动到底部加载监听
        mUltimateRecyclerView.setOnLoadMoreListener(this);
        // Load-more stays off because loadMore does nothing. This also keeps onRefresh's first
        // guard true.
        mUltimateRecyclerView.disableLoadmore();
        mLayoutManager = new NoScrollStaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        // The listener has an empty body, so adding it changes no scrolling behaviour.
        mUltimateRecyclerView.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });
        // The layout manager is attached only after the adapter, empty view and listeners are set.
        mUltimateRecyclerView.setLayoutManager(mLayoutManager);
        // 刷新数据
        mUltimateRecyclerView.refreshDelay();
    }

    @Override
    public void onRefresh() {
        if (mUltimateRecyclerView != null) {
            // A refresh is skipped while load-more is enabled or data is still loading, so
            // overlapping requests are avoided.
            if (!mUltimateRecyclerView.isAutomaticLoadMoreEnabled() && !mUltimateRecyclerView.isLoadingData()) {// 非上拉加载数据中
                // Scrolling to the top first keeps the refresh indicator and the newly loaded
                // items in view.
                mUltimateRecyclerView.scrollVerticallyToPosition(0);
                mUltimateRecyclerView.setRefreshing(true);
                requestBannerList(mBannerType);
            }
        }
    }

    private void requestBannerList(final BannerType type){
        PublicAPI.getBanner(type).execute(new RequestCallback<BannerResult>(){
            @Override
            public void onRequestSuccess(BannerResult data) {
                // A null or empty result leaves the adapter's previous data as it was. Only the
                // helper displays are updated.
                if(data != null && data.getDataList().size() > 0){
                    // The cast must match the adapter chosen in initView for the same type. A
                    // HOT_ACTIVITYS request goes to HotActivitysBannerListAdapter, and MESSAGE
                    // goes to BannerListAdapter.
                    if(type.equals(BannerType.HOT_ACTIVITYS)){
                        ((HotActivitysBannerListAdapter)mAdapter).setResult(data);
                    }else if(type.equals(BannerType.MESSAGE)){
                        ((BannerListAdapter)mAdapter).setResult(data);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                // Runs on both success and failure, so the empty view and refresh state are
                // updated however the request ends.
                mUltimateRecyclerView.updateHelperDisplays();
            }

            @Override
            public void onRequestFailure(BannerResult data) {
                mUltimateRecyclerView.updateHelperDisplays();
            }
        });
    }

    @Override
    public void loadMore(int itemsCount, final int maxLastVisiblePosition) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // 统计Fragment
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser,getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Public tracing handle used by the NBS instrumentation. Nothing in this class reads or writes
     * it.
     */
    public NBSTraceUnit _nbs_trace;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the whole creation is inside the trace.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        //统计Fragment
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        // 统计fragment
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this);
        super.onPause();
    }

    @Override
    public void onResume() {
        // 统计Fragment
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),"com.welnotix.android.widget.banner.BannerListFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),"com.welnotix.android.widget.banner.BannerListFragment");
    }

    @Override
    public void onStart() {
        // 统计Fragment
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.welnotix.android.widget.banner.BannerListFragment",this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),"com.welnotix.android.widget.banner.BannerListFragment");
    }
}
