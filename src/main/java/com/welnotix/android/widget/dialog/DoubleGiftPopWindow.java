/*
 * Shows a small pop-up above an anchor view that offers a one-tap return gift, optionally with a
 * ten-second countdown that closes it. If needCount is set before showing, showing starts a Timer
 * whose background task decrements second and posts a message to a main-looper Handler; the
 * Handler updates tvCountDown and dismisses the pop-up at zero. The dismiss listener cancels the
 * timer, clears the Handler queue and then calls the external DismissCallBack. Tapping the item
 * layout or the send button fires the gift request and dismisses at once; on success, a private
 * thank-you message from the current star is built, fed to the live message parser, and a
 * SEND_GIFT_COMPLETED change is broadcast. Other setters hide parts of the pop-up, change the
 * hint, switch to an animated task image or schedule a five-second auto-dismiss.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welnotix.android.R;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.cloudapi.data.From;
import com.welnotix.android.cloudapi.data.NewUserTipMessage;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.LiveMessageParseUtils;
import com.welnotix.android.utils.RequestUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.FlintCache;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.widget.KeyboardHeightProvider;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 新用户回赠礼物的浮层弹窗
 */
@NBSInstrumented
public class DoubleGiftPopWindow extends BasePopupWindow implements Handler.Callback, PopManager.PopController {
    /**
     * The timer and its task exist only after a show with needCount set; the dismiss listener
     * cancels the timer.
     */
    private TimerTask task;
    private Timer timer;
    /**
     * Seconds left on the countdown; it is decremented on the timer thread and read on the main
     * thread in handleMessage.
     */
    private int second = 10;
    /**
     * Message code that the timer task posts and handleMessage checks for.
     */
    private int COUNTDOWN_TIME = 1;
    /**
     * Main-looper handler that receives countdown ticks and the delayed auto-dismiss. It uses this
     * class as its Callback.
     */
    private Handler handler;

    /**
     * Read only in showUpToGiftView, so it must be set before showing to have any effect.
     */
    private boolean needCount;

    @BindView(com.valmenix.rtc.R.id.ivGift)
    ImageView ivGift;
    @BindView(R.id.ivGiftTask)
    SVGAImageView ivGiftTask;
    @BindView(com.valmenix.room.R.id.tvCountDown)
    TextView tvCountDown;
    @BindView(com.valmenix.room.R.id.tvHint)
    TextView tvHint;
    @BindView(com.valmenix.rtc.R.id.tvSend)
    RoundTextView tvSend;
    @BindView(R.id.itemlayout)
    RelativeLayout itemlayout;

    public DoubleGiftPopWindow(Context context) {
        super(context);

        // Every dismissal, whether by countdown, click or auto-dismiss, runs through this
        // listener, which stops pending ticks before the caller's callback runs.
        setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (timer != null) {
                    timer.cancel();
                }
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                if (mDismissCallBack != null) {
                    mDismissCallBack.onDismiss();
                }
            }
        });
        // tvCountDown is used right after super(context), so the views must already be bound by
        // then; the initial text shows the full 10 seconds.
        tvCountDown.setText(String.format(context.getResources().getString(R.string.doubletip_format_second), second));
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public void setNeedCount(boolean needCount) {
        this.needCount = needCount;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gift_double_pop;
    }

    @Override
    public void showControl(View view) {
        showUpToGiftView(view);
    }

    @Override
    public void dismissControl() {
        dismiss();
    }

    /**
     * The SVGA animation is stopped after the window is closed, so a looping task animation does
     * not keep running while the pop-up is hidden.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (ivGiftTask != null) {
            ivGiftTask.stopAnimation();
            ivGiftTask.clearAnimation();
        }
    }

    /**
     * Together with showControl and dismissControl, this lets PopManager drive the pop-up through
     * the PopController interface.
     */
    @Override
    public boolean checkIsShow() {
        return isShowing();
    }

    private DismissCallBack mDismissCallBack;

    public void setOnDismissCallBack(DismissCallBack onDismissCallBack) {
        mDismissCallBack = onDismissCallBack;
    }

    public interface DismissCallBack {
        public void onDismiss();
    }

    /**
     * Returns without doing anything if the pop-up is already showing or has no anchor, so
     * repeated calls never start a second timer.
     */
    public void showUpToGiftView(View aboveView) {
        if (isShowing()) {
            return;
        }
        if (aboveView == null) {
            return;
        }
        if (needCount) {
            timer = new Timer();
            task = new TimerTask() {

                @Override
                public void run() {
                    second--;
                    handler.sendEmptyMessage(COUNTDOWN_TIME);

                }
            };
            // The first tick comes after one second, then one per second; from 10, the tenth tick
            // brings second to 0 and handleMessage dismisses.
            timer.schedule(task, 1000, 1000);
        }
        int[] location = new int[2];
        aboveView.getLocationInWindow(location);

        // The x offset puts the anchor's centre 90% of the way across the pop-up: with the anchor
        // at x 600 and width 100, and a pop-up 400 wide, x = 600 - 360 + 50 = 290, and the anchor
        // centre 650 sits 360 px (0.9 × 400) in. The y offset keeps the pop-up's bottom 40dp above
        // the navigation bar. Both use the root view's measured size.
        showAtLocation(aboveView, Gravity.NO_GRAVITY, (int) (location[0] - 0.9f * mRootView.getMeasuredWidth() + aboveView.getMeasuredWidth() / 2), DisplayUtils.getScreenRealHeight() - DisplayUtils.dp2px(40) - mRootView.getMeasuredHeight() - KeyboardHeightProvider.getNavigationBarHeight(mContext));
        SensorsUtils.getInstance().reportNewUserFuCeng("Afc001", "领取新用户红包后回赠浮层显示");
    }

    /**
     * Both bound views lead to the same send action.
     */
    @OnClick({R.id.itemlayout, com.valmenix.rtc.R.id.tvSend})
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        switch (v.getId()) {
            case R.id.itemlayout:
            case com.valmenix.rtc.R.id.tvSend:
                sendAction();
                break;

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Runs on the main thread, so it is safe to touch tvCountDown here even though second changes
     * on the timer thread.
     */
    @Override
    public boolean handleMessage(Message msg) {

        if (msg.what == COUNTDOWN_TIME) {
            tvCountDown.setText(String.format(mContext.getResources().getString(R.string.doubletip_format_second), second));
            if (second == 0) {
                dismiss();
            }
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    /**
     * The pop-up is dismissed straight after the request is sent, without waiting for the reply;
     * nothing is done when the request fails.
     */
    public void sendAction() {
        SensorsUtils.getInstance().reportNewUserFuCeng("Afc001b001", "button:浮层回赠");
        RequestUtils.sendGuideGift(LiveCommonData.getRoomId(), new RequestCallback<BaseResult>() {

            @Override
            public void onRequestSuccess(BaseResult result) {
                sendPrivateMsg();
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SEND_GIFT_COMPLETED);
            }

            @Override
            public void onRequestFailure(BaseResult result) {

            }
        });
        dismiss();
    }

    /**
     * Builds a private chat message from the star to the viewer and passes it, as JSON, to the
     * same parser that handles live room messages.
     */
    private void sendPrivateMsg() {
        final RoomStarResult starInfoResult = LiveCommonData.getStarInfoResult();

        // Goes ahead only when cached star info exists and belongs to the star of the current
        // room.
        if (starInfoResult != null && starInfoResult.getData().getUser().getId() == LiveCommonData.getStarId()) {
            com.welnotix.android.cloudapi.data.Message.ReceiveModel receiveModel = new com.welnotix.android.cloudapi.data.Message.ReceiveModel();
            receiveModel.setLevel(LevelUtils.getUserLevelInfo(starInfoResult.getData().getUser().getFinance()).getLevel());
            From from = new From();
            from.setNickName(starInfoResult.getData().getUser().getNickName());
            from.setId(starInfoResult.getData().getUser().getId());
            from.setVipType(starInfoResult.getData().getUser().getVipType());
            from.setCuteNum(starInfoResult.getData().getUser().getCuteNum());

            receiveModel.setFrom(from);
            To to = new To();
            to.setNickName(mContext.getString(R.string.you));
            if (UserUtils.isAlreadyLogin()) {
                to.setId(UserCache.INSTANCE.getUserInfo().getId());
                to.setCuteNum(UserCache.INSTANCE.getUserInfo().getCuteNum());
                to.setLevel(LevelUtils.getUserLevelInfo(UserCache.INSTANCE.getUserInfo().getFinance()).getLevel());
            } else {
                // A viewer who is not logged in is addressed with id 0, and no level or count is
                // set.
                to.setId(0L);
            }
            to.setPrivate(true);
            to.setPrivateSave(true);
            receiveModel.setTo(to);
            receiveModel.setContent(getChatMessagerStr());
            receiveModel.setRoomId(starInfoResult.getData().getUser().getStar().getRoomId());
            try {
                // Serialising and parsing can throw; any failure is only printed, and no message
                // appears.
                LiveMessageParseUtils.doParse(new JSONObject(JSONUtils.toJsonString(receiveModel)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks a random thank-you line from the cached JSON list. Missing or invalid JSON, a null
     * list or an empty list (nextInt(0) throws) all fall back to the built-in default text.
     */
    private String getChatMessagerStr() {
        String message = "谢谢你的礼物~";
        try {
            String string = FlintCache.INSTANCE.get("new_user_tip_message", "");
            NewUserTipMessage newUserTipMessage = JSONUtils.fromJsonString(string, NewUserTipMessage.class);
            List<String> list = newUserTipMessage.getData();
            return list.get(new Random().nextInt(list.size()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;

    }

    /**
     * Clears the text and also hides the view, while keeping its space in the layout.
     */
    public void hideCountDownTextView() {
        tvCountDown.setText("");
        tvCountDown.setVisibility(View.INVISIBLE);
    }

    public void hideSendBtnView() {
        tvSend.setVisibility(View.GONE);
    }

    public void setHintText(String hintStr) {
        tvHint.setText(hintStr);
    }

    /**
     * Replaces the static gift image with the SVGA task animation. Decoding finishes in a
     * callback, and a decode error leaves the animated view blank.
     */
    public void showTaskImageHint(){
        ivGift.setVisibility(View.GONE);
        ivGiftTask.setVisibility(View.VISIBLE);
        SVGAParser.Companion.shareParser().decodeFromAssets("svga/user_Task.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                ivGiftTask.setImageDrawable(drawable);
                // A loop count of 0 makes the SVGA player repeat the animation without end, until
                // dismiss stops it.
                ivGiftTask.setLoops(0);
                ivGiftTask.startAnimation();
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Schedules an auto-dismiss after 5 seconds on the main handler; it does nothing if the
     * handler is not yet created.
     */
    public void setTaskDissmissListener(){
        if (handler != null){
            handler.postDelayed(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    if (nbsHandler != null) {
                        nbsHandler.preRunMethod();
                    }
                    // Dismisses only while the host activity found from mContext exists and is not
                    // finishing.
                    if (ActivityManager.scanForActivity(mContext) != null && !ActivityManager.scanForActivity(mContext).isFinishing()){
                        dismiss();
                    }
                    // Clearing the whole queue also drops any pending countdown ticks.
                    if (handler != null){
                        handler.removeCallbacksAndMessages(null);
                    }
                    if (nbsHandler != null) {
                        nbsHandler.sufRunMethod();
                    }
                }
            },5000);

        }
    }

}
