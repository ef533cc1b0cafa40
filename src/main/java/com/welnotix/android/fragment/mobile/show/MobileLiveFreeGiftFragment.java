/*
 * Shows a ranked list fetched from LiveAPI.freeGiftRank for the room whose id is read in onCreate.
 * onCreateView passes its work to the FragmentAspectj aspect through
 * MobileLiveFreeGiftCreateViewClosure, which calls createViewBody. The first such call inflates
 * the layout and runs initView, which builds the adapter and recycler view and starts the first
 * fetch; later calls reuse the root view and only attach a new layout manager. Pull-to-refresh and
 * update() fetch again only while the fragment is visible. Each response either fills the adapter
 * with at most MEMEDA_RANK_COUNT numbered rows or shows the no-data view.
 */
package com.welnotix.android.fragment.mobile.show;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.adapter.MobileLiveFreeGiftListAdapter;
import com.welnotix.android.cloudapi.LiveAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.result.RankSpendResult;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.widget.refresh.PullRefreshLayout;
import com.welnotix.android.helper.RefreshDelayWithoutData;
import com.welnotix.android.helper.Updatable;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.managers.BasicGridLayoutManager;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * The refresh-listener interface is what lets initView register this fragment so that
 * pull-to-refresh calls onRefresh.
 */
public class MobileLiveFreeGiftFragment extends BaseFragment implements
        PullRefreshLayout.OnRefreshListener, RefreshDelayWithoutData, Updatable {

    private static final String TAG = MobileLiveFreeGiftFragment.class.getSimpleName();
    /**
     * This field is shared by every instance, and each newInstance call overwrites it, so it holds
     * only the last name passed. initView falls back to it only when the arguments bundle is null.
     */
    private static String giftName;
    /**
     * This caps the rows kept from a response. For example, with 120 entries, indexes 0 through 98
     * are kept and ranked, and the other 21 are removed.
     */
    private static final int MEMEDA_RANK_COUNT = 99;
    private static final String ARG_GIFT_NAME = "gift_name";
    /**
     * Once set, this view is kept. createViewBody then returns it again instead of inflating a new
     * one.
     */
    private View mRootView;

    private UltimateRecyclerView mUltimateRecyclerView;
    private MobileLiveFreeGiftListAdapter mAdapter;
    private BasicGridLayoutManager mLayoutManager;
    /**
     * The id is read once in onCreate and sent with every freeGiftRank request.
     */
    private long mRoomId;
    private View mNoDataView;
    private TextView mNoDataText;

    /**
     * Stores message in the fragment arguments, and also in the static giftName. initView copies
     * the argument into the adapter.
     */
    public static Fragment newInstance(String message) {
        giftName = message;
        MobileLiveFreeGiftFragment fragment = new MobileLiveFreeGiftFragment();
        Bundle args = new Bundle();
        args.putString(ARG_GIFT_NAME, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before onCreateView, because initView calls updateList, which sends this
        // id.
        mRoomId = LiveCommonData.getRoomId();
        setAutoTrack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            FragmentAspectj aspectj = FragmentAspectj.aspectOf();
            JoinPoint joinPoint = Factory.makeJP(onCreateViewJoinPoint, this, this, new Object[]{inflater, container, savedInstanceState});
            Object[] objects = {this, inflater, container, savedInstanceState, joinPoint};
            return (View) aspectj.fragmentOnCreateViewMethod(new MobileLiveFreeGiftCreateViewClosure(objects).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // rethrow is declared to return an exception only so that this line can be written as
            // a throw; the caught throwable leaves unchanged, checked or not.
            throw rethrow(thrown);
        }
    }

    /**
     * This is built once in the static block and describes onCreateView's signature. Every makeJP
     * call in onCreateView reuses it.
     */
    private static final JoinPoint.StaticPart onCreateViewJoinPoint;

    static {
        Factory factory = new Factory("MobileLiveFreeGiftFragment.java", MobileLiveFreeGiftFragment.class);
        onCreateViewJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreateView", "com.welnotix.android.fragment.mobile.show.MobileLiveFreeGiftFragment", "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle", "inflater:container:savedInstanceState", "", "android.view.View"), 75);
    }

    // Original onCreateView body, run through the aspect closure.
    static final View createViewBody(MobileLiveFreeGiftFragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, JoinPoint joinPoint) {
        // The first call inflates without a parent and runs initView once. On later calls, the
        // adapter and recycler view already exist, so only a fresh layout manager is attached and
        // load-more is turned back on.
        if (fragment.mRootView == null) {
            fragment.mRootView = inflater.inflate(
                    R.layout.fragment_audience_layout, null);
            fragment.initView(inflater);
        } else {
            fragment.mLayoutManager = new BasicGridLayoutManager(
                    inflater.getContext(),
                    1, fragment.mAdapter);
            fragment.mUltimateRecyclerView.setLayoutManager(fragment.mLayoutManager);
            fragment.mUltimateRecyclerView.reEnableLoadmore();
        }
        return fragment.mRootView;
    }


    /**
     * This needs mRootView set by createViewBody before it runs, because every lookup goes through
     * it. It ends by starting the first fetch.
     */
    private void initView(LayoutInflater inflater) {
        mNoDataView = mRootView.findViewById(R.id.no_data_view);
        mNoDataText = (TextView) mNoDataView.findViewById(R.id.no_data_text);
        mUltimateRecyclerView = (UltimateRecyclerView) mRootView
                .findViewById(R.id.recycler_view);
        mUltimateRecyclerView.setBackgroundResource(R.color.transparent);
        mUltimateRecyclerView.setRecylerViewBackgroundColor(getResources()
                .getColor(R.color.black_color_80p));
        mUltimateRecyclerView.setHasFixedSize(false);
        mUltimateRecyclerView
                .setRefreshBackground(R.color.black_color_80p);

        mAdapter = new MobileLiveFreeGiftListAdapter(getActivity());
        // The gift name is copied here once from this instance's arguments.
        mAdapter.setGiftName(getArguments() != null
                ? getArguments().getString(ARG_GIFT_NAME) : giftName);
        mLayoutManager = new BasicGridLayoutManager(
                inflater.getContext(),
                1, mAdapter);
        mUltimateRecyclerView.setLayoutManager(mLayoutManager);
        mUltimateRecyclerView.setLoadMoreView(inflater.inflate(
                R.layout.layout_refresh_footer, null));
        mUltimateRecyclerView.setAdapter(mAdapter);
        // After this, pull-to-refresh calls onRefresh, which fetches only while the fragment is
        // visible.
        mUltimateRecyclerView.setDefaultOnRefreshListener(this);
        mUltimateRecyclerView.enableLoadMore();

        updateList();
    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> commandMap)
            throws NoSuchMethodException {
        // Each command ID is tied to a method on this fragment looked up by name. Renaming a
        // handler means changing its string here too, or NoSuchMethodException is thrown.
        CommandMapBuilder
                .from(this, commandMap)
                .build(CommandID.REQUEST_FRIEND_LIST_FINISHED,
                        "onRequestFriendListSuccess")
                .build(CommandID.LOGOUT, "onLogout")
                .build(CommandID.LOGIN_FINISHED, "onLoginFinish");
    }

    /**
     * Each call sends a new request. The callback below then updates the views from whichever
     * response arrives.
     */
    public void updateList() {
        LiveAPI.freeGiftRank(mRoomId).execute(
                new RequestCallback<RankSpendResult>() {

                    @Override
                    public void onRequestFailure(RankSpendResult result) {
                        // On failure, the adapter keeps whatever data it last received; only the
                        // spinner stops and the no-data view appears.
                        showEmptyState(result);
                    }

                    @Override
                    public void onRequestSuccess(RankSpendResult result) {
                        updateRankData(result);
                    }

                    public void showEmptyState(RankSpendResult result) {

                        mUltimateRecyclerView.stopRefreshing();
                        mNoDataText.setText(R.string.no_live_fans);
                        mNoDataView.setVisibility(View.VISIBLE);
                    }

                    public void updateRankData(RankSpendResult result) {
                        // i counts every entry visited, so ranks start at 0. For example, a list
                        // of three gets ranks 0, 1 and 2, and nothing is removed.
                        int i = 0;
                        // Keep only the first MEMEDA_RANK_COUNT entries and number them.
                        for (Iterator<RankSpendResult.Data> itr = result
                                .getDataList().iterator(); itr.hasNext(); i++) {
                            RankSpendResult.Data data = itr.next();
                            if (i >= MEMEDA_RANK_COUNT) {
                                // Removing through the iterator trims the list in place while it
                                // is being walked.
                                itr.remove();
                            } else {
                                data.setSpendRank(i);
                            }
                        }

                        // The same message is set as on failure, so the no-data view reads the
                        // same either way.
                        mNoDataText.setText(R.string.no_live_fans);
                        // After trimming, the size is never negative, so this branch is taken only
                        // for an empty list.
                        if (result.getDataList().size() <= 0) {
                            mNoDataView.setVisibility(View.VISIBLE);
                        } else {
                            mNoDataView.setVisibility(View.GONE);
                        }

                        // The adapter receives the trimmed, ranked result.
                        mAdapter.setData(result);
                        mAdapter.notifyDataSetChanged();
                        mUltimateRecyclerView.stopRefreshing();
                    }

                });
    }

    @Override
    public void refreshDelayWithoutData() {
        LogUtils.i(TAG, "refreshDelayWithoutData");
        if (isVisible()) {
            return;
        }
    }

    @Override
    public void update() {
        // Background updates are skipped while the fragment is not visible.
        if (isVisible()) {
            updateList();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh is ignored unless the fragment is visible, the same rule update()
        // follows.
        if (!isVisible()) {
            return;
        }
        updateList();
    }

    public void onLoginFinish(CommonResult result) {
        if (result.getResultCode() == ResultCode.SUCCESS) {
        }
    }

    public void onLogout() {
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
