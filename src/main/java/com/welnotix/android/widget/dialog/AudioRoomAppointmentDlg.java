/*
 * Shows a bottom-anchored dialog that offers the current user a private audio chat with a room
 * participant, priced by the coin cost of one fixed gift. setChatUser must run before the button
 * is tapped, because it stores the participant and room id and fills the views. A tap then checks
 * login and coin balance, and either opens recharge or sends the invite request. When that request
 * succeeds, this dialog is replaced by the countdown dialog.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.AudioRoomLiveAPI;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.GiftUtils;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AudioRoomAppointmentDlg extends BaseDialog {
    @BindView(R.id.star_nick_name)
    TextView mStarNickName;
    /**
     * Set only by setChatUser, whose initView dereferences it at once, so a null argument fails
     * there.
     */
    private Message.AudioManyChat.AudioUser audioUser;
    /**
     * Null until initView runs, and still null if GiftUtils finds no gift for giftID;
     * goAppointment treats null as "do nothing".
     */
    private GiftListResult.Gift gift;
    @BindView(R.id.gift_name)
    TextView mGiftName;
    @BindView(R.id.coins)
    TextView mCoinsName;
    @BindView(R.id.gift_image)
    ImageView mGiftImage;
    /**
     * Fixed gift id whose coin price is the booking cost checked in goAppointment.
     */
    private static final int giftID = 816;
    @BindView(R.id.go_appointment)
    RoundTextView mGoAppointment;
    /**
     * Room id is captured when setChatUser runs, not when the invite is sent, so a later room
     * change is not seen by the request.
     */
    private long mRoomid;
    @BindView(R.id.head_pic)
    RoundImageView headPic;
    /**
     * Kept to build the countdown dialog after this one has been dismissed.
     */
    private Context mContext;

    public AudioRoomAppointmentDlg(Context context) {
        super(context, R.layout.audio_room_appointment_dlg);
        mContext = context;
        ButterKnife.bind(this);
        // Tapping outside closes this dialog, unlike the countdown dialog, which blocks that.
        setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    @OnClick({R.id.go_appointment})
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v == mGoAppointment) {
            goAppointment();
        }
        // Reports the tap to the analytics helper after handling it, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setChatUser(Message.AudioManyChat.AudioUser audioUser) {
        this.audioUser = audioUser;
        mRoomid = LiveCommonData.getRoomId();
        initView();
    }

    private void initView() {
        gift = GiftUtils.getGift((long) giftID);
        // The nickname is formatted into a string resource, and the avatar loads at 76dp square
        // with a default placeholder.
        mStarNickName.setText(getContext().getString(R.string.audio_room_go_appointment, audioUser.getNick_name()));
        ImageUtils.requestImage(headPic, audioUser.getPic_url(),
                DisplayUtils.dp2px(76), DisplayUtils.dp2px(76), R.drawable.default_user_bg);
        // When the gift lookup returns null, the gift views keep their layout defaults.
        if (gift != null) {
            mGiftName.setText(getContext().getString(R.string.audio_room_appointment_gift, gift.getName()));
            mCoinsName.setText(getContext().getString(R.string.audio_room_appointment_coins, gift.getCoinPrice()));
            ImageUtils.requestImage(mGiftImage, gift.getPicUrl(), DisplayUtils.dp2px(53),
                    DisplayUtils.dp2px(53), R.drawable.img_default_gift_bg);
        }
    }

    private void goAppointment() {
        // When UserUtils.isAlreadyLogin() is false or no gift is found, the tap does nothing.
        if (UserUtils.isAlreadyLogin() && gift != null) {
            // A missing finance record counts as zero coins, so any positive gift price sends the
            // user to recharge.
            long coin = 0;
            if (UserUtils.getUserInfo().getData().getFinance() != null) {
                coin = UserUtils.getUserInfo().getData().getFinance().getCoinCount();
            }
            // The check is strictly less than: 100 coins with a 100-coin gift proceeds, while 99
            // coins shows the toast and opens recharge.
            if (coin < gift.getCoinPrice()) {
                PromptUtils.showToast(R.string.money_not_enough);
                AppUtils.entryRechargeActivity(getContext());
            } else {
                // The participant's user id is sent as the artist id.
                skitPrivateAudioChat(mRoomid, audioUser.getUser_id());
            }
        }
    }

    private void skitPrivateAudioChat(long roomId, long artistid) {
        // Both ids are sent as strings, and the access token goes both into the request and to
        // executeWithToken.
        AudioRoomLiveAPI.requestAudioRoomPrivateInvite(UserUtils.getAccessToken(), String.valueOf(artistid), String.valueOf(roomId)).executeWithToken(
                UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        // Dismiss first, then open the countdown dialog that waits for the
                        // participant's answer, passing the artist id it needs to enter the
                        // private room.
                        dismiss();
                        new AudioRoomCountdownDlg(mContext).show(artistid);
                    }

                    @Override
                    public void onRequestFailure(BaseResult data) {
                        // On failure this dialog stays open and shows the server's message, so the
                        // user can tap again.
                        PromptUtils.showToast(data.getServerMsg());
                    }
                });
    }
}
