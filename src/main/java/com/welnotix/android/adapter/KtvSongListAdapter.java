/*
 * Binds song entries to rows showing a cover, the song name and its artists, and turns a tap on a
 * row into a song pick for the current room. A tap checks LiveCommonData.isOnMic(). When it is
 * true, a confirmation dialog opens at once. Otherwise the adapter shows a toast, broadcasts
 * ISSUE_KTV_ROOM_JOIN_KTV_ROOM through DataChangeNotification, checks again after 2000 ms, and
 * opens the dialog only if the state has changed by then. Confirming sends KTVRoomLiveAPI.pickSong
 * with the user's token, the room id and the song id. Only a failure is reported back, as a toast
 * of the server message.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.KTVRoomLiveAPI;
import com.welnotix.android.cloudapi.result.MvListResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class KtvSongListAdapter extends BaseRecyclerViewAdapter {
    /**
     * Shared by reference with whoever called setSongs, so later changes the caller makes to that
     * list show after the next notify call. A null list counts as zero items.
     */
    private List<MvListResult.SongItemInfo> songs;
    /**
     * Kept to build the confirmation dialog and to read its button string resources. The fragments
     * pass their Activity.
     */
    private Context context;

    public KtvSongListAdapter(Context context) {
        this.context=context;
    }

    /**
     * Does not redraw anything, so callers must call notifyDataSetChanged after replacing or
     * changing the list.
     */
    public void setSongs(List<MvListResult.SongItemInfo> songs) {
        this.songs = songs;
    }

    @Override
    public int getAdapterItemCount() {
        if (songs == null) {
            return 0;
        }
        return songs.size();
    }

    @Override
    public RecyclerView.ViewHolder onExtendCreateView(final ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ktv_song_list_item, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    protected boolean isFullItem(int position) {
        return false;
    }

    @Override
    public void onExtendBindView(final RecyclerView.ViewHolder vh, int position) {
        // Maps the adapter position to an index in songs with the base class's getDataPosition
        // before indexing.
        int pos = getDataPosition(position);
        bindSongItem(pos, (ViewHolder) vh);
    }

    private void bindSongItem(final int position, final ViewHolder vh) {
        // A null entry sets nothing, so a recycled holder keeps its previous cover, text and click
        // listener.
        final MvListResult.SongItemInfo song = songs.get(position);
        if (song != null) {
            // Loads the cover at 158 x 89 dp converted to pixels, with default_user_bg as the
            // fallback drawable.
            ImageUtils.requestImage(vh.cover, song.getMv_cover_url(),
                    DisplayUtils.dp2px(158), DisplayUtils.dp2px(89),
                    R.drawable.default_user_bg);
            vh.name.setText(song.getName());
            vh.artist.setText(song.getArtists());
            // The listener captures this row's song, so binding the holder again replaces it with
            // a listener for the new song.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (LiveCommonData.isOnMic()) {
                        showPickConfirmDialog(song);
                    } else {
                        PromptUtils.showToast("正在上麦");
                        // Observers of this key are expected to start the join. The adapter does
                        // not wait for a reply and only checks the state once below.
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_KTV_ROOM_JOIN_KTV_ROOM);
                        // give the join request time to complete before retrying
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Checked only once, 2000 ms after the tap. If the user is still
                                // not on the mic then, no dialog appears and the tap has to be
                                // repeated.
                                if (LiveCommonData.isOnMic()) {
                                    showPickConfirmDialog(song);
                                }
                            }
                        }, 2000);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    private void showPickConfirmDialog(final MvListResult.SongItemInfo info){
        // A new dialog is built for each confirmation, so no state carries over between taps.
        // Touching outside it does not close it.
        final StandardDialog dialog = new StandardDialog(context);
        dialog.setCanceledOnTouchOutside(false);

        // For a song named A by artists B, the text is the prefix followed by A-B.
        dialog.setContentText("确认点歌:" + info.getName() + "-" +info.getArtists());
        dialog.setPositiveButtonText(context.getResources().getString(R.string.picked_song));
        dialog.setNegativeButtonText(context.getResources().getString(R.string.cancle_text));
        dialog.setNegativeButtonClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The token goes both into the request and into executeWithToken. The room id is
                // read from LiveCommonData when the user confirms, not when the row was bound.
                KTVRoomLiveAPI.pickSong(UserUtils.getAccessToken(),LiveCommonData.getRoomId(),info.getId()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestSuccess(BaseResult result) {
                    }

                    @Override
                    public void onRequestFailure(BaseResult result) {
                        // Shows the server's message text, and no retry is made.
                        PromptUtils.showToast(result.getServerMsg());
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * Looks up the three views by id once per inflated row, so binding does not search the layout
     * again.
     */
    private class ViewHolder extends UltimateRecyclerviewViewHolder {
        private RoundImageView cover;
        private TextView name;
        private TextView artist;

        protected ViewHolder(View v) {
            super(v);
            cover=(RoundImageView)v.findViewById(R.id.song_pic);
            name = (TextView)v.findViewById(R.id.song_name);
            artist = (TextView)v.findViewById(R.id.artist);
        }
    }
}
