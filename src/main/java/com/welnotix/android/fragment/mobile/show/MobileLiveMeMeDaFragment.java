/*
 * Shows a room's spend ranking in a one-column refreshable list. onCreate captures the room id
 * once, and onCreateView builds and caches the view tree and starts the first load. Later loads
 * come from pull-to-refresh (onRefresh) or update(), and both run only while the fragment is
 * visible. updateList requests the ranking for that room, trims and numbers the entries, toggles
 * the empty-state view and hands the result to RankListAdapter. It stops the refresh spinner on
 * both success and failure.
 */
package com.welnotix.android.fragment.mobile.show;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.adapter.RankListAdapter;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.api.CloudApi;
import com.welnotix.android.cloudapi.result.RankSpendResult;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.framework.control.action.LoginEvent;
import com.welnotix.android.framework.modules.ModuleEvent;
import com.welnotix.android.framework.modules.live.LiveRoomState;
import com.welnotix.android.framework.util.ActivityLoader;
import com.welnotix.android.helper.DelayRefreshListener;
import com.welnotix.android.helper.SlidingListener;
import com.welnotix.android.sdk.lib.format.Logger;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestBuilder;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.layout.ColumnLayoutManager;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

public class MobileLiveMeMeDaFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, DelayRefreshListener, SlidingListener {

    private static final String TAG = MobileLiveMeMeDaFragment.class.getSimpleName();
    /**
     * Used twice: as the size parameter sent to the server and as the client-side cap when
     * trimming the returned list.
     */
    private static final int MEMEDA_RANK_COUNT = 99;

    private RankListAdapter mAdapter;
    private UltimateRecyclerView mUltimateRecyclerView;
    private View mRootView;
    private TextView mNoDataText;
    private View mNoDataView;
    private long mRoomId;

    public static Fragment newInstance() {
        return new MobileLiveMeMeDaFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per fragment instance; later loads keep using this id even if the live room
        // state changes.
        mRoomId = LiveRoomState.getRoomId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated tree is kept across onCreateView calls, so setup and the first load happen
        // only once per instance.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_audience_layout, null);
            mNoDataView = mRootView.findViewById(R.id.no_data_view);
            mNoDataText = ((TextView) mNoDataView.findViewById(R.id.no_data_text));

            mUltimateRecyclerView = (UltimateRecyclerView) mRootView.findViewById(R.id.recycler_view);
            mUltimateRecyclerView.setBackgroundResource(R.color.transparent);
            mUltimateRecyclerView.setRecyclerBackgroundColor(getResources().getColor(R.color.black_color_80p));
            mUltimateRecyclerView.setLoadMoreEnabled(false);
            mAdapter = new RankListAdapter(getActivity());
            mUltimateRecyclerView.setLayoutManager(new ColumnLayoutManager(inflater.getContext(), 1, mAdapter));
            mUltimateRecyclerView.setLoadMoreView(inflater.inflate(R.layout.layout_refresh_footer, null));
            mUltimateRecyclerView.setAdapter(mAdapter);
            mUltimateRecyclerView.setOnRefreshListener(this);
            // Shows the spinner before the first request; both request callbacks call stopRefresh
            // to clear it.
            mUltimateRecyclerView.showRefreshing();
            updateList();
        } else {
            // A cached view may still be attached to its old container, and Android throws if a
            // view that has a parent is added again, so it is detached first.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    protected void onLoadCommandMap(Map<ModuleEvent, Method> commandMap) throws NoSuchMethodException {
        // Handlers are looked up by method name, so renaming onLogout or onLoginFinish breaks
        // their registration.
        ActivityLoader.with(this, commandMap).register(ModuleEvent.REQUEST_FRIEND_LIST_FINISHED, "onRequestFriendListSuccess").register(ModuleEvent.LOGOUT, "onLogout").register(ModuleEvent.LOGIN_FINISHED, "onLoginFinish");
    }


    public void updateList() {
        long roomId = mRoomId;
        // Requests rank/room_meme_rank/{roomId} with size=99 against the cloud base URL.
        new RequestBuilder<>(RankSpendResult.class, CloudApi.getBaseUrl(), "rank").addPathSegment("room_meme_rank").addPathSegment(roomId).addParam("size", MEMEDA_RANK_COUNT).execute(new RequestCallback() {
            @Override
            public final void onRequestFailure(BaseResult result) {
                // On failure the adapter keeps its previous data; only the spinner is cleared.
                mUltimateRecyclerView.stopRefresh();
            }

            @Override
            public final void onRequestSuccess(BaseResult result) {
                final RankSpendResult rankSpendResult = (RankSpendResult) result;
                // keep only the top entries and number them
                Iterator<RankSpendResult.Data> iterator = rankSpendResult.getDataList().iterator();
                // Ranks are zero-based: with 120 entries, positions 0..98 get ranks 0..98, and
                // entries 99..119 are removed through the iterator, leaving 99.
                int index = 0;
                while (iterator.hasNext()) {
                    RankSpendResult.Data data = iterator.next();
                    if(index>=MEMEDA_RANK_COUNT){
                        iterator.remove();
                    }else{
                        data.setSpendRank(index);
                    }
                    index++;
                }
                mNoDataText.setText(R.string.no_live_fans);

                // The empty view is shown only when nothing remains after trimming.
                if (rankSpendResult.getDataList().size() > 0) {
                    mNoDataView.setVisibility(View.GONE);
                } else {
                    mNoDataView.setVisibility(View.VISIBLE);
                }
                mAdapter.setData(rankSpendResult);
                mAdapter.notifyDataSetChanged();
                mUltimateRecyclerView.stopRefresh();
            }
        });

    }


    @Override
    public void refreshDelayWithoutData() {
        Logger.debug(TAG, "refreshDelayWithoutData");
        if (!this.isVisible()) {
            return;
        }
    }

    @Override
    public void update() {
        // While hidden the fragment skips the request; it loads again when refreshed while
        // visible.
        if (this.isVisible()) {
            updateList();
        }
    }

    @Override
    public void onRefresh() {
        if (this.isVisible()) {
            updateList();
        }
    }

    public void onLoginFinish(LoginEvent loginEvent) {
        ResultCode resultCode = ResultCode.SUCCESS;
    }

    public void onLogout() {
    }

}
