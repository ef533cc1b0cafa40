/*
 * Shows a small popup above the input area that offers a one-tap greeting, sends a randomly chosen
 * guide message when tapped, and hides itself after a delay. showUpToSendMsg places the window,
 * records the show time for the current user in Preferences, reports an exposure event and
 * schedules an auto-dismiss on a main-looper Handler. A tap on either bound view goes through
 * onClick to sendQuickFlinkMsg, which reports, sends and dismisses. The dismiss listener set in
 * the constructor clears all pending Handler tasks and then notifies the optional DismissCallBack,
 * so the timer does nothing to a window that is already closed.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.GuideSendMessage;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.MessageSendUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.FlintCache;
import com.welnotix.android.widget.KeyboardHeightProvider;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.shape.SharpRelativeLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;
import java.util.Random;

@NBSInstrumented
public class GuideSendMsgPopWindow extends BasePopupWindow implements Handler.Callback, PopManager.PopController {

    /**
     * Auto-dismiss delay in seconds; it is multiplied by 1000 when posted, so 5 gives 5000 ms.
     */
    private int second = 5;
    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread whatever thread shows
     * the popup.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);

    @BindView(com.valmenix.rtc.R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvCall)
    RoundTextView tvCall;
    @BindView(R.id.itemLayout)
    SharpRelativeLayout itemLayout;

    private DismissCallBack mDismissCallBack;

    public GuideSendMsgPopWindow(Context context) {
        super(context);
        // Runs on every dismissal path (timer, tap, dismissControl), so the cleanup lives here
        // rather than in each caller.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (handler != null) {
                    // Passing null removes all queued callbacks and messages, which cancels the
                    // pending auto-dismiss when the window is closed early.
                    handler.removeCallbacksAndMessages(null);
                }
                if (mDismissCallBack != null) {
                    mDismissCallBack.onDismiss();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.guide_sendmsg_pop;
    }

    /**
     * Entry point for the PopManager.PopController contract; with a null view nothing is shown and
     * no timer starts.
     */
    @Override
    public void showControl(View view) {
        showUpToSendMsg(view);
    }

    @Override
    public void dismissControl() {
        dismiss();
    }

    @Override
    public boolean checkIsShow() {
        return isShowing();
    }

    public void setOnDismissCallBack(DismissCallBack dismissCallBack) {
        mDismissCallBack = dismissCallBack;
    }

    @OnClick({R.id.tvCall, R.id.itemLayout})
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        int id = view.getId();
        // Both bound views lead to the same send, so the whole item acts as the button.
        if (id == R.id.itemLayout || id == R.id.tvCall) {
            sendQuickFlinkMsg();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventExit();
    }

    public void sendQuickFlinkMsg() {
        SensorsUtils.getInstance().reportNewUserBox("Afc003b001", "button:\u6253\u62db\u547c");
        MessageSendUtils.sendGuideRoomMessage(mContext, getGuideMessagerStr());
        if (isShowing()) {
            dismiss();
        }
    }

    public void showUpToSendMsg(View inputView) {
        if (inputView != null) {
            // With NO_GRAVITY the offsets count from the top-left of the screen: x is 30 dp, and y
            // leaves 40 dp plus the navigation bar below the view. For example, a 2400 px screen,
            // 120 px for 40 dp, a 300 px view and a 130 px bar give y = 1850.
            showAtLocation(inputView, Gravity.NO_GRAVITY, DisplayUtils.dp2px(30),
                    DisplayUtils.getScreenRealHeight() - DisplayUtils.dp2px(40) - mRootView.getMeasuredHeight() - KeyboardHeightProvider.getNavigationBarHeight(mContext));
            // commit writes synchronously, and the key carries the user id so each account keeps
            // its own last-shown time.
            Preferences.edit().putLong("show_guide_send_msg_time" + UserUtils.getUserId(), System.currentTimeMillis()).commit();
            SensorsUtils.getInstance().reportNewUserBox("Afc003", "\u4e00\u952e\u6253\u62db\u547c\u6d6e\u5c42\u663e\u793a");
            // Auto-dismiss after the configured number of seconds
            handler.postDelayed(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    NBSRunnableInspect inspect = this.nbsHandler;
                    if (inspect != null) {
                        inspect.preRunMethod();
                    }
                    // Goes through the overridden dismiss, so it does nothing if the window was
                    // already closed.
                    dismiss();
                    NBSRunnableInspect inspectAfter = this.nbsHandler;
                    if (inspectAfter != null) {
                        inspectAfter.sufRunMethod();
                    }
                }
            }, second * 1000);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void dismiss() {
        // Only calls the superclass while showing, so repeated dismiss calls from the timer, a tap
        // or the controller become no-ops.
        if (isShowing()) {
            super.dismiss();
        }
    }

    public interface DismissCallBack {
        void onDismiss();
    }

    /**
     * Picks one entry at random from the cached JSON under guide_sendMsg. A missing or unparsable
     * cache, null data or an empty list (nextInt(0) throws) all land in the catch and return the
     * fixed fallback string.
     */
    private String getGuideMessagerStr() {
        try {
            GuideSendMessage guideSendMessage = JSONUtils.fromJsonString(FlintCache.INSTANCE.get("guide_sendMsg", ""), GuideSendMessage.class);
            List<String> list = guideSendMessage.getData();
            Random random = new Random();
            // nextInt(size) yields 0 to size-1, so with three entries the indexes 0, 1 and 2 are
            // equally likely.
            return list.get(random.nextInt(list.size()));
        } catch (Exception e) {
            e.printStackTrace();
            return "你好，主播";
        }
    }
}
