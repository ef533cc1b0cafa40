/*
 * Shows a live room's spending rank list and lets the user switch between three ranking periods
 * with three title tabs. onCreate reads the room id and subscribes to star-switch notices. The
 * first onCreateView inflates the layout and wires the views through initView, which ends by
 * selecting the LIVE tab. Each tab selection restyles the tabs and calls updateList, which
 * requests up to 99 entries for the current type and room and, on success, caps, tags and hands
 * them to the adapter. Pull-to-refresh, update() and a star switch re-request the list for the
 * current type, and onDestroy removes the subscription.
 */
package com.welnotix.android.fragment.mobile.show;

import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.adapter.MobileLiveFansRankListAdapter;
import com.welnotix.android.cloudapi.LiveAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.config.ExpenseType;
import com.welnotix.android.cloudapi.result.RankSpendResult;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.refresh.PullRefreshLayout;
import com.welnotix.android.helper.RefreshDelayWithoutData;
import com.welnotix.android.helper.Updatable;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.managers.BasicGridLayoutManager;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class MobileLiveRankListFragment extends BaseFragment implements View.OnClickListener, OnDataChangeObserver, PullRefreshLayout.OnRefreshListener, RefreshDelayWithoutData, Updatable {
    private static final String TAG = MobileLiveAudienceFragment.class.getSimpleName();
    /**
     * Used twice: as the entry count sent to the rank API, and again on success as a cap, so
     * entries at index 99 and beyond are removed from the response.
     */
    private static final int FANS_RANK_COUNT = 99;
    /**
     * Filled once in the static initializer and passed to Factory.makeJP on every onCreateView or
     * onClick call, so they must be set before either method runs.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;

    private View mNoDataView;
    private TextView mNoDataText;
    private UltimateRecyclerView mUltimateRecyclerView;
    private MobileLiveFansRankListAdapter mAdapter;
    private BasicGridLayoutManager mLayoutManager;
    private View mRootView;
    /**
     * Last accepted result; it is replaced only by a response whose request type still matches the
     * selected tab, and is passed whole to the adapter.
     */
    private RankSpendResult mRankSpendResult;

    private RoundTextView mDayTitleView;
    private RoundTextView mweekTitleView;
    private RoundTextView mTotalTitleView;
    /**
     * Currently selected tab. It starts as LIVE and changes only in selectIndex; responses compare
     * against it to drop stale ones.
     */
    private ExpenseType mExpenseType = ExpenseType.LIVE;
    /**
     * Room the rank is requested for; it is read in onCreate and read again on each star-switch
     * notice, so later requests follow the new room.
     */
    private long mRoomId;

    static {
        // Runs when the class loads, before any instance exists, so the descriptors are ready for
        // the first onCreateView or onClick.
        ajc$preClinit();
    }

    // Join point descriptors used by the analytics aspects
    private static void ajc$preClinit() {
        Factory factory = new Factory("MobileLiveRankListFragment.java", MobileLiveRankListFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView", "com.welnotix.android.fragment.mobile.show.MobileLiveRankListFragment",
                        "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                        "inflater:container:savedInstanceState", "", "android.view.View"), 88);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.welnotix.android.fragment.mobile.show.MobileLiveRankListFragment",
                        "android.view.View", "v", "", "void"), 155);
    }

    /**
     * Takes no arguments; the room id comes from LiveCommonData in onCreate, not from fragment
     * arguments.
     */
    public static Fragment newInstance() {
        return new MobileLiveRankListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAutoTrack();
        mRoomId = LiveCommonData.getRoomId();
        // Registered here and removed in onDestroy, so a notice can arrive before the view exists;
        // onDataChanged checks the recycler view for null for that case.
        DataChangeNotification.getInstance().addObserver(IssueKey.SWITCH_STAR_IN_LIVE, this);
    }

    /**
     * Real body of onCreateView, reached through the aspect closure. The first call inflates and
     * runs initView; later calls reuse the kept root view and adapter and only attach a fresh
     * single-column layout manager, so the list data outlives a recreated view.
     */
    static final View onCreateView_aroundBody0(MobileLiveRankListFragment fragment, LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState, JoinPoint point) {
        if (null == fragment.mRootView) {
            // With a null parent, the root's XML layout params are not resolved against the
            // container.
            fragment.mRootView = inflater.inflate(R.layout.fragment_room_rank_list_layout, null);
            fragment.initView(inflater);
        } else {
            fragment.mLayoutManager = new BasicGridLayoutManager(inflater.getContext(), 1, fragment.mAdapter);
            fragment.mUltimateRecyclerView.setLayoutManager(fragment.mLayoutManager);
            fragment.mUltimateRecyclerView.requestLayout();
        }

        return fragment.mRootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The view creation runs through the analytics aspect
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{inflater, container, savedInstanceState});
            FragmentAspectj aspectj = FragmentAspectj.aspectOf();
            // The order must match the indexes the closure reads:
            // fragment, inflater, container, bundle, join point.
            Object[] state = {this, inflater, container, savedInstanceState, point};
            // run unpacks the stored state by index and calls onCreateView_aroundBody0; the
            // aspect's return value is cast back to View.
            return (View) aspectj.fragmentOnCreateViewMethod(new AroundClosure(state) {
                @Override
                public Object run(Object[] args) {
                    Object[] s = this.state;
                    return onCreateView_aroundBody0((MobileLiveRankListFragment) s[0], (LayoutInflater) s[1],
                            (ViewGroup) s[2], (Bundle) s[3], (JoinPoint) s[4]);
                }
            }.linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // rethrow$ rethrows the same throwable, checked or not, without wrapping it.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Looks up views in mRootView, so it must run after inflation. The title views must be found
     * before the final selectIndex call, which restyles all three and sends the first request.
     */
    private void initView(LayoutInflater inflater) {
        mNoDataView = mRootView.findViewById(R.id.no_data_view);
        mNoDataText = (TextView) mNoDataView.findViewById(R.id.no_data_text);
        mUltimateRecyclerView = (UltimateRecyclerView) mRootView.findViewById(R.id.recycler_view);
        mUltimateRecyclerView.setRecylerViewBackgroundColor(getResources().getColor(R.color.transparent));
        mUltimateRecyclerView.setHasFixedSize(false);
        mUltimateRecyclerView.setRefreshBackground(R.color.transparent);
        mAdapter = new MobileLiveFansRankListAdapter(getActivity());
        mLayoutManager = new BasicGridLayoutManager(inflater.getContext(), 1, mAdapter);
        mUltimateRecyclerView.setLayoutManager(mLayoutManager);
        mUltimateRecyclerView.setLoadMoreView(inflater.inflate(R.layout.layout_refresh_footer, null));
        mUltimateRecyclerView.setAdapter(mAdapter);
        mUltimateRecyclerView.setDefaultOnRefreshListener(this);
        // Shows the refresh indicator at once; either callback of updateList stops it.
        mUltimateRecyclerView.setRefreshing(true);
        mDayTitleView = (RoundTextView) mRootView.findViewById(R.id.A051b002);
        mweekTitleView = (RoundTextView) mRootView.findViewById(R.id.A051b003);
        mTotalTitleView = (RoundTextView) mRootView.findViewById(R.id.rank_total_title);

        mDayTitleView.setOnClickListener(this);
        mweekTitleView.setOnClickListener(this);
        mTotalTitleView.setOnClickListener(this);

        // Only visibility depends on needShowTotalRank; the total tab's click listener is set
        // either way.
        mTotalTitleView.setVisibility(needShowTotalRank() ? View.VISIBLE : View.GONE);
        selectIndex(ExpenseType.LIVE);
    }

    /**
     * False when the room star result is null or the user level is below 11. Otherwise the room's
     * total rank switch decides.
     */
    private boolean needShowTotalRank() {
        boolean b = false;
        RoomStarResult roomStarResult = LiveCommonData.getStarInfoResult();
        if (UserUtils.getUserLevel() >= 11 && roomStarResult != null) {
            // Only the star result itself is null-checked; its data and room are read without
            // checks.
            b = roomStarResult.getData().getRoom().getTotalRankSwitch();
        }
        return b;
    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> map) throws NoSuchMethodException {
        // Handlers are bound by method name, so renaming onLogout or onLoginFinish means changing
        // the matching string here too.
        CommandMapBuilder.from(this, map)
                .build(CommandID.REQUEST_FRIEND_LIST_FINISHED, "onRequestFriendListSuccess")
                .build(CommandID.LOGOUT, "onLogout")
                .build(CommandID.LOGIN_FINISHED, "onLoginFinish");
    }

    @Override
    public void onClick(View v) {
        try {
            // The join point is built first so the finally block reports the click to the
            // analytics aspect even if selectIndex throws.
            JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, v);
            try {
                // A click from any other view id changes nothing besides the analytics report.
                int id = v.getId();
                if (id == R.id.A051b002) {
                    selectIndex(ExpenseType.LIVE);
                } else if (id == R.id.A051b003) {
                    selectIndex(ExpenseType.WEEK);
                } else if (id == R.id.rank_total_title) {
                    selectIndex(ExpenseType.TOTAL);
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Resets all three tabs to a transparent background and gray text, then highlights only the
     * chosen one and sets the adapter's track key for LIVE and WEEK. It always ends with
     * updateList, so tapping the tab that is already selected still sends a new request.
     */
    private void selectIndex(ExpenseType expenseType) {
        mExpenseType = expenseType;
        mDayTitleView.getDelegate().setBackgroundColor(Color.TRANSPARENT);
        mweekTitleView.getDelegate().setBackgroundColor(Color.TRANSPARENT);
        mTotalTitleView.getDelegate().setBackgroundColor(Color.TRANSPARENT);
        int color_gray = getResources().getColor(R.color.color_light_gray);
        int color_blue = getResources().getColor(R.color.color_plaza_item_hint);
        mDayTitleView.setTextColor(color_gray);
        mweekTitleView.setTextColor(color_gray);
        mTotalTitleView.setTextColor(color_gray);

        if (ExpenseType.LIVE.equals(expenseType)) {
            mDayTitleView.getDelegate().setBackgroundColor(Color.WHITE);
            mDayTitleView.setTextColor(color_blue);
            mAdapter.setTrackKey("A051t01");
        } else if (ExpenseType.WEEK.equals(expenseType)) {
            mweekTitleView.getDelegate().setBackgroundColor(Color.WHITE);
            mweekTitleView.setTextColor(color_blue);
            mAdapter.setTrackKey("A051t02");
        } else if (ExpenseType.TOTAL.equals(expenseType)) {
            mTotalTitleView.getDelegate().setBackgroundColor(Color.WHITE);
            mTotalTitleView.setTextColor(color_blue);
        }
        updateList();
    }

    public void updateList() {
        // Captured before the asynchronous request so the callback can tell whether the tab
        // changed while it was pending.
        final ExpenseType requestType = mExpenseType;
        LiveAPI.expenseRank(requestType, mRoomId, FANS_RANK_COUNT)
                .execute(new RequestCallback<RankSpendResult>() {
                    @Override
                    public void onRequestSuccess(RankSpendResult result) {
                        // Stale response: if LIVE was sent and WEEK is now selected, the result is
                        // dropped and the spinner is left for the WEEK request's callback to stop.
                        if (requestType != mExpenseType) {
                            return;
                        }
                        int i = 0;
                        // An iterator allows removal in place. With 120 entries, indexes 0 to 98
                        // get the request type and ranks 0 to 98, and the other 21 are removed.
                        Iterator<RankSpendResult.Data> it = result.getDataList().iterator();
                        while (it.hasNext()) {
                            RankSpendResult.Data data = it.next();
                            if (i >= FANS_RANK_COUNT) {
                                it.remove();
                            } else {
                                // The type is the one captured when the request was sent.
                                data.setExpenseType(requestType);
                                data.setSpendRank(i);
                            }
                            i++;
                        }
                        // LIVE keeps the server order; WEEK and TOTAL are sorted by each entry's
                        // expense type rank value, ascending.
                        boolean shouldSort = false;
                        if (mExpenseType == ExpenseType.LIVE) {
                            mRankSpendResult = result;
                            mNoDataText.setText(R.string.no_live_fans);
                        } else if (mExpenseType == ExpenseType.WEEK) {
                            shouldSort = true;
                            mRankSpendResult = result;
                            mNoDataText.setText(R.string.no_week_fans);
                        } else if (mExpenseType == ExpenseType.TOTAL) {
                            shouldSort = true;
                            mRankSpendResult = result;
                            mNoDataText.setText(R.string.no_total_fans);
                        }

                        if (shouldSort) {
                            // Collections.sort is stable, so entries with equal rank values keep
                            // their server order.
                            Collections.sort(mRankSpendResult.getDataList(), new Comparator<RankSpendResult.Data>() {
                                @Override
                                public int compare(RankSpendResult.Data lhs, RankSpendResult.Data rhs) {
                                    return lhs.getExpenseType().getRankValue() - rhs.getExpenseType().getRankValue();
                                }
                            });
                        }

                        // The empty view shows when the kept result has no entries; its text was
                        // chosen above for the current type.
                        if (mRankSpendResult.getDataList().size() <= 0) {
                            mNoDataView.setVisibility(View.VISIBLE);
                        } else {
                            mNoDataView.setVisibility(View.GONE);
                        }
                        // The whole result goes to the adapter and a full redraw is requested
                        // before the spinner stops.
                        mAdapter.setRankResult(mRankSpendResult);
                        mAdapter.notifyDataSetChanged();
                        mUltimateRecyclerView.stopRefresh();
                    }

                    @Override
                    public void onRequestFailure(RankSpendResult baseResult) {
                        // Failure only stops the spinner; the previous list and empty-view state
                        // stay as they were.
                        mUltimateRecyclerView.stopRefresh();
                    }
                });
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // Only the star-switch key is handled. The room id is read again before refreshing so the
        // next request targets the new room.
        if (IssueKey.SWITCH_STAR_IN_LIVE.equals(key)) {
            mRoomId = LiveCommonData.getRoomId();
            if (mUltimateRecyclerView != null) {
                mUltimateRecyclerView.autoRefresh();
            }
        }
    }

    @Override
    public void refreshDelayWithoutData() {
        LogUtils.d(TAG, "refreshDelayWithoutData");
        if (!isVisible()) {
        }
    }

    @Override
    public void update() {
        // Skips the request while the fragment is not visible, so a hidden instance does not call
        // the rank API.
        if (isVisible()) {
            updateList();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads only the currently selected type.
        updateList();
    }


    /**
     * Bound by name to LOGIN_FINISHED in onLoadCommandMap.
     */
    public void onLoginFinish(CommonResult result) {
        if (result.getResultCode() == ResultCode.SUCCESS) {
        }
    }

    /**
     * Bound by name to LOGOUT in onLoadCommandMap.
     */
    public void onLogout() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addObserver in onCreate so no further star-switch notices reach this
        // destroyed fragment.
        DataChangeNotification.getInstance().removeObserver(this);
    }

    /**
     * Throws any throwable as unchecked through an inferred type parameter. It never returns; the
     * RuntimeException return type only lets callers write throw rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Named closure with the same state layout and run body as the anonymous one in onCreateView:
     * fragment, inflater, container, bundle, join point.
     */
    public static class CreateViewClosure extends AroundClosure
    {
        public CreateViewClosure(final Object[] state) {
            super(state);
        }
        
        @Override
        public Object run(final Object[] array) {
            final Object[] state = this.state;
            return MobileLiveRankListFragment.onCreateView_aroundBody0((MobileLiveRankListFragment)state[0], (LayoutInflater)state[1], (ViewGroup)state[2], (Bundle)state[3], (JoinPoint)state[4]);
        }
    }
}
