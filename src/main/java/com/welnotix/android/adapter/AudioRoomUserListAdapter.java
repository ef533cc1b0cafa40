/*
 * Shows audio-room seats in a RecyclerView and plays face animations on them. updateSeats turns a
 * map from seat number to seat into a list sorted by seat number, which drives the item count and
 * binding and is also passed to LiveCommonData. Binding a row draws the seat by its status, wires
 * the click callback and stores the holder on the seat object. getSpeakingView, getFaceMsgGifView
 * and getSvgaView then reach a seat's views through that stored holder, using a position one above
 * the list index. playFaceMsg records the face on the seat's user and shows either a timed GIF or
 * a one-loop SVGA animation decoded from assets.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.AudioRippleView;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.dialog.AudioRoomFaceMsgDialog;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import pl.droidsonroids.gif.GifImageView;

public class AudioRoomUserListAdapter extends BaseRecyclerViewAdapter {

    private Context context;

    public AudioRoomUserListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Seats sorted ascending by seat number; updateSeats replaces the whole list, and
     * getAdapterItemCount creates an empty one when it is null.
     */
    private List<Message.AudioRoomSeatInfo> seatInfoList;
    private OnMicOperation micOperation;

    /**
     * A null argument is ignored, so the previous listener stays in place; the listener is copied
     * onto each holder when that holder is bound.
     */
    public void setMicOperation(OnMicOperation micOperation) {
        if (micOperation != null) {
            this.micOperation = micOperation;
        }
    }

    /**
     * Position is one above the list index: position 3 reads index 2, and position 0 yields null.
     * The view comes from the holder stored on the seat during binding, so null is returned until
     * that seat has been bound.
     */
    public View getSpeakingView(int position) {
        if (position == 0) return null;
        Message.AudioRoomSeatInfo audioRoomSeatInfo = seatInfoList.get(position - 1);
        if (audioRoomSeatInfo == null) return null;
        AudioRoomUserListAdapter.AudioRoomUserViewHolder viewHolder = (AudioRoomUserListAdapter.AudioRoomUserViewHolder) audioRoomSeatInfo.getViewHoldTarget();
        if (viewHolder == null) return null;
        return viewHolder.getUserPicSpeaking();
    }

    /**
     * Same one-above indexing and stored-holder lookup as getSpeakingView, returning the seat's
     * GIF view.
     */
    public GifImageView getFaceMsgGifView(int position) {
        Message.AudioRoomSeatInfo audioRoomSeatInfo = seatInfoList.get(position - 1);
        if (audioRoomSeatInfo == null) return null;
        AudioRoomUserViewHolder viewHolder = (AudioRoomUserViewHolder) audioRoomSeatInfo.getViewHoldTarget();
        if (viewHolder == null) return null;

        return viewHolder.getFaceMsgGifImage();
    }

    /**
     * Same lookup again, returning the seat's SVGA view.
     */
    public SVGAImageView getSvgaView(int position) {
        Message.AudioRoomSeatInfo audioRoomSeatInfo = seatInfoList.get(position - 1);
        if (audioRoomSeatInfo == null) return null;
        AudioRoomUserViewHolder viewHolder = (AudioRoomUserViewHolder) audioRoomSeatInfo.getViewHoldTarget();
        if (viewHolder == null) return null;

        return viewHolder.getSvgaPlayView();
    }

    /**
     * The face name and index are written to the seat's user before any drawing, so the seat data
     * keeps the latest face even when no view can show it.
     */
    public void playFaceMsg(int position, String name, int index) {
        int seatIndex = position - 1;
        // Position 0 maps to index -1 and is dropped here.
        if (seatIndex < 0) return;

        if (seatInfoList.get(seatIndex) == null) return;
        seatInfoList.get(seatIndex).getUser().setEmojiStatusIndex(index);
        seatInfoList.get(seatIndex).getUser().setEmojiName(name);

        // The three quoted names take the asset-based SVGA path in the else branch; any other
        // non-empty name is looked up in the dialog's animation map as a drawable resource id.
        if (!"猜拳".equals(name) && !"摇骰子".equals(name) && !"爆灯".equals(name)) {
            if (!StringUtils.isEmpty(name)) {
                Integer animName = (Integer) AudioRoomFaceMsgDialog.animMap.get(name);
                if (getFaceMsgGifView(position) == null) return;
                if (getSvgaView(position) == null) return;
                // Nothing is shown when the name has no entry in the map or the seat has no bound
                // GIF or SVGA view.
                if (animName == null) return;

                // The GIF and SVGA views share the seat, so showing one hides the other.
                getFaceMsgGifView(position).setVisibility(View.VISIBLE);
                getSvgaView(position).setVisibility(View.GONE);
                getFaceMsgGifView(position).setImageResource(animName);

                // The pending hide task is kept in the view's tag; removing it before posting a
                // new one stops an earlier face's timer from hiding this face early.
                getFaceMsgGifView(position).removeCallbacks((Runnable) getFaceMsgGifView(position).getTag());
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The view is looked up again when the task runs, 2400 ms later (2 × 1000
                        // + 400), so it hides the GIF view bound to that seat at that moment.
                        if (getFaceMsgGifView(position) == null) return;
                        getFaceMsgGifView(position).setVisibility(View.GONE);
                    }
                };
                getFaceMsgGifView(position).setTag(runnable);
                getFaceMsgGifView(position).postDelayed(runnable, 1000 * 2 + 400);
            }
        } else {
            //猜拳 摇骰子 爆灯
            String animName = (String) AudioRoomFaceMsgDialog.animMap.get(name);

            if (StringUtils.isEmpty(animName)) return;
            // The chosen index selects the asset file: base name "x" with index 2 gives
            // "x_2.svga".
            String svgaPath = String.format("%s_%d.svga", animName, index);
            LogUtils.d("audioroom", "svgPath=" + svgaPath);
            // The seat views are looked up again inside the completion callback rather than before
            // decoding, so they match the holder bound to the seat when decoding completes.
            SVGAParser.shareParser().decodeFromAssets(svgaPath, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                    if (getFaceMsgGifView(position) == null) return;
                    if (getSvgaView(position) == null) return;
                    getFaceMsgGifView(position).setVisibility(View.GONE);
                    getSvgaView(position).setVisibility(View.VISIBLE);
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    getSvgaView(position).setImageDrawable(drawable);
                    // The animation plays a single loop.
                    getSvgaView(position).setLoops(1);
                    getSvgaView(position).startAnimation();
                    getSvgaView(position).setCallback(new SVGACallback() {
                        @Override
                        public void onPause() {

                        }

                        @Override
                        public void onStep(int i, double v) {

                        }

                        @Override
                        public void onFinished() {

                        }

                        @Override
                        public void onRepeat() {

                        }
                    });
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    /**
     * Map keys become seat numbers on the seat objects, null values are dropped, and each user's
     * emoji name is cleared so an earlier face does not carry into the new state. A null map sets
     * the list to null; either way the result is passed to LiveCommonData.
     */
    public void updateSeats(Map<Integer, Message.AudioRoomSeatInfo> seats) {
        if (seats != null) {
            List<Message.AudioRoomSeatInfo> seatInfoArrayList = new ArrayList<>();
            Set<Map.Entry<Integer, Message.AudioRoomSeatInfo>> entryset = seats.entrySet();
            if (entryset != null) {
                for (Map.Entry<Integer, Message.AudioRoomSeatInfo> entry : entryset) {
                    int position = entry.getKey();
                    Message.AudioRoomSeatInfo seatInfo = entry.getValue();
                    if (seatInfo != null) {
                        seatInfo.setSeatNo(position);
                        if(seatInfo.getUser() != null){
                            seatInfo.getUser().setEmojiName("");
                        }
                        seatInfoArrayList.add(seatInfo);
                    }
                }
                // The new list is stored before sorting, so the sort orders the stored list
                // itself.
                this.seatInfoList = seatInfoArrayList;
                Collections.sort(seatInfoList, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        Message.AudioRoomSeatInfo object1 = (null == o1) ? null : (Message.AudioRoomSeatInfo) o1;
                        Message.AudioRoomSeatInfo object2 = (null == o2) ? null : (Message.AudioRoomSeatInfo) o2;
                        return compareSeats(object1, object2);
                    }

                    public int compareSeats(Message.AudioRoomSeatInfo seat1, Message.AudioRoomSeatInfo seat2) {

                        // Ascending by seat number: seats 3 and 1 compare as 2, so seat 1 sorts
                        // first; equal numbers keep map iteration order, as Collections.sort is
                        // stable.
                        return seat1.getSeatNo() - seat2.getSeatNo();
                    }
                });
            }
        } else {
            this.seatInfoList = null;
        }

        // Also runs when seats is null, passing null on.
        LiveCommonData.setAudioRoomChatUserList(seatInfoList);
    }

    @Override
    protected RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {

        // Inflated with the parent for layout params but not attached, since the RecyclerView
        // attaches item views itself.
        return new AudioRoomUserViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.audio_room_user_list_item, parent, false));
    }

    @Override
    protected void onExtendBindView(RecyclerView.ViewHolder holder, int innerPosition) {
        // innerPosition indexes the list directly, unlike the one-above positions taken by the
        // lookup methods.
        Message.AudioRoomSeatInfo audioRoomSeatInfo = seatInfoList.get(innerPosition);
        AudioRoomUserViewHolder audioRoomUserViewHolder = (AudioRoomUserViewHolder) holder;
        audioRoomUserViewHolder.bindSeat(audioRoomSeatInfo);
        audioRoomUserViewHolder.setMicOperation(micOperation);
        // Storing the holder on the seat is what lets the lookup methods and playFaceMsg find this
        // row's views later; binding the seat again replaces it.
        audioRoomSeatInfo.setmViewHoldTarget(audioRoomUserViewHolder);
    }

    @Override
    public int getAdapterItemCount() {
        // Creates an empty list on demand, so the count is 0 before the first updateSeats and
        // after updateSeats(null).
        if (seatInfoList == null) {
            seatInfoList = new ArrayList<>();
        }

        return seatInfoList.size();
    }

    @Override
    protected boolean isFullItem(int position) {
        // Every position is reported as a full item.
        return true;
    }

    /**
     * Holds one seat's views and switches their visibility by seat status; its fields are filled
     * by ButterKnife.bind in the constructor.
     */
    public static class AudioRoomUserViewHolder extends UltimateRecyclerviewViewHolder {

        @BindView(R.id.user_pic_speaking)
        AudioRippleView mUserPicSpeaking;

        @BindView(R.id.user_pic)
        RoundImageView mUserPic;

        @BindView(R.id.no_seat)
        TextView mNoSeat;

        @BindView(R.id.mic_icon)
        ImageView mMicIcon;

        @BindView(R.id.mute)
        ImageView mMute;

        @BindView(R.id.lock_seat)
        ImageView mLockSeat;

        @BindView(R.id.user_nick_name)
        TextView mUserNickName;

        @BindView(R.id.id_vc)
        TextView mIdVc;

        @BindView(R.id.audio_chat_state_layout)
        RoundRelativeLayout mAudioChatStateLayout;

        @BindView(R.id.mask_image)
        ImageView mMaskImage;

        @BindView(R.id.mask_image_layout)
        RoundRelativeLayout maskImageLayout;

        @BindView(R.id.user_info_layout)
        LinearLayout mUserInfoLayout;

        @BindView(R.id.facemsg)
        GifImageView mFaceMsgGifImage;

        @BindView(R.id.svga_view)
        SVGAImageView mSVGAPlayView;

        @BindView(R.id.hoster_icon)
        TextView mHosterIcon;

        public void setMicOperation(OnMicOperation micOperation) {
            if (micOperation != null) {
                this.micOperation = micOperation;
            }
        }

        /**
         * Seat click callback, set by the adapter on each bind; a null passed there leaves the
         * earlier one.
         */
        private OnMicOperation micOperation;

        public AudioRoomUserViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // Fills the annotated fields from views inside the item; each of those ids must exist
            // in the layout.
            ButterKnife.bind(this, this.itemView);
        }

        public AudioRippleView getUserPicSpeaking() {
            return mUserPicSpeaking;
        }

        public GifImageView getFaceMsgGifImage() {
            return mFaceMsgGifImage;
        }

        public SVGAImageView getSvgaPlayView() {
            return mSVGAPlayView;
        }

        public RoundImageView getUserPic() {
            return mUserPic;
        }

        public TextView getUserNickName() {
            return mUserNickName;
        }

        public TextView getIdVc() {
            return mIdVc;
        }

        View itemView;

        /**
         * Empty seat: the no-seat label shows, while the picture and user info keep their space
         * but are invisible.
         */
        public void showEmptySeat() {
            mAudioChatStateLayout.setVisibility(View.VISIBLE);
            maskImageLayout.setVisibility(View.VISIBLE);
            mNoSeat.setVisibility(View.VISIBLE);
            mMicIcon.setVisibility(View.GONE);
            mMute.setVisibility(View.GONE);
            mLockSeat.setVisibility(View.GONE);
            mUserPic.setVisibility(View.INVISIBLE);
            mUserInfoLayout.setVisibility(View.INVISIBLE);
        }

        /**
         * Locked seat: the user info row is reused to show a fixed label in the nickname view,
         * with the ID hidden and the lock mask drawable shown.
         */
        public void showLockedSeat() {
            mLockSeat.setVisibility(View.VISIBLE);
            maskImageLayout.setVisibility(View.VISIBLE);
            mMaskImage.setImageResource(R.drawable.audio_room_item_lock_mask);
            mUserInfoLayout.setVisibility(View.VISIBLE);
            mUserNickName.setText("麦位已锁");
            mUserNickName.setVisibility(View.VISIBLE);
            mNoSeat.setVisibility(View.INVISIBLE);
            mUserPic.setVisibility(View.INVISIBLE);
            mIdVc.setVisibility(View.INVISIBLE);
        }

        /**
         * Only a true flag changes anything, swapping in another mask drawable and showing the mic
         * icon; false keeps the state left by resetSeatView, where the mic icon is hidden.
         */
        public void setSpeakingState(boolean state) {
            if (state) {
                mMaskImage.setImageResource(R.drawable.audio_room_item_lock_mask_30p);
                mMicIcon.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Returns every part to a neutral state before a bind, so a recycled row does not keep
         * icons, animations or the host badge from the seat it showed before.
         */
        public void resetSeatView() {
            mAudioChatStateLayout.setVisibility(View.VISIBLE);
            mMaskImage.setVisibility(View.VISIBLE);
            mMaskImage.setImageResource(R.drawable.audio_room_item_lock_mask_white_20p);
            maskImageLayout.getDelegate().setStrokeColor(getContext().getColor(R.color.color_black_20));
            mNoSeat.setVisibility(View.GONE);
            mMicIcon.setVisibility(View.GONE);
            mMute.setVisibility(View.GONE);
            mLockSeat.setVisibility(View.GONE);
            mUserPic.setVisibility(View.INVISIBLE);
            mUserInfoLayout.setVisibility(View.INVISIBLE);
            mFaceMsgGifImage.setVisibility(View.GONE);
            mSVGAPlayView.setVisibility(View.GONE);
            mHosterIcon.setVisibility(View.GONE);
        }

        public void setMuteVisible(boolean ownMute) {
            if (ownMute) {
                mMute.setVisibility(View.VISIBLE);
            } else {
                mMute.setVisibility(View.GONE);
            }
        }

        /**
         * A null user leaves the reset state untouched. isMute() drives setSpeakingState and
         * isOwn_mute() drives the mute icon; the avatar is requested at 56 dp square with a
         * default drawable.
         */
        public void bindUser(Message.AudioManyChat.AudioUser user) {
            if (user != null) {
                setSpeakingState(user.isMute());
                setMuteVisible(user.isOwn_mute());
                getUserNickName().setText(user.getNick_name());
                // Appending "" turns the value into text for setText.
                getIdVc().setText(user.getVc() + "");
                getUserPic().setVisibility(View.VISIBLE);
                mUserInfoLayout.setVisibility(View.VISIBLE);
                maskImageLayout.setVisibility(View.GONE);
                ImageUtils.requestImage(getUserPic(),
                        user.getPic_url(),
                        DisplayUtils.dp2px(56),
                        DisplayUtils.dp2px(56),
                        R.drawable.default_user_bg);

                // Sex code 1 gets one colour for both the ripple and the border; any other code
                // gets the other colour.
                if (user.getSex() == 1) {
                    mUserPicSpeaking.setColor(Color.parseColor("#64AFFF"));
                    mUserPic.setBorderColor(ColorStateList.valueOf(Color.parseColor("#64AFFF")));
                } else {
                    mUserPicSpeaking.setColor(Color.parseColor("#FF84EB"));
                    mUserPic.setBorderColor(ColorStateList.valueOf(Color.parseColor("#FF84EB")));
                }
            }
        }

        /**
         * Reset comes first, then at most one status branch runs; a status other than the three
         * compared keeps the reset state.
         */
        public void bindSeat(Message.AudioRoomSeatInfo seat) {
            //根据麦位状态显示麦位组件
            resetSeatView();

            if (seat.getStatus().equals("LOCK")) {
                showLockedSeat();
            } else if (seat.getStatus().equals("NONE")) {
                showEmptySeat();
            } else if (seat.getStatus().equals("OCCUPIED")) {
                bindUser(seat.getUser());
            }

            // Seat number 1 also shows the host badge, on top of whichever status view applies.
            if (seat.getSeatNo() == 1) {
                mHosterIcon.setVisibility(View.VISIBLE);
            }

            // The seat is stored on the view and read back on click, so the click acts on the seat
            // last bound to this row.
            mAudioChatStateLayout.setTag(seat);
            mAudioChatStateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Message.AudioRoomSeatInfo seatInfo = (Message.AudioRoomSeatInfo) v.getTag();
                    // Occupied seats go to onSeatOccupied and empty ones to onSeatInvite with the
                    // seat number, while locked ones only show a toast; with no listener set, the
                    // first two do nothing.
                    if (seatInfo.getStatus().equals("OCCUPIED")) {
                        if (micOperation != null) {
                            micOperation.onSeatOccupied(seatInfo);
                        }
                    } else if (seatInfo.getStatus().equals("LOCK")) {
                        PromptUtils.showToast("座位已上锁");
                    } else if (seatInfo.getStatus().equals("NONE")) {
                        if (micOperation != null) {
                            micOperation.onSeatInvite(seatInfo.getSeatNo());
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Receives seat clicks from bound rows: the whole seat for an occupied seat, only its seat
     * number for an empty one.
     */
    public interface OnMicOperation {
        void onSeatOccupied(Message.AudioRoomSeatInfo seatInfo);
        void onSeatInvite(int seatNo);
    }
}
