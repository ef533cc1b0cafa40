/*
 * Holds the KTV room's queue of picked songs for a RecyclerView and draws each row with its cover,
 * title and picker's nickname. setSongs supplies the list, and addCurrentSong puts a copy of the
 * song being sung at the front, flagged so bindItem shows the singing animation instead of the
 * delete and pin buttons. For other rows, bindItem shows delete to the song's picker or to a room
 * manager, and pin only to a room manager. Both buttons send a request with the row's id and
 * report the outcome only in a toast. Row positions from the base class are converted before the
 * list is read.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.KTVRoomLiveAPI;
import com.welnotix.android.cloudapi.result.KtvRoomUserListResult;
import com.welnotix.android.cloudapi.result.PickedSongListResult;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.opensource.svgaplayer.SVGAImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class KtvPickedSongListAdapter extends BaseRecyclerViewAdapter {

    /**
     * Shared with the caller: setSongs stores the given list itself and addCurrentSong inserts
     * into that same list; null means zero rows.
     */
    private List<PickedSongListResult.PickedSongItem> songs;
    private Context context;
    private KtvRoomUserListResult.CurrentSong currentSong;


    public KtvPickedSongListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Calls no notify method, so the rows change only when the adapter is next refreshed.
     */
    public void setSongs(List<PickedSongListResult.PickedSongItem> songs) {
        this.songs = songs;
    }

    // Puts the song being sung as the first entry of the list
    public void addCurrentSong(KtvRoomUserListResult.CurrentSong currentSong) {
        this.currentSong = currentSong;
        // Copies the MV's id, artists, name, cover and video URLs plus the singer's id and
        // nickname into a new item; currentSong and its MV must be non-null.
        PickedSongListResult.PickedSongItem pickedSongItem = new PickedSongListResult.PickedSongItem();
        pickedSongItem.setMv(new PickedSongListResult.PickedSongItem.MV());
        pickedSongItem.getMv().setId(currentSong.getMv().getId());
        pickedSongItem.getMv().setArtists(currentSong.getMv().getArtists());
        pickedSongItem.getMv().setName(currentSong.getMv().getName());
        pickedSongItem.getMv().setMv_cover_url(currentSong.getMv().getMv_cover_url());
        pickedSongItem.getMv().setMv_url(currentSong.getMv().getMv_url());
        pickedSongItem.setUser_id(currentSong.getUser_id());
        pickedSongItem.setNick_name(currentSong.getNick_name());
        pickedSongItem.setCurrentFlag(true);
        // A null list is replaced by a new one so this works before setSongs; each call inserts
        // one more entry at index 0, so a list of 3 queued songs becomes 4 with the copy first.
        if(songs == null){
            songs = new ArrayList<>();
        }
        songs.add(0,pickedSongItem);
    }

    @Override
    public int getAdapterItemCount() {
        return songs == null ? 0 : songs.size();
    }

    @Override
    public RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.ktv_picked_song_list_item, parent, false));
    }

    @Override
    public void onExtendBindView(RecyclerView.ViewHolder holder, int position) {
        // Converts the RecyclerView position to an index into songs with the base class's
        // getDataPosition before the list is read.
        position = getDataPosition(position);
        bindItem(position, (ViewHolder) holder);
    }

    private void bindItem(int position, ViewHolder holder) {
        final PickedSongListResult.PickedSongItem data = songs.get(position);
        // Hidden first so a recycled row never keeps buttons from its previous song; for a null
        // entry this reset is the only change made.
        holder.operLayout.setVisibility(View.INVISIBLE);
        if (data != null) {
            // The cover is requested at 158 by 89 dp converted to pixels, with default_user_bg as
            // the fallback image.
            ImageUtils.requestImage(holder.songPic, data.getMv().getMv_cover_url(), DisplayUtils.dp2px(158), DisplayUtils.dp2px(89),
                    R.drawable.default_user_bg);
            // Shown as name, dash, artists: name "Hello" with artists "Adele" reads "Hello-Adele".
            holder.songName.setText(data.getMv().getName() + "-" + data.getMv().getArtists());
            holder.pickedUserName.setText(data.getNick_name());
            // The flagged current song shows the state label and starts the singing animation, and
            // it gets no delete or pin buttons.
            if (data.isCurrentFlag() == true) {
                holder.operLayout.setVisibility(View.INVISIBLE);
                holder.songStateView.setVisibility(View.VISIBLE);
                holder.singingSongView.setVisibility(View.VISIBLE);
                holder.singingSongView.startAnimation();
            } else {
                holder.songStateView.setVisibility(View.INVISIBLE);
                holder.singingSongView.setVisibility(View.INVISIBLE);
                holder.operLayout.setVisibility(View.VISIBLE);
                // Delete is offered to the user who picked the song or to a manager of the current
                // room; for anyone else the button is INVISIBLE, so it still takes up layout
                // space.
                if (UserUtils.getUserId() == data.getUser_id() || UserUtils.INSTANCE.isRoomManager(LiveCommonData.getRoomId())) {
                    holder.delPickedSongLayout.setVisibility(View.VISIBLE);
                    holder.delPickedSongLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            // Sends the row's id with the access token; success only shows a
                            // toast, so the list stays as it is until new data is set, and failure
                            // shows the server's message.
                            KTVRoomLiveAPI.deleteSong(UserUtils.getAccessToken(), LiveCommonData.getRoomId(), data.getId()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                                @Override
                                public void onRequestSuccess(BaseResult result) {
                                    PromptUtils.showToast("删除成功");
                                }

                                @Override
                                public void onRequestFailure(BaseResult result) {
                                    PromptUtils.showToast(result.getServerMsg());
                                }
                            });
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                } else {
                    holder.delPickedSongLayout.setVisibility(View.INVISIBLE);
                }
                // Pinning to the top is allowed only for room managers, whichever user picked the
                // song.
                if (UserUtils.INSTANCE.isRoomManager(LiveCommonData.getRoomId())) {
                    holder.upDingLayout.setVisibility(View.VISIBLE);
                    holder.upDingLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            // Same request pattern as delete, but asks the server to move this
                            // song to the top of the queue.
                            KTVRoomLiveAPI.topSong(UserUtils.getAccessToken(), LiveCommonData.getRoomId(), data.getId()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                                @Override
                                public void onRequestSuccess(BaseResult result) {
                                    PromptUtils.showToast("置顶成功");
                                }

                                @Override
                                public void onRequestFailure(BaseResult result) {
                                    PromptUtils.showToast(result.getServerMsg());
                                }
                            });
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                } else {
                    holder.upDingLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Returns false for every position, so the base class treats no row as a full item.
     */
    @Override
    protected boolean isFullItem(int position) {
        return false;
    }

    /**
     * Looks up each child view of ktv_picked_song_list_item once by id when the row is inflated.
     */
    private class ViewHolder extends UltimateRecyclerviewViewHolder {
        private RoundImageView songPic;
        private TextView songName;
        private TextView pickedUserName;
        private LinearLayout upDingLayout;
        private LinearLayout delPickedSongLayout;
        private RoundTextView songStateView;
        private SVGAImageView singingSongView;
        private LinearLayout operLayout;

        protected ViewHolder(View itemView) {
            super(itemView);
            songPic = itemView.findViewById(R.id.song_pic);
            songName = itemView.findViewById(R.id.song_name);
            pickedUserName = itemView.findViewById(R.id.picked_user_name);
            upDingLayout = itemView.findViewById(R.id.up_ding);
            delPickedSongLayout = itemView.findViewById(R.id.del_picked_song);
            songStateView = itemView.findViewById(R.id.song_state);
            singingSongView = itemView.findViewById(R.id.singing_song_yinfu);
            operLayout = itemView.findViewById(R.id.oper_layout);
        }
    }
}
