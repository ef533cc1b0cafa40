/*
 * Shows a countdown for a limited-time gift bag to a user whose cached pay count is exactly 1 and
 * who counts as a 7-day new user. Attaching to a window registers with the shared
 * FlashCountDownManager and three DataChangeNotification keys, then may request the pay count
 * tagged with FlashBag. A matching pay-count result starts the countdown and saves the room id and
 * time per user, which blocks further requests that same day. Countdown ticks update the text and
 * move the view into or out of VisibleViewQueue slot 103. Detaching undoes all of this and stops
 * the countdown.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valmenix.room.R;
import com.welnotix.android.cloudapi.result.PayCountResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.helper.FlashCountDownManager;
import com.welnotix.android.helper.VisibleViewQueue;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.FlashBagShowInfo;
import com.welnotix.android.sdk.lib.util.DateUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.sdk.lib.util.TimeUtils;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;

public class FlashBagView extends RelativeLayout implements FlashCountDownManager.CountDownListener, OnDataChangeObserver {

    /**
     * Replaced on each attach and set to null on detach; callbacks treat null as "views are
     * unbound" and do nothing.
     */
    Unbinder unbinder;
    @BindView(R.id.tvCountDown)
    TextView tvCountDown;

    /**
     * Action tag sent with the pay-count request and checked in the result, so that only replies
     * to this view's request start the countdown.
     */
    public static final String FlashBag = "flash_bag";
    private Context mContext;

    public FlashBagView(Context context) {
        this(context, null);
    }

    public FlashBagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlashBagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(com.welnotix.android.R.layout.flash_bag_view, this, true);
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detach unbinds and clears tvCountDown, so binding again here restores the view after a
        // detach and a later reattach.
        unbinder = ButterKnife.bind(this);
        FlashCountDownManager.getInstance().addListener(this);

        PayCountResult cache = UserCache.INSTANCE.getUserPayCount();
        int count = cache != null ? cache.getCount() : 0;
        // A countdown already running in the shared manager is resumed so that this view gets
        // ticks; in every other case the view leaves the visible queue.
        if (count == 1 && UserUtils.isIs7DayNewUser()) {
            if (FlashCountDownManager.getInstance().isRunning()) {
                FlashCountDownManager.getInstance().startCountDown();
            } else {
                setViewVisibility(GONE);
            }
        } else {
            setViewVisibility(GONE);
        }

        // Observers are added before checkFlashBagDialog, so a reply to the request sent below is
        // delivered to this view.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GET_USER_PAYCOUNT_SUCCESS, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PAY_SUCCESS_NOTIFY, this);

        checkFlashBagDialog();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }

        DataChangeNotification.getInstance().removeObserver(this);
        FlashCountDownManager.getInstance().removeListener(this);

        // Stops the shared countdown as well as unregistering, so the timer does not keep running
        // with no view attached.
        FlashCountDownManager.getInstance().stopCountDown();

        VisibleViewQueue.getInstance().removeQueue(103, this);
    }

    /**
     * Sends the request only when checkCanShowInfo passes; the result arrives through
     * onDataChanged with the FlashBag action.
     */
    private void checkFlashBagDialog() {
        if (checkCanShowInfo()) {
            CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_USER_PAYCOUNT, FlashBag));
        }
    }

    @Override
    public void countDownStatus(long expiredTimeInMills, int type) {
        // Ticks can arrive after detach has nulled tvCountDown, and they are ignored here.
        if (unbinder == null) {
            return;
        }
        // 1: count down started, 2: count down ended
        if (type == 1) {
            setViewVisibility(VISIBLE);
        } else if (type == 2) {
            setViewVisibility(GONE);
        }

        // The text is updated on every callback, including the end callback, not only while the
        // countdown runs.
        tvCountDown.setText(DateUtils.formatTime(expiredTimeInMills));
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (key.equals(IssueKey.ISSUE_GET_USER_PAYCOUNT_SUCCESS)) {
            PayCountResult result = (PayCountResult) value;
            String action = result.getAction();
            int count = result.getCount();
            // Results requested without the FlashBag action, or with a count other than 1, are
            // ignored here.
            if (!StringUtils.isEmpty(action)
                    && action.equals(FlashBag)
                    && count == 1) {
                FlashCountDownManager.getInstance().startCountDown();
                SensorsUtils.getInstance().reportChargeAfterGift("Atc063",
                        "二充限时礼包弹窗：开启神秘限时礼包");
                FlashBagShowInfo info = new FlashBagShowInfo();
                info.setRoomId(LiveCommonData.getRoomId());
                info.setEnterRoomTime(System.currentTimeMillis());
                String infoJson = JSONUtils.toJsonString(info);
                // The key includes the user id, so each account on the device keeps its own
                // record; checkCanShowInfo reads it back to allow one request per day.
                Preferences.edit().putString("flash_bag_show_info" + UserUtils.getUserId(), infoJson).commit();
            }
        } else if (key.equals(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM)) {
            // Switching rooms checks again, but the stored time keeps it to at most one trigger
            // per day.
            checkFlashBagDialog();
        } else if (key.equals(IssueKey.ISSUE_PAY_SUCCESS_NOTIFY)) {
            PayCountResult cache = UserCache.INSTANCE.getUserPayCount();
            // At two or more payments the user no longer qualifies, so a running countdown is
            // stopped.
            if (cache != null && cache.getCount() >= 2) {
                if (FlashCountDownManager.getInstance().isRunning()) {
                    FlashCountDownManager.getInstance().stopRunning();
                }
            }
        }
    }

    /**
     * The result is true only when the cached pay count is exactly 1, the user is a 7-day new
     * user, and the stored enter time is not today.
     */
    public boolean checkCanShowInfo() {
        // If nothing is stored for this user yet, the default JSON is parsed instead.
        String infoJson = Preferences.getString("flash_bag_show_info" + UserUtils.getUserId(), "{}");
        FlashBagShowInfo info = JSONUtils.fromJsonString(infoJson, FlashBagShowInfo.class);
        if (info == null) {
            return false;
        }
        long enterRoomTime = info.getEnterRoomTime();
        PayCountResult cache = UserCache.INSTANCE.getUserPayCount();
        int count = cache != null ? cache.getCount() : 0;
        return (count == 1
                && UserUtils.isIs7DayNewUser() && !TimeUtils.isTheSameDay(enterRoomTime));
    }

    /**
     * This does not call setVisibility itself. VISIBLE adds the view to VisibleViewQueue under key
     * 103, and any other value removes it.
     */
    public void setViewVisibility(int visibility) {
        if( visibility==VISIBLE){
            VisibleViewQueue.getInstance().addQueue(103, this);
        }else{
            VisibleViewQueue.getInstance().removeQueue(103, this);
        }
    }
}
