/*
 * Renders a two-sided score contest: the room star's avatar on the left, the rival's on the right,
 * a lead or trail text and a countdown. setMatchStarInfo starts a fresh contest at 0:0 and
 * setRoomInfo restores one with server scores; both restart the countdown and call refreshScore.
 * Point-change events from EventBus update the scores, while victory, defeat and draw events close
 * the countdown dialog. The timer mirrors remaining time into pkTimeText and, while it is showing,
 * into a lazily created CountdownDialog opened by clicks. When the current timer ends it posts
 * ISSUE_MATCH_PK_OVER, and detaching cancels the timer and unregisters from the bus.
 */
package com.welnotix.android.widget.anniversary;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.result.AnniversaryRoomInfoResult;
import com.welnotix.android.framework.control.event.DataChangeListener;
import com.welnotix.android.framework.control.event.EventBus;
import com.welnotix.android.framework.control.event.EventType;
import com.welnotix.android.framework.modules.live.LiveRoomState;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.framework.util.ImageLoader2;
import com.welnotix.android.sdk.lib.format.DurationUtils;
import com.welnotix.android.sdk.lib.format.StringUtils;

public class AnniversaryLayout extends RelativeLayout implements View.OnClickListener, DataChangeListener {
    private View festivalInfoLayout;
    private View pkLeftLayout, pkRightLayout;
    private ImageView pkLeftImage, pkRightImage;
    private TextView pkContentText, pkTimeText;
    /**
     * Last formatted remaining time, kept so a newly created dialog can start from it.
     */
    private String remainingTime;
    private CountDownTimer countDownTimer;
    private CountdownDialog dialog;
    private int myPoint = 0, rivalPoint = 0;
    /**
     * True after the left side was enlarged, false after the right side was or before any resize.
     * Because it starts false, the first refreshScore with a tie or lead resizes the left side.
     */
    private boolean layoutSwapped = false;
    /**
     * True when startCountDown cancelled an earlier timer. Only the current timer's onFinish
     * posts ISSUE_MATCH_PK_OVER, so a replaced one never does.
     */
    boolean timerReplaced = false;

    public AnniversaryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.anniversary_layout, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        festivalInfoLayout = findViewById(R.id.layout_festival_info);
        festivalInfoLayout.setOnClickListener(this);
        pkLeftLayout = findViewById(R.id.layout_anniversary_pk_l);
        pkRightLayout = findViewById(R.id.layout_anniversary_pk_r);
        pkLeftImage = ((ImageView) findViewById(R.id.image_anniversary_pk_l));
        pkRightImage = ((ImageView) findViewById(R.id.image_anniversary_pk_r));
        pkContentText = ((TextView) findViewById(R.id.anniversary_pk_cont));
        pkTimeText = ((TextView) findViewById(R.id.anniversary_pk_time));
        // Subscribes to the score change and the three outcome events handled in onDataChanged.
        EventBus.getInstance().register(EventType.ISSUE_MATCH_POINT_CHANGE, this);
        EventBus.getInstance().register(EventType.ISSUE_MATCH_PK_VICTORY, this);
        EventBus.getInstance().register(EventType.ISSUE_MATCH_PK_DEFEAT, this);
        EventBus.getInstance().register(EventType.ISSUE_MATCH_PK_DRAW, this);
        this.setOnClickListener(this);
    }

    // the leading side gets the larger avatar in front
    private void refreshScore() {
        // Ties count as leading: at 5:5 the left avatar stays enlarged and the text shows a lead
        // of 0. The swap flag makes the resize run only when the leader changes sides, not on
        // every score update.
        if (myPoint >= rivalPoint) {
            if (!layoutSwapped) {
                FrameLayout.LayoutParams pkRightLayoutParam = (FrameLayout.LayoutParams) pkRightLayout.getLayoutParams();
                // The trailing avatar shrinks to 24dp with a 4dp top margin; the leader grows to
                // 32dp with no margin and is brought to the front so it overlaps the smaller one.
                pkRightLayoutParam.width = DisplayUtils.dp2px(24);
                pkRightLayoutParam.height = DisplayUtils.dp2px(24);
                pkRightLayoutParam.setMargins(0, DisplayUtils.dp2px(4), 0, 0);
                pkRightLayout.setLayoutParams(pkRightLayoutParam);
                pkLeftLayout.bringToFront();
                FrameLayout.LayoutParams pkLeftLayoutParam = (FrameLayout.LayoutParams) pkLeftLayout.getLayoutParams();
                pkLeftLayoutParam.width = DisplayUtils.dp2px(32);
                pkLeftLayoutParam.height = DisplayUtils.dp2px(32);
                pkLeftLayoutParam.setMargins(0, 0, 0, 0);
                pkLeftLayout.setLayoutParams(pkLeftLayoutParam);
                layoutSwapped = true;
            }
        } else {
            if (layoutSwapped) {
                FrameLayout.LayoutParams pkLeftLayoutParam = (FrameLayout.LayoutParams) pkLeftLayout.getLayoutParams();
                pkLeftLayoutParam.width = DisplayUtils.dp2px(24);
                pkLeftLayoutParam.height = DisplayUtils.dp2px(24);
                pkLeftLayoutParam.setMargins(0, DisplayUtils.dp2px(4), 0, 0);
                pkLeftLayout.setLayoutParams(pkLeftLayoutParam);
                pkRightLayout.bringToFront();
                FrameLayout.LayoutParams pkRightLayoutParam = (FrameLayout.LayoutParams) pkRightLayout.getLayoutParams();
                pkRightLayoutParam.width = DisplayUtils.dp2px(32);
                pkRightLayoutParam.height = DisplayUtils.dp2px(32);
                pkRightLayoutParam.setMargins(0, 0, 0, 0);
                pkRightLayout.setLayoutParams(pkRightLayoutParam);
                layoutSwapped = false;
            }
        }
        if (myPoint >= rivalPoint) {
            // The difference shown is never negative: at 3:7 the else branch shows the trail label
            // with 4.
            pkContentText.setText("领先" + StringUtils.formatNumber(myPoint - rivalPoint));
        } else {
            pkContentText.setText("落后" + StringUtils.formatNumber(rivalPoint - myPoint));
        }
    }

    public final void setMatchStarInfo(Message.MatchStarInfoModel matchStarInfoModel) {
        ImageLoader2.displayImage(pkLeftImage, LiveRoomState.getStarPic(), R.drawable.default_user_bg);
        ImageLoader2.displayImage(pkRightImage, matchStarInfoModel.getData().getPic(), R.drawable.default_user_bg);
        startCountDown(matchStarInfoModel.getData().getTime());
        // Scores are reset after the countdown starts; at 0:0 the left side counts as leading.
        myPoint = rivalPoint = 0;
        refreshScore();
    }

    public final void setRoomInfo(AnniversaryRoomInfoResult result) {
        ImageLoader2.displayImage(pkLeftImage, LiveRoomState.getStarPic(), R.drawable.default_user_bg);
        ImageLoader2.displayImage(pkRightImage, result.getData().getRivalPic(), R.drawable.default_user_bg);
        startCountDown(result.getData().getTime());
        myPoint = result.getData().getMyPoint();
        rivalPoint = result.getData().getRivalPoint();
        refreshScore();
    }

    private void startCountDown(int timeInSec) {
        // Reset before the null check so the flag only reflects whether this call cancelled a
        // previous timer.
        timerReplaced = false;
        if (countDownTimer != null) {
            timerReplaced = true;
            countDownTimer.cancel();
        }
        // timeInSec is converted to milliseconds with a one-second tick interval; 90 seconds gives
        // a 90000 ms timer ticking roughly once per second.
        countDownTimer = new CountDownTimer(timeInSec * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                remainingTime = DurationUtils.formatTime(millisUntilFinished);
                pkTimeText.setText(remainingTime);
                // The dialog only receives updates while it is showing; when shown again it
                // catches up on the next tick.
                if (dialog != null && dialog.isShowing()) {
                    dialog.setRemainingTime(remainingTime);
                }
            }

            @Override
            public void onFinish() {
                pkTimeText.setText("00:00");
                remainingTime = "00:00";
                if (countDownTimer == this) {
                    EventBus.getInstance().post(EventType.ISSUE_MATCH_PK_OVER);
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        // Created on the first click and reused afterwards; its initial remaining time is whatever
        // the last tick set, or null if no tick has run yet.
        if (dialog == null) {
            dialog = new CountdownDialog(getContext());
            dialog.setRemainingTime(remainingTime);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    @Override
    public void onDataChanged(EventType eventType, Object data) {
        // Any other registered event (victory, defeat or draw) only closes the dialog; the
        // countdown and scores are left as they are.
        if (eventType.equals(EventType.ISSUE_MATCH_POINT_CHANGE)) {
            Message.MatchStarPkPointChangeModel model = (Message.MatchStarPkPointChangeModel) data;
            myPoint = model.getData().getMyPoint();
            rivalPoint = model.getData().getRivalPoint();
            refreshScore();
        } else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here stops ticks from updating views after the layout leaves the window.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        EventBus.getInstance().unregister(this);
    }
}
