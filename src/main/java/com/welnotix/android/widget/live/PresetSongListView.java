/*
 * Loads a singer's preset songs by id through SongOrderAPI.requestPresetSongs. The view is its own
 * refresh-start listener, so both user pulls and refreshDelayWithoutData load through
 * onRefreshStart, and only a successful result replaces the adapter's data. starId stays 0 until
 * setStarId is called.
 */
package com.welnotix.android.widget.live;

import android.content.Context;
import android.util.AttributeSet;

import com.welnotix.android.R;
import com.welnotix.android.adapter.PresetSongListAdapter;
import com.welnotix.android.cloudapi.SongOrderAPI;
import com.welnotix.android.cloudapi.result.PresetSongsResult;
import com.welnotix.android.helper.RefreshDelayWithoutData;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.widget.common.refresh.ZrcListView;

/**
 * Description：提供运营设置预置歌单的数据/视图组件
 */
public class PresetSongListView extends ZrcListView implements RefreshDelayWithoutData, ZrcListView.OnRefreshStartListener {
    /**
     * 适配器
     */
    private PresetSongListAdapter adapter;
    /**
     * 歌手id
     */
    private long starId;


    public PresetSongListView(Context context) {
        super(context);
        initView();

    }

    public PresetSongListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    /**
     * 初始化视图
     */
    private void initView() {
        setCacheColorHint(0);
        setDivider(getResources().getDrawable(R.drawable.img_2pix_line));
        setDividerHeight(2);
        setFadingEdgeLength(0);
        setVerticalScrollBarEnabled(false);
        getStateHintView().setNoDataHint(R.string.preset_song_list_null_hint);
        setOnRefreshStartListener(this);
        adapter = new PresetSongListAdapter(getContext());
        setAdapter(adapter);
    }

    /**
     * 设置当前页的歌手信息
     *
     * @param starId 歌手id
     */
    public void setStarId(long starId) {
        this.starId = starId;
    }

    @Override
    public void refreshDelayWithoutData() {
        // Loads when no result has arrived yet or the last result had an empty list. Unlike the
        // ordered-song list, this checks the stored result rather than the adapter count, so an
        // empty reply is requested again on every call.
        if (adapter.getResult() == null||adapter.getResult().getDataList().size()==0) {
            startRefresh();
        }
    }

    @Override
    public void onRefreshStart() {
        // starId is read when the refresh starts, so setStarId must come first; a change made
        // afterwards only affects the next refresh.
        SongOrderAPI.requestPresetSongs(starId).enqueue(new RequestCallback() {
            @Override
            public void onRequestFailure(BaseResult result) {
                handleFailure((PresetSongsResult) result);
            }

            @Override
            public void onRequestSuccess(BaseResult result) {
                handleSuccess((PresetSongsResult) result);
            }

            public void handleSuccess(PresetSongsResult result) {
                // Success ends the refresh, then hands the result to the adapter and redraws;
                // failure only ends the refresh, leaving the earlier data on screen.
                refreshSuccess();
                adapter.setResult(result);
                adapter.notifyDataSetChanged();
            }

            public void handleFailure(PresetSongsResult result) {
                refreshFail();
            }
        });

    }
}
