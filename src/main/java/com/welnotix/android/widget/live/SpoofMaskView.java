/*
 * Overlays the live video with a spinning icon, a nickname and a minutes countdown while the room
 * is in the spoof state, and hides itself when the countdown ends. It listens on a shared
 * notification bus for three keys while attached. On attach, or when the user scrolls to another
 * room, it asks the server for the room's spoof info. A positive time is republished as
 * ISSUE_SPOOF_VIEW, which reaches onDataChanged on this view and on any other observer. A server
 * result is turned into seconds left by comparing its end time with a server timestamp. A pushed
 * message always starts a 300-second countdown. All pending requests and the single timer are
 * tracked, so stopSpoof() can cancel them and hide the view.
 */
package com.welnotix.android.widget.live;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.result.SpoofInfoResult;
import com.welnotix.android.cloudapi.result.TimeStampResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.TimeUtils;
import com.welnotix.android.utils.CheckUtils;
import com.welnotix.android.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class SpoofMaskView extends RelativeLayout implements OnDataChangeObserver {
    /**
     * Radix used to parse the server timestamp, which arrives as a hexadecimal string.
     */
    private static final int HEX = 16;
    private RelativeLayout mSpoofBgLayout;
    private ImageView mSpoofView;
    private TextView mSpoofTime;
    private TextView mSpoofName;
    /**
     * Read from the first PublicValue attribute; when true, each shown spoof also resizes the view
     * for the room type.
     */
    private boolean isMobileStyle = false;
    private CountDownTimer mTimer;
    private Context mContext;
    /**
     * Holds in-flight requests so that stopSpoof() can cancel them; the success callbacks remove
     * their own entry.
     */
    private List<Request> requestList;
    private LinearLayout mInfoLayout;

    public SpoofMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        requestList = new ArrayList<>();
        View.inflate(context, R.layout.layout_video_spoof_mask, this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PublicValue);
        isMobileStyle = a.getBoolean(0, false);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mSpoofBgLayout = (RelativeLayout) findViewById(R.id.id_spoof_mask_bg_layout);
        mSpoofView = (ImageView) findViewById(R.id.id_spoof_view);
        mSpoofTime = (TextView) findViewById(R.id.id_spoof_time);
        mSpoofName = (TextView) findViewById(R.id.id_spoof_nickname);
        mInfoLayout = (LinearLayout) findViewById(R.id.id_spoof_info_layout);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and removing in onDetachedFromWindow keeps notifications flowing only
        // while the view is on screen.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SPOOF_VIEW, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STOP_SPOOF_VIEW, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, this);
        requestSpoofInfo(LiveCommonData.getRoomId());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes this observer from all three keys at once, then cancels timer, requests and
        // animation.
        DataChangeNotification.getInstance().removeObserver(this);
        stopSpoof();
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (IssueKey.ISSUE_SPOOF_VIEW.equals(key)) {
            if (value instanceof SpoofInfoResult) {
                SpoofInfoResult spoofInfoResult = (SpoofInfoResult) value;
                // A server result gives an end time, so the remaining time must first be worked
                // out against the server clock.
                showSpoofView(spoofInfoResult.getData().getTime());
                mSpoofName.setText(spoofInfoResult.getData().getName());
            } else if (value instanceof Message.Spoof) {
                Message.Spoof spoof = (Message.Spoof) value;
                // A pushed spoof message carries no usable end time here, so a fixed 300-second
                // countdown is used.
                countdownTime(300);
                mSpoofName.setText(spoof.getData().getName());
            }
            if (isMobileStyle) {
                updateStyle();
            }
            setVisibility(View.VISIBLE);
        } else if (IssueKey.ISSUE_STOP_SPOOF_VIEW.equals(key)) {
            stopSpoof();
        } else if (IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM.equals(key)) {
            // The old room's countdown and pending requests are dropped before asking about the
            // new room.
            stopSpoof();
            requestSpoofInfo(LiveCommonData.getRoomId());
        }
    }

    private void updateStyle() {
        // Mobile rooms fill the whole screen size and push the info block 97dp down.
        if (LiveCommonData.getRoomType() == RoomType.MOBILE) {
            int viewHeight = DisplayUtils.heightPixels;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.widthPixels, viewHeight);
            setLayoutParams(params);
            mSpoofBgLayout.setBackgroundResource(R.drawable.img_live_spoof_mobile_bg);
            RelativeLayout.LayoutParams infoLayoutParams = (LayoutParams) mInfoLayout.getLayoutParams();
            infoLayoutParams.setMargins(0, DisplayUtils.dp2px(97), 0, 0);
            mInfoLayout.setLayoutParams(infoLayoutParams);
        } else {
            // Other rooms get a 4:3 box under an 82dp top margin; for example, a 1080-pixel-wide
            // screen gives 1080 × 0.75 = 810 pixels of height.
            int viewHeight = (int) (DisplayUtils.widthPixels * 0.75f);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.widthPixels, viewHeight);
            params.setMargins(0, DisplayUtils.dp2px(82), 0, 0);
            setLayoutParams(params);
            mSpoofBgLayout.setBackgroundResource(R.drawable.img_live_spoof_bg);
            RelativeLayout.LayoutParams infoLayoutParams = (LayoutParams) mInfoLayout.getLayoutParams();
            infoLayoutParams.setMargins(0, DisplayUtils.dp2px(15), 0, 0);
            mInfoLayout.setLayoutParams(infoLayoutParams);
        }
    }

    private void showSpoofView(final long time) {
        final Request request = PublicAPI.timeStamp();
        requestList.add(request);
        request.execute(new RequestCallback<TimeStampResult>() {
            @Override
            public void onRequestSuccess(TimeStampResult result) {
                requestList.remove(request);
                if (!CheckUtils.checkActivityByContext(mContext)) {
                    return;
                }
                // The hex seconds are parsed, one second is added and the sum is turned into
                // milliseconds. For example, "10" gives (16 + 1) × 1000 = 17000, and an end time
                // of 317000 then leaves (317000 − 17000) / 1000 = 300 seconds.
                long leftTime = (Long.parseLong(result.getHexTimeStamp(), HEX) + 1) * 1000;
                long countdown = (time - leftTime) / 1000;
                // An end time already passed means the spoof is over, so the overlay is hidden
                // instead of counting.
                if (countdown <= 0) {
                    stopSpoof();
                    return;
                }
                countdownTime(countdown);
            }

            @Override
            public void onRequestFailure(TimeStampResult failureResult) {
                // Without the server clock the remaining time is unknown, so the same 300-second
                // default as a pushed message is used.
                countdownTime(300);
            }
        });
    }

    private void countdownTime(long time) {
        // Zero or negative seconds start nothing, leaving whatever is currently shown as it is.
        if (time <= 0) {
            return;
        }
        // Only one timer may run, so a new countdown replaces the old one rather than letting two
        // update the label.
        if (mTimer != null) {
            mTimer.cancel();
        }
        startAnimation();
        // Counts down the given seconds in milliseconds, ticking once per second; each tick shows
        // the milliseconds left as minutes through TimeUtils.
        mTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long l) {
                String timePrompt = "剩余时间" + TimeUtils.msToMinute(l);
                mSpoofTime.setText(timePrompt);
            }

            @Override
            public void onFinish() {
                stopSpoof();
            }
        };
        mTimer.start();
    }

    private void startAnimation() {
        // One full turn about the icon's centre every 3 seconds, repeating until stopSpoof()
        // clears it.
        Animation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(3000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        mSpoofView.startAnimation(animation);
        mSpoofView.setVisibility(VISIBLE);
    }

    private void stopSpoof() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Cancelling pending requests keeps a late response from showing the overlay again after
        // it has been stopped.
        if (requestList != null && !requestList.isEmpty()) {
            for (Request request : requestList) {
                request.cancel();
            }
            requestList.clear();
        }
        setVisibility(GONE);
        mSpoofView.clearAnimation();
        mSpoofView.setVisibility(GONE);
    }


    /**
     * Public so callers can refresh for a given room; results with zero or negative time are
     * ignored, and nothing is shown.
     */
    public void requestSpoofInfo(long roomId) {
        final Request request = PublicAPI.requestSpoofRoom(roomId);
        requestList.add(request);
        request.execute(new RequestCallback<SpoofInfoResult>() {
            @Override
            public void onRequestSuccess(SpoofInfoResult result) {
                requestList.remove(request);
                if (!CheckUtils.checkActivityByContext(mContext)) {
                    return;
                }
                if (result.getData().getTime() > 0) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SPOOF_VIEW, result);
                }
            }

            @Override
            public void onRequestFailure(SpoofInfoResult failureResult) {
                requestList.remove(request);
            }
        });
    }
}
