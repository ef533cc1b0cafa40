/*
 * Shows a family's topics as a paged list with pull-to-refresh and load-more, placed under a
 * header that scrolls over several tabs. newInstance puts the family id, membership flag and tab
 * index into arguments, which onCreate reads back. The list view's refresh and load-more callbacks
 * both go through requestTopicList, which fetches 20 topics per page, merges them into
 * mTopicListResult and hands that to the adapter. mAllDataLoaded is set from each successful
 * response and read back by the list view through isAllDataLoaded. Refreshes started by
 * comment-reply notifications, update() or refreshDelayWithoutData only run while the fragment is
 * visible.
 */
package com.welnotix.android.fragment.family;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.welnotix.android.R;
import com.welnotix.android.activity.family.FamilyDetailsActivity;
import com.welnotix.android.cloudapi.FamilyAPI;
import com.welnotix.android.cloudapi.result.FamilyTopicListResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.ObserverGroup;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.helper.RefreshDelayWithoutData;
import com.welnotix.android.helper.Updatable;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.ResultUtils;
import com.welnotix.android.widget.adapter.FamilyTopicListAdapter;
import com.welnotix.android.widget.common.headerviewpager.ScrollTabHolderFragment;
import com.welnotix.android.widget.common.refresh.ZrcAbsListView;
import com.welnotix.android.widget.common.refresh.ZrcListView;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class FamilyTopicListFragment extends ScrollTabHolderFragment implements ZrcListView.OnScrollListener, ZrcListView.OnRefreshStartListener, ZrcListView.OnLoadMoreStartListener, ZrcListView.OnAllDataLoadedProvider, OnDataChangeObserver, RefreshDelayWithoutData, Updatable {

    private static final String ARG_FAMILY_ID = "family_id";
    private static final String ARG_IS_FAMILY_MEMBER = "is_family_member";
    /**
     * Holds this fragment's tab index, which onScroll passes to the scroll holder.
     */
    private static final String ARG_PAGE = "rotate_page";
    private ZrcListView mListView;
    private long mFamilyId;
    private boolean mIsFamilyMember;
    private FamilyTopicListAdapter mTopicListAdapter;
    /**
     * All pages merged since the last refresh; null until the first request succeeds.
     */
    private FamilyTopicListResult mTopicListResult;

    private int mPage;
    /**
     * Stays false until a response reports that no more pages remain.
     */
    private boolean mAllDataLoaded = false;

    public FamilyTopicListFragment() {
    }

    /**
     * Use this factory and not the bare constructor, because onCreate reads getArguments() with no
     * null check.
     */
    public static Fragment newInstance(long familyId, boolean isFamilyMember, int page) {
        FamilyTopicListFragment fragment = new FamilyTopicListFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_FAMILY_ID, familyId);
        args.putBoolean(ARG_IS_FAMILY_MEMBER, isFamilyMember);
        args.putInt(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        mFamilyId = getArguments().getLong(ARG_FAMILY_ID);
        mIsFamilyMember = getArguments().getBoolean(ARG_IS_FAMILY_MEMBER);
        mPage = getArguments().getInt(ARG_PAGE);
        // Both keys are registered in the family details group, but onDataChanged acts only on
        // FAMILY_NEW_COMMENT_REPLY.
        DataChangeNotification.getInstance().addObserver(IssueKey.FAMILY_DETAILS_TYPE_CHANGE, this, ObserverGroup.getFamilyDetailsGroup());
        DataChangeNotification.getInstance().addObserver(IssueKey.FAMILY_NEW_COMMENT_REPLY, this, ObserverGroup.getFamilyDetailsGroup());
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.welnotix.android.fragment.family.FamilyTopicListFragment", container);
        mListView = (ZrcListView) inflater.inflate(R.layout.refresh_load_list_view, null);
        mListView.setCacheColorHint(0);
        mListView.setDivider(getResources().getDrawable(R.drawable.list_view_line_divider));
        mListView.setDividerHeight(0);
        mListView.setFadingEdgeLength(0);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(true);
        // Passes this fragment as the provider, so the list view asks isAllDataLoaded whether to
        // offer more pages.
        mListView.enableLoadMore(this);
        mListView.setOnRefreshStartListener(this);
        mListView.setOnLoadMoreStartListener(this);
        mListView.getStateHintView().setNoDataHint(R.string.family_topic_list_empty_hint);

        mTopicListAdapter = new FamilyTopicListAdapter(getActivity());

        // The transparent header keeps the first rows below the shared header. Its height is the
        // flexible space plus the tab height, and the tab height counts only for members: with
        // 200px and 40px, a member gets 240px and a non-member 200px.
        View headerPlaceholder = inflater.inflate(R.layout.family_header_placeholder, mListView, false);
        int flexibleSpaceHeight = getResources().getDimensionPixelSize(R.dimen.family_header_place_holder);
        int tabHeight = mIsFamilyMember ? getResources().getDimensionPixelSize(R.dimen.family_cost_tab_height) : 0;
        headerPlaceholder.setLayoutParams(new ZrcAbsListView.LayoutParams(ZrcAbsListView.LayoutParams.MATCH_PARENT, flexibleSpaceHeight + tabHeight));
        mListView.addHeaderView(headerPlaceholder);
        mListView.setOnScrollListener(this);
        mListView.setAdapter(mTopicListAdapter);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.welnotix.android.fragment.family.FamilyTopicListFragment");
        return mListView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the first load, but only if the fragment is visible and holds no data yet.
        refreshDelayWithoutData();
    }

    private void requestTopicList(final boolean isRefresh) {
        // On refresh, null is passed so the page is computed as if nothing were loaded. On
        // load-more, the page follows from what mTopicListResult already holds.
        final int page = ResultUtils.getCurPage(isRefresh? null : mTopicListResult, 20);
        FamilyAPI.familyTopicList(mFamilyId, page, 20).execute(new RequestCallback<FamilyTopicListResult>() {
            @Override
            public void onRequestSuccess(FamilyTopicListResult result) {
                // Stamps the page and size of this request onto the result before it is merged.
                result.setPage(page);
                result.setSize(20);
                checkIfAllDataLoaded(result);
                // A refresh throws away earlier pages, while load-more merges the new page into
                // the existing result.
                mTopicListResult = ResultUtils.combineResult(isRefresh ? null : mTopicListResult, result);
                mTopicListAdapter.setResult(mTopicListResult);
                if (isRefresh) {
                    mListView.setRefreshSuccess();
                    // After a successful refresh, the host activity is also asked to reload the
                    // family info, but only when it is a FamilyDetailsActivity.
                    if (getActivity() instanceof FamilyDetailsActivity) {
                        ((FamilyDetailsActivity)getActivity()).updateFamilyInfo();
                    }
                } else {
                    mListView.setLoadMoreSuccess();
                }
                mTopicListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestFailure(FamilyTopicListResult result) {
                // A failure resets only the list view state. The stored result and mAllDataLoaded
                // are kept, so the next load-more asks for the same page again.
                if (isRefresh) {
                    mListView.setRefreshFail();
                } else {
                    mListView.setLoadMoreFail();
                }
            }
        });
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (IssueKey.FAMILY_NEW_COMMENT_REPLY.equals(key)) {
            update();
        }
    }

    @Override
    public void refreshDelayWithoutData() {
        // The mListView null check covers calls made before the view exists. The isRefreshing
        // check keeps repeated calls from starting a second request.
        if (!isVisible()) {
            return;
        }

        if (mTopicListResult == null || mTopicListResult.getDataList().isEmpty()) {
            if (mListView != null && !mListView.isRefreshing()) {
                mListView.refresh();
            }
        }
    }

    @Override
    public void update() {
        // Unlike refreshDelayWithoutData, this refreshes even when data is already loaded.
        // Fragment.isVisible is true only once the view exists, so mListView is set here.
        if (!isVisible()) {
            return;
        }

        if (!mListView.isRefreshing()) {
            mListView.refresh();
        }
    }

    private void checkIfAllDataLoaded(FamilyTopicListResult result) {
        mAllDataLoaded = result.isAllDataLoaded();
    }

    @Override
    public void adjustScroll(int scrollHeight, int headerHeight) {
        // While the scroll offset is smaller than the header, the header still shows, so the list
        // jumps to the top to line up with the other tabs. For example, offset -150 with header
        // 200 gives position 0, and offset -250 keeps the first visible position.
        boolean isFirstVisible = Math.abs(scrollHeight) < headerHeight;
        int position = isFirstVisible? 0 : mListView.getFirstVisiblePosition();
        mListView.setSelection(position);
    }

    @Override
    public boolean isAllDataLoaded() {
        return mAllDataLoaded ;
    }

    @Override
    public void onLoadMoreStart() {
        requestTopicList(false);
    }

    @Override
    public void onRefreshStart() {
        requestTopicList(true);
    }

    @Override
    public void onScroll(ZrcAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // mScrollTabHolder comes from ScrollTabHolderFragment and is skipped while unset.
        if(mScrollTabHolder != null) {
            mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPage);
        }
    }

    @Override
    public void onScrollStateChanged(ZrcAbsListView view, int scrollState) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.welnotix.android.fragment.family.FamilyTopicListFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.welnotix.android.fragment.family.FamilyTopicListFragment");
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.welnotix.android.fragment.family.FamilyTopicListFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.welnotix.android.fragment.family.FamilyTopicListFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this);
        super.onPause();
    }

    public NBSTraceUnit _nbs_trace;
}
