/*
 * Shows a family's member cost list in a pull-to-refresh list with pinned headers and loads it
 * from the server. onCreateView builds the list and calls refreshDelayWithoutData, which starts a
 * refresh only when the adapter holds no sections. A refresh fires onRefreshStart, which calls
 * requestMemberCostList; on success the adapter gets the result and a hosting
 * FamilyDetailsActivity gets the member total. A change notification for a new comment reply calls
 * update, which reloads only while visible and idle. Scroll events are passed to the shared
 * scroll-tab holder along with this fragment's page index.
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
import com.welnotix.android.cloudapi.result.FamilyMemberCostListResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.ObserverGroup;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.helper.RefreshDelayWithoutData;
import com.welnotix.android.helper.Updatable;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.widget.adapter.FamilyMemberCostListAdapter;
import com.welnotix.android.widget.common.headerviewpager.ScrollTabHolderFragment;
import com.welnotix.android.widget.common.pinned.PinnedHeaderZrcListView;
import com.welnotix.android.widget.common.refresh.ZrcAbsListView;
import com.welnotix.android.widget.common.refresh.ZrcListView;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class FamilyCostMemberListFragment extends ScrollTabHolderFragment implements ZrcListView.OnScrollListener, ZrcListView.OnRefreshStartListener,
        OnDataChangeObserver, RefreshDelayWithoutData, Updatable {
    /**
     * Argument bundle keys, written by newInstance and read back in onCreate.
     */
    private static final String ARG_FAMILY_ID = "family_id";
    private static final String ARG_IS_FAMILY_MEMBER = "is_family_member";
    private static final String ARG_PAGE = "rotate_page";

    private PinnedHeaderZrcListView mListView;
    private FamilyMemberCostListAdapter mMemberListAdapter;

    private long mFamilyId;
    private boolean mIsFamilyMember;
    /**
     * Page index within the tabbed pager, sent with every forwarded scroll event so the holder
     * knows which page scrolled.
     */
    private int mPage;

    /**
     * Values go into the arguments Bundle rather than fields, so they are still there when the
     * framework recreates the fragment through its no-argument constructor.
     */
    public static Fragment newInstance(long familyId, boolean isFamilyMember, int page) {
        final FamilyCostMemberListFragment f = new FamilyCostMemberListFragment();
        final Bundle args = new Bundle();
        args.putLong(ARG_FAMILY_ID, familyId);
        args.putBoolean(ARG_IS_FAMILY_MEMBER, isFamilyMember);
        args.putInt(ARG_PAGE, page);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);

        mFamilyId = getArguments().getLong(ARG_FAMILY_ID);
        mIsFamilyMember = getArguments().getBoolean(ARG_IS_FAMILY_MEMBER);
        mPage = getArguments().getInt(ARG_PAGE);

        // Both keys are registered in the family-details group, but onDataChanged reacts only to
        // FAMILY_NEW_COMMENT_REPLY; other keys are ignored.
        DataChangeNotification.getInstance().addObserver(IssueKey.FAMILY_DETAILS_TYPE_CHANGE, this, ObserverGroup.getFamilyDetailsGroup());
        DataChangeNotification.getInstance().addObserver(IssueKey.FAMILY_NEW_COMMENT_REPLY, this, ObserverGroup.getFamilyDetailsGroup());
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.welnotix.android.fragment.family.FamilyCostMemberListFragment", container);

        mListView = (PinnedHeaderZrcListView) inflater.inflate(R.layout.pinned_refresh_load_list_view, null);
        mListView.setCacheColorHint(0);
        mListView.setDivider(this.getResources().getDrawable(R.drawable.list_view_line_divider));
        mListView.setDividerHeight(0);
        mListView.setBackgroundResource(R.color.white);
        mListView.setFadingEdgeLength(0);
        mListView.setOnRefreshStartListener(this);
        mListView.getStateHintView().setNoDataHint(R.string.family_cost_member_list_empty_hint);

        mMemberListAdapter = new FamilyMemberCostListAdapter(getActivity());

        // The header is a blank spacer at the list top. Its height is the placeholder dimension
        // plus the cost tab height for members only: with 200 px and 40 px, a member gets 240 px
        // and a non-member 200 px.
        View head = inflater.inflate(R.layout.family_header_placeholder, mListView, false);
        int holderHeight = getResources().getDimensionPixelSize(R.dimen.family_header_place_holder);
        int tabHeight = mIsFamilyMember ? getResources().getDimensionPixelSize(R.dimen.family_cost_tab_height) : 0;
        ZrcAbsListView.LayoutParams params = new ZrcAbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, holderHeight + tabHeight);
        head.setLayoutParams(params);
        mListView.addHeaderView(head);

        mListView.setOnScrollListener(this);

        mListView.setAdapter(mMemberListAdapter);
        mListView.setDividerHeight(0);

        // First load. mListView and the adapter are both set by now, which refreshDelayWithoutData
        // needs.
        refreshDelayWithoutData();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.welnotix.android.fragment.family.FamilyCostMemberListFragment");
        return mListView;
    }

    private void requestMemberCostList() {
        FamilyAPI.requestCostMemberList(mFamilyId).execute(new RequestCallback<FamilyMemberCostListResult>() {

            @Override
            public void onRequestSuccess(FamilyMemberCostListResult result) {
                // Replaces the adapter's data, then redraws it and ends the refresh indicator in
                // that order.
                mMemberListAdapter.setResult(result);
                mMemberListAdapter.notifyDataSetChanged();
                mListView.setRefreshSuccess();

                // The instanceof test is false for any other host and for a null activity after
                // detach, so the count update is skipped then. The count is the previous list plus
                // the current list, e.g. 3 + 5 = 8.
                if (getActivity() instanceof FamilyDetailsActivity)
                    ((FamilyDetailsActivity) getActivity()).updateCostMemberCount(result.getData().getLastList().size() + result.getData().getCurList().size());
            }

            @Override
            public void onRequestFailure(FamilyMemberCostListResult result) {
                // On failure only the refresh state changes, and the adapter keeps whatever it
                // showed before.
                mListView.setRefreshFail();
            }
        });
    }

    @Override
    public void onDataChanged(IssueKey key, Object extDataObj) {
        if (IssueKey.FAMILY_NEW_COMMENT_REPLY.equals(key)) {
            update();
        }
    }

    @Override
    public void refreshDelayWithoutData() {

        // Returns early when the fragment is not attached, so no refresh starts from a detached
        // instance.
        if (!isAdded()) {
            return;
        }

        // A section count of zero means nothing has loaded yet. The isRefreshing check stops a
        // second request starting while one is in flight.
        if (mMemberListAdapter.getSectionCount() == 0 && !mListView.isRefreshing()) {
            mListView.refresh();
        }

    }

    @Override
    public void update() {
        // isVisible is false for a hidden or detached fragment. Then the reload is skipped
        // outright, and nothing is queued for later.
        if (!isVisible()) {
            return;
        }
        if (!mListView.isRefreshing()) {
            mListView.refresh();
        }
    }

    @Override
    public void adjustScroll(int scrollHeight, int headerHeight) {
        // If the absolute scroll offset is below the header height, the header is still partly on
        // screen, so the list snaps to position 0. For example, scroll 120 with header 300 jumps
        // to the top, while scroll 350 keeps the first visible row.
        boolean tend2top = Math.abs(scrollHeight) < headerHeight;
        mListView.setSelection(tend2top ? 0 : mListView.getFirstVisiblePosition());
    }

    @Override
    public void onRefreshStart() {
        requestMemberCostList();
    }

    @Override
    public void onScrollStateChanged(ZrcAbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(ZrcAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The holder can be unset, so events are dropped until it is attached.
        if (mScrollTabHolder != null) mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPage);
    }

    /**
     * The NBS session calls wrap each lifecycle step so the monitoring library records timing
     * around the superclass work.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this);
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.welnotix.android.fragment.family.FamilyCostMemberListFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.welnotix.android.fragment.family.FamilyCostMemberListFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
                "com.welnotix.android.fragment.family.FamilyCostMemberListFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.welnotix.android.fragment.family.FamilyCostMemberListFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Trace unit field used by the NBS instrumentation library.
     */
    public NBSTraceUnit _nbs_trace;
}
