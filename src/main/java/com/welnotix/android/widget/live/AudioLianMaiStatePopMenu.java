/*
 * Shows a bottom sheet for an ongoing mic connection that counts elapsed seconds and offers a mic
 * toggle and a finish button. A caller opens it with showConnected, which stores a
 * LiveAudioManager for the non-host path, or with showWithMicState, which stores the mute flag and
 * target user id for the host path. Both seed durationSeconds from a start time and start the
 * handler's one-second tick. Clicks then either send mute, unmute or exit requests and dismiss on
 * the reply, or change the audio manager's flags locally and redraw through updateMicView. The
 * tick is stopped when the window detaches.
 */
package com.welnotix.android.widget.live;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.AudioRoomLiveAPI;
import com.welnotix.android.cloudapi.MobileLiveAPI;
import com.welnotix.android.fragment.live.mobile.LiveAudioManager;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.widget.dialog.RoomStandardDialog;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.DateUtils;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Bottom dialog showing an ongoing mic connection: elapsed time, a mic toggle and a finish button.
 * Both buttons branch on LiveCommonData.isSelfRoomLive(). When it is true they send MobileLiveAPI requests for
 * micUserId. Otherwise they act through the LiveAudioManager given to showConnected.
 */
public class AudioLianMaiStatePopMenu extends BaseDialog implements
        View.OnClickListener {

    @BindView(R.id.in_mic_duaration)
    TextView mDuarationTv;
    @BindView(R.id.mic_hint_tv)
    TextView mMicHintTv;
    @BindView(R.id.finish_text)
    TextView mFinishTv;

    @BindView(R.id.swith_mic_layout)
    LinearLayout mSwitchMicLayout;
    @BindView(R.id.finish_mic_layout)
    LinearLayout mFinishMicLayout;
    @BindView(R.id.open_or_close_mai)
    RoundRelativeLayout mMicLayout;
    @BindView(R.id.mic_pic)
    ImageView mMicIv;

    private final Context context;
    /**
     * Optional. It is called only when the non-host user confirms leaving in the exit dialog,
     * before publishing stops.
     */
    private OnAudioLianMaiOperListener operListener;
    /**
     * Seconds shown in the duration label. The show methods seed it, and each tick draws it before
     * incrementing, so the label shows the value from before that tick's increment.
     */
    private int durationSeconds = 0;
    /**
     * Read only on the isSelfRoomLive branch of onClick and set only by showWithMicState. It is
     * not flipped after a request succeeds, because the menu dismisses instead.
     */
    private boolean micMuted = false;
    /**
     * Target user for the host requests, sent as its decimal string. It stays 0 unless
     * showWithMicState has run.
     */
    private long micUserId;
    /**
     * Set only by showConnected. The non-host branches of onClick call methods on it, so
     * showConnected must run before those clicks.
     */
    private LiveAudioManager audioManager;

    // Updates the connected duration once per second
    private Handler durationHandler = new Handler() {
        // Message 1 is a self-repeating tick: it draws the current count, increments it, then
        // re-posts itself 1000 ms later. It keeps running until removeMessages(1) in
        // onDetachedFromWindow, or in showConnected and showWithMicState when show() throws.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                mDuarationTv.setText("已连麦 " + DateUtils.formatSeconds(durationSeconds));
                ++durationSeconds;
                sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    public AudioLianMaiStatePopMenu(Context context) {
        super(context, R.layout.audio_chat_menu, -1, -2, Gravity.BOTTOM);
        this.context = context;
        getWindow().setWindowAnimations(R.style.AnimationDialog);
        // The listener setup below dereferences the @BindView fields, so it has to stay after
        // ButterKnife.bind(this).
        ButterKnife.bind(this);
        mSwitchMicLayout.setOnClickListener(this);
        mFinishMicLayout.setOnClickListener(this);
        SensorsUtils.getInstance().reportAppViewScreen("Atc084");
    }

    public void setOperListener(OnAudioLianMaiOperListener operListener) {
        this.operListener = operListener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Views are compared by identity because the constructor registers this one listener on
        // both layouts.
        if (v == mSwitchMicLayout) {
            if (LiveCommonData.isSelfRoomLive()) {
                if (micMuted) {
                    // On the host branch the request direction follows the micMuted flag captured
                    // at show time. Either reply dismisses the menu, and a failure shows the
                    // server message only when it is non-null and non-empty.
                    MobileLiveAPI.unMuteManyChatUser(UserUtils.getAccessToken(), "" + micUserId).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                        @Override
                        public void onRequestSuccess(BaseResult result) {
                            dismiss();
                            PromptUtils.showToast("解除静音成功");
                        }

                        @Override
                        public void onRequestFailure(BaseResult result) {
                            dismiss();
                            if (result != null && !TextUtils.isEmpty(result.getServerMsg())) {
                                PromptUtils.showToast(result.getServerMsg());
                            }
                        }
                    });
                } else {
                    MobileLiveAPI.muteManyChatUser(UserUtils.getAccessToken(), "" + micUserId).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                        @Override
                        public void onRequestSuccess(BaseResult result) {
                            dismiss();
                            PromptUtils.showToast("静音成功");
                        }

                        @Override
                        public void onRequestFailure(BaseResult result) {
                            dismiss();
                            if (result != null && !TextUtils.isEmpty(result.getServerMsg())) {
                                PromptUtils.showToast(result.getServerMsg());
                            }
                        }
                    });
                }
            } else {
                // On the non-host branch a set isMicMutedLocal flag only produces a toast and
                // changes nothing. Otherwise the isMicMutedByHost flag is flipped, the matching
                // own-mute request is sent and the view is redrawn at once, without waiting for
                // the request.
                if (audioManager.isMicMutedLocal()) {
                    PromptUtils.showToast("已被主播静音");
                } else {
                    if (audioManager.isMicMutedByHost()) {
                        audioManager.setMicMutedByHost(false);
                        sendMicMuteRequest(false);
                        updateMicView(false);
                    } else {
                        audioManager.setMicMutedByHost(true);
                        sendMicMuteRequest(true);
                        updateMicView(true);
                    }
                }
            }
        } else if (v == mFinishMicLayout) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc084b001");
            if (LiveCommonData.isSelfRoomLive()) {
                // The host finish action sends the exit request for micUserId. Like the mute
                // calls, it dismisses the menu on either reply.
                MobileLiveAPI.exitManyChat(UserUtils.getAccessToken(), "" + micUserId).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        dismiss();
                        PromptUtils.showToast("下麦成功");
                    }

                    @Override
                    public void onRequestFailure(BaseResult result) {
                        dismiss();
                        if (result != null && !TextUtils.isEmpty(result.getServerMsg())) {
                            PromptUtils.showToast(result.getServerMsg());
                        }
                    }
                });
            } else {
                // The confirmation cannot be closed by touching outside, so one of its two buttons
                // must be used. Only the negative (exit) button ends the connection. Inside these listeners
                // dismiss() resolves to this menu.
                RoomStandardDialog dialog = new RoomStandardDialog(context);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setContentText(context.getString(R.string.mic_exit_tip));
                dialog.setPositiveButtonText(context.getString(R.string.continue_mic));
                dialog.setNegativeButtonText(context.getString(R.string.exit_tip));
                dialog.setNegativeButtonClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (operListener != null) {
                            operListener.onOperation();
                        }
                        // The listener is notified first, then publishing stops, then the menu is
                        // dismissed.
                        audioManager.stopPublishing2();
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc085b002");
                        dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                dialog.setPositiveButtonClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The positive button leaves the connection running and only dismisses
                        // this menu.
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc085b001");
                        dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                dialog.show();
                SensorsUtils.getInstance().reportAppViewScreen("Atc085");
            }
        }
        // Reached on every click path, so every click is tracked here once, in addition to the
        // named events above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void showConnected(long startTime, LiveAudioManager audioManager) {
        this.audioManager = audioManager;
        // Either flag counts as muted when drawing, but the click handler treats the two flags
        // differently.
        if (this.audioManager.isMicMutedByHost() || this.audioManager.isMicMutedLocal()) {
            updateMicView(true);
        } else {
            updateMicView(false);
        }
        // The cast applies to the millisecond difference, and integer division then truncates. For
        // example, a start 90,500 ms ago gives 90 seconds.
        durationSeconds = (int) (System.currentTimeMillis() - startTime) / 1000;
        mDuarationTv.setText("已连麦 " + DateUtils.formatSeconds(durationSeconds));
        mFinishTv.setText("结束");
        // The first tick fires with no delay and redraws the label just set, then increments the
        // count and schedules the next tick.
        durationHandler.sendEmptyMessage(1);
        // Any exception from show() is swallowed, and the ISSUE_HIDE_BOTTOM_BUTTON notification is
        // then skipped too. The already-posted tick is removed in that case.
        try {
            show();
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_HIDE_BOTTOM_BUTTON);
        } catch (Exception e) {
            durationHandler.removeMessages(1);
        }

    }

    /**
     * Used on the host side (isSelfRoomLive). It records the mute state and the target user that the click requests
     * act on, and relabels the finish button with the kick text.
     */
    public void showWithMicState(long startTime, boolean micMuted, long userId) {
        this.micMuted = micMuted;
        micUserId = userId;
        // This also sends one of the two tracking events from updateMicView before the menu is
        // shown.
        updateMicView(micMuted);
        durationSeconds = (int) (System.currentTimeMillis() - startTime) / 1000;
        mDuarationTv.setText("已连麦 " + DateUtils.formatSeconds(durationSeconds));
        mFinishTv.setText(context.getString(R.string.kick_mic));
        durationHandler.sendEmptyMessage(1);
        try {
            show();
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_HIDE_BOTTOM_BUTTON);
        } catch (Exception e) {
            durationHandler.removeMessages(1);
        }

    }

    /**
     * The label text also depends on LiveCommonData.isSelfRoomLive(). Every redraw, including the initial one
     * in the show methods, sends a tracking event.
     */
    private void updateMicView(boolean micMuted) {
        if (micMuted) {
            mMicHintTv.setText(LiveCommonData.isSelfRoomLive() ? context.getString(R.string.dis_ban_mic) : context.getString(R.string.open_mic));
            mMicIv.setImageResource(R.drawable.mic_icon);
            mMicLayout.getDelegate().setBackgroundColor(Color.WHITE);
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc084b002");
        } else {
            mMicHintTv.setText(LiveCommonData.isSelfRoomLive() ? context.getString(R.string.ban_mic) : context.getString(R.string.close_mic));
            mMicLayout.getDelegate().setBackgroundColor(Color.TRANSPARENT);
            mMicIv.setImageResource(R.drawable.mic_icon_open);
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc084b003");
        }
    }

    /**
     * Fire-and-forget: both callbacks are empty, so a failed request leaves the flag and the view
     * as onClick already changed them.
     */
    private void sendMicMuteRequest(boolean micMute) {
        if (micMute) {
            AudioRoomLiveAPI.requestAudioRoomLiveOwnMute(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                @Override
                public void onRequestSuccess(BaseResult result) {

                }

                @Override
                public void onRequestFailure(BaseResult result) {
                }
            });
        } else {
            AudioRoomLiveAPI.requestAudioRoomLiveOwnUnMute(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                @Override
                public void onRequestSuccess(BaseResult result) {
                }

                @Override
                public void onRequestFailure(BaseResult result) {
                }
            });
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing message 1 breaks the self-reposting chain. Without it the handler would keep
        // posting and writing to the detached label.
        if (durationHandler != null) {
            durationHandler.removeMessages(1);
        }
    }

    /**
     * Callback for the non-host exit confirmation. It is invoked once per press of the negative
     * button.
     */
    public interface OnAudioLianMaiOperListener {
        public void onOperation();
    }
}
