/*
 * Displays the love-group ranking for the current live room in a pull-to-refresh list with an
 * empty-state view. onCreate records the room id. onCreateView passes through the FragmentAspectj
 * analytics aspect, whose closure calls onCreateViewBody. The first time, onCreateViewBody
 * inflates the root and calls initView, which wires the list and starts the first request.
 * updateList fetches the ranking through LoveGroupApi, sorts it by rank, feeds the adapter and
 * toggles the empty view. Pull-to-refresh and update() repeat the request only while the fragment
 * is visible.
 */
package com.welnotix.android.fragment.mobile.show;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.adapter.MobileLiveLoveGroupListAdapter;
import com.welnotix.android.cloudapi.LoveGroupApi;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.result.RankGroupResult;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MobileLiveLovegGroupRankFragment extends BaseFragment implements PullRefreshLayout.OnRefreshListener, RefreshDelayWithoutData, Updatable {

    /**
     * Static join point describing onCreateView; initJoinPoints fills it in the static
     * initializer, and it must be set before any onCreateView builds a runtime join point from it.
     */
    private static JoinPoint.StaticPart sOnCreateViewJoinPoint = null;

    private static final String TAG;

    static {
        initJoinPoints();
        TAG = MobileLiveLovegGroupRankFragment.class.getSimpleName();
    }

    /**
     * Captured once in onCreate, so every ranking request from this fragment uses this id.
     */
    private long mRoomId;
    private BasicGridLayoutManager mLayoutManager;

    /**
     * Kept across view re-creation so that inflation and initView run only once; later
     * onCreateView calls return this same view.
     */
    private View mRootView;

    private TextView mNoDataText;

    private View mNoDataView;

    private UltimateRecyclerView mUltimateRecyclerView;

    private MobileLiveLoveGroupListAdapter mAdapter;

    private static void initJoinPoints() {
        Factory factory = new Factory("MobileLiveLovegGroupRankFragment.java", MobileLiveLovegGroupRankFragment.class);
        sOnCreateViewJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView",
                        "com.welnotix.android.fragment.mobile.show.MobileLiveLovegGroupRankFragment",
                        "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                        "inflater:container:savedInstanceState", "", "android.view.View"), 75);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.mRoomId = LiveCommonData.getRoomId();
        setAutoTrack();
    }

    public static Fragment newInstance() {
        return new MobileLiveLovegGroupRankFragment();
    }

    /**
     * Holds the real onCreateView logic and is reached through OnCreateViewClosure. The container
     * is not used as the inflation parent, so the root view is never attached here. The joinPoint
     * argument is not used.
     */
    static final View onCreateViewBody(MobileLiveLovegGroupRankFragment fragment, LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState, JoinPoint joinPoint) {
        if (fragment.mRootView == null) {
            fragment.mRootView = inflater.inflate(R.layout.fragment_audience_layout, null);

            fragment.initView(inflater);
        } else {
            // For a reused root view, a new single-column layout manager bound to the existing
            // adapter is attached and a layout is requested, without refetching the data.
            fragment.mLayoutManager = new BasicGridLayoutManager(inflater.getContext(), 1, fragment.mAdapter);
            fragment.mUltimateRecyclerView.setLayoutManager(fragment.mLayoutManager);
            fragment.mUltimateRecyclerView.requestLayout();
        }
        return fragment.mRootView;
    }

    /**
     * Routes the view creation through the analytics aspect; the actual work is done in onCreateViewBody.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Packs the arguments in the exact order OnCreateViewClosure.run reads them back:
            // fragment, inflater, container, bundle, join point.
            JoinPoint joinPoint = Factory.makeJP(sOnCreateViewJoinPoint, this, this,
                    new Object[]{inflater, container, savedInstanceState});
            FragmentAspectj aspect = FragmentAspectj.aspectOf();
            Object[] state = {this, inflater, container, savedInstanceState, joinPoint};
            return (View) aspect.fragmentOnCreateViewMethod(new OnCreateViewClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Any Throwable from the aspect, checked or not, propagates unchanged through rethrow.
            throw rethrow(thrown);
        }
    }

    /**
     * Requires mRootView to be inflated first. It assigns every view field and the adapter that
     * updateList's callbacks later use.
     */
    private void initView(LayoutInflater inflater) {
        this.mNoDataView = this.mRootView.findViewById(R.id.no_data_view);
        this.mNoDataText = (TextView) this.mNoDataView.findViewById(R.id.no_data_text);

        this.mUltimateRecyclerView = (UltimateRecyclerView) this.mRootView.findViewById(R.id.recycler_view);
        this.mUltimateRecyclerView.setBackgroundResource(R.color.transparent);
        this.mUltimateRecyclerView.setRecylerViewBackgroundColor(getResources().getColor(R.color.black_color_80p));
        this.mUltimateRecyclerView.setHasFixedSize(false);
        this.mUltimateRecyclerView.setRefreshBackground(R.color.black_color_80p);
        // The adapter is created once, with the love-group name current at that moment.
        this.mAdapter = new MobileLiveLoveGroupListAdapter(getActivity(), LiveCommonData.getLoveGroupName());
        this.mLayoutManager = new BasicGridLayoutManager(inflater.getContext(), 1, this.mAdapter);
        this.mUltimateRecyclerView.setLayoutManager(this.mLayoutManager);
        this.mUltimateRecyclerView.setLoadMoreView(inflater.inflate(R.layout.layout_refresh_footer, null));
        this.mUltimateRecyclerView.setAdapter(this.mAdapter);
        this.mUltimateRecyclerView.setDefaultOnRefreshListener(this);
        // The spinner stays on until a request callback calls stopRefresh.
        this.mUltimateRecyclerView.setRefreshing(true);
        updateList();
    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> methods) throws NoSuchMethodException {
        CommandMapBuilder.from(this, methods).build(CommandID.REQUEST_FRIEND_LIST_FINISHED, "onRequestFriendListSuccess").build(CommandID.LOGOUT, "onLogout").build(CommandID.LOGIN_FINISHED, "onLoginFinish");
    }

    /**
     * Asynchronous request; both callbacks touch the views and adapter, so initView must already
     * have run.
     */
    public void updateList() {
        LoveGroupApi.loveGroupRank(this.mRoomId).execute(new RequestCallback<RankGroupResult>() {
            @Override
            public void onRequestFailure(RankGroupResult baseResult) {
                handleFailure(baseResult);
            }

            @Override
            public void onRequestSuccess(RankGroupResult baseResult) {
                handleSuccess(baseResult);
            }

            public void handleFailure(RankGroupResult loveGroupRankResult) {
                // On failure the adapter is cleared with null data and the empty view is shown, so
                // no stale ranking stays visible.
                MobileLiveLovegGroupRankFragment.this.mUltimateRecyclerView.stopRefresh();
                MobileLiveLovegGroupRankFragment.this.mNoDataText.setText(R.string.no_love_group);
                MobileLiveLovegGroupRankFragment.this.mNoDataView.setVisibility(View.VISIBLE);
                MobileLiveLovegGroupRankFragment.this.mAdapter.setData(null);
                MobileLiveLovegGroupRankFragment.this.mAdapter.notifyDataSetChanged();
            }

            public void handleSuccess(RankGroupResult result) {
                // Ascending by love-group rank; for example, ranks 3, 1, 2 become 1, 2, 3. The
                // list is sorted before the result reaches the adapter.
                Collections.sort(result.getDataList(), new Comparator<RankGroupResult.Data>() {
                    @Override
                    public int compare(RankGroupResult.Data data, RankGroupResult.Data data2) {
                        return data.getLoveGroupRank() < data2.getLoveGroupRank() ? -1
                                : (data.getLoveGroupRank() > data2.getLoveGroupRank() ? 1 : 0);
                    }
                });
                // The empty view uses the same text on success and failure.
                MobileLiveLovegGroupRankFragment.this.mNoDataText.setText(R.string.no_love_group);
                // An empty list shows the no-data view; otherwise the view is hidden so that it
                // does not cover the ranking.
                if (result.getDataList().size() <= 0) {
                    MobileLiveLovegGroupRankFragment.this.mNoDataView.setVisibility(View.VISIBLE);
                } else {
                    MobileLiveLovegGroupRankFragment.this.mNoDataView.setVisibility(View.GONE);
                }
                MobileLiveLovegGroupRankFragment.this.mAdapter.setData(result);
                MobileLiveLovegGroupRankFragment.this.mAdapter.notifyDataSetChanged();
                // The spinner stops only after the adapter has the new data.
                MobileLiveLovegGroupRankFragment.this.mUltimateRecyclerView.stopRefresh();
            }
        });
    }

    @Override // com.welnotix.android.helper.RefreshDelayWithoutData
    public void refreshDelayWithoutData() {
        LogUtils.d(TAG, "refreshDelayWithoutData");
        if (!isVisible()) {
        }
    }

    @Override // com.welnotix.android.helper.Updatable
    public void update() {
        if (isVisible()) {
            updateList();
        }
    }

    @Override // com.welnotix.android.widget.refresh.PullRefreshLayout.OnRefreshListener
    public void onRefresh() {
        if (isVisible()) {
            updateList();
        }
    }

    public void onLoginFinish(CommonResult result) {
        if (result.getResultCode() == ResultCode.SUCCESS) {
        }
    }

    public void onLogout() {
    }

    /**
     * Unchecked cast to the type parameter, which lets a checked Throwable escape without being
     * declared. The RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
