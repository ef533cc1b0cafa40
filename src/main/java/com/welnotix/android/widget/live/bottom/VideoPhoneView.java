/*
 * Renders the bottom panel of a live room's video call-in feature. It picks which hints, buttons,
 * timers and user details to show from the shared static LiveActivity.mVideoPhoneStatus. While the
 * view is attached, each ISSUE_UPDATE_VIDEOPHONE notification stops the per-second handler loops
 * and re-runs updateByStatus, which hides everything and then shows the set for the current
 * status. Elapsed times come from self-rescheduling handler messages measured against
 * connectBaseTime. Status 5 instead runs a 40-second CountDownTimer and reports its natural end
 * through VideoPhoneCallback.
 */
package com.welnotix.android.widget.live.bottom;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.activity.LiveActivity;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.live.LevelSpanUtils;

public class VideoPhoneView extends RelativeLayout implements View.OnClickListener, OnDataChangeObserver {
    private Context context;
    private ProgressBar progressBar;
    private TextView titleHint;

    private TextView contentHint;
    private TextView timeHint;
    private TextView timeValue;

    private Button bottomButton;
    private Button cancelButton;

    private LinearLayout userLineLayout;
    private RoundImageView userImage;
    private TextView levelView;
    private TextView userName;
    private TextView lineTime;

    /**
     * Wall-clock millisecond origin for the elapsed-time displays. It is set only in statuses 2
     * and 3, and it stays 0 until then, which makes formatElapsedTime return null.
     */
    private long connectBaseTime;
    /**
     * Message 1 refreshes timeValue and message 2 refreshes lineTime. Each handler re-posts its
     * own message one second later, so a loop runs until removeMessages is called for that code.
     * Posting the same code twice without removing it first would run two loops in parallel.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == 1) {//视频申请成功，显示计时
                String timeStr = formatElapsedTime(1);
                timeValue.setText(timeStr);
                handler.sendEmptyMessageDelayed(1, 1000);
            } else if (what == 2) {//连线状态，显示连线时间
                String timeStr = formatElapsedTime(2);
                lineTime.setText(timeStr);
                handler.sendEmptyMessageDelayed(2, 1000);
            }
        }
    };

    public VideoPhoneView(Context context) {
        super(context);
        this.context = context;
    }

    public VideoPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 接口回调
     */
    public interface VideoPhoneCallback {
        void onCountdownFinished();
    }

    private int lastStatus = -1;
    private CountDownTimer countDownTimer;
    private VideoPhoneCallback callback;
    /**
     * True from startCountDown until the timer finishes or is cancelled. updateByStatus reads it
     * to avoid restarting a countdown that is already running.
     */
    private boolean timerRunning = false;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.video_phone_help).setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.video_phone_progressBar);
        titleHint = (TextView) findViewById(R.id.video_phone_title_hint);
        contentHint = (TextView) findViewById(R.id.video_phone_content_hint);
        timeHint = (TextView) findViewById(R.id.video_phone_time_hint);
        timeValue = (TextView) findViewById(R.id.video_phone_time_value);
        bottomButton = (Button) findViewById(R.id.video_phone_bottom_bt);
        cancelButton = (Button) findViewById(R.id.video_phone_cancel_bt);

        userLineLayout = (LinearLayout) findViewById(R.id.video_phone_user_line_layout);
        userImage = (RoundImageView) findViewById(R.id.video_user_img);
        levelView = (TextView) findViewById(R.id.id_video_phone_level_iv);
        userName = (TextView) findViewById(R.id.video_phone_user_name);
        lineTime = (TextView) findViewById(R.id.video_phone_line_time);
        // Applies the current status as soon as all child views are bound. The views must exist
        // before updateByStatus runs, because it touches every one of them.
        updateByStatus();
    }

    /**
     * 监听按钮事件
     * @param bottomButtonListener
     * @param cancelButtonListener
     */
    public void setButtonListeners(OnClickListener bottomButtonListener, OnClickListener cancelButtonListener) {
        // The buttons are only bound in onFinishInflate, so calling this before inflation
        // completes would dereference null fields.
        bottomButton.setOnClickListener(bottomButtonListener);
        cancelButton.setOnClickListener(cancelButtonListener);
    }

    public void setVideoPhoneCallback(VideoPhoneCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attachment, and onDetachedFromWindow removes it again. This way
        // a detached panel stops reacting to status updates.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_UPDATE_VIDEOPHONE, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both handler loops re-post themselves, so they must be removed explicitly or they keep
        // updating views after detach.
        handler.removeMessages(1);
        handler.removeMessages(2);
        if (countDownTimer != null) {
            // The flag is raised before the cancel, so if onFinish still runs, the callback is not
            // fired for an aborted countdown.
            timerCancelled = true;
            timerRunning = false;
            countDownTimer.cancel();
        }
        DataChangeNotification.getInstance().removeObserver(this);
        CommandCenter.instance().unRegisterCommandMap(this);
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (IssueKey.ISSUE_UPDATE_VIDEOPHONE.equals(key)) {
            // The running loops are stopped before re-rendering, because updateByStatus may post
            // message 1 or 2 again and would otherwise start a second loop of the same kind.
            handler.removeMessages(1);
            handler.removeMessages(2);
            updateByStatus();
        }
    }

    /**
     * Shared by every CountDownTimer this view creates. It is set on each cancel and cleared right
     * after each new start, so onFinish can tell a natural end from a cancellation.
     */
    boolean timerCancelled = false;

    /**
     * 根据连线状态选择对应的UI
     */
    public void updateByStatus() {
        if (countDownTimer != null) {
            // A live countdown is left untouched while the status is still 5. Otherwise every
            // repeated notification would restart the 40-second count. Any other status cancels it
            // below.
            if (timerRunning && LiveActivity.mVideoPhoneStatus == 5) {
                return;
            }
            timerCancelled = true;
            timerRunning = false;
            countDownTimer.cancel();
        }
        // Everything is hidden first so that each branch only has to make its own views visible. A
        // status outside 0 to 5 therefore leaves the panel blank.
        userLineLayout.setVisibility(INVISIBLE);
        progressBar.setVisibility(INVISIBLE);
        titleHint.setVisibility(INVISIBLE);
        contentHint.setVisibility(INVISIBLE);
        timeHint.setVisibility(GONE);
        timeValue.setVisibility(INVISIBLE);
        bottomButton.setVisibility(GONE);
        cancelButton.setVisibility(GONE);
        RoomStarResult.Data data = LiveCommonData.P().getData();
        if (LiveActivity.mVideoPhoneStatus == 0) {
            LiveActivity.mVideoPhoneStatus = 0;
            titleHint.setText(R.string.text_nobody_connecting);
            bottomButton.setText(context.getString(R.string.apply_button));
            bottomButton.setBackgroundResource(R.drawable.selector_video_on_line_btn);
            titleHint.setVisibility(VISIBLE);
            bottomButton.setVisibility(VISIBLE);
        } else if (LiveActivity.mVideoPhoneStatus == 1) {
            LiveCommonData.a(true);
            titleHint.setText(R.string.video_phone_applying);
            contentHint.setText(R.string.line_conversation_headphones_hint);
            titleHint.setVisibility(VISIBLE);
            contentHint.setVisibility(VISIBLE);
            progressBar.setVisibility(VISIBLE);
            cancelButton.setVisibility(VISIBLE);
        } else if (LiveActivity.mVideoPhoneStatus == 4) {
            titleHint.setText(R.string.video_phone_applying_fail);
            contentHint.setText(R.string.video_phone_applying_fail_hint);
            bottomButton.setText(R.string.just_know_about_text);
            bottomButton.setBackgroundResource(R.drawable.selector_video_on_line_btn);
            titleHint.setVisibility(VISIBLE);
            contentHint.setVisibility(VISIBLE);
            cancelButton.setVisibility(VISIBLE);
            bottomButton.setVisibility(VISIBLE);

        } else if (LiveActivity.mVideoPhoneStatus == 5) {
            titleHint.setText(R.string.video_phone_applying_success);
            contentHint.setText(R.string.video_phone_applying_success_hint);
            // The text is preset so that the display is already correct before the first onTick
            // arrives.
            timeValue.setText("40S");
            bottomButton.setText(R.string.ok);
            titleHint.setVisibility(VISIBLE);
            contentHint.setVisibility(VISIBLE);
            timeValue.setVisibility(VISIBLE);
            cancelButton.setVisibility(VISIBLE);
            bottomButton.setVisibility(VISIBLE);
            // Starts the 40-second count. If it runs out without being cancelled, onFinish calls
            // callback.onCountdownFinished.
            startCountDown(40);

        } else if (LiveActivity.mVideoPhoneStatus == 2) {
            // The mic's connect time is used only when a user with a positive id is attached to
            // the mic.
            if (data.getMicInfo() != null && data.getMicInfo().getUserInfo() != null && data.getMicInfo().getUserInfo().getId() > 0) {
                // getConnectTime is treated as milliseconds already elapsed. For example, 30000
                // places the origin 30 s in the past, so the display starts near "30S".
                connectBaseTime = System.currentTimeMillis() - data.getMicInfo().getConnectTime();
            } else {
                // Without mic user info, the elapsed time counts from now, starting at 0.
                connectBaseTime = System.currentTimeMillis();
            }
            titleHint.setText(R.string.video_phone_applying_success);
            contentHint.setText(R.string.line_conversation_headphones_hint);
            timeValue.setText("0S");
            bottomButton.setText(R.string.close_connect_button);
            bottomButton.setBackgroundResource(R.drawable.selector_video_close_line_btn);
            titleHint.setVisibility(VISIBLE);
            contentHint.setVisibility(VISIBLE);
            timeHint.setVisibility(VISIBLE);
            timeValue.setVisibility(VISIBLE);
            bottomButton.setVisibility(VISIBLE);
            // Starts the message-1 loop, which ticks timeValue once a second from connectBaseTime.
            handler.sendEmptyMessage(1);
        } else if (LiveActivity.mVideoPhoneStatus == 3) {
            if (data.getMicInfo() != null && data.getMicInfo().getUserInfo() != null && data.getMicInfo().getUserInfo().getId() > 0) {
                // Same origin rule as status 2. Here the result drives lineTime through the
                // message-2 loop.
                connectBaseTime = System.currentTimeMillis() - data.getMicInfo().getConnectTime();
                ImageUtils.requestImage(userImage, data.getMicInfo().getUserInfo().getPicUrl(), DisplayUtils.dp2px(48), DisplayUtils.dp2px(48), R.drawable.default_user_bg);
                int level = (int) LevelUtils.a(data.getMicInfo().getUserInfo().getFinance().getCoinSpendTotal()).a();
                LevelSpanUtils.a(getContext(), levelView, level, DisplayUtils.dp2px(14), 10);
                userName.setText(data.getMicInfo().getUserInfo().getNickName());
                handler.sendEmptyMessage(2);
                bottomButton.setText(R.string.apply_button);
                bottomButton.setBackgroundResource(R.drawable.selector_video_on_line_btn);
                userLineLayout.setVisibility(VISIBLE);
                bottomButton.setVisibility(VISIBLE);
            } else {
                // Without a valid mic user, nothing is shown; star info is requested for the
                // room's starId instead. Presumably the reply leads to another
                // ISSUE_UPDATE_VIDEOPHONE notification that renders this status again.
                CommandCenter.a().a(new Command(CommandID.REQUEST_STAR_INFO, Long.valueOf(data.getRoom().getStarId())));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the help link is handled here. The bottom and cancel buttons get their own
        // listeners through setButtonListeners.
        if (v.getId() == R.id.video_phone_help) {//申请连线帮助
            Intent intent = new Intent(getContext(), BannerActivity.class);
            intent.putExtra("title", getResources().getString(R.string.video_online_help_title));
            intent.putExtra("click_url", getResources().getString(R.string.video_online_help_url));
            getContext().startActivity(intent);
        }

    }

    private String formatElapsedTime(int flag) {
        if (connectBaseTime > 0) {
            // Integer division by 1000 drops partial seconds, so 125999 ms becomes 125 s.
            long elapsedTime = (System.currentTimeMillis() - connectBaseTime) / 1000;
            int second = (int) (elapsedTime % 60);
            // The minutes wrap at 60 and hours are dropped. For example, 3725 s yields minute 2
            // and second 5.
            int minute = (int) (elapsedTime / 60 % 60);
            String timeValueText = null;
            if (flag == 2) {
                timeValueText = String.format(context.getString(R.string.connecting_time_format), minute, second);
            } else if (flag == 1) {
                // The short form is used for the timeValue label. For example, 125 s prints "2:5"
                // with no zero padding, and 45 s prints "45S".
                if (minute > 0) {
                    timeValueText = minute + ":" + second;
                } else {
                    timeValueText = second + "S";
                }
            }
            return timeValueText;
        }
        // The result is null when no origin has been set, or when flag is neither 1 nor 2.
        return null;
    }

    private void startCountDown(int second) {
        // Any earlier countdown is stopped first, because its onFinish would otherwise fire later
        // and write to the same timeValue.
        if (countDownTimer != null) {
            timerCancelled = true;
            countDownTimer.cancel();
            timerRunning = false;
        }
        // Ticks once a second. onTick shows the remaining whole seconds truncated, so with 40 s
        // the first tick shows about "39S" or "40S", depending on delivery timing.
        countDownTimer = new CountDownTimer(second * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                String timeValueText = (millisUntilFinished / 1000) + "S";
                timeValue.setText(timeValueText);

            }

            @Override
            public void onFinish() {
                timerRunning = false;
                timeValue.setText("0S");
                // The callback runs only for a natural finish. Cancellations set timerCancelled
                // beforehand.
                if (timerCancelled == false) {
                    if (callback != null) {
                        callback.onCountdownFinished();
                    }
                }
            }
        };
        countDownTimer.start();
        // The flags are reset after start, so a cancel of the previous timer does not leave this
        // new one marked as cancelled.
        timerRunning = true;
        timerCancelled = false;
    }


}
