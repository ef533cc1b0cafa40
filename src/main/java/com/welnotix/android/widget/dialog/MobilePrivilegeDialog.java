/*
 * Shows, in a bottom-anchored live-room dialog, how many uses remain of one viewer privilege and
 * lets the viewer spend one. The LiveMenuItem given to the constructor fixes which privilege:
 * recommend, shut-up room, spoof or forced kiss. The caller then hands count data to the matching
 * set…Result method, which fills the texts and enables or greys the button through setBtnStyle. A
 * button click dismisses the dialog, asks for confirmation where needed and sends the request
 * through the cloud API classes. Callbacks show toasts, refresh counts into the same views or
 * publish a change notification.
 */
package com.welnotix.android.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.UserManageAPI;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.result.ForceKissCountResult;
import com.welnotix.android.cloudapi.result.RecommendCountResult;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.cloudapi.result.ShutupRoomCountResult;
import com.welnotix.android.cloudapi.result.SpoofCountResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.utils.constant.ShowConfig;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.common.RoundView.RoundViewDelegate;
import com.welnotix.android.widget.live.menu.LiveMenuItem;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.DecimalFormat;

import org.json.JSONObject;
import com.welnotix.android.framework.widget.dialog.StandardDialog;

@NBSInstrumented
public class MobilePrivilegeDialog extends BaseDialog implements View.OnClickListener {
    private TextView mTitleView, mInfoView, mHintView, mContentView;
    private RoundTextView mButtonView;
    /**
     * The default is replaced by the constructor argument; this value picks the button text in the
     * constructor and the action taken in onClick.
     */
    private LiveMenuItem liveMenuItem = LiveMenuItem.RECOMMEND_STAR;

    private int recommendCount;
    /**
     * User level derived from total coin spending. It stays 0 until setSpoofResult or
     * setForcedKissResult runs, and until then doSpoofRoom and doForcedKissRoom show nothing.
     */
    private long mLevel;
    /**
     * Last formatted values: minutes from setRecommendCountResult, and the count and seconds
     * strings from setShutupRoomCountResult.
     */
    private String recommendMinute, shutupCont, shutupTime;
    private Context mContext;

    /**
     * Builds the dialog from its layout and labels the button for the given item; any other item
     * keeps the layout's own button text. The close view and the button share this class as click
     * listener, and onClick tells them apart by view id.
     */
    public MobilePrivilegeDialog(Context context, LiveMenuItem mLiveMenuItem) {
        super(context, R.layout.mobile_privilege_dialog);
        setDialogAttributes(context);
        mContext = context;
        liveMenuItem = mLiveMenuItem;
        mTitleView = (TextView) findViewById(R.id.id_mobile_privilege_title);
        mContentView = (TextView) findViewById(R.id.id_mobile_privilege_content);
        mInfoView = (TextView) findViewById(R.id.id_mobile_privilege_info);
        mHintView = (TextView) findViewById(R.id.id_mobile_privilege_hint);
        mButtonView = (RoundTextView) findViewById(R.id.id_mobile_privilege_button);
        mButtonView.setOnClickListener(this);
        if (liveMenuItem == LiveMenuItem.RECOMMEND_STAR) {
            mButtonView.setText(mContext.getString(R.string.recommend_star_button));
        }else if (liveMenuItem == LiveMenuItem.SHUTUP_ROOM) {
            mButtonView.setText(mContext.getString(R.string.start_shutup_room));
        }else if (liveMenuItem == LiveMenuItem.SPOOF_STAR) {
            mButtonView.setText(mContext.getString(R.string.spoof_star_button));
        } else if (liveMenuItem == LiveMenuItem.FORCED_KISS) {
            mButtonView.setText(mContext.getString(R.string.forced_kiss_button));
        }
        findViewById(R.id.privilege_dialog_close).setOnClickListener(this);
    }

    /**
     * Casts the context to Activity, so the dialog must be created with an Activity context or a
     * ClassCastException is thrown. The window spans the full display width, sits at the bottom
     * centre, uses the AnimationDialog style and has dim 0 so the screen behind is not darkened.
     */
    private void setDialogAttributes(Context context) {
        final WindowManager wm = ((Activity) context).getWindowManager();
        final Window window = getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = wm.getDefaultDisplay().getWidth();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setAttributes(lp);
        window.setWindowAnimations(com.welnotix.android.R.style.AnimationDialog);
        window.setDimAmount(0f);
    }

    //设置推荐次数和剩余时间的
    public void setRecommendCountResult(RecommendCountResult recommendCountResult) {
        // The whole body is wrapped so that any exception, such as missing star info, stops the
        // update at that point and is dropped silently; views already set keep their new values.
        try {
            //获取主播推荐剩余时间
            RoomStarResult.Data roomStarResult = LiveCommonData.getStarInfoResult().getData();
            // Recommend id from the current room's star info; together with its TTL it decides
            // whether a recommendation is running right now.
            long recommendId = roomStarResult.getRecommend().getId();

            // Reset first, so a null result leaves the count at 0 and the minutes empty, which
            // shows the hint and keeps the button disabled.
            recommendMinute = "";
            recommendCount = 0;
            if (recommendCountResult != null) {
                recommendCount = recommendCountResult.getData().getCount();
                // Seconds become whole minutes through DecimalFormat("#"), which rounds half to
                // even: 150 s gives 2.5 and "2", while 210 s gives 3.5 and "4".
                double minite = recommendCountResult.getData().getSecond() / 60.0;
                DecimalFormat decimalFormat = new DecimalFormat("#");
                recommendMinute = decimalFormat.format(minite);
            }

            // While a recommendation runs (positive id and TTL), the remaining time is shown
            // rounded up and the button is disabled whatever the count. A TTL of 61 s gives
            // ceil(1.02) = 2 minutes.
            if (recommendId > 0 && roomStarResult.getRecommend().getTTL() > 0) {
                //展示推荐剩余时间
                DecimalFormat decimalFormat = new DecimalFormat("#");
                mContentView.setText(formatTextColor(R.string.star_data_card_of_recommend, R.color.campaign_box_normal, decimalFormat.format(Math.ceil(roomStarResult.getRecommend().getTTL() / 60.0))));
                setBtnStyle(false);
            } else {
                //展示待推荐时间
                mContentView.setText(R.string.star_data_card_wait_recommend);
                setBtnStyle(recommendCount > 0);
            }

            // recommendMinute is empty only when the result was null, since DecimalFormat with "#"
            // yields at least one digit, even "0" for zero seconds; then the hint replaces the
            // info line.
            if (StringUtils.isEmpty(recommendMinute)) {
                mInfoView.setVisibility(View.GONE);
                mHintView.setVisibility(View.VISIBLE);
            } else {
                // Minutes fill the first placeholder and the count the second; formatTextColor
                // highlights each of them.
                mInfoView.setText(formatTextColor(R.string.star_data_card_recommend_info, R.color.campaign_box_normal, recommendMinute, recommendCount));
                mInfoView.setVisibility(View.VISIBLE);
                mHintView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 屏蔽房间数与秒数
     */
    public void setShutupRoomCountResult(ShutupRoomCountResult shutupRoomCountResult) {
        // A null result counts as zero uses and zero seconds, which leads into the hint branch
        // below.
        int count = 0;
        int second = 0;
        if (shutupRoomCountResult != null) {
            ShutupRoomCountResult.Data data = shutupRoomCountResult.getData();
            count = data.getCount();
            second = data.getSec();
        }
        mTitleView.setText(mContext.getString(R.string.shutup_room_title));
        mContentView.setText(mContext.getString(R.string.shutup_room_content));
        // Seconds decide the branch before the count. With 0 seconds the hint shows and the button
        // is disabled even if the count is 2. With count 0 and 30 seconds, the info line shows
        // "0次" and "30秒" but the button stays disabled.
        if (second <= 0) {
            mHintView.setText(mContext.getString(R.string.shutup_room_hint));
            mHintView.setVisibility(View.VISIBLE);
            mInfoView.setVisibility(View.GONE);
            setBtnStyle(false);
        } else {
            // Units are appended to the numbers here, so the spans that formatTextColor adds cover
            // both number and unit.
            shutupTime = second + "秒";
            shutupCont = count + "次";
            mInfoView.setText(formatTextColor(R.string.shutup_room_info_text, R.color.campaign_box_normal, shutupCont, shutupTime));
            mInfoView.setVisibility(View.VISIBLE);
            mHintView.setVisibility(View.GONE);
            setBtnStyle(count > 0);
        }
    }

    /**
     * 设置吞噬次数和*级
     */
    public void setSpoofResult(SpoofCountResult spoofCountResult) {
        // A null result is treated as zero uses, which disables the button.
        int spoofCount = 0;
        if (spoofCountResult != null) {
            spoofCount = spoofCountResult.getCount();
        }
        // Level comes from the cached user's total coin spending, so the user cache must already
        // hold user info with finance data.
        mLevel = LevelUtils.getUserLevelInfo(UserCache.INSTANCE.getUserInfo().getFinance().getCoinSpendTotal()).getLevel();
        mTitleView.setText(mContext.getString(R.string.spoof_star));
        mContentView.setText(mContext.getString(R.string.star_data_card_wait_spoof));
        // Both a level of 30 or more and at least one use are needed; otherwise the hint shows and
        // the button is disabled. doSpoofRoom checks the same bound.
        if (mLevel < 30 || spoofCount <= 0) {
            mHintView.setText(mContext.getString(R.string.star_data_card_spoof_hint));
            mHintView.setVisibility(View.VISIBLE);
            mInfoView.setVisibility(View.GONE);
            setBtnStyle(false);
        } else {
            // The constant 5 fills the template's first placeholder and the count the second. The
            // count is positive in this branch, so the button is enabled.
            mInfoView.setText(formatTextColor(R.string.star_data_card_spoof_info, R.color.campaign_box_normal, 5, spoofCount));
            mInfoView.setVisibility(View.VISIBLE);
            mHintView.setVisibility(View.GONE);
            setBtnStyle(spoofCount > 0);
        }
    }

    /**
     * 设置强吻次数
     */
    public void setForcedKissResult(ForceKissCountResult forceKissCountResult) {
        // The result is read without a null check here, so callers must pass a non-null result.
        int forcedKissCount = forceKissCountResult.getCount();
        mLevel = LevelUtils.getUserLevelInfo(UserCache.INSTANCE.getUserInfo().getFinance().getCoinSpendTotal()).getLevel();
        mTitleView.setText(mContext.getString(R.string.forced_kiss_star));
        mContentView.setText(mContext.getString(R.string.forced_kiss_wait_spoof));
        // This bound is strict: level 30 passes the check in setSpoofResult but not this one.
        // doForcedKissRoom uses the same "greater than 30" test.
        if (mLevel <= 30 || forcedKissCount <= 0) {
            mHintView.setText(mContext.getString(R.string.forced_kiss_spoof_hint));
            mHintView.setVisibility(View.VISIBLE);
            mInfoView.setVisibility(View.GONE);
            setBtnStyle(false);
        } else {
            // The constant 3 fills the first placeholder and the count the second.
            mInfoView.setText(formatTextColor(R.string.forced_kiss_spoof_info, R.color.campaign_box_normal, 3, forcedKissCount));
            mInfoView.setVisibility(View.VISIBLE);
            mHintView.setVisibility(View.GONE);
            setBtnStyle(forcedKissCount > 0);
        }
    }


    @Override
    public void onClick(View v) {
        // The instrumentation enter and exit calls and the click tracking wrap the whole handler;
        // no branch returns early, so the exit call at the end is reached on every path.
        NBSActionInstrumentation.onClickEventEnter(v);

        if (v.getId() == R.id.privilege_dialog_close) {
            //关闭对话框
            dismiss();
        } else {
            // The dialog is dismissed before acting. Callbacks that refresh counts later still
            // write into its views.
            dismiss();
            if (liveMenuItem == LiveMenuItem.RECOMMEND_STAR) {
                //推荐主播
                StandardDialog mStandardDialog = new StandardDialog(getContext());
                mStandardDialog.setContentText("您将推荐该主播");
                mStandardDialog.setPositiveButtonText(getContext().getString(R.string.ok));
                // The checkbox starts from ShowConfig's visibility state. Its value on confirm
                // goes to recommendStar, which stores it and sends it with the request.
                mStandardDialog.showCheckBox(new StandardDialog.OnCheckBoxClickListener() {
                    @Override
                    public void onClick(View v, boolean isCheckBoxChecked) {
                        recommendStar(isCheckBoxChecked);
                    }
                }, ShowConfig.isRecommStarVisibilityState());
                mStandardDialog.show();
            } else if (liveMenuItem == LiveMenuItem.SHUTUP_ROOM) {
                //屏蔽房间
                if (LiveCommonData.getRoomId() > 0) {
                    doShutupRoom();
                }
                SensorsAutoTrackUtils.getInstance().clickTrack(v, "Atc015b001");
            } else if (liveMenuItem == LiveMenuItem.SPOOF_STAR) {
                //吞噬主播
                if (LiveCommonData.getRoomId() > 0) {
                    doSpoofRoom();
                }
                SensorsAutoTrackUtils.getInstance().clickTrack(v, "Atc013b001");
            } else if (liveMenuItem == LiveMenuItem.FORCED_KISS) {
                if (LiveCommonData.getRoomId() > 0) {
                    doForcedKissRoom();
                }
                SensorsAutoTrackUtils.getInstance().clickTrack(v, "Atc014b001");

            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();

    }

    private void doForcedKissRoom() {
        // Same level test as setForcedKissResult; at level 30 or below no confirmation appears and
        // nothing is sent.
        if (mLevel > 30) {
            StandardDialog mStandardDialog = new StandardDialog(getContext());
            mStandardDialog.setContentText("您将强吻该主播");
            mStandardDialog.setPositiveButtonText(getContext().getString(R.string.ok));
            mStandardDialog.setPositiveButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    doForcedKissStar();

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }

            });
            mStandardDialog.show();
        }
    }

    /**
     * Needs a logged-in user and a non-empty token; otherwise it returns without any feedback.
     */
    private void doForcedKissStar() {
        if (UserUtils.isAlreadyLogin()) {
            String token = UserUtils.getAccessToken();
            if (StringUtils.isEmpty(token)) {
                return;
            }
            UserSystemAPI.requestForceKiss(LiveCommonData.getRoomId(), token)
                    .executeWithToken(UserUtils.getAccessToken(), new RequestCallback<ForceKissCountResult>() {
                        @Override
                        public void onRequestSuccess(ForceKissCountResult result) {
                            PromptUtils.showLongToast("操作成功");
                            dismiss();
                            // Builds the local event for the forced kiss just started. It carries
                            // a 180-second expiry, the current user's nickname and coin total, and
                            // status 1. It is published under FORCE_KISS_ING_MESSAGE for observers
                            // registered with DataChangeNotification.
                            Message.ForceKissBean forcekissbean = new Message.ForceKissBean();
                            forcekissbean.setExpires_sec(180);
                            forcekissbean.setNickname(UserCache.INSTANCE.getUserInfo().getNickName());
                            forcekissbean.setCoin_spend_total(UserCache.INSTANCE.getUserInfo().getFinance().getCoinSpendTotal());
                            forcekissbean.setStatus(1);
                            DataChangeNotification.getInstance()
                                    .notifyDataChanged(IssueKey.FORCE_KISS_ING_MESSAGE, forcekissbean);

                        }

                        @Override
                        public void onRequestFailure(ForceKissCountResult result) {
                            PromptUtils.showLongToast("操作失败");
                            dismiss();
                        }
                    });
        }
    }

    /**
     * 按钮样式
     *
     * @param enable 按钮是否可用
     */
    private void setBtnStyle(boolean enable) {
        // Guarded so that a call made before the button view is found does nothing.
        if (mButtonView != null) {
            int startColor;
            int endColor;
            int textColor;
            int pressedTextColor;

            RoundViewDelegate roundViewDelegate = mButtonView.getDelegate();

            // When enabled, the background uses the start colour and the pressed background the
            // end colour. When disabled, both are the same colour, so a press shows no change;
            // text is white either way.
            if (enable) {
                startColor = getResColor(R.color.sliding_tab_live_purple);
                endColor = getResColor(R.color.sliding_tab_live_80p_purple);
                textColor = getResColor(R.color.white);
                pressedTextColor = getResColor(R.color.white);
            } else {
                startColor = getResColor(R.color.color_mobile_privilege_bt_no_enabled);
                endColor = getResColor(R.color.color_mobile_privilege_bt_no_enabled);
                textColor = getResColor(R.color.white);
                pressedTextColor = getResColor(R.color.white);
            }

            roundViewDelegate.setBackgroundColor(startColor);
            roundViewDelegate.setBackgroundPressColor(endColor);
            roundViewDelegate.setTextPressColor(pressedTextColor);
            mButtonView.setTextColor(textColor);

            // Enabling or disabling the view is what blocks clicks; the colours alone only change
            // the look.
            mButtonView.setEnabled(enable);
        }
    }

    /**
     * 使文字前后颜色不一样
     */
    private SpannableString formatTextColor(int format, int color, Object... objects) {
        // Fills the string resource with the values, then gives each value's text in the result
        // the given colour and 1.2 times the size.
        String context = String.format(mContext.getResources().getString(format), objects);
        SpannableString result = new SpannableString(context);
        int offset = 0;
        // Each value is searched for in the text left after the previous match, and offset turns
        // that relative index into a position in the full string. With "left 12 min, 3 times" and
        // the values 12 and 3, the first match covers 5..7. The remaining text is " min, 3 times"
        // and offset is 7, so "3" is found at 6, giving 13..14.
        for (Object object : objects) {
            String key = String.valueOf(object);
            int start = context.indexOf(key) + offset;
            int end = start + key.length();
            result.setSpan(
                    new ForegroundColorSpan(mContext.getResources().getColor(color)),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            result.setSpan(
                    new RelativeSizeSpan(1.2f),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            context = context.substring(end - offset);
            offset += end;
        }
        return result;
    }

    /**
     * 获取颜色
     *
     * @param resourceID 资源id
     * @return 颜色值
     */
    private int getResColor(int resourceID) {
        return mContext.getResources().getColor(resourceID);
    }

    /**
     * 推荐主播,需要缓存是否选中
     */
    private void recommendStar(final boolean isChecked) {
        // Returns silently without a token, so the checkbox choice is not stored either.
        if (!UserUtils.hasAccessToken()) {
            return;
        }
        // Stored before the request is sent, so the choice is kept whatever the request's outcome.
        Preferences.edit().putBoolean("recomm_star_visibility_state", isChecked).apply();
        // The checkbox state is sent as 1 when checked and 0 when not.
        UserManageAPI.recommendStar(UserUtils.getAccessToken(), LiveCommonData.getRoomId(), isChecked ? 1 : 0)
                .executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {

                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        PromptUtils.showLongToast("推荐成功");
                        // Refetches the counts; they pass through setRecommendCountResult into
                        // this dialog's views.
                        getRecommendCount();

                        try {
                            // Analytics properties include the user id and star id only when they
                            // are positive. A JSON error is printed and does not undo the success
                            // toast already shown.
                            JSONObject properties = new JSONObject();
                            if (UserUtils.getUserId() > 0) {
                                properties.put("user_memeid", String.valueOf(UserUtils.getUserId()));
                            }
                            if (LiveCommonData.getRoomId() > 0) {
                                properties.put("starId", String.valueOf(LiveCommonData.getRoomId()));
                            }
                            properties.put("client_type", "Android");
                            properties.put("type", SensorsConfig.PrivilegeOperationType.RECOMMEND_STAR.getValue());
                            SensorsUtils.track("privilege_operation", properties);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRequestFailure(BaseResult result) {
                        // When checkErrorCode returns false, a toast shows the server message, or
                        // the network-error text if that message is empty.
                        if (!AppUtils.checkErrorCode(result.getCode())) {
                            if (result != null && !TextUtils.isEmpty(result.getServerMsg())) {
                                PromptUtils.showToast(result.getServerMsg());
                            } else {
                                PromptUtils.showToast(R.string.internet_error);
                            }
                        }
                    }
                });

    }

    /**
     * 获取推荐的剩余时间和次数
     */
    public void getRecommendCount() {
        // Returns silently without a token; the failure callback leaves the views unchanged.
        if (!UserUtils.hasAccessToken()) {
            return;
        }

        UserManageAPI.recommendCount(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<RecommendCountResult>() {
            @Override
            public void onRequestSuccess(RecommendCountResult result) {
                setRecommendCountResult(result);
            }

            @Override
            public void onRequestFailure(RecommendCountResult result) {
            }
        });
    }

    /**
     * A successful request shows nothing. Only a failure whose code equals ERROR_OCCUR_SHUT_UP
     * opens a prompt dialog; any other failure is silent.
     */
    private void doShutupRoom() {
        String token = UserUtils.getAccessToken();
        if (StringUtils.isEmpty(token)) {
            return;
        }
        UserSystemAPI.requestShutupRoom(token, LiveCommonData.getRoomId())
                .executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestSuccess(BaseResult result) {
                    }

                    @Override
                    public void onRequestFailure(BaseResult result) {
                        if (result != null && result.getCode() == ResultCode.ERROR_OCCUR_SHUT_UP.getCode()) {
                            StandardPromptDialog mStandardPromptDialog = new StandardPromptDialog(getContext(), null);
                            mStandardPromptDialog.setPromptText(R.string.in_shutup_room);
                            mStandardPromptDialog.setConfirmButtonText(R.string.just_know_about_text);
                            mStandardPromptDialog.show();
                        }
                    }
                });
    }

    /**
     * 吞噬主播
     */
    private void doSpoofRoom() {
        // Same lower bound of 30 as setSpoofResult; below it no confirmation appears.
        if (mLevel >= 30) {
            StandardDialog mStandardDialog = new StandardDialog(getContext());
            mStandardDialog.setContentText("您将吞噬该主播");
            mStandardDialog.setPositiveButtonText(getContext().getString(R.string.ok));
            mStandardDialog.setPositiveButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    spoofStar();

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }

            });
            mStandardDialog.show();
        }

    }

    /**
     * 吞噬主播
     */
    private void spoofStar() {
        // Returns silently without a token, so no request or feedback follows.
        if (!UserUtils.hasAccessToken()) {
            return;
        }

        PublicAPI.requestSpoofStar(LiveCommonData.getRoomId(), UserUtils.getAccessToken())
                .executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {

                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        PromptUtils.showLongToast("吞噬成功");
                        getSpoofCount();
                    }

                    @Override
                    public void onRequestFailure(BaseResult result) {
                        // Codes 7 and 8 get fixed messages for the missing privilege and for too
                        // few uses. Other codes fall through to the checkErrorCode handling.
                        if (result.getCode() == 7) {
                            PromptUtils.showLongToast("不是创世之神没有该特权");
                        } else if (result.getCode() == 8) {
                            PromptUtils.showLongToast("次数不足");
                        } else if (!AppUtils.checkErrorCode(result.getCode())) {
                            if (!TextUtils.isEmpty(result.getServerMsg())) {
                                PromptUtils.showToast(result.getServerMsg());
                            } else {
                                PromptUtils.showToast(R.string.internet_error);
                            }
                        }
                    }
                });
    }

    /**
     * 获取吞噬次数
     */
    private void getSpoofCount() {
        if (!UserUtils.hasAccessToken()) {
            return;
        }
        // Both success and failure pass the result to setSpoofResult; a null result there shows
        // zero uses and disables the button.
        PublicAPI.requestSpoofCont(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<SpoofCountResult>() {
            @Override
            public void onRequestSuccess(SpoofCountResult result) {
                setSpoofResult(result);
            }

            @Override
            public void onRequestFailure(SpoofCountResult result) {
                setSpoofResult(result);
            }
        });

    }

}
