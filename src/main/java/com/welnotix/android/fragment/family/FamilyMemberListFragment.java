/*
 * Shows the members of one family as a pull-to-refresh, load-more list inside a scrolling tab page
 * whose shared header sits above it. A refresh and a load-more both call requestMemberList, which
 * asks FamilyAPI for 20 members per page; on a refresh it moves the cached family leaders to the
 * top and the big leader to the very first place, then replaces or extends the stored result and
 * tells the list whether the request succeeded. Scroll events are forwarded to the tab holder with
 * this page's index, and adjustScroll lines the list up with the header. A comment-reply
 * notification or the parent's update hook starts a new refresh while the fragment is visible.
 */
package com.welnotix.android.fragment.family;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.FamilyAPI;
import com.welnotix.android.cloudapi.result.FamilyInfoResult;
import com.welnotix.android.cloudapi.result.FamilyMemberListResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.ObserverGroup;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.helper.RefreshDelayWithoutData;
import com.welnotix.android.helper.Updatable;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.ResultUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.widget.adapter.FamilyMemberListAdapter;
import com.welnotix.android.widget.common.headerviewpager.ScrollTabHolderFragment;
import com.welnotix.android.widget.common.refresh.ZrcAbsListView;
import com.welnotix.android.widget.common.refresh.ZrcListView;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.Collections;

@NBSInstrumented
public class FamilyMemberListFragment extends ScrollTabHolderFragment implements ZrcListView.OnScrollListener, ZrcListView.OnRefreshStartListener, ZrcListView.OnLoadMoreStartListener , OnDataChangeObserver , ZrcListView.OnAllDataLoadedProvider, RefreshDelayWithoutData , Updatable {
    public NBSTraceUnit _nbs_trace;
    private static final String ARG_PAGE = "rotate_page";

    private static final String ARG_FAMILY_ID = "family_id";

    /**
     * 是否是家族成员
     */
    private static final String ARG_IS_FAMILY_MEMBER = "is_family_member";

    private FamilyMemberListAdapter mMemberListAdapter;

    /**
     * Only changes the header placeholder height: members get extra room for the cost tab.
     */
    private boolean mIsFamilyMember;

    private ZrcListView mListView;

    private long mFamilyId;

    /**
     * Index of this page among the tabs, passed to the scroll tab holder with each scroll event.
     */
    private int mPage;

    /**
     * Set from the last successful response and read by the list through isAllDataLoaded.
     */
    private boolean mAllDataLoaded = false;

    /**
     * Pages merged so far; null until the first success, which refreshDelayWithoutData uses to
     * tell that nothing has loaded yet.
     */
    private FamilyMemberListResult mMemberListResult;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static Fragment newInstance(final long familyId, final boolean isFamilyMember, final int position) {
        final FamilyMemberListFragment fragment = new FamilyMemberListFragment();
        final Bundle args = new Bundle();
        args.putLong(ARG_FAMILY_ID, familyId);
        args.putBoolean(ARG_IS_FAMILY_MEMBER, isFamilyMember);
        args.putInt(ARG_PAGE, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        mFamilyId = getArguments().getLong(ARG_FAMILY_ID);
        mIsFamilyMember = getArguments().getBoolean(ARG_IS_FAMILY_MEMBER);
        mPage = getArguments().getInt(ARG_PAGE);
        // Both keys go to the family details group; onDataChanged acts only on
        // FAMILY_NEW_COMMENT_REPLY.
        DataChangeNotification.getInstance().addObserver(IssueKey.FAMILY_DETAILS_TYPE_CHANGE, this, ObserverGroup.getFamilyDetailsGroup());
        DataChangeNotification.getInstance().addObserver(IssueKey.FAMILY_NEW_COMMENT_REPLY, this, ObserverGroup.getFamilyDetailsGroup());
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.welnotix.android.fragment.family.FamilyMemberListFragment", container);
        // Unlike the family list, the list view and adapter are rebuilt on every onCreateView
        // call.
        mListView = (ZrcListView) inflater.inflate(R.layout.refresh_load_list_view, null);
        mListView.setCacheColorHint(0);
        mListView.setDivider(getResources().getDrawable(R.drawable.list_view_line_divider));
        mListView.setDividerHeight(0);
        mListView.setFadingEdgeLength(0);
        mListView.setBackgroundResource(R.color.white);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(true);
        // This fragment serves as the all-data-loaded provider, and its refresh-start and
        // load-more-start callbacks are what issue the requests.
        mListView.enableLoadMore(this);
        mListView.setOnRefreshStartListener(this);
        mListView.setOnLoadMoreStartListener(this);
        mListView.getStateHintView().setNoDataHint(R.string.family_member_list_empty_hint);
        mMemberListAdapter = new FamilyMemberListAdapter(getActivity(), mFamilyId);
        View headerView = inflater.inflate(R.layout.family_header_placeholder, mListView, false);
        int holderHeight = getResources().getDimensionPixelSize(R.dimen.family_header_place_holder);
        // Placeholder height is the header height plus, for members only, the cost tab height;
        // with a 200px header and a 40px tab a member gets a 240px spacer and anyone else 200px.
        int costTabHeight = mIsFamilyMember ? getResources().getDimensionPixelSize(R.dimen.family_cost_tab_height) : 0;
        headerView.setLayoutParams(new ZrcAbsListView.LayoutParams(ZrcAbsListView.LayoutParams.MATCH_PARENT, holderHeight + costTabHeight));
        mListView.addHeaderView(headerView);
        mListView.setOnScrollListener(FamilyMemberListFragment.this);
        mListView.setDividerHeight(0);
        mListView.setAdapter(mMemberListAdapter);
        ZrcListView _nbs_returnview = mListView;
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.welnotix.android.fragment.family.FamilyMemberListFragment");
        return _nbs_returnview;
    }

    private void requestMemberList(final boolean isRefresh) {
        // A refresh passes null so the page is worked out as if nothing were loaded; a load-more
        // derives it from the merged result.
        final int page = ResultUtils.getCurPage(isRefresh ? null : mMemberListResult, 20);
        FamilyAPI.familyMemberList(mFamilyId, page, 20).execute(new RequestCallback<FamilyMemberListResult>() {
            @Override
            public void onRequestSuccess(final FamilyMemberListResult result) {
                if (isRefresh) {
                    // Only the refreshed page is reordered, in place: it is reversed, then the
                    // leaders are pulled to the front, then the big leader is put ahead of them.
                    Collections.reverse(result.getDataList());
                    // Leader data comes from the cached family info; if none is cached, the page
                    // keeps only the reversed order.
                    FamilyInfoResult familyInfoResult = UserCache.INSTANCE.getFamilyInfo();
                    if (familyInfoResult != null && familyInfoResult.getData() != null) {
                        //先添加领导人
                        if (familyInfoResult.getData().getLeaders() != null && familyInfoResult.getData().getLeaders().size() != 0) {
                            // Removing before inserting keeps a leader already on this page from
                            // appearing twice; removeAll and remove match by the member type's
                            // equals. Leaders are inserted even when the page did not contain
                            // them. Example: page [a, b, L1] reverses to [L1, b, a]; leaders [L1,
                            // L2] give [L1, L2, b, a]; big leader B then gives [B, L1, L2, b, a].
                            result.getDataList().removeAll(familyInfoResult.getData().getLeaders());
                            result.getDataList().addAll(0, familyInfoResult.getData().getLeaders());
                        }
                        //最后添加队长，保证队长在第一位
                        if (familyInfoResult.getData().getBigLeader() != null) {
                            result.getDataList().remove(familyInfoResult.getData().getBigLeader());
                            result.getDataList().add(0, familyInfoResult.getData().getBigLeader());
                        }
                    }
                }
                result.setPage(page);
                result.setSize(20);
                checkIfAllDataLoaded(result);
                // A refresh replaces the stored result; a load-more is combined with it.
                mMemberListResult = ResultUtils.combineResult(isRefresh ? null : mMemberListResult, result);
                mMemberListAdapter.setResult(mMemberListResult);
                mMemberListAdapter.notifyDataSetChanged();
                if (isRefresh) {
                    // Tells the list which of its two operations finished, so the matching refresh
                    // or load-more state can end.
                    mListView.setRefreshSuccess();
                } else {
                    mListView.setLoadMoreSuccess();
                }
            }

            @Override
            public void onRequestFailure(final FamilyMemberListResult result) {
                // The stored result is left untouched on failure.
                if (isRefresh) {
                    mListView.setRefreshFail();
                } else {
                    mListView.setLoadMoreFail();
                }
            }
        });
    }

    @Override
    public void onDataChanged(final IssueKey key, final Object value) {
        if (IssueKey.FAMILY_NEW_COMMENT_REPLY.equals(key)) {
            // A new comment reply calls update, which starts a list refresh.
            update();
        }
    }

    @Override
    public void refreshDelayWithoutData() {
        // isVisible is false before the view exists, so mListView is not touched while it is still
        // null.
        if (!isVisible()) {
            return;
        }
        // Only starts a refresh if nothing has loaded yet; update, below, refreshes even when data
        // is present.
        if (mMemberListResult == null && !mListView.isRefreshing()) {
            mListView.refresh();
        }
    }

    @Override
    public void update() {
        if (!isVisible()) {
            return;
        }
        // Skips the call when a refresh is already running.
        if (!mListView.isRefreshing()) {
            mListView.refresh();
        }
    }


    private void checkIfAllDataLoaded(final FamilyMemberListResult result) {
        mAllDataLoaded = result.isAllDataLoaded();
    }

    /**
     * 调整滑动
     */
    @Override
    public void adjustScroll(final int scrollHeight, final int headerHeight) {
        // Sticked means the header has not scrolled fully away: with headerHeight 200, a
        // scrollHeight of -150 gives 150 < 200, so the list jumps to position 0; at -250 it stays
        // on its first visible row.
        final boolean isSticked = Math.abs(scrollHeight) < headerHeight;
        mListView.setSelection(isSticked ? 0 : mListView.getFirstVisiblePosition());
    }

    @Override
    public boolean isAllDataLoaded() {
        return mAllDataLoaded;
    }

    @Override
    public void onLoadMoreStart() {
        requestMemberList(false);
    }

    @Override
    public void onRefreshStart() {
        requestMemberList(true);
    }

    @Override
    public void onScroll(final ZrcAbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // Scroll events go nowhere until the base class holds a scroll tab holder; mPage tells the
        // holder which tab scrolled.
        if (mScrollTabHolder != null) {
            mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPage);
        }
    }

    @Override
    public void onScrollStateChanged(final ZrcAbsListView view, final int scrollState) {

    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(),this);
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.welnotix.android.fragment.family.FamilyMemberListFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.welnotix.android.fragment.family.FamilyMemberListFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.welnotix.android.fragment.family.FamilyMemberListFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.welnotix.android.fragment.family.FamilyMemberListFragment");
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
