/*
 * Shows the KTV room's seats in a RecyclerView, drawing each as locked, empty or taken by a user,
 * and passes taps to an OnMicOperation listener. setSeatInfos supplies the seat list. Each bind
 * stores the holder back on its seat, which lets getFaceMsgView and getSvgaView reach a seat's
 * views by 1-based position. FaceSvgaParseCompletion and HideFaceMsgRunnable use those lookups to
 * swap a seat's face GIF for an SVGA animation or to hide it. SeatNoComparator orders seats by
 * ascending seat number.
 */
package com.welnotix.android.adapter;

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
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.widget.AudioRippleView;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import pl.droidsonroids.gif.GifImageView;

public class KtvRoomUserListAdapter extends BaseRecyclerViewAdapter {

    /**
     * Indexed from 0 when binding but from 1 by the lookup methods; it is never null after
     * getAdapterItemCount has run once.
     */
    private List<Message.AudioRoomSeatInfo> seatInfos;

    /**
     * Callback for seat taps: empty seats report just their number, and occupied seats report the
     * whole seat record.
     */
    public interface OnMicOperation{

        void onEmptySeatClick(int seatNo);

        void onOccupiedSeatClick(Message.AudioRoomSeatInfo seatInfo);
    }

    private OnMicOperation micOperation;

    /**
     * Stored here and handed to each holder on bind, so a new listener reaches rows only when they
     * are rebound.
     */
    public void setMicOperation(OnMicOperation micOperation) {
        this.micOperation = micOperation;
    }

    /**
     * Takes the seats sorted by seat number; the caller calls notifyDataSetChanged.
     */
    public void setSeatInfos(List<Message.AudioRoomSeatInfo> seatInfos) {
        // The list object itself is kept, so later changes the caller makes to it show on the next
        // refresh.
        this.seatInfos = seatInfos;
    }

    // position is 1-based
    public GifImageView getFaceMsgView(int position) {
        // Seat position 3 reads index 2; a position of 0 or beyond the list size throws, and null
        // is returned when the seat or its stored holder is null.
        Message.AudioRoomSeatInfo seatInfo = seatInfos.get(position - 1);
        if (seatInfo != null) {
            // This is the holder saved by onExtendBindView, which is the last holder bound to this
            // seat.
            AudioRoomUserViewHolder viewHolder = (AudioRoomUserViewHolder) seatInfo.getViewHoldTarget();
            if (viewHolder != null) {
                return viewHolder.getFaceMsgView();
            }
        }
        return null;
    }

    // position is 1-based
    public SVGAImageView getSvgaView(int position) {
        // Same 1-based lookup as getFaceMsgView, but returns the seat's SVGA view.
        Message.AudioRoomSeatInfo seatInfo = seatInfos.get(position - 1);
        if (seatInfo != null) {
            AudioRoomUserViewHolder viewHolder = (AudioRoomUserViewHolder) seatInfo.getViewHoldTarget();
            if (viewHolder != null) {
                return viewHolder.getSvgaView();
            }
        }
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        return new AudioRoomUserViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.ktv_room_user_list_item, parent, false));
    }

    @Override
    protected void onExtendBindView(RecyclerView.ViewHolder holder, int position) {
        // Unlike the lookups, this uses position directly as a 0-based index.
        Message.AudioRoomSeatInfo seatInfo = seatInfos.get(position);
        AudioRoomUserViewHolder viewHolder = (AudioRoomUserViewHolder) holder;
        // The seat's state is drawn before the listener is attached; the listener is read only
        // when a seat is tapped.
        viewHolder.bindSeat(seatInfo);
        viewHolder.setMicOperation(this.micOperation);
        // Saving the holder on the seat is what lets getFaceMsgView and getSvgaView find this
        // seat's views later.
        seatInfo.setmViewHoldTarget(holder);
    }


    @Override
    public int getAdapterItemCount() {
        // Creates an empty list on first use, so an adapter with no seats reports 0 rows and later
        // reads find a list instead of null.
        if (seatInfos == null) {
            seatInfos = new ArrayList<>();
        }
        return seatInfos.size();
    }

    @Override
    protected boolean isFullItem(int i) {
        // Every seat is reported to the base class as a full item.
        return true;
    }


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
        @BindView(R.id.user_info_layout)
        LinearLayout mUserInfoLayout;
        @BindView(R.id.facemsg)
        GifImageView mFaceMsgGifImage;
        @BindView(R.id.svga_view)
        SVGAImageView mSVGAPlayView;

        /**
         * Kept across rebinds, since setMicOperation ignores null.
         */
        private OnMicOperation micOperation;

        /**
         * A null argument leaves the earlier listener in place, so the listener cannot be cleared
         * through this method.
         */
        public void setMicOperation(OnMicOperation micOperation) {
            if (micOperation != null) {
                this.micOperation = micOperation;
            }
        }

        View itemView;

        public AudioRoomUserViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // ButterKnife.bind fills the @BindView fields from this row's view before any show or
            // bind method can use them.
            ButterKnife.bind(this, this.itemView);
        }

        public GifImageView getFaceMsgView() {
            return mFaceMsgGifImage;
        }

        public SVGAImageView getSvgaView() {
            return mSVGAPlayView;
        }

        public RoundImageView getUserPicView() {
            return mUserPic;
        }

        public TextView getUserNickNameView() {
            return mUserNickName;
        }

        public TextView getIdVcView() {
            return mIdVc;
        }

        /**
         * Empty seat: shows the no-seat label and hides the picture and user info, which keep
         * their layout space.
         */
        public void showEmptySeat(){
            mAudioChatStateLayout.setVisibility(View.VISIBLE);
            mNoSeat.setVisibility(View.VISIBLE);
            mMicIcon.setVisibility(View.GONE);
            mMute.setVisibility(View.GONE);
            mLockSeat.setVisibility(View.GONE);
            mUserPic.setVisibility(View.INVISIBLE);
            mUserInfoLayout.setVisibility(View.INVISIBLE);
        }

        /**
         * Locked seat: darkens the background with color_000000_50, shows the lock icon and a
         * fixed locked-seat label in the nickname view, and hides the picture, id and no-seat
         * label.
         */
        public void showLockedSeat(){
            mLockSeat.setVisibility(View.VISIBLE);
            mAudioChatStateLayout.getDelegate().setBackgroundColor(getContext().getColor(R.color.color_000000_50));
            mUserInfoLayout.setVisibility(View.VISIBLE);
            mUserNickName.setText("麦位已锁");
            mUserNickName.setVisibility(View.VISIBLE);
            mNoSeat.setVisibility(View.INVISIBLE);
            mUserPic.setVisibility(View.INVISIBLE);
            mIdVc.setVisibility(View.INVISIBLE);
        }

        public void setMicIconVisible(boolean isVisible) {
            // Only true changes anything; false leaves the icon and background as resetSeatState
            // left them.
            if (isVisible) {
                mAudioChatStateLayout.getDelegate().setBackgroundColor(getContext().getColor(R.color.color_000000_30));
                mMicIcon.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The starting state for every bind: restores the background and stroke colors and hides
         * all state views, including the face GIF and SVGA view, so a recycled holder carries
         * nothing over from its last seat.
         */
        public void resetSeatState(){
            mAudioChatStateLayout.getDelegate().setBackgroundColor(getContext().getColor(R.color.color_white_20));
            mAudioChatStateLayout.getDelegate().setStrokeColor(getContext().getColor(R.color.color_ff000000_20));

            mAudioChatStateLayout.setVisibility(View.VISIBLE);
            mNoSeat.setVisibility(View.GONE);
            mMicIcon.setVisibility(View.GONE);
            mMute.setVisibility(View.GONE);
            mLockSeat.setVisibility(View.GONE);
            mUserPic.setVisibility(View.INVISIBLE);
            mUserInfoLayout.setVisibility(View.INVISIBLE);
            mFaceMsgGifImage.setVisibility(View.GONE);
            mSVGAPlayView.setVisibility(View.GONE);
        }

        public void setMuteVisible(boolean isVisible) {
            if (isVisible) {
                mMute.setVisibility(View.VISIBLE);
            } else {
                mMute.setVisibility(View.GONE);
            }
        }

        public void bindUser(Message.AudioManyChat.AudioUser user) {
            // A null user leaves the seat in its reset state, with no picture or info shown.
            if (user != null) {
                mAudioChatStateLayout.getDelegate().setStrokeColor(getContext().getColor(R.color.transparent));
                // The mic icon and its darker background follow isMute, and the mute icon follows
                // isOwn_mute.
                setMicIconVisible(user.isMute());
                setMuteVisible(user.isOwn_mute());
                getUserNickNameView().setText(user.getNick_name());
                // Concatenating with an empty string turns the number into text, so a vc of 1024
                // shows as "1024".
                getIdVcView().setText("" + user.getVc());
                getUserPicView().setVisibility(View.VISIBLE);
                mUserInfoLayout.setVisibility(View.VISIBLE);
                ImageUtils.requestImage(getUserPicView(), user.getPic_url(), DisplayUtils.dp2px(56),
                        DisplayUtils.dp2px(56), R.drawable.default_user_bg);
                // A sex value of 1 sets #64AFFF on both the speaking ripple and the picture
                // border; any other value, including 0, sets #FF84EB.
                if (user.getSex() == 1) {
                    mUserPicSpeaking.setColor(Color.parseColor("#64AFFF"));
                    mUserPic.setBorderColor(ColorStateList.valueOf(Color.parseColor("#64AFFF")));
                } else {
                    mUserPicSpeaking.setColor(Color.parseColor("#FF84EB"));
                    mUserPic.setBorderColor(ColorStateList.valueOf(Color.parseColor("#FF84EB")));
                }
            }
        }

        public void bindSeat(Message.AudioRoomSeatInfo seat) {
            // The reset comes first because each branch below changes only the views its own state
            // needs.
            resetSeatState();
            // Status is compared as an exact string; any status other than LOCK, NONE or OCCUPIED
            // keeps the reset look but still gets the click listener.
            if (seat.getStatus().equals("LOCK")) {
                showLockedSeat();
            } else if (seat.getStatus().equals("NONE")) {
                showEmptySeat();
            } else if (seat.getStatus().equals("OCCUPIED")) {
               bindUser(seat.getUser());
            }
            // The tag carries the seat, so the listener reads the seat stored on the view at the
            // moment of the tap.
            mAudioChatStateLayout.setTag(seat);
            mAudioChatStateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Message.AudioRoomSeatInfo seat = (Message.AudioRoomSeatInfo) v.getTag();
                    // Occupied and empty seats are passed to the listener only if one is set; a
                    // locked seat shows a toast instead.
                    if (seat.getStatus().equals("OCCUPIED")) {
                        if(micOperation != null){
                            micOperation.onOccupiedSeatClick(seat);
                        }
                    } else if (seat.getStatus().equals("LOCK")) {
                        PromptUtils.showToast("座位已上锁");
                    } else if (seat.getStatus().equals("NONE")) {
                        if(micOperation != null){
                            micOperation.onEmptySeatClick(seat.getSeatNo());
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    static class FaceSvgaParseCompletion
        implements SVGAParser.ParseCompletion
    {

        /**
         * Runs when an SVGA file has been parsed: it hides the seat's face GIF and plays the
         * animation in the seat's SVGA view. position (1-based) and adapter must be set before
         * parsing finishes, and each getSvgaView call looks the seat up again through its stored
         * holder.
         */
        public void onComplete(@NotNull SVGAVideoEntity sVGAVideoEntity)
        {
            adapter.getFaceMsgView(position).setVisibility(View.GONE);
            adapter.getSvgaView(position).setVisibility(View.VISIBLE);
            SVGADrawable sVGADrawable = new SVGADrawable(sVGAVideoEntity);
            adapter.getSvgaView(position).setImageDrawable(sVGADrawable);
            // A single loop, so the animation plays once and then stops.
            adapter.getSvgaView(position).setLoops(1);
            adapter.getSvgaView(position).startAnimation();
            adapter.getSvgaView(position).setCallback(new SVGACallback() {

                public void onPause()
                {
                }

                public void onStep(int i, double d)
                {
                }

                public void onFinished()
                {
                }

                public void onRepeat()
                {
                }

            });
        }

        /**
         * A parse failure changes no views, so the face GIF stays as it was.
         */
        public void onError()
        {
        }

        /**
         * The 1-based seat position, numbered the same way as in getFaceMsgView and getSvgaView.
         */
        int position;
        KtvRoomUserListAdapter adapter;
    }

    static class HideFaceMsgRunnable
        implements Runnable
    {

        /**
         * Hides the face GIF at the 1-based seat position.
         */
        public void run()
        {
            // position and adapter must be assigned before this runs; position 1 hides the GIF of
            // the seat at index 0.
            adapter.getFaceMsgView(position).setVisibility(View.GONE);
        }

        int position;
        KtvRoomUserListAdapter adapter;
    }

    /**
     * A raw Comparator that casts both arguments to seat records, so it only suits lists of
     * AudioRoomSeatInfo.
     */
    static class SeatNoComparator
        implements Comparator
    {

        public int compareSeatNo(Message.AudioRoomSeatInfo audioRoomSeatInfo, Message.AudioRoomSeatInfo audioRoomSeatInfo1)
        {
            // Negative when the first seat number is lower: seats 2 and 5 give -3, which puts seat
            // 2 first in ascending order.
            return audioRoomSeatInfo.getSeatNo() - audioRoomSeatInfo1.getSeatNo();
        }

        public int compare(Object obj, Object obj1)
        {
            return compareSeatNo((Message.AudioRoomSeatInfo)obj, (Message.AudioRoomSeatInfo)obj1);
        }
    }
}
