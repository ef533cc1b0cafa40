/*
 * Shows the room's picked-song queue in a single-column list and reloads the whole queue through
 * KTVRoomLiveAPI.getPickedSongList. The room used is the one in LiveCommonData. A reload happens
 * when the view is created, pulled to refresh, scrolled to the end, or told of a song operation.
 * Song operation notices arrive through DataChangeNotification under
 * ISSUE_KTV_ROOM_OPER_SONG_NOTIFY, registered in onCreateView and removed in onDestroy. Each
 * successful load replaces the adapter's list, adds the currently playing song when there is one,
 * and broadcasts a queue count under ISSUE_KTV_ROOM_PICKED_SONG_COUNT_NOTIFY.
 */
package com.welnotix.android.fragment.live.ktv;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnotix.android.R;
import com.welnotix.android.adapter.KtvPickedSongListAdapter;
import com.welnotix.android.cloudapi.KTVRoomLiveAPI;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.result.PickedSongListResult;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.managers.BasicGridLayoutManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class KtvPickedSongListFragment extends BaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, OnDataChangeObserver,
        UltimateRecyclerView.OnLoadMoreListener {

    private UltimateRecyclerView ultimateRecyclerView;
    private KtvPickedSongListAdapter mAdapter;

    private View mRootView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_ktv_picked_song_list, null);

        ultimateRecyclerView = (UltimateRecyclerView) mRootView.findViewById(R.id.recycler_view);

        // init view
        ultimateRecyclerView = (UltimateRecyclerView) mRootView.findViewById(R.id.recycler_view);
        ultimateRecyclerView.setHasFixedSize(false);
        mAdapter = new KtvPickedSongListAdapter(getActivity());
        // A span count of 1 makes the grid a single column.
        ultimateRecyclerView.setLayoutManager(new BasicGridLayoutManager(inflater.getContext(), 1, mAdapter));
        ultimateRecyclerView.setEmptyView(R.layout.empty_view, UltimateRecyclerView.EMPTY_CLEAR_ALL, UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS);
        ultimateRecyclerView.setLoadMoreView(inflater.inflate(R.layout.layout_refresh_footer, null));
        ultimateRecyclerView.setAdapter(mAdapter);
        ultimateRecyclerView.setDefaultOnRefreshListener(this);
        ultimateRecyclerView.enableLoadMore();
        // The observer is added here and removed in onDestroy, so song notices reach this fragment
        // for as long as it exists.
        registerObserve();

        requestKtvPickedSongList();
        return mRootView;
    }

    private void registerObserve() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_KTV_ROOM_OPER_SONG_NOTIFY, this);
    }

    @Override
    public void onRefresh() {
        // A pull re-fetches the whole queue, and there is no paging state to reset.
        requestKtvPickedSongList();
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // getPickedSongList takes no page, so reaching the end re-fetches and replaces the same
        // full queue rather than appending to it.
        requestKtvPickedSongList();
    }

    @Override
    public void onDataChanged(final IssueKey key, final Object value) {
        // Only the four queue-changing actions reload: ktv.top, ktv.del, ktv.pick_song and
        // ktv.cut. A null notice and any other action are ignored.
        if (IssueKey.ISSUE_KTV_ROOM_OPER_SONG_NOTIFY.equals(key)) {
            Message.KtvRoomOperSong notify = (Message.KtvRoomOperSong)value;
            if((notify!=null)&&(notify.getAction().equals("ktv.top")||
                    notify.getAction().equals("ktv.del")||notify.getAction().equals("ktv.pick_song")||
                    notify.getAction().equals("ktv.cut"))){
                requestKtvPickedSongList();
            }
        }
        else if(IssueKey.ISSUE_KTV_ROOM_SING_START_NOTIFY.equals(key)){
            requestKtvPickedSongList();
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the observer added in registerObserve, so notices stop reaching the
        // destroyed fragment.
        DataChangeNotification.getInstance().removeObserver(this);
    }


    private void requestKtvPickedSongList() {
        // Set before each request and cleared again in onPickedSongsFailed.
        ultimateRecyclerView.setLoadingData(true);

        // The room id is read at request time, so every reload follows the room currently stored
        // in LiveCommonData.
        KTVRoomLiveAPI.getPickedSongList(LiveCommonData.getRoomId()).execute(new RequestCallback<PickedSongListResult>() {
            @Override
            public void onRequestSuccess(PickedSongListResult result) {
                onPickedSongsLoaded(result);
            }

            @Override
            public void onRequestFailure(PickedSongListResult result) {
                onPickedSongsFailed(result);
            }
        });
    }


    public void onPickedSongsLoaded(final PickedSongListResult result) {
        ultimateRecyclerView.stopRefreshing();

        // setSongs comes first, then addCurrentSong only when the result has a current song. A
        // single notifyDataSetChanged then redraws both.
        mAdapter.setSongs(result.getList());
        if(result.getCurrentSong()!=null){
            mAdapter.addCurrentSong(result.getCurrentSong());
        }
        mAdapter.notifyDataSetChanged();
        int pickedSongCount = result.getList()==null ? 0 : result.getList().size();
        // The count is the queue size, except that an empty queue with a song playing counts as 1.
        // Three queued plus a current song gives 3, zero queued plus a current song gives 1, and
        // zero with none gives 0.
        pickedSongCount = (pickedSongCount==0&&result.getCurrentSong()!=null) ? pickedSongCount +1:pickedSongCount;
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_KTV_ROOM_PICKED_SONG_COUNT_NOTIFY,pickedSongCount);
    }

    /**
     * On failure the shown queue stays as it was and the refresh state is reset.
     */
    public void onPickedSongsFailed(PickedSongListResult result) {
        ultimateRecyclerView.stopRefreshing();
        // Clears the loading flag set in requestKtvPickedSongList.
        ultimateRecyclerView.setLoadingData(false);
    }

}
