/*
 * Lists a family's stars in a refreshable, pageable list that sits under a scrolling header shared
 * with sibling tab pages. Pages of 20 come from FamilyAPI.familyStarList. A refresh works from a
 * null base and replaces mStarListResult, while load-more works from the current result and merges
 * the new page into it. Each response sets the flag the list reads through isAllDataLoaded to
 * decide on more loads. A blank header row reserves room for the shared header, scroll events are
 * passed on with this page's index, and a comment-reply notification starts a refresh.
 */
package com.welnotix.android.fragment.family;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.FamilyAPI;
import com.welnotix.android.cloudapi.result.FamilyStarListResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.ObserverGroup;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.helper.RefreshDelayWithoutData;
import com.welnotix.android.helper.Updatable;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.ResultUtils;
import com.welnotix.android.widget.adapter.MyFamilyStarListAdapter;
import com.welnotix.android.widget.common.headerviewpager.ScrollTabHolderFragment;
import com.welnotix.android.widget.common.refresh.ZrcAbsListView;
import com.welnotix.android.widget.common.refresh.ZrcListView;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class FamilyStarListFragment extends ScrollTabHolderFragment implements ZrcListView.OnScrollListener, ZrcListView.OnRefreshStartListener,
        ZrcListView.OnLoadMoreStartListener, OnDataChangeObserver, ZrcListView.OnAllDataLoadedProvider, RefreshDelayWithoutData,Updatable {

    private static final String ARG_FAMILY_ID = "family_id";
    private static final String ARG_IS_FAMILY_MEMBER = "is_family_member";
    private static final String ARG_PAGE = "rotate_page";

    public NBSTraceUnit _nbs_trace;

    private long mFamilyId;
    private boolean mIsFamilyMember;
    /**
     * Index of this tab page. It is sent with every forwarded scroll event so the holder can tell
     * which page scrolled.
     */
    private int mPage;

    private MyFamilyStarListAdapter mStarListAdapter;

    /**
     * All pages loaded so far, merged into one result. It stays null until the first success,
     * which refreshDelayWithoutData relies on.
     */
    private FamilyStarListResult mStarListResult;

    // 是否全部数据都加载完毕
    private boolean mAllDataLoaded = false;

    private ZrcListView mListView;

    /**
     * The family id, membership flag and page index all travel in the arguments bundle, and
     * onCreate reads them back.
     */
    public static Fragment newInstance(long familyId, boolean isFamilyMember, int page) {
        FamilyStarListFragment f = new FamilyStarListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_FAMILY_ID, familyId);
        bundle.putBoolean(ARG_IS_FAMILY_MEMBER, isFamilyMember);
        bundle.putInt(ARG_PAGE, page);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        mFamilyId = getArguments().getLong(ARG_FAMILY_ID);
        mIsFamilyMember = getArguments().getBoolean(ARG_IS_FAMILY_MEMBER);
        mPage = getArguments().getInt(ARG_PAGE);

        // Both keys join the family-details group, but onDataChanged acts only on the
        // comment-reply key.
        DataChangeNotification.getInstance().addObserver(IssueKey.FAMILY_DETAILS_TYPE_CHANGE, this, ObserverGroup.getFamilyDetailsGroup());

        DataChangeNotification.getInstance().addObserver(IssueKey.FAMILY_NEW_COMMENT_REPLY, this, ObserverGroup.getFamilyDetailsGroup());
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.welnotix.android.fragment.family.FamilyStarListFragment", container);
        mListView = (ZrcListView) inflater.inflate(R.layout.refresh_load_list_view, null);
        // Passing this makes the fragment the provider the list consults through isAllDataLoaded.
        mListView.enableLoadMore(this);
        mListView.setCacheColorHint(0);
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setFadingEdgeLength(0);
        mListView.setBackgroundResource(R.color.white);

        mListView.setVerticalScrollBarEnabled(false);
        mListView.setOnRefreshStartListener(this);
        mListView.setOnLoadMoreStartListener(this);
        mListView.getStateHintView().setNoDataHint(R.string.family_star_list_empty_hint);
        mStarListAdapter = new MyFamilyStarListAdapter(getActivity());

        // Blank header row that reserves space for the shared header, so the first star row is not
        // hidden beneath it.
        View header = inflater.inflate(R.layout.family_header_placeholder, mListView, false);
        int headerHeight = getResources().getDimensionPixelSize(R.dimen.family_header_place_holder);
        // Members also see a tab strip, so its height is added. For example, a 200px placeholder
        // and a 40px tab give a 240px row for members and 200px for others.
        int tabHeight = mIsFamilyMember ? getResources().getDimensionPixelSize(R.dimen.family_cost_tab_height) : 0;
        header.setLayoutParams(new ZrcAbsListView.LayoutParams(ZrcAbsListView.LayoutParams.FILL_PARENT, headerHeight + tabHeight));
        mListView.addHeaderView(header);

        mListView.setOnScrollListener(this);
        mListView.setAdapter(mStarListAdapter);
        View listView = mListView;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.welnotix.android.fragment.family.FamilyStarListFragment");
        return listView;
    }

    /**
     * isRefresh picks both the base the page number is computed from and the base the response is
     * merged into.
     */
    private void requestStarList(final boolean isRefresh) {
        // A refresh computes the page from null rather than from the loaded data, so loading
        // starts over instead of continuing after the rows shown.
        FamilyStarListResult tempData = isRefresh ? null : mStarListResult;
        final int page = ResultUtils.getCurPage(tempData, 20);
        FamilyAPI.familyStarList(mFamilyId, page, 20).execute(new RequestCallback<FamilyStarListResult>() {
            @Override
            public void onRequestSuccess(FamilyStarListResult result) {

                // These are set before merging, so the stored result, which the next load-more
                // passes to getCurPage, carries the page and size that were requested.
                result.setPage(page);
                result.setSize(20);

                // The flag comes from the newest page alone, and each response overwrites it.
                checkIfAllDataLoaded(result);

                // A refresh merges with null, so the list restarts from this page; load-more
                // merges into the pages already held.
                mStarListResult = ResultUtils.combineResult(isRefresh ? null : mStarListResult, result);

                mStarListAdapter.setResult(mStarListResult);
                mStarListAdapter.notifyDataSetChanged();

                // Ends whichever indicator started this request.
                if (isRefresh) {
                    mListView.setRefreshSuccess();
                } else {
                    mListView.setLoadMoreSuccess();
                }
            }

            @Override
            public void onRequestFailure(FamilyStarListResult result) {
                // mStarListResult is left as it was; only the matching indicator is ended.
                if (isRefresh) {
                    mListView.setRefreshFail();
                } else {
                    mListView.setLoadMoreFail();
                }
            }
        });
    }

    @Override
    public void onDataChanged(IssueKey key, Object data) {
        if (IssueKey.FAMILY_NEW_COMMENT_REPLY.equals(key)) {
            // A new reply refreshes the list, provided it is visible and not already refreshing.
            update();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        // Marks the family channel as current whenever this page becomes visible; onResume repeats
        // this for a page that is already visible when it resumes.
        if (isVisibleToUser) {
            SensorsConfig.TEMP_VIDEO_CHANNEL =SensorsConfig.VideoChannelType.FAMILY.getValue();
        }
    }

    @Override
    public void refreshDelayWithoutData() {
        if(!isVisible()) {
            return;
        }

        // Refreshes only before the first successful load, and only when no refresh is already
        // running.
        if(mStarListResult == null && !mListView.isRefreshing()) {
            mListView.refresh();
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.welnotix.android.fragment.family.FamilyStarListFragment");
        super.onResume();
        if(getUserVisibleHint()){
            SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.FAMILY.getValue();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.welnotix.android.fragment.family.FamilyStarListFragment");
    }


    @Override
    public void update() {
        if(!isVisible()) {
            return;
        }

        // Unlike refreshDelayWithoutData, this refreshes even when stars are already shown.
        if(!mListView.isRefreshing()) {
            mListView.refresh();
        }
    }

    private void checkIfAllDataLoaded(FamilyStarListResult result) {
        mAllDataLoaded = result.isAllDataLoaded();
    }

    @Override
    public void adjustScroll(int scrollHeight, int headerHeight) {
        // The list jumps to its top while the shared header is not fully scrolled away, and
        // otherwise keeps its first visible row. For example, scrollHeight -150 with headerHeight
        // 200 gives 150 < 200, so the selection becomes 0.
        boolean scrollEnabled = Math.abs(scrollHeight) < headerHeight;
        mListView.setSelection(scrollEnabled ? 0 : mListView.getFirstVisiblePosition());
    }

    @Override
    public void onScroll(ZrcAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // mScrollTabHolder comes from the parent class; scroll events are dropped while it is
        // unset.
        if (mScrollTabHolder != null) {
            mScrollTabHolder.onScroll(view, firstVisibleItem,
                    visibleItemCount, totalItemCount, mPage);
        }
    }

    @Override
    public boolean isAllDataLoaded() {
        return mAllDataLoaded;
    }

    @Override
    public void onLoadMoreStart() {
        // Reaching the end of the list loads the next page, merged into the current data.
        requestStarList(false);
    }

    @Override
    public void onRefreshStart() {
        // Pull-to-refresh reloads from the first page and replaces the current data.
        requestStarList(true);
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this);
        super.onPause();
    }

    @Override
    public void onScrollStateChanged(ZrcAbsListView view, int scrollState) {
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
                "com.welnotix.android.fragment.family.FamilyStarListFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.welnotix.android.fragment.family.FamilyStarListFragment");
    }

}
