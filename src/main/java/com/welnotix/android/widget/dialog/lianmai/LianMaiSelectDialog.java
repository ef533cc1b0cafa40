/*
 * Shows a full-width dialog, anchored at the bottom, where the host picks a lianmai type (friend
 * 0, random 1, audience 2) or leaves a running session. showDlg stores the type, and then
 * updateView starts an async status request. That request's callback relabels the friend button,
 * sets mLianmaiStateFlag and lianmaiId, and caches the result in UserCache, while the audience
 * toggle is painted right away from LiveCommonData. onClick reads the cached status through
 * getLianmaiMode to refuse choices while a session runs; otherwise it reports the type to
 * OnSelectListener and dismisses. exitLianmai uses the lianmaiId left by the last status callback.
 */
package com.welnotix.android.widget.dialog.lianmai;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.MobileLiveAPI;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.result.LianMaiStatusResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.fragment.live.mobile.LiveStarManager;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
  * <p>描述：自定义布局模式 Dialog </p>
 ******************************************************************************
 */
@NBSInstrumented
public class LianMaiSelectDialog extends BaseDialog implements View.OnClickListener, OnDataChangeObserver {
    /**
     * Mode values returned by getLianmaiMode; the empty string means no mode was found, and
     * onClick then lets every choice through.
     */
    public static final String FRIEND_PK_MODE = "friend_pk";
    public static final String MATCH_PK_MODE = "match_pk";
    public static final String FREEDOM_MODE = "freedom_pk";
    private Context mContext;

    @BindView(R.id.friend_lianmai_layout)
    RelativeLayout mFriendLianmaiLayout;
    @BindView(R.id.random_lianmai_layout)
    RelativeLayout mRandomLianmaiLayout;
    @BindView(R.id.audience_lianmai_layout)
    RoundRelativeLayout mAudienceLianmaiLayout;
    @BindView(R.id.audience_text)
    RoundTextView mAudienceLianmaiTv;
    @BindView(R.id.audience_img)
    ImageView mAudienceLianmaiIv;
    @BindView(R.id.action_left)
    ImageView mActionLeft;
    @BindView(R.id.left_tips)
    TextView mLeftTips;
    @BindView(R.id.action_right)
    ImageView mActionRight;
    @BindView(R.id.id_lianmai_history)
    TextView mLianmaiHistory;
    @BindView(R.id.friend_lianmai)
    TextView mFriendLianmaiBtn;

    private int mType;

    private boolean mLianmaiStateFlag = false;  //是否处于连麦状态

    /**
     * Id of the running session from the last status callback, empty when none; exitLianmai sends
     * it and clears it on success.
     */
    private String lianmaiId = "";

    /**
     * Binding must follow super so the layout views exist. setDialogAttributes casts context to
     * Activity, so callers must pass an Activity.
     */
    public LianMaiSelectDialog(Context context) {
        super(context, R.layout.lianmai_mode_select, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        mContext = context;
        ButterKnife.bind(this);
        this.setCanceledOnTouchOutside(true);
        setDialogAttributes(context);
        initActionBarView();
    }

    /**
     * The status request is asynchronous, so the dialog appears before the friend label, flag and
     * id are refreshed; until the callback runs they keep the values from the previous show.
     */
    public void showDlg(int type) {
        mType = type;
        updateView();//显示之前刷新UI
        super.show();
    }

    /**
     * True only for an INVITE session with an id whose game is neither TIMING_PK nor
     * TIMING_ANNIVERSARY19; for example, type INVITE with game TIMING_PK gives false, and a null
     * result gives false.
     */
    private boolean isFreedomMode(LianMaiStatusResult result) {
        if (result == null) {
            return false;
        }

        if ((result.getId() != null) && "INVITE".equals(result.getType()) && !result.getGame().equals("TIMING_PK") && !result.getGame().equals("TIMING_ANNIVERSARY19")) {
            return true;
        }

        return false;
    }

    private void updateView() {
        MobileLiveAPI.requestLianStatus(UserUtils.getUserId()).execute(new RequestCallback<LianMaiStatusResult>() {
            @Override
            public void onRequestSuccess(LianMaiStatusResult result) {
                // A session counts as running only with an id and a star id above zero; an id with
                // star id 0 takes the else branch and clears the flag and id.
                if (result.getId() != null && (result.getStar_id() > 0)) { //处于连麦中
                    // A freedom session gets the exit label, so a later friend click goes to
                    // exitLianmai instead of the listener.
                    if (isFreedomMode(result)) {
                        mFriendLianmaiBtn.setText("退出连麦");
                    } else {
                        mFriendLianmaiBtn.setText("好友连麦");
                    }
                    mLianmaiStateFlag = true;
                    lianmaiId = result.getId();
                } else {
                    mFriendLianmaiBtn.setText("好友连麦");
                    mLianmaiStateFlag = false;
                    lianmaiId = "";
                }
                // Cached so that getLianmaiMode, called on later clicks, sees this same result;
                // the failure path below caches its result too.
                UserCache.INSTANCE.setLianMaiStatus(result);
            }

            @Override
            public void onRequestFailure(LianMaiStatusResult result) {
                UserCache.INSTANCE.setLianMaiStatus(result);
                mFriendLianmaiBtn.setText("好友连麦");
                mLianmaiStateFlag = false;
                lianmaiId = "";
            }
        });

        // With the star's mic open, the toggle reads OFF on a transparent outlined background with
        // the close icon; otherwise it reads ON, filled in color. Both branches set the stroke
        // width, so re-showing the dialog never keeps the other branch's stroke.
        if (LiveCommonData.isStarOpenMic()) {
            mAudienceLianmaiLayout.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            mAudienceLianmaiLayout.getDelegate().setStrokeWidth(2);
            mAudienceLianmaiLayout.getDelegate().setStrokeColor(mContext.getResources().getColor(R.color.color_white_20));
            mAudienceLianmaiTv.setText("OFF");
            mAudienceLianmaiTv.getDelegate().setBackgroundColor(Color.parseColor("#9391A1"));
            mAudienceLianmaiIv.setImageResource(R.drawable.audience_lianmai_icon_close);
        } else {
            mAudienceLianmaiLayout.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.color_FC455D));
            mAudienceLianmaiLayout.getDelegate().setStrokeWidth(0);
            mAudienceLianmaiTv.setText("ON");
            mAudienceLianmaiTv.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.color_FC455D));
            mAudienceLianmaiIv.setImageResource(R.drawable.audience_lianmai_icon);
        }
    }

    /**
     * Derives the mode from the cached status, not from mLianmaiStateFlag, and ignores star id. No
     * cache or no id gives empty, and a null or non-INVITE type gives match_pk. For INVITE, the
     * two timed games give friend_pk and a topic with content gives freedom_pk; anything else
     * stays empty. Example: INVITE, game other than the timed two, topic content set, gives
     * freedom_pk.
     */
    private String getLianmaiMode() {
        String mode = "";
        LianMaiStatusResult result = UserCache.INSTANCE.getLianMaiStatus();
        if (result == null) {
            return mode;
        }
        if ((result.getId() == null)) {
            return mode;
        }
        if ((result.getType() == null)) {
            return MATCH_PK_MODE;
        }

        if (result.getType().equals("INVITE")) {
            if (result.getGame().equals("TIMING_PK") || result.getGame().equals("TIMING_ANNIVERSARY19")) {
                mode = FRIEND_PK_MODE;
            } else {
                if (result.getTopic() == null) {
                    return mode;
                } else {
                    if (result.getTopic().getContent() != null) {
                        mode = FREEDOM_MODE;
                    }
                }
            }
        } else {
            mode = MATCH_PK_MODE;
        }
        return mode;
    }

    /**
     * Shows the help icon on the left, the mode title and the close icon on the right.
     */
    private void initActionBarView() {
        mActionLeft.setVisibility(View.VISIBLE);
        mLeftTips.setText(mContext.getResources().getText(R.string.lianmai_mode));
        mLeftTips.setTextSize(17);
        mLeftTips.setVisibility(View.VISIBLE);
        mActionRight.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the window to the display width and anchors it at the bottom, overriding the center
     * gravity passed to super.
     */
    private void setDialogAttributes(Context context) {
        WindowManager m = ((Activity) context).getWindowManager();
        Display d = m.getDefaultDisplay();
        Window window = this.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = d.getWidth();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setAttributes(p);
        window.setWindowAnimations(R.style.AnimationDialog);
    }

    /**
     * Receives the chosen type; while it is null, the friend, random and audience clicks do
     * nothing beyond the busy check.
     */
    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void onSelectType(int type);
    }

    /**
     * The busy rules differ by branch: friend is blocked only for friend_pk and match_pk, so a
     * freedom session can reach the exit path, while random and audience are blocked for all three
     * modes.
     */
    @Override
    @OnClick(value = {R.id.random_lianmai_layout, R.id.friend_lianmai_layout, R.id.id_lianmai_history, R.id.action_right, R.id.action_left, R.id.audience_lianmai_layout})
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        if (view == mFriendLianmaiLayout) { //邀请好友连麦
            if (getLianmaiMode().equals(FRIEND_PK_MODE) || getLianmaiMode().equals(MATCH_PK_MODE)) {
                // Each early return repeats the tracking and exit calls from the end of the
                // method, so every entry call gets its matching exit.
                PromptUtils.showToast("当前已经处于连麦状态中");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // Without a listener, neither selection nor exit happens and the dialog stays open.
            if (mOnSelectListener != null) {
                // The flag comes from the last status callback; reaching here with it true means
                // the cached mode was freedom_pk or empty, so the click ends the session.
                if (!mLianmaiStateFlag) {//当前不处于连麦状态
                    OnSelectListener onSelectListener = mOnSelectListener;
                    int type = 0;
                    onSelectListener.onSelectType(type);
                } else {  //退出 连麦
                    exitLianmai();
                }
                dismiss();
            }
        } else if (view == mRandomLianmaiLayout) { //随机连麦
            if (getLianmaiMode().equals(FRIEND_PK_MODE) || getLianmaiMode().equals(MATCH_PK_MODE) || getLianmaiMode().equals(FREEDOM_MODE)) {
                PromptUtils.showToast("当前已经处于连麦状态中");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // Random reports 1 and audience reports 2; the friend branch reports 0.
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelectType(1);
                dismiss();
            }
        } else if (view == mAudienceLianmaiLayout) { //观众连麦
            if (getLianmaiMode().equals(FRIEND_PK_MODE) || getLianmaiMode().equals(MATCH_PK_MODE) || getLianmaiMode().equals(FREEDOM_MODE)) {
                PromptUtils.showToast("当前已经处于连麦状态中");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelectType(2);
                dismiss();
            }
        } else if (view == mLianmaiHistory) { //查看连麦记录
            // Opens the history dialog on top without dismissing this one; its back callback does
            // nothing.
            final LianMaiLogsDialog dialog = new LianMaiLogsDialog(mContext);
            dialog.setOnActionListener(new LianMaiLogsDialog.OnActionListener() {
                @Override
                public void onBack() {

                }
            });
            dialog.showDlg();
        } else if (view == mActionRight) { //关闭dialog
            dismiss();
        } else if (view == mActionLeft) { //连麦说明
            // Opens the help dialog on top, leaving this dialog open.
            final LianMaiTipsDialog dialog = new LianMaiTipsDialog(mContext);
            dialog.setOnActionListener(new LianMaiTipsDialog.OnActionListener() {
                @Override
                public void onBack() {
                }
            });
            dialog.showDlg();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Passes lianmaiId, the value 5 and the current pull URLs from LiveStarManager. On success it
     * clears the id and flag. On failure it only shows a toast, so the state stays set and a later
     * click retries. The caller has already dismissed the dialog before this callback runs.
     */
    private void exitLianmai() {  //退出连麦
        Message.LianMaiStart.Data.PullUrls pullUrls = LiveStarManager.Companion.getmPullUrl();

        MobileLiveAPI.requestLianMaiStop(UserUtils.getAccessToken(), lianmaiId, 5,
                pullUrls.getRtmp_url(), pullUrls.getHls_url(), pullUrls.getFlv_url())
                .executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        lianmaiId = "";
                        mLianmaiStateFlag = false;
                    }

                    @Override
                    public void onRequestFailure(BaseResult result) {
                        PromptUtils.showToast("退出连麦失败");
                    }
                });
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
    }

    /**
     * Every dismissal, including those from onClick, also unregisters this dialog from
     * DataChangeNotification after the window closes.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        DataChangeNotification.getInstance().removeObserver(this);
    }
}
