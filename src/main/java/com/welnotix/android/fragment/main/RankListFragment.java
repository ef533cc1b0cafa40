/*
 * Shows one ranking list inside a pull-to-refresh recycler view. It picks a family-room list or a
 * star-style list from the rank sort and rank id passed through newInstance. onCreateView first
 * fills the adapter from the result cached by StarRankCategoryUtils, then requestStarRankList
 * fetches fresh data. Success replaces the field, writes it back to the cache and redraws, while
 * failure falls back to the cache. RANK_FAMILY_TOP uses mFamilyAdapter and mFamilyResult, every
 * other type uses mAdapter and mResult, and most methods test mRankType to pick the pair that was
 * set up. Pull-to-refresh, slidingUp, update and refreshDelayWithoutData all lead to a new request
 * or a delayed refresh.
 */
package com.welnotix.android.fragment.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnotix.android.R;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.cloudapi.RankAPI;
import com.welnotix.android.cloudapi.result.FamilyRoomListResult;
import com.welnotix.android.cloudapi.result.StarRankListResult;
import com.welnotix.android.config.Enums;
import com.welnotix.android.helper.OnSlidingUpListener;
import com.welnotix.android.helper.RefreshDelayWithoutData;
import com.welnotix.android.helper.Updatable;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.StarRankCategoryUtils;
import com.welnotix.android.widget.adapter.FamilyRankAdapter;
import com.welnotix.android.widget.adapter.RankListAdapter;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.managers.BasicGridLayoutManager;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 排行 Tab页内容
 */
@NBSInstrumented
public class RankListFragment extends BaseFragment implements RefreshDelayWithoutData, Updatable, OnSlidingUpListener, SwipeRefreshLayout.OnRefreshListener {
    public NBSTraceUnit _nbs_trace;



    /**
     * Argument keys: newInstance writes them and onCreate reads them back.
     */
    private static final String ARG_RANK_SORT = "rankSort";
    private static final String ARG_RANK_ID = "rankId";

    /**
     * Defaults to "day", but onCreate always replaces it with the argument, which is null if the
     * bundle has no such key.
     */
    private String mRankId = "day";
    /**
     * Ordinal into Enums.StarRankType. onCreateView indexes values() with it, so it must be in
     * range or view creation throws ArrayIndexOutOfBoundsException.
     */
    private int mRankSort;

    private Context mContext;

    // LayoutInflater
    private LayoutInflater mInflater;

    // root view
    private View mRootView;
    // recycler view
    private UltimateRecyclerView mUltimateRecyclerView;

    /**
     * Only one adapter/result pair is ever built, chosen by mRankType:
     * mFamilyAdapter/mFamilyResult for RANK_FAMILY_TOP, mAdapter/mResult for all others. The other
     * pair stays null for the life of the fragment.
     */
    private RankListAdapter mAdapter;
    private FamilyRankAdapter mFamilyAdapter;
    private StarRankListResult mResult;
    private FamilyRoomListResult mFamilyResult;
    private Enums.StarRankType mRankType;

    /**
     * Values go in the arguments Bundle so they survive the framework recreating the fragment;
     * onCreate reads them back from there.
     */
    public static RankListFragment newInstance(int rankSort, String rankId) {
        RankListFragment fragment = new RankListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_RANK_SORT, rankSort);
        args.putString(ARG_RANK_ID, rankId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // getArguments() is only non-null when the fragment was built through newInstance, so
        // direct construction fails here.
        this.mRankId = getArguments().getString(ARG_RANK_ID);
        this.mRankSort = getArguments().getInt(ARG_RANK_SORT);

        setAutoTrack();
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.welnotix.android.fragment.main.RankListFragment", container);
        this.mInflater = inflater;
        this.mRootView = inflater.inflate(R.layout.refresh_recycler_view, null);
        mUltimateRecyclerView = (UltimateRecyclerView) mRootView.findViewById(R.id.recycler_view);
        mUltimateRecyclerView.setHasFixedSize(false);
        mUltimateRecyclerView.setRecylerViewBackgroundColor(getResources().getColor(R.color.color_main_bg));

        // mRankType must be assigned before getScreenUrl is called below, because the page id is
        // built from it.
        mRankType = Enums.StarRankType.values()[this.mRankSort];

        if (this.mRankType == Enums.StarRankType.RANK_FAMILY_TOP) {
            mFamilyAdapter = new FamilyRankAdapter(getMyActivity(), mRankType, mRankId);
            // The cached result is shown at once so the list has content while the request is
            // pending. It is null when nothing was cached for this type and id.
            mFamilyResult = StarRankCategoryUtils.getFamilyRankResult(mRankType, mRankId);
            mFamilyAdapter.setResult(mFamilyResult);
            // Page id is the screen code plus "t01", e.g. RANK_FAMILY_TOP with "week" gives
            // "A040t01".
            mFamilyAdapter.setPageId(getScreenUrl() + "t01");
            mUltimateRecyclerView.setAdapter(mFamilyAdapter);
            mUltimateRecyclerView.setLayoutManager(new BasicGridLayoutManager(inflater.getContext(), 1, mFamilyAdapter));
        } else {
            mAdapter = new RankListAdapter(getMyActivity(), mRankType, mRankId);
            mResult = StarRankCategoryUtils.getStarRankResult(mRankType, mRankId);
            mAdapter.setResult(mResult);
            mAdapter.setPageId(getScreenUrl() + "t01");

            mUltimateRecyclerView.setAdapter(mAdapter);

            mUltimateRecyclerView.setLayoutManager(new BasicGridLayoutManager(inflater.getContext(), 1, mAdapter));

        }
        //Empty View is visible when the data item count of the related Adapter ==0
        mUltimateRecyclerView.setEmptyView(R.layout.empty_view, UltimateRecyclerView.EMPTY_CLEAR_ALL, UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS);

        mUltimateRecyclerView.setLoadMoreView(inflater.inflate(R.layout.layout_refresh_footer, null));
        mUltimateRecyclerView.setDefaultOnRefreshListener(this);

        // Load-more paging is off, and each request replaces the whole list, so new data comes
        // only from a full refresh.
        mUltimateRecyclerView.disableLoadmore();
        // The request starts as soon as the view exists, and its callbacks fill whichever adapter
        // was built above.
        requestStarRankList();

        // Screen view is reported for one rank id per sort only: "week" when the sort is 6, and
        // "day" for any other sort.
        if(this.mRankSort == 6){
            if("week".equals(this.mRankId)){
                trackViewScreen();
            }
        }else{
            if("day".equals(this.mRankId)){
                trackViewScreen();
            }
        }

        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.welnotix.android.fragment.main.RankListFragment");
        return mRootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept until onDetach clears it. getMyActivity returns it, and the favourite callbacks
        // test it for null to skip work once detached.
        this.mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mContext = null;
    }

    public Context getMyActivity() {
        return mContext;
    }

    @Override
    protected void onLoadCommandMap(
            Map<CommandID, Method> invokerMap) throws NoSuchMethodException {
        // Binds each command id to a method of this class by name. Renaming onAddFavStarSuccess or
        // onDelFavStarSuccess, or changing their Long parameter, must be matched here or the
        // lookup fails with NoSuchMethodException.
        CommandMapBuilder.from(this, invokerMap).build(CommandID.ADD_FAV_STAR_SUCCESS, "onAddFavStarSuccess").build(CommandID.DEL_FAV_STAR_SUCCESS, "onDelFavStarSuccess");
    }

    /**
     * Rebinds the visible rows after a favourite is removed; no data is fetched. Returns early
     * when detached, or for the family list, where mAdapter is null.
     */
    public void onDelFavStarSuccess(Long starId) {
        if (getMyActivity() == null || mAdapter == null)
            return;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Same as onDelFavStarSuccess but for an added favourite; starId is ignored and the whole list
     * is rebound.
     */
    public void onAddFavStarSuccess(Long starId) {
        if (getMyActivity() == null || mAdapter == null)
            return;
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void update() {
        if (this.mRankType == Enums.StarRankType.RANK_FAMILY_TOP) {
            if (isVisible() && !mUltimateRecyclerView.isLoadingData() && !mUltimateRecyclerView.isLoadingMore()) {
                if (null == mFamilyResult) {
                    mUltimateRecyclerView.refreshDelay();
                }
            }
        } else {
            if (isVisible() && !mUltimateRecyclerView.isLoadingData() && !mUltimateRecyclerView.isLoadingMore()) {
                if (null == mResult) {
                    mUltimateRecyclerView.refreshDelay();
                }
            }
        }
    }

    @Override
    public void refreshDelayWithoutData() {
        if (!isVisible()) {
            return;
        }

        if (this.mRankType == Enums.StarRankType.RANK_FAMILY_TOP) {
            if ((null == mFamilyResult || (mFamilyResult.getDataList().size() == 0)) && !mUltimateRecyclerView.isLoadingData()) {
                mUltimateRecyclerView.refreshDelay();
            }
        } else {
            if ((null == mResult || (mResult.getDataList().size() == 0)) && !mUltimateRecyclerView.isLoadingData()) {
                mUltimateRecyclerView.refreshDelay();
            }
        }
    }

    /**
     * Both branches follow the same pattern. On success the result is stored, cached and drawn; on
     * failure the cached copy is reloaded and drawn if present.
     */
    private void requestStarRankList() {
        if (this.mRankType == Enums.StarRankType.RANK_FAMILY_TOP) {

            // The family list comes from RankAPI.familyRank with 99 as its second argument. Other
            // types get their request from StarRankCategoryUtils.getStarRankRequest below.
            RankAPI.familyRank(mRankId, 99).execute(new RequestCallback<FamilyRoomListResult>() {
                @Override
                public void onRequestSuccess(FamilyRoomListResult familyRoomListResult) {
                    mFamilyResult = familyRoomListResult;
                    StarRankCategoryUtils.saveFamilyRankResult(mRankType, mRankId, mFamilyResult);
                    mFamilyAdapter.setResult(familyRoomListResult);
                    mFamilyAdapter.notifyDataSetChanged();
                    mUltimateRecyclerView.updateHelperDisplays();
                }

                @Override
                public void onRequestFailure(FamilyRoomListResult familyRoomListResult) {
                    // The error code is checked before the visibility test, so it runs even when
                    // the fragment is hidden.
                    AppUtils.checkErrorCode(familyRoomListResult.getCode());
                    if (!isVisible()) {
                        return;
                    }

                    // Falls back to the cached copy. If nothing is cached the field becomes null
                    // and the current display is left unchanged.
                    mFamilyResult = StarRankCategoryUtils.getFamilyRankResult(mRankType, mRankId);
                    if (mFamilyResult != null) {
                        mFamilyAdapter.setResult(mFamilyResult);
                        mFamilyAdapter.notifyDataSetChanged();
                        mUltimateRecyclerView.updateHelperDisplays();
                    }
                }
            });
        } else {

            RequestCallback<StarRankListResult> rankRequestCallback = new RequestCallback<StarRankListResult>() {
                @Override
                public void onRequestSuccess(StarRankListResult starRankListResult) {
                    mResult = starRankListResult;
                    StarRankCategoryUtils.saveStarRankResult(mRankType, mRankId, mResult);
                    mAdapter.setResult(mResult);
                    mAdapter.notifyDataSetChanged();
                    mUltimateRecyclerView.updateHelperDisplays();
                }

                @Override
                public void onRequestFailure(StarRankListResult starRankListResult) {
                    AppUtils.checkErrorCode(starRankListResult.getCode());
                    if (!isVisible()) {
                        return;
                    }

                    // Same fallback as the family branch, applied to mResult and mAdapter.
                    mResult = StarRankCategoryUtils.getStarRankResult(mRankType, mRankId);
                    if (mResult != null) {
                        mAdapter.setResult(mResult);
                        mAdapter.notifyDataSetChanged();
                        mUltimateRecyclerView.updateHelperDisplays();
                    }
                }
            };
            StarRankCategoryUtils.getStarRankRequest(mRankType, mRankId).execute(rankRequestCallback);
        }
    }

    @Override
    public void slidingUp() {
        // Guards against calls that arrive before onCreateView has created the recycler view.
        if (mUltimateRecyclerView != null) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Skips the refresh when automatic load-more is on or a load is already running, so
        // repeated pulls do not start parallel requests.
        if (mUltimateRecyclerView.isAutomaticLoadMoreEnabled() || mUltimateRecyclerView.isLoadingData()) {
            return;
        }
        // The list scrolls to the top and the spinner shows before the request is sent.
        mUltimateRecyclerView.scrollVerticallyToPosition(0);
        mUltimateRecyclerView.setRefreshing(true);


        requestStarRankList();
    }

    @Override
    public String getScreenUrl() {
        if (mRankType == Enums.StarRankType.RANK_FAMILY_TOP) {
            if ("week".equals(mRankId)){
                return "A040";
            }else if("last_week".equals(mRankId)){
                return "A041";
            }

        } else if (mRankType == Enums.StarRankType.RANK_STAR_TOP) {
            if ("day".equals(mRankId)){
                return "A026";
            }else if("week".equals(mRankId)){
                return "A027";
            }else if("month".equals(mRankId)){
                return "A028";
            }else if("total".equals(mRankId)){
                return "A029";
            }

        } else if (mRankType == Enums.StarRankType.RANK_WEALTH_TOP) {
            if ("day".equals(mRankId)){
                return "A030";
            }else if("week".equals(mRankId)){
                return "A031";
            }else if("month".equals(mRankId)){
                return "A032";
            }else if("total".equals(mRankId)){
                return "A033";
            }

        } else if (mRankType == Enums.StarRankType.RANK_LOVE_GROUP) {
            if ("day".equals(mRankId)){
                return "A034";
            }else if("week".equals(mRankId)){
                return "A035";
            }else if("month".equals(mRankId)){
                return "A036";
            }else if("total".equals(mRankId)){
                return "A037";
            }

        }

        return "";
    }

    /**
     * The instrumentation calls around each super call in these lifecycle methods must keep their
     * order relative to it.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this);
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.welnotix.android.fragment.main.RankListFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.welnotix.android.fragment.main.RankListFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.welnotix.android.fragment.main.RankListFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.welnotix.android.fragment.main.RankListFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
