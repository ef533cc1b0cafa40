/*
 * Shows the daily sign-in panel: it inflates the layout, loads the user's sign-in state from the
 * server, and turns that state into the button label and colour, the day bar, the two gift slots
 * and the title. updateSignInfo is the entry point; its success callback stores the result, starts
 * a separate room-id request, then redraws each part from the stored result. A click on the bottom
 * button acts only after a successful load. It either requests a reset, which reloads the panel,
 * or closes the panel and opens a live room taken from the room-id result or from a followed live
 * star. Callers may set a close listener and an entry type, which picks the analytics channel
 * written before the room opens.
 */
package com.welnotix.android.widget.sign;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.result.SignInfoResult;
import com.welnotix.android.cloudapi.result.SignRoomIdResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import org.json.JSONObject;

@NBSInstrumented
public class SignLayout extends RelativeLayout implements View.OnClickListener {

    private SignDailyView mSignDailyView;

    private ImageView mGiftLeftView;
    private ImageView mGiftRightView;

    private TextView mGiftLeftNameView;
    private TextView mGiftRightNameView;
    private TextView mSignHintView;
    private TextView mSignDailyTitle;

    private RoundTextView mBottomBt;


    private Context mContext;
    private View mView;

    private CloseListener onCloseListener;
    /**
     * Set only in the load callback, before any method that reads it runs; onClick reaches it only
     * once isRequestSuccess is true.
     */
    private SignInfoResult mSignInfoResult;
    /**
     * Filled asynchronously by getSignRoomId and may still be null when the button is clicked, in
     * which case onClick falls back to a followed live room.
     */
    private SignRoomIdResult mSignRoomIdResult;

    /**
     * Holds one of the *_SIGN_ENTER values; onClick maps it to an analytics video channel, and any
     * other value leaves that channel as it was.
     */
    private int showFromType;

    public static final int MAIN_SIGN_ENTER = 1;//首页
    public static final int USERTASK_SIGN_ENTER = 2;//个人中心-任务
    public static final int ACCOUNT_SIGN_ENTER = 3;

    public SignLayout(Context context) {
        super(context);
        init(context);
    }

    public SignLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SignLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors route here, so the view tree is built the same way. The button starts
     * disabled and the day bar starts at index -1, so nothing is marked signed and no click acts
     * until a load arrives.
     */
    private void init(Context context) {
        mContext = context;
        // Inflating with this as root attaches the layout's children directly to this
        // RelativeLayout, so mView is this view itself.
        mView = LayoutInflater.from(context).inflate(R.layout.layout_sign_daily, this);
        mBottomBt = (RoundTextView) mView.findViewById(R.id.sign_daily_bt);
        mBottomBt.setOnClickListener(this);
        mBottomBt.setEnabled(false);

        mSignDailyView = (SignDailyView) mView.findViewById(R.id.id_sign_view);
        mSignDailyView.setSignDaysIndex(-1);

        mGiftLeftView = (ImageView) mView.findViewById(R.id.sign_daily_gift_pic_l);
        mGiftRightView = (ImageView) mView.findViewById(R.id.sign_daily_gift_pic_r);

        mGiftLeftNameView = (TextView) mView.findViewById(R.id.sign_daily_gift_name_l);
        mGiftRightNameView = (TextView) mView.findViewById(R.id.sign_daily_gift_name_r);

        mSignHintView = (TextView) mView.findViewById(R.id.sign_daily_hint);

        mSignDailyTitle = (TextView) mView.findViewById(R.id.sign_daily_title);
    }

    /**
     * A title set here is replaced after each successful load by checkoutDoubleInfo.
     */
    public void setSignTitleText(String title) {
        mSignDailyTitle.setText(title);
    }

    public void setOnCloseListener(CloseListener close) {
        onCloseListener = close;
    }

    public void setShowFromType(int type) {
        showFromType = type;
    }

    public interface CloseListener {
        public void onClose();
    }

    /**
     * Gate for onClick: false until a load succeeds and set back to false when a load fails, so
     * the button ignores an older result after a failed reload.
     */
    boolean isRequestSuccess = false;

    @Override
    public void onClick(View v) {
        // Every return path calls trackViewOnClick and onClickEventExit, so each enter call is
        // paired with an exit.
        NBSActionInstrumentation.onClickEventEnter(v);
        if(v.getId() == R.id.sign_daily_bt) {
            if (!isRequestSuccess) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // Reset takes priority: when a reset is needed the click only requests it and the
            // panel reloads, without opening a room. If today is already signed and no reset is
            // needed, neither branch runs and the click only records analytics.
            if (mSignInfoResult.isNeedReset()) {
                SensorsAutoTrackUtils.getInstance().clickTrack(v, "Atc033b002");
                resetSign();
            } else if (!mSignInfoResult.isAlreadyQiandao()) {
                SensorsAutoTrackUtils.getInstance().clickTrack(v, "Atc033b003");
                // The panel closes before the room id is known, so it closes even when no room is
                // found below.
                if (onCloseListener != null) {
                    onCloseListener.onClose();
                }

                //  获取 房间id
                long roomId = 0;
                boolean is_gm = false;
                long gm_room_id = 5555;
                // A room id of 0 in the server result counts as missing; SignUtils.getRoomId then
                // picks a random followed star that is live, or returns 0 when none is.
                if (mSignRoomIdResult != null && mSignRoomIdResult.getRoom_id() != 0) {
                    roomId = mSignRoomIdResult.getRoom_id();
                    is_gm = mSignRoomIdResult.isGm_room();
                    gm_room_id = mSignRoomIdResult.getGm_room_id();
                } else {
                    roomId = SignUtils.getRoomId();
                }

                // A room id of 0 opens nothing, although the panel has already been closed at this
                // point.
                if (roomId > 0) {
                    try {
                        if (showFromType == ACCOUNT_SIGN_ENTER) {
                            SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.ACCOUNT_SIGN_ENTER.getValue();
                        } else if (showFromType == MAIN_SIGN_ENTER) {
                            SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.SIGN_ENTER.getValue();

                        } else if (showFromType == USERTASK_SIGN_ENTER) {
                            SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.USER_TASK_SIGN.getValue();
                        }
                        // For a gm room the second argument is the gm room id and the flag near
                        // the end is 5; otherwise the room id and 0 are used. roomId is passed
                        // again as the star id.
                        StarRoomInfo info = new StarRoomInfo(true,
                                is_gm ? gm_room_id : roomId
                                , roomId /*房间ID和明星ID一致*/, null, "", null
                                , 0, 0, "", 0, 0
                                , 0L, 0, is_gm ? 5 : 0
                                , null);

                        // Flags the entry to show the sign gift, and shows its double icon only
                        // when the loaded result has double_reward set.
                        info.setShowSignGift(true);
                        info.setShowSignGiftDoubleIcon(mSignInfoResult.isDouble_reward());

                        ShowUtils.autoEnterLiveOrZone(mContext, info);
                    } catch (Exception e) {
                    }

                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Loads the sign-in state with the current access token. On success the result is stored
     * before the redraw calls, since each of them reads mSignInfoResult. The room-id request is
     * only started here and finishes later; its result is not awaited. On failure only the gate
     * flag is cleared and a toast shown, leaving the views as they were.
     */
    public void updateSignInfo() {
        String token = UserUtils.getAccessToken();
        PublicAPI.getSignDailyInfo(token).executeWithToken(token, new RequestCallback<SignInfoResult>() {
            @Override
            public void onRequestSuccess(SignInfoResult result) {
                isRequestSuccess = true;
                mSignInfoResult = result;
                getSignRoomId();

                setButtonState();
                setBarState();
                setGiftInfo();

                checkoutDoubleInfo();
            }

            @Override
            public void onRequestFailure(SignInfoResult result) {
                isRequestSuccess = false;
                PromptUtils.showToast("获取签到信息失败，请重试。");
            }
        });
    }

    /**
     * Stores the room-id result for the next click; a failure keeps whatever earlier result was
     * stored, or null.
     */
    public void getSignRoomId() {
        PublicAPI.getSignRoomid_new().execute(new RequestCallback<SignRoomIdResult>() {
            @Override
            public void onRequestSuccess(SignRoomIdResult result) {
                mSignRoomIdResult = result;
            }

            @Override
            public void onRequestFailure(SignRoomIdResult result) {

            }
        });
    }

    /**
     * Picks the title from double_reward: the new-user title when rewards are doubled, the normal
     * sign title otherwise.
     */
    private void checkoutDoubleInfo() {
        if (mSignInfoResult == null) {
            return;
        }
        if (mSignInfoResult.isDouble_reward()) {
            setSignTitleText(mContext.getResources().getString(R.string.sign_daily_newuser_title));
        } else {
            setSignTitleText(mContext.getResources().getString(R.string.sign_daily_sign_title));
        }
    }

    /**
     * Chooses which configured gifts to show from the current day: on day 3 or 7 the pair with
     * show_index 3 and 4, on any other day the pair with 1 and 2. For example, currentDays 5 shows
     * gifts 1 and 2. A gift that is not found leaves its slot unchanged.
     */
    private void setGiftInfo() {
        JSONObject leftGift = null;
        JSONObject rightGift = null;
        if (mSignInfoResult.getCurrentDays() == 3 ||
                mSignInfoResult.getCurrentDays() == 7) {
            leftGift = SignUtils.getShowGift(3);
            rightGift = SignUtils.getShowGift(4);
        } else {
            leftGift = SignUtils.getShowGift(1);
            rightGift = SignUtils.getShowGift(2);
        }

        if (leftGift != null) {
            String img = leftGift.optString("img");
            String name = leftGift.optString("name");
            ImageUtils.requestImage(mGiftLeftView, img, R.drawable.default_gift_icon);
            mGiftLeftNameView.setText("" + name);
        }

        if (rightGift != null) {
            String img = rightGift.optString("img");
            String name = rightGift.optString("name");
            ImageUtils.requestImage(mGiftRightView, img, R.drawable.default_gift_icon);
            mGiftRightNameView.setText("" + name);
        }

    }

    /**
     * If today is already signed, the button shows the get-gift label, is disabled and uses the
     * pale colour. Otherwise it is enabled in the strong colour and labelled reset or sign
     * according to isNeedReset. The hint text depends on isNeedReset alone.
     */
    private void setButtonState() {
        if (mSignInfoResult.isAlreadyQiandao()) {//已经签到
            mBottomBt.setText(mContext.getResources().getString(R.string.sign_daily_sign_get_gift_bt));
            mBottomBt.setEnabled(false);
            mBottomBt.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.color_FEC8CF));
        } else {
            mBottomBt.setEnabled(true);
            mBottomBt.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.color_FC455D));
            if (mSignInfoResult.isNeedReset()) {//需要重新签到
                mBottomBt.setText(mContext.getResources().getString(R.string.sign_daily_sign_reset_bt));
            } else {//正常签到
                mBottomBt.setText(mContext.getResources().getString(R.string.sign_daily_sign_bt));
            }
        }

        if (mSignInfoResult.isNeedReset()) {
            mSignHintView.setText(mContext.getResources().getString(R.string.sign_daily_sign_reset_hint));
        } else {
            mSignHintView.setText(mContext.getResources().getString(R.string.sign_daily_sign_hint));
        }
    }

    /**
     * The day bar marks signed days up to index qiandaoDays - 1, so 3 days marks indices 0 to 2. 0
     * days gives -1, the same empty state set in init. Today's slot, index qiandaoDays, is
     * highlighted only when no reset is needed and today is not yet signed; for 2 days signed that
     * is index 2.
     */
    private void setBarState() {
        int signIndex = mSignInfoResult.getQiandaoDays() - 1;
        mSignDailyView.setSignDaysIndex(signIndex);
        mSignDailyView.setNeedReset(mSignInfoResult.isNeedReset());
        if (!mSignInfoResult.isNeedReset()) {
            if (!mSignInfoResult.isAlreadyQiandao()) {
                mSignDailyView.setTodaySignIndex(mSignInfoResult.getQiandaoDays());
            }
        }
    }

    /**
     * Asks the server to reset the sign-in. On success the whole panel is reloaded, which also
     * refreshes the gate flag and the room id. On failure a toast is shown and the current state
     * stays.
     */
    private void resetSign() {
        String token = UserUtils.getAccessToken();
        PublicAPI.requestResetSign(token).executeWithToken(token, new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                updateSignInfo();//重新签到后，重新拉取接口
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                PromptUtils.showToast("重新签到失败，请重试。");
            }
        });
    }

}
