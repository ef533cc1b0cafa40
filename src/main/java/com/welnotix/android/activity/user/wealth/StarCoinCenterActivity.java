/*
 * Shows the user's coin balance, bean count, level progress and awarded badge, and links to
 * recharge, exchange and badge screens. On every resume it asks CommandCenter for fresh user info
 * and requests the badge list over the network. It also requests the mount list when none is
 * cached. User-info results come back as commands that onLoadCommandMap routes by method name to
 * public handlers, which read UserCache and update the views. mVitaminCCount is set by
 * onUpdateUserInfo, and it is the amount the exchange dialog offers and requestExchange sends.
 */
package com.welnotix.android.activity.user.wealth;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.UserBadgeActivity;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.cloudapi.result.UserBadgeResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.RequestUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.widget.dialog.StandardPromptDialog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.youngfeng.snake.annotations.EnableDragToClose;

import java.lang.reflect.Method;
import java.util.Map;

@NBSInstrumented
@EnableDragToClose
public class StarCoinCenterActivity extends ActionBarActivity implements View.OnClickListener {
    /**
     * Public trace field; no code in this class reads or writes it.
     */
    public NBSTraceUnit _nbs_trace;
    private TextView mRemainingSum;
    /**
     * Bean count from the cached finance data, narrowed to int. It stays 0 until onUpdateUserInfo
     * finds finance data, and while it is 0 the exchange branch of onClick does nothing.
     */
    private int mVitaminCCount;
    private TextView mLevelHintView;
    private TextView mVitaminHintView;
    private TextView mBadgeView;
    private ImageView mBadgeImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_star_coin_center_view);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        mRemainingSum = (TextView) findViewById(R.id.id_coin_remaining_sum);
        mLevelHintView = (TextView) findViewById(R.id.level_hint);
        mVitaminHintView = (TextView) findViewById(R.id.vitamin_hint);
        mBadgeView = (TextView) findViewById(R.id.badge_hint);
        mBadgeImageView = (ImageView) findViewById(R.id.badge_image_view);

        // Each of these views routes its clicks to onClick, which dispatches on the view id.
        findViewById(R.id.id_recharge_btn).setOnClickListener(this);
        findViewById(R.id.exchange_click_layout).setOnClickListener(this);
        findViewById(R.id.badge_click_layout).setOnClickListener(this);
        findViewById(R.id.recharge_click_layout).setOnClickListener(this);
        findViewById(R.id.send_gift_click_layout).setOnClickListener(this);
        findViewById(R.id.receive_gift_click_layout).setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Runs on every resume, not only on create, so balances are requested again after the user
        // returns from other screens. The reply arrives later through the command map, not here.
        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_USER_INFO));
        requestUserBadge();
        
        // The mount list is requested only when the cache holds none; its handler does nothing on
        // this screen.
        if (UserCache.INSTANCE.getMyMount() == null) {
        	CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_MY_MOUNT_LIST));
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }
    
    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> map) throws NoSuchMethodException {
    	// Maps each command id to a handler by name. Because the handlers are found by reflection,
    	// they must stay public, and a renamed method makes the lookup throw
    	// NoSuchMethodException. Success and failure ids share one handler, so a failed user-info
    	// request still redraws from whatever UserCache holds.
    	CommandMapBuilder.from(this, map)
    		.build(CommandID.REQUEST_MY_MOUNT_LIST_SUCCESSED, "onUpdateMyMonutList")
    		.build(CommandID.REQUEST_MY_MOUNT_LIST_FAILED, "onUpdateMyMonutList")
    		.build(CommandID.REQUEST_USER_INFO_SUCCESS, "onUpdateUserInfo")
    		.build(CommandID.REQUEST_USER_INFO_FAIL, "onUpdateUserInfo");
    }
    
    public void onUpdateUserInfo() {
    	UserInfo userInfo = UserCache.INSTANCE.getUserInfo();
    	// With no cached user or no finance data, nothing is updated and the views keep their
    	// previous text.
    	if (userInfo != null && userInfo.getFinance() != null) {
    		// Kept in a field because the exchange branch of onClick and its dialog button read it
    		// later.
    		mVitaminCCount = (int) userInfo.getFinance().getBeanCount();
    		mRemainingSum.setText(StringUtils.formatNumber(userInfo.getFinance().getCoinCount()));
    		mVitaminHintView.setText(StringUtils.formatNumber(mVitaminCCount));
    		final LevelUtils.LevelInfo levelInfo = LevelUtils
                    .getUserLevelInfo(userInfo.getFinance().getCoinSpendTotal());
            // Shows how much is still needed for the next level: the upgrade total minus the
            // amount already gained in the current level. With 1000 needed and 300 gained, the
            // hint shows 700.
            mLevelHintView.setText(String.format(getString(R.string.upgrade_level_hint),
                    (levelInfo.getUpgradeNeedAllNum() - levelInfo.getCurLevelExtraNum())));
    	}
    }

    /**
     * Public because it is invoked reflectively from the command map. The mount list stays in
     * the cache; this screen shows nothing from it.
     */
    public void onUpdateMyMonutList() {
    }

    /**
     * Static, so one value is shared by all instances for the life of the process. It is set and
     * read only through the two accessors below; nothing else in this class uses it.
     */
    private static boolean isFirtRechargeNotGetBonous;

    public static void setFirtRechargeNotGetBonous(boolean isFirtRechargeNotGetBonous) {
        StarCoinCenterActivity.isFirtRechargeNotGetBonous = isFirtRechargeNotGetBonous;
    }

    public static boolean getFirtRechargeNotGetBonous() {
        return StarCoinCenterActivity.isFirtRechargeNotGetBonous;
    }

    @Override
    public void onClick(View v) {
        // Enter/exit instrumentation brackets the whole handler, and the trailing tracking calls
        // run for every click, including ids that match no case.
        NBSActionInstrumentation.onClickEventEnter(v);
        switch (v.getId()) {
            case R.id.id_recharge_btn:
                AppUtils.entryRechargeActivity(this);
                break;
            case R.id.exchange_btn:
                // The exchange offer needs a positive bean count. With 0, the click does nothing
                // beyond the tracking calls.
                if (mVitaminCCount > 0) {
                    // Stars get an information dialog only, with a single confirm button, and
                    // cannot start an exchange from here.
                    if (UserUtils.isStar()) {
                        StandardPromptDialog dialog = new StandardPromptDialog(this, null);
                        dialog.setConfirmButtonVisibility(true);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setPromptText(getResources().getString(R.string.exchange_message_for_star));
                        dialog.setConfirmButtonText(getResources().getString(R.string.just_know_about_text));
                        dialog.show();

                    } else {

                        final StandardDialog dialog = new StandardDialog(this);
                        // Both amounts are built from the same number, so the dialog offers a
                        // one-to-one exchange. With 1200 beans, both strings start with
                        // StringUtils.formatNumber(1200).
                        final String vitaminStr = String.format("%s%s", StringUtils.formatNumber(mVitaminCCount), getString(R.string.vitamin_c));
                        final String starStr = String.format("%s%s", StringUtils.formatNumber(mVitaminCCount), getString(R.string.star_money));
                        final String message = String.format(getString(R.string.exchange_message_for_user), vitaminStr, starStr);
                        SpannableString styledMessage = new SpannableString(message);
                        // Each amount is colored at its first occurrence in the formatted message,
                        // so both strings must appear verbatim in the exchange_message_for_user
                        // text.
                        int vitaminIndex = message.indexOf(vitaminStr);
                        styledMessage.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_packet_primary_color)), vitaminIndex, vitaminIndex + vitaminStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        int starIndex = message.indexOf(starStr);
                        styledMessage.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_packet_primary_color)), starIndex, starIndex + starStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        dialog.setContentText(styledMessage);
                        dialog.setPositiveButtonText(getString(R.string.ok));
                        dialog.setNegativeButtonText(getString(R.string.cancle_text));
                        dialog.setPositiveButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v);
                                dialog.dismiss();
                                // mVitaminCCount is read when the button is pressed. A user-info
                                // update that arrives while the dialog is open changes the amount
                                // sent.
                                requestExchange(mVitaminCCount);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                        dialog.setNegativeButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v);
                                dialog.dismiss();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                        dialog.show();
                    }
                }
                break;
            case R.id.exchange_click_layout:
                Intent intent = new Intent(getBaseContext(), ExchangeActivity.class);
                startActivity(intent);
                break;
            case R.id.badge_click_layout:
                Intent badgeIntent = new Intent(getBaseContext(), UserBadgeActivity.class);
                // The badge screen opens on the current user's own badges, identified by user id
                // and the is_myself flag.
                badgeIntent.putExtra("user_id", UserUtils.getUserId());
                badgeIntent.putExtra("is_myself", true);
                // user type: 2 for a star, 0 for an ordinary user
                badgeIntent.putExtra("user_type", (UserUtils.isStar() ? 2 : 0));
                startActivity(badgeIntent);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void requestExchange(int count) {
        // Without an access token, no request is sent and no toast appears.
        if (UserUtils.hasAccessToken()) {
            UserSystemAPI.exchangeCoin(UserUtils.getAccessToken(), count).executeWithToken(UserUtils.getAccessToken(),
                    new RequestCallback<BaseResult>() {
                        @Override
                        public void onRequestSuccess(BaseResult result) {
                            // Any response delivered to onRequestSuccess shows the success toast,
                            // then calls RequestUtils.requestUpdateUserInfo with all six flags
                            // false.
                            PromptUtils.showToast(R.string.exchange_success);
                            RequestUtils.requestUpdateUserInfo(StarCoinCenterActivity.this, false, false, false, false, false, false);
                        }

                        @Override
                        public void onRequestFailure(BaseResult result) {
                            PromptUtils.showToast(R.string.exchange_faile);
                        }
                    });
        }
    }

    private void requestUserBadge() {
        // Badges are fetched by user id without a token, and only for a logged-in user; otherwise
        // the badge views are left as they are.
        if (UserUtils.isAlreadyLogin()) {
            UserSystemAPI.requestBadge(UserUtils.getUserId()).execute(
                    new RequestCallback<UserBadgeResult>() {

                        @Override
                        public void onRequestSuccess(UserBadgeResult result) {
                            boolean hasAward = false;
                            if (result != null) {
                                // Only the first awarded badge is shown. The loop stops there,
                                // after drawing its name and a 40dp square image with the default
                                // badge drawable as placeholder.
                                for (UserBadgeResult.Data data : result.getDataList()) {
                                    if (data.ismAward()) {
                                        hasAward = true;
                                        mBadgeView.setText(data.getmName());
                                        ImageUtils.requestImage(mBadgeImageView, data.getmPicUrl(),
                                                DisplayUtils.dp2px(40), DisplayUtils.dp2px(40), R.drawable.default_badge_img);
                                        break;
                                    }
                                }
                            }
                            // With a null result or no awarded badge, the placeholder text is
                            // shown and the image is cleared, so a badge from an earlier resume is
                            // not left on screen.
                            if (!hasAward) {
                                mBadgeView.setText(R.string.no_data_text);
                                mBadgeImageView.setImageBitmap(null);
                            }
                        }

                        // Failures leave the badge views unchanged.
                        @Override
                        public void onRequestFailure(UserBadgeResult result) {
                        }
                    });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touch events go to the gesture instrumentation first; the return value comes only from
        // super.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        // The state monitor is notified before super.onStart, and again before super.onStop, in
        // the same order as in RechargeListActivity.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
