/*
 * A dialog asking the user to take a video phone line call, with a 40-second countdown; touching
 * outside does not close it. A Handler loop on message 2 refreshes the countdown each second. On
 * timeout it cancels the pending application through VideoPhoneAPI, broadcasts
 * ISSUE_VIDEO_PHONE_USER_REFUSE and closes. Cancel does the same at once and also informs the
 * listener. Confirm closes the dialog and then either shows a hint prompt or calls onConfirm.
 * While open, the dialog observes ISSUE_VIDEO_PHONE_STAR_CANCEL_APPLY and closes on a matching
 * cancel. The dismiss override stops the countdown and unregisters the observer.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.VideoPhoneAPI;
import com.welnotix.android.cloudapi.data.Message.VideoPhoneMessageCommon;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.CpuAndMemoryWatcher;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.widget.dialog.StandardPromptDialog;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;

import pl.droidsonroids.gif.GifImageView;

public class LineConversationDialog extends BaseDialog implements
        View.OnClickListener, OnDataChangeObserver {

    private GifImageView hintImage;
    private TextView countDownText;
    private OnLineSelectedListener selectedListener;

    /**
     * When true, confirming shows the audio-mode hint instead of calling onConfirm.
     */
    private boolean audioMode;

    /**
     * Seconds still to show; it is decremented only after being displayed.
     */
    private long countDown;

    /**
     * The Handler binds to the looper of the thread that creates the dialog, and only messages
     * with what 2 are handled.
     */
    private Handler countDownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                // Trace from 40: the texts "40s" down to "0s" are shown over 41 ticks, countDown
                // then reaches -1, and the next tick, about 41 seconds after the first, takes the
                // timeout branch.
                if (countDown < 0) {
                    // Both callbacks ignore the result, so the refusal broadcast and dismiss
                    // happen whether or not the cancel request succeeds.
                    VideoPhoneAPI.cancelUserApply(UserUtils.getAccessToken(),
                            LiveCommonData.getStarId())
                            .execute(new RequestCallback<BaseResult>() {
                                @Override
                                public void onRequestSuccess(
                                        BaseResult baseResult) {
                                    // Do Nothing
                                }

                                @Override
                                public void onRequestFailure(
                                        BaseResult baseResult) {
                                    // Do Nothing
                                }
                            });
                    DataChangeNotification.getInstance().notifyDataChanged(
                            IssueKey.ISSUE_VIDEO_PHONE_USER_REFUSE);
                    dismiss();
                } else {
                    String countDownString = countDown + "s";
                    countDownText.setText(countDownString);
                    // The next tick is queued before the decrement; dismiss removes any queued
                    // tick so the loop stops.
                    countDownHandler.sendEmptyMessageDelayed(2, 1000);
                    countDown--;
                }
            }
        }
    };

    public LineConversationDialog(Context context,
            OnLineSelectedListener selectedListener) {
        super(context, R.layout.line_conversation_dialog);
        this.selectedListener = selectedListener;
        countDownText = (TextView) findViewById(R.id.line_conversation_count_down);
        hintImage = (GifImageView) findViewById(R.id.line_conversation_hint_img);
        hintImage.setGifResource(R.raw.gif_headphones_hint);

        findViewById(R.id.btn_line_dialog_confirm).setOnClickListener(this);
        findViewById(R.id.btn_line_dialog_cancel).setOnClickListener(this);

        countDown = 40;
        // Sent without delay, so "40s" appears as soon as the message is handled.
        countDownHandler.sendEmptyMessage(2);
        setCanceledOnTouchOutside(false);

        DataChangeNotification.getInstance()
                .addObserver(IssueKey.ISSUE_VIDEO_PHONE_STAR_CANCEL_APPLY, this);
    }

    /**
     * Every close path in this class goes through here: timeout, both buttons and a matching star
     * cancel. Each of them therefore stops the countdown and stops observing.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        countDownHandler.removeMessages(2);
        DataChangeNotification.getInstance().removeObserver(this);
    }

    public void setAudioMode(boolean audioMode) {
        this.audioMode = audioMode;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.btn_line_dialog_confirm) {
            // The dialog closes first, so any prompt appears as a separate dialog after this one
            // is gone.
            dismiss();
            // Low performance takes priority over audio mode. In both prompt cases onConfirm is
            // not called and no cancel request is sent.
            if (CpuAndMemoryWatcher.INSTANCE.checkLowPerformConfig()) {
                showPrompt(getContext().getString(
                        R.string.video_phone_not_enough_cpu_hint));
            } else if (audioMode) {
                showPrompt(getContext().getString(
                        R.string.video_phone_audio_mode_hint));
            } else if (selectedListener != null) {
                selectedListener.onConfirm();
            }
        } else if (id == R.id.btn_line_dialog_cancel) {
            // Order on cancel: server request, then the listener, then the broadcast, and finally
            // the dialog closes.
            VideoPhoneAPI.cancelUserApply(UserUtils.getAccessToken(), LiveCommonData.getStarId())
                    .execute(new RequestCallback<BaseResult>() {
                        @Override
                        public void onRequestSuccess(BaseResult baseResult) {
                            // Do Nothing
                        }

                        @Override
                        public void onRequestFailure(BaseResult baseResult) {
                            // Do Nothing
                        }
                    });
            if (selectedListener != null) {
                selectedListener.onCancel();
            }
            DataChangeNotification.getInstance().notifyDataChanged(
                    IssueKey.ISSUE_VIDEO_PHONE_USER_REFUSE);

            dismiss();
        }
    }

    private void showPrompt(String contentWord) {
        try {
            // The prompt is built on this dialog's context, and any exception while creating or
            // showing it is swallowed.
            StandardPromptDialog promptDialog = new StandardPromptDialog(
                    getContext(), null);
            promptDialog.setMessage((CharSequence) contentWord);
            promptDialog.setPositiveButtonText(getContext().getString(
                    R.string.just_know_about_text));
            promptDialog.show();
        } catch (Exception ignored) {
            // Do Nothing
        }

    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (IssueKey.ISSUE_VIDEO_PHONE_STAR_CANCEL_APPLY.equals(key)) {
            // The value is expected to be a VideoPhoneMessageCommon whenever the key is
            // ISSUE_VIDEO_PHONE_STAR_CANCEL_APPLY.
            final VideoPhoneMessageCommon data =
                    (VideoPhoneMessageCommon) value;
            // Both the room id and the target user id must equal the current ones; a cancel meant
            // for another room or user is ignored.
            if (data.getData().getRoomId() == LiveCommonData.getRoomId()
                    && data.getData().getToUserId() == UserUtils.getUserId()) {
                // The close is posted on the hint image with a 100 ms delay rather than run
                // directly inside the notification callback.
                hintImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LineConversationDialog.this.dismiss();
                    }
                }, 100L);
            }
        }
    }

    /**
     * onConfirm is called only when neither prompt applies; onCancel is called before the refusal
     * broadcast.
     */
    public interface OnLineSelectedListener {
        void onConfirm();

        void onCancel();
    }
}
