/*
 * List of songs already requested in one live room, filled by SongOrderAPI.requestOrderedSongs.
 * The view is its own refresh-start listener, so both a user pull and refreshDelayWithoutData go
 * through onRefreshStart. That method hands a successful result to the adapter and otherwise only
 * ends the refresh. setLiveId must be called before the first refresh, because the request sends
 * whatever id is stored at that moment.
 */
package com.welnotix.android.widget.live;

import android.content.Context;
import android.util.AttributeSet;

import com.welnotix.android.R;
import com.welnotix.android.adapter.OrderedSongListAdapter;
import com.welnotix.android.cloudapi.SongOrderAPI;
import com.welnotix.android.cloudapi.result.OrderedSongsResult;
import com.welnotix.android.helper.RefreshDelayWithoutData;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.widget.common.refresh.ZrcListView;

public class OrderedSongListView extends ZrcListView implements RefreshDelayWithoutData, ZrcListView.OnRefreshStartListener {

    /**
     * 已点列表适配器
     */
    private OrderedSongListAdapter adapter;
    /**
     * 直播间id
     */
    private String liveId;


    public OrderedSongListView(Context context) {
        super(context);
        initView();
    }

    public OrderedSongListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        setCacheColorHint(0);
        setSelector(R.drawable.transparent);
        setDivider(getResources().getDrawable(R.drawable.img_2pix_line));
        setDividerHeight(2);
        setFadingEdgeLength(0);
        setVerticalScrollBarEnabled(false);
        setFooterDividersEnabled(false);
        getStateHintView().setNoDataHint(R.string.not_has_song_requested);
        setOnRefreshStartListener(this);
        adapter = new OrderedSongListAdapter(getContext());
        setAdapter(adapter);
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    @Override
    public void refreshDelayWithoutData() {
        // A load starts only when the adapter is empty, so once songs are shown, later calls leave
        // them as they are.
        if (adapter.getCount() == 0) {
            startRefresh();
        }
    }

    @Override
    public void onRefreshStart() {
        SongOrderAPI.requestOrderedSongs(liveId).enqueue(new RequestCallback() {
            @Override
            public void onRequestFailure(BaseResult result) {
                // Both outcomes are cast to OrderedSongsResult, which relies on the request
                // producing that type for failures as well as successes.
                handleFailure((OrderedSongsResult) result);
            }

            @Override
            public void onRequestSuccess(BaseResult result) {
                handleSuccess((OrderedSongsResult) result);
            }

            public void handleSuccess(OrderedSongsResult result) {
                // The refresh state ends before the data swap. On failure the adapter keeps
                // whatever it held, so a failed reload does not clear the list.
                refreshSuccess();
                adapter.setResult(result);
                adapter.notifyDataSetChanged();
            }

            public void handleFailure(OrderedSongsResult result) {
                refreshFail();
            }
        });
    }
}
