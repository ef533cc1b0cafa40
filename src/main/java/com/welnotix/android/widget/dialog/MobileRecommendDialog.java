/*
 * A bottom-sheet dialog that lets a user of high enough level recommend the current room's star,
 * either through a direct user recommendation or by queuing it for the hot or new lists at
 * ordinary or senior priority. Both constructors bind views once and pick the first page. Clicks
 * then move between pages through showLayout, recording the chosen mode in RecommendModule and the
 * priority in isSeniorRecommend. The final button sends the matching API request, passing the
 * persisted hiding flag. Counts come either from the status result given to the constructor or
 * from the asynchronous count request, and each page reads those shared fields when it is shown.
 */
package com.welnotix.android.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.welnotix.android.cloudapi.UserManageAPI;
import com.welnotix.android.cloudapi.result.RecommendCountResult;
import com.welnotix.android.cloudapi.result.RecommendStatusResult;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.common.RoundView.RoundViewDelegate;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * The class is annotated and its onClick wrapped with enter/exit hooks so click events are
 * reported to the instrumentation and analytics libraries.
 */
@NBSInstrumented
public class MobileRecommendDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Used for string, color and drawable lookups. setDialogAttributes requires it to be an
     * Activity.
     */
    private Context mContext;

    private View mNoPrivilegeLayout;
    private TextView mNoPrivilegeHint;
    private RoundTextView mNoPrivilegeBt;

    private View mSelectAllLayout;
    private TextView mSelectHint;
    private RoundTextView mUserRecommendBt;
    private RoundTextView mHotRecommendBt;
    private RoundTextView mNewRecommendBt;

    private View mRecommendHidingLayout;
    private TextView mHidingBt;
    private RoundTextView mRecommendBt;

    private View mRecommendInfoLayout;
    private TextView mInfoHint;
    private TextView mInfoSize;
    private View mInfoOrdinaryLayout;
    private View mInfoSeniorLayout;
    private TextView mInfoOrdinaryTime;
    private TextView mInfoSeniorTime;

    /**
     * Only the second constructor sets this, so the select and info pages, which read it without
     * null checks, must only be reached from a dialog built with a status result.
     */
    private RecommendStatusResult mStatusResult;
    /**
     * User level derived from total coin spend in init. Level 25 or above unlocks the count
     * request in both constructors.
     */
    private long mLevel;
    /**
     * Holds UserRecommend, HotRecommend or NewRecommend once a mode button is tapped. At its
     * default of 0, the final recommend button does nothing.
     */
    private int RecommendModule;
    /**
     * Page ids accepted by showLayout, which compares against them one by one.
     */
    private final int NoPrivilegePage = 0;
    private final int UserRecommendPage = 1;
    private final int SelectAllPage = 2;
    private final int SelectHotNewPage = 3;
    private final int RecommendInfoPage = 4;
    private final int RecommendHidingPage = 5;
    /**
     * Mode ids stored in RecommendModule. Hot and new map to request types 1 and 2 in onClick.
     */
    private final int UserRecommend = 101;
    private final int HotRecommend = 102;
    private final int NewRecommend = 103;

    /**
     * Set by the ordinary or senior button on the info page, and sent as the high flag of the
     * hot/new request.
     */
    private boolean isSeniorRecommend = false;
    /**
     * Persisted under the same preference key that init reads, so the toggle survives across
     * dialogs. It is sent as the visibility argument of both requests.
     */
    private boolean isHiding = false;
    /**
     * Whole minutes from the count request, as text. It is empty after a successful response with
     * a null result and "0" after a failed request, which decides whether showUserRecommendPage
     * overwrites its hint.
     */
    private String recommendMinute;
    /**
     * Remaining direct recommendations. Zero keeps the user-recommend path from advancing in
     * onClick.
     */
    private int recommendUserCount = 0;
    private int recommendSeniorCount = 0;
    private int recommendOrdinaryCount = 0;

    /**
     * Builds the dialog without a status result. Users at level 25 or above get a count request
     * whose callback opens the user-recommend page. Lower levels see the no-privilege page at
     * once.
     */
    public MobileRecommendDialog(Context context) {
        super(context, R.layout.mobile_recommend_dialog);
        setDialogAttributes(context);
        mContext = context;
        init();
        if (mLevel >= 25) {
            getRecommendCount(false);
        } else {
            showLayout(NoPrivilegePage);
        }
    }

    /**
     * Builds the dialog from a known status result and seeds the ordinary and senior counts from
     * its unused counts. With a null result it dismisses and returns before any view is bound or
     * attribute set. Level 25 or above fetches the user count and then shows the full select page.
     * Otherwise the hot/new-only select page is shown at once.
     */
    public MobileRecommendDialog(Context context, RecommendStatusResult aStatusResult) {
        super(context, R.layout.mobile_recommend_dialog);
        if (aStatusResult == null) {
            dismiss();
            return;
        }
        setDialogAttributes(context);
        mContext = context;
        mStatusResult = aStatusResult;
        recommendOrdinaryCount = mStatusResult.getUnusedCount();
        recommendSeniorCount = mStatusResult.getHighUnusedCount();
        init();
        if (mLevel >= 25) {
            getRecommendCount(true);
        } else {
            showLayout(SelectHotNewPage);
        }
    }

    /**
     * Makes the window span the full display width, anchors it to the bottom edge, applies the
     * slide animation and turns off background dimming. The cast throws ClassCastException if the
     * context is not an Activity.
     */
    private void setDialogAttributes(Context context) {
        @SuppressWarnings("deprecation")
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = windowManager.getDefaultDisplay().getWidth(); // 设置宽度
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.AnimationDialog);
        window.setDimAmount(0);
    }

    private void init() {
        // Reads the cached user info chain on each construction. The level only gates which first
        // page appears.
        mLevel = LevelUtils.getUserLevelInfo(UserCache.INSTANCE.getUserInfo().getFinance().getCoinSpendTotal()).getLevel();
        // The outer touch area dismisses the dialog when tapped, as handled in onClick.
        findViewById(R.id.id_mobile_recommend_touch_layout).setOnClickListener(this);

        mNoPrivilegeLayout = findViewById(R.id.recommend_no_privilege_layout);
        mNoPrivilegeHint = (TextView) findViewById(R.id.recommend_no_privilege_hint);
        mNoPrivilegeBt = findViewById(R.id.recommend_no_privilege_bt);
        mNoPrivilegeBt.setOnClickListener(this);


        mSelectAllLayout = findViewById(R.id.recommend_select_layout);
        mSelectHint = findViewById(R.id.recommend_select_hint);
        mUserRecommendBt = findViewById(R.id.recommend_select_user_butoom);
        mHotRecommendBt = findViewById(R.id.recommend_select_hot_butoom);
        mNewRecommendBt = findViewById(R.id.recommend_select_new_butoom);
        mUserRecommendBt.setOnClickListener(this);
        mHotRecommendBt.setOnClickListener(this);
        mNewRecommendBt.setOnClickListener(this);

        mRecommendInfoLayout = findViewById(R.id.recommend_info_layout);
        mInfoSize = findViewById(R.id.recommend_info_list_size);
        mInfoHint = findViewById(R.id.recommend_info_hint);
        mInfoOrdinaryLayout = findViewById(R.id.recommend_info_ordinary_layout);
        mInfoSeniorLayout = findViewById(R.id.recommend_info_senior_layout);
        mInfoOrdinaryTime = findViewById(R.id.recommend_info_ordinary_hint);
        mInfoSeniorTime = findViewById(R.id.recommend_info_senior_hint);
        findViewById(R.id.recommend_info_ordinary_bt).setOnClickListener(this);
        findViewById(R.id.recommend_info_senior_bt).setOnClickListener(this);
        findViewById(R.id.recommend_dialog_close).setOnClickListener(this);

        mRecommendHidingLayout = findViewById(R.id.recommend_hiding_layout);
        mHidingBt = findViewById(R.id.recommend_hiding_bt);
        mHidingBt.setOnClickListener(this);
        mRecommendBt = findViewById(R.id.recommend_bt);
        mRecommendBt.setOnClickListener(this);

        // Restores the last hiding choice so the toggle icon on the hiding page starts in the
        // saved state.
        isHiding = Preferences.getBoolean("recomm_star_visibility_state", false);
    }

    /**
     * Swaps the left compound drawable between the selected and unselected icons, sized to 16dp
     * square. Any failure in the resource lookup is swallowed, which leaves the previous icon in
     * place.
     */
    private void updateHiding() {
        try {
            int res = isHiding ? R.drawable.icon_select_reconmmend : R.drawable.icon_select_none_recommend;
            Drawable signDrawable = mContext.getResources().getDrawable(res);
            signDrawable.setBounds(0, 0, DisplayUtils.dp2px(16), DisplayUtils.dp2px(16));
            mHidingBt.setCompoundDrawables(signDrawable, null, null, null);
        } catch (Exception ignored) {
        }
    }

    /**
     * Hides all four layouts first so exactly one is visible afterwards. Each page method then
     * only turns its own layout on. Unknown ids leave every layout hidden.
     */
    private void showLayout(int page) {
        mNoPrivilegeLayout.setVisibility(View.GONE);
        mRecommendHidingLayout.setVisibility(View.GONE);
        mSelectAllLayout.setVisibility(View.GONE);
        mRecommendInfoLayout.setVisibility(View.GONE);
        if (page == NoPrivilegePage) {
            showNoPrivilegePage();
        } else if (page == UserRecommendPage) {
            showUserRecommendPage();
        } else if (page == SelectAllPage) {
            showSelectPage(false);
        } else if (page == SelectHotNewPage) {
            showSelectPage(true);
        } else if (page == RecommendInfoPage) {
            showRecommendInfoPage();
        } else if (page == RecommendHidingPage) {
            mRecommendHidingLayout.setVisibility(View.VISIBLE);
            updateHiding();
        }
    }

    /**
     * Shows queue details for the hot or new list chosen in RecommendModule. Any value other than
     * HotRecommend, including UserRecommend, falls back to the new-list info.
     */
    private void showRecommendInfoPage() {
        mRecommendInfoLayout.setVisibility(View.VISIBLE);
        RecommendStatusResult.Info mainInfo;
        if (RecommendModule == HotRecommend) {
            mainInfo = mStatusResult.getHotInfo();
        } else {
            mainInfo = mStatusResult.getNewInfo();
        }
        // The displayed size counts both queues. For example, 3 ordinary plus 2 senior entries
        // shows 5.
        int recommendSize = mainInfo.getQueueSize() + mainInfo.getHighQueueSize();
        mInfoSize.setText("" + recommendSize);
        String mainText = "";
        // The hint variant follows which kinds of recommendation remain: both, ordinary only, or
        // senior only. With neither, the hint is cleared to empty text.
        if (mStatusResult.getUnusedCount() > 0 && mStatusResult.getHighUnusedCount() > 0) {
            mainText = mContext.getString(R.string.recommend_info_hint, recommendSize);
        } else if (mStatusResult.getUnusedCount() > 0) {
            mainText = mContext.getString(R.string.recommend_info_general_hint, recommendSize);
        } else if (mStatusResult.getHighUnusedCount() > 0) {
            mainText = mContext.getString(R.string.recommend_info_high_hint, recommendSize);
        }
        mInfoHint.setText(mainText);

        // A negative wait means that queue cannot take the star, so its row stays as it was. This
        // method only ever turns the rows visible and never hides them again.
        if (mStatusResult.getUnusedCount() > 0 && mainInfo.getWaitMinutes() >= 0) {
            mInfoOrdinaryLayout.setVisibility(View.VISIBLE);
            mInfoOrdinaryTime.setText(mContext.getString(R.string.recommend_info_time_hint, "" + mainInfo.getWaitMinutes()));
        }

        if (mStatusResult.getHighUnusedCount() > 0 && mainInfo.getHighWaitMinutes() >= 0) {
            mInfoSeniorLayout.setVisibility(View.VISIBLE);
            mInfoSeniorTime.setText(mContext.getString(R.string.recommend_info_time_hint, "" + mainInfo.getHighWaitMinutes()));
        }
    }

    /**
     * isKnowStatus is true for the hot/new-only page, which hides the direct user button.
     * Otherwise that button shows the minutes from the count request.
     */
    private void showSelectPage(boolean isKnowStatus) {
        mSelectAllLayout.setVisibility(View.VISIBLE);
        if (isKnowStatus) {
            mUserRecommendBt.setVisibility(View.GONE);
        } else {
            mUserRecommendBt.setText(mContext.getString(R.string.recommend_select_user_button, recommendMinute));
        }

        // a negative wait time means the queue is full
        boolean hotFull = false;
        boolean newFull = false;
        // When senior recommendations remain, a list counts as full only if both its senior and
        // ordinary waits are negative. For example, a senior wait of -1 with an ordinary wait of 4
        // still leaves it selectable. Without senior uses, only the ordinary wait is checked.
        if (mStatusResult.getHighUnusedCount() > 0) {
            hotFull = mStatusResult.getHotInfo().getHighWaitMinutes() < 0 && mStatusResult.getHotInfo().getWaitMinutes() < 0;
            newFull = mStatusResult.getNewInfo().getHighWaitMinutes() < 0 && mStatusResult.getNewInfo().getWaitMinutes() < 0;
        } else {
            hotFull = mStatusResult.getHotInfo().getWaitMinutes() < 0;
            newFull = mStatusResult.getNewInfo().getWaitMinutes() < 0;
        }

        // A full hot list gets the queue-full suffix and a disabled gray style. On the
        // hot/new-only page, an open hot list is drawn as a filled primary button with no stroke.
        // Otherwise it uses the outlined style.
        if (hotFull) {
            mHotRecommendBt.setText(mContext.getString(R.string.recommend_select_hot_button) + "(队列已满)");
            setRecommentBtStyle(mHotRecommendBt, false);
        } else if (isKnowStatus) {
            mHotRecommendBt.setText(mContext.getString(R.string.recommend_select_hot_button) + "(15分钟/次)");
            mHotRecommendBt.getDelegate().setStrokeWidth(0);
            setBtnStyle(mHotRecommendBt, true);
        } else {
            mHotRecommendBt.setText(mContext.getString(R.string.recommend_select_hot_button) + "(15分钟/次)");
            setRecommentBtStyle(mHotRecommendBt, true);
        }

        // The new-list button has no filled variant and is always outlined or disabled.
        if (newFull) {
            mNewRecommendBt.setText(mContext.getString(R.string.recommend_select_new_button) + "(队列已满)");
            setRecommentBtStyle(mNewRecommendBt, false);
        } else {
            mNewRecommendBt.setText(mContext.getString(R.string.recommend_select_new_button) + "(15分钟/次)");
            setRecommentBtStyle(mNewRecommendBt, true);
        }

        // The hot/new-only hint shows just the ordinary and senior counts. The full page's hint
        // also leads with the direct-recommendation count.
        if (isKnowStatus) {
            mSelectHint.setText(mContext.getString(R.string.recommend_select_info_hint2,
                    recommendOrdinaryCount, recommendSeniorCount));
        } else {
            mSelectHint.setText(mContext.getString(R.string.recommend_select_info_hint, recommendUserCount,
                    recommendOrdinaryCount, recommendSeniorCount));
        }

    }

    /**
     * Reuses the no-privilege layout with a fixed hint and a disabled button, so the user cannot
     * proceed.
     */
    private void showNoPrivilegePage() {
        mNoPrivilegeLayout.setVisibility(View.VISIBLE);
        mNoPrivilegeHint.setText(getContext().getString(R.string.star_data_card_recommend_hint));
        setBtnStyle(mNoPrivilegeBt, false);
    }

    /**
     * Shares the no-privilege layout but fills it from the star's current recommendation and the
     * count request results.
     */
    private void showUserRecommendPage() {
        mNoPrivilegeLayout.setVisibility(View.VISIBLE);

        RoomStarResult.Data info = LiveCommonData.getStarInfoResult().getData();
        // If the star already holds a live recommendation, the remaining TTL seconds are shown as
        // rounded-up minutes and the button is disabled. For example, a TTL of 90 gives 1.5, which
        // becomes 2. Otherwise the button is enabled only while direct recommendations remain.
        if (info.getRecommend().getId() > 0 && info.getRecommend().getTTL() > 0) {
            mNoPrivilegeHint.setText(formatTextColor(R.string.star_data_card_of_recommend, R.color.campaign_box_normal, new DecimalFormat("#").format(Math.ceil(((double) (info.getRecommend().getTTL())) / 60))));
            setBtnStyle(mNoPrivilegeBt, false);
        } else {
            mNoPrivilegeHint.setText(R.string.star_data_card_wait_recommend);
            setBtnStyle(mNoPrivilegeBt, recommendUserCount > 0);
        }

        // This overwrites the hint chosen above whenever the count request produced a minute
        // string. That includes the "0" set on failure.
        if (!StringUtils.isEmpty(recommendMinute)) {
            mNoPrivilegeHint.setText(formatTextColor(R.string.star_data_card_recommend_info, R.color.campaign_box_normal, recommendMinute, recommendUserCount));
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        int id = v.getId();

        // The outer touch area and the close button both just dismiss.
        if (id == R.id.id_mobile_recommend_touch_layout || id == R.id.recommend_dialog_close) {
            dismiss();
        } else if (id == R.id.recommend_no_privilege_bt || id == R.id.recommend_select_user_butoom) {
            if (recommendUserCount > 0) {
                showLayout(RecommendHidingPage);
                RecommendModule = UserRecommend;
            }
        } else if (id == R.id.recommend_select_hot_butoom) {
            RecommendModule = HotRecommend;
            showLayout(RecommendInfoPage);
        } else if (id == R.id.recommend_select_new_butoom) {
            RecommendModule = NewRecommend;
            showLayout(RecommendInfoPage);
        } else if (id == R.id.recommend_info_ordinary_bt) {
            isSeniorRecommend = false;
            showLayout(RecommendHidingPage);
        } else if (id == R.id.recommend_info_senior_bt) {
            isSeniorRecommend = true;
            showLayout(RecommendHidingPage);
        } else if (id == R.id.recommend_hiding_bt) {
            isHiding = !isHiding;
            updateHiding();
            Preferences.edit().putBoolean("recomm_star_visibility_state", isHiding).apply();
        } else if (id == R.id.recommend_bt) {
            if (RecommendModule == UserRecommend) {
                recommendStar(isHiding);
                SensorsAutoTrackUtils.getInstance().clickTrack(v, "Atc012b001");
            } else if (RecommendModule == HotRecommend) {
                recommendHotNew(1, isHiding, isSeniorRecommend);
            } else if (RecommendModule == NewRecommend) {
                recommendHotNew(2, isHiding, isSeniorRecommend);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Fetches the remaining direct-recommendation count and its duration, then shows the full
     * select page or the user-recommend page as requested. Without an access token it returns
     * early, so no page is shown.
     */
    public void getRecommendCount(final boolean showSelectAllPage) {
        if (!UserUtils.hasAccessToken()) {
            return;
        }

        UserManageAPI.recommendCount(UserUtils.getAccessToken()).executeWithToken(
                UserUtils.getAccessToken(), new RequestCallback<RecommendCountResult>() {
                    @Override
                    public void onRequestSuccess(RecommendCountResult result) {
                        try {
                            // Resets the fields before reading the response, so a null result
                            // leaves an empty minute string and a zero count.
                            recommendMinute = "";
                            recommendUserCount = 0;
                            if (result != null) {
                                recommendUserCount = result.getData().getCount();
                                // Seconds are converted to whole minutes by DecimalFormat's
                                // default half-even rounding. For example, 150 seconds gives 2.5,
                                // which becomes "2", and 210 seconds gives 3.5, which becomes "4".
                                // Any exception here is swallowed before a page is shown, and the
                                // dialog then keeps its current layout.
                                double data = ((double) (result.getData().getSecond())) / 60;
                                recommendMinute = new DecimalFormat("#").format(data);
                            }
                            if (showSelectAllPage) {
                                showLayout(SelectAllPage);
                            } else {
                                showLayout(UserRecommendPage);
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onRequestFailure(RecommendCountResult result) {
                        // On failure the page still opens with zero count and a "0" minute string,
                        // which keeps the user-recommend button disabled.
                        recommendMinute = "0";
                        recommendUserCount = 0;
                        if (showSelectAllPage) {
                            showLayout(SelectAllPage);
                        } else {
                            showLayout(UserRecommendPage);
                        }
                    }
                });
    }

    /**
     * Filled style: purple background with a darker pressed shade and white text when enabled, and
     * flat light gray when disabled. The enabled flag also decides whether clicks are delivered.
     */
    private void setBtnStyle(RoundTextView roundTextView, boolean btnEnabled) {
        if (roundTextView != null) {
            RoundViewDelegate viewDelegate = roundTextView.getDelegate();
            int backgroundColor;
            int backgroundPressColor;
            int textColor;
            int textPressColor;
            if (btnEnabled) {
                backgroundColor = getResColor(R.color.color_txt_purple);
                backgroundPressColor = getResColor(R.color.color_txt_purple_select);
                textColor = getResColor(R.color.white);
                textPressColor = getResColor(R.color.white);
            } else {
                backgroundColor = getResColor(R.color.color_light_gray);
                backgroundPressColor = getResColor(R.color.color_light_gray);
                textColor = getResColor(R.color.white);
                textPressColor = getResColor(R.color.white);
            }
            viewDelegate.setBackgroundColor(backgroundColor);
            viewDelegate.setBackgroundPressColor(backgroundPressColor);
            viewDelegate.setTextPressColor(textPressColor);
            roundTextView.setTextColor(textColor);
            roundTextView.setEnabled(btnEnabled);
        }
    }


    /**
     * Outlined style for list buttons: a transparent background with purple text when enabled, and
     * light gray with the stroke cleared when disabled. The enabled branch does not set the stroke
     * again.
     */
    private void setRecommentBtStyle(RoundTextView roundTextView, boolean btnEnabled) {
        if (roundTextView != null) {
            RoundViewDelegate viewDelegate = roundTextView.getDelegate();
            int backgroundColor;
            int backgroundPressColor;
            int textColor;
            int textPressColor;
            if (btnEnabled) {
                backgroundColor = getResColor(R.color.transparent);
                backgroundPressColor = getResColor(R.color.color_txt_purple_select);
                textColor = getResColor(R.color.color_txt_purple_select);
                textPressColor = getResColor(R.color.color_btn_pressed_bg);
            } else {
                backgroundColor = getResColor(R.color.color_light_gray);
                backgroundPressColor = getResColor(R.color.color_light_gray);
                textColor = getResColor(R.color.white);
                textPressColor = getResColor(R.color.white);
                viewDelegate.setStrokeWidth(0);
                viewDelegate.setStrokeColor(getResColor(R.color.transparent));
            }
            viewDelegate.setBackgroundColor(backgroundColor);
            viewDelegate.setBackgroundPressColor(backgroundPressColor);
            viewDelegate.setTextPressColor(textPressColor);
            roundTextView.setTextColor(textColor);
            roundTextView.setEnabled(btnEnabled);
        }
    }

    /**
     * Resolves a color resource through the stored context, using the older theme-less lookup.
     */
    private int getResColor(int res) {
        return mContext.getResources().getColor(res);
    }


    /**
     * Formats the template, then colors and enlarges each argument's text by finding it in the
     * part of the string after the previous match. textTemp holds the offset used to map that
     * position back.
     */
    private SpannableString formatTextColor(int txtRes,
                                            int txtColor, Object... args) {
        String text = String.format(
                mContext.getResources().getString(txtRes), args);
        SpannableString spannableStr = new SpannableString(text);
        int textTemp = 0;
        for (Object str : args) {
            String tempStr = String.valueOf(str);
            // Worked example: for the text "5 min, 3 left" with args 5 and 3, the first pass spans
            // 0 to 1 and keeps " min, 3 left" with textTemp 1. The second pass finds "3" at 6, so
            // its span runs from 7 to 8 in the full text.
            int start = text.indexOf(tempStr) + textTemp;
            int end = start + tempStr.length();

            spannableStr.setSpan(new ForegroundColorSpan(mContext
                            .getResources().getColor(txtColor)), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStr.setSpan(new RelativeSizeSpan(1.2f), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text = text.substring(end - textTemp);
            textTemp += end;
        }
        return spannableStr;
    }

    /**
     * Sends a direct recommendation for the current room. The visible argument receives the hiding
     * flag from onClick and is sent as 1 or 0. Without an access token nothing is sent and the
     * dialog stays open.
     */
    private void recommendStar(final boolean visible) {
        if (!UserUtils.hasAccessToken()) {
            return;
        }
        UserManageAPI.recommendStar(UserUtils.getAccessToken(), LiveCommonData.getRoomId(),
                visible ? 1 : 0).executeWithToken(
                UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        // On success the dialog closes first, then an analytics event records the
                        // user id and room id when they are positive, along with the operation
                        // type.
                        PromptUtils.showLongToast("推荐成功");
                        dismiss();
                        try {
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
                        // Failure closes the dialog and prefers the server's message, falling back
                        // to a generic failure toast when the result or message is missing.
                        dismiss();
                        if (result != null && !TextUtils.isEmpty(result.getServerMsg())) {
                            PromptUtils.showToast(result.getServerMsg());
                        } else {
                            PromptUtils.showToast("推荐失败");
                        }
                    }
                });

    }

    /**
     * Queues the current room on the hot list (type 1) or new list (type 2), with the high flag
     * selecting senior priority. Without an access token nothing is sent.
     */
    private void recommendHotNew(final int type, boolean visible, final boolean high) {
        if (!UserUtils.hasAccessToken()) {
            return;
        }
        UserManageAPI.recommendHotNew(type, UserUtils.getAccessToken(),
                LiveCommonData.getRoomId(), visible, high).executeWithToken(UserUtils
                .getAccessToken(), new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                PromptUtils.showLongToast("推荐成功");
                dismiss();
                try {
                    JSONObject properties = new JSONObject();
                    if (UserUtils.getUserId() > 0) {
                        properties.put("user_memeid", String.valueOf(UserUtils.getUserId()));
                    }
                    if (LiveCommonData.getRoomId() > 0) {
                        properties.put("starId", String.valueOf(LiveCommonData.getRoomId()));
                    }
                    properties.put("client_type", "Android");
                    // The analytics type combines list and priority into one of four operation
                    // values. A type other than 1 or 2 sends the event with no type.
                    if (type == 1) {
                        if (high) {
                            properties.put("type", SensorsConfig.PrivilegeOperationType.RECOMMEND_HOT_HIGH.getValue());
                        } else {
                            properties.put("type", SensorsConfig.PrivilegeOperationType.RECOMMEND_HOT.getValue());
                        }
                    } else if (type == 2) {
                        if (high) {
                            properties.put("type", SensorsConfig.PrivilegeOperationType.RECOMMEND_NEW_HIGH.getValue());
                        } else {
                            properties.put("type", SensorsConfig.PrivilegeOperationType.RECOMMEND_NEW.getValue());
                        }
                    }
                    SensorsUtils.track("privilege_operation", properties);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                // Each server error code the code recognizes gets its own toast, and any other
                // code gets a generic failure toast. The dialog is dismissed after the toast in
                // every case.
                int code = result.getCode();
                if (code == 1500) {
                    PromptUtils.showToast("房间不存在");
                } else if (code == 1501) {
                    PromptUtils.showToast("当前主播为灰名单主播，无法推荐");
                } else if (code == 1800) {
                    PromptUtils.showToast("不存在的推荐员");
                } else if (code == 1801) {
                    PromptUtils.showToast("推荐次数不足");
                } else if (code == 1802) {
                    PromptUtils.showToast("推荐队列已满，无法推荐，请稍后再试");
                } else if (code == 1803) {
                    PromptUtils.showToast("当前主播正在推荐队列中，无法再次推荐");
                } else if (code == 1804) {
                    PromptUtils.showToast("当前主播等级不符合推荐要求");
                } else if (code == 1805) {
                    PromptUtils.showToast("该主播不允许被推荐");
                } else {
                    PromptUtils.showToast("推荐失败");
                }
                dismiss();
            }
        });
    }

}
