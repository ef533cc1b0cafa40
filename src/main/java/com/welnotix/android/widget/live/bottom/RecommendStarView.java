/*
 * A panel that lets a logged-in user spend one of a limited number of recommendations on the
 * current streamer. It fetches the remaining count and a duration from UserManageAPI when inflated
 * and again on each REQUEST_USER_INFO_SUCCESS command. It also listens for star info and chat gift
 * messages to show whether a recommendation is active. Two pieces of state, recommendCount and
 * alreadyRecommended, decide whether the submit button is enabled; each async path checks the
 * other, so whichever result arrives last sets the button. Submitting goes through a confirm
 * dialog whose checkbox state is saved and sent with the request, and a success updates the counts
 * locally.
 */
package com.welnotix.android.widget.live.bottom;

import android.content.Context;
import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.UserManageAPI;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.result.RecommendCountResult;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.utils.constant.ShowConfig;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.common.RoundView.RoundViewDelegate;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class RecommendStarView extends LinearLayout implements View.OnClickListener, OnDataChangeObserver {

    private TextView oneHintText;

    private TextView twoHintText;

    private RoundTextView submitButton;

    /**
     * Recommendations left, from the count request; decremented locally after each success rather
     * than fetched again.
     */
    private int recommendCount;

    /**
     * Duration in whole minutes as text, derived from the count response's seconds and reused in
     * both hints after a successful recommend.
     */
    private String recommendMinutes;

    /**
     * True when star info shows an active recommendation; it keeps the count callback from
     * enabling the button.
     */
    private boolean alreadyRecommended;

    public RecommendStarView(Context context) {
        super(context);
    }

    public RecommendStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.oneHintText = (TextView) this.findViewById(R.id.recommend_one_hint);
        this.twoHintText = (TextView) this.findViewById(R.id.recommend_two_hint);
        this.submitButton = (RoundTextView) this.findViewById(R.id.recommend_submit);
        this.submitButton.setOnClickListener(this);

        // Starts the count request as soon as the views are bound.
        getRecommendCount();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DataChangeNotification.getInstance().addObserver(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.CHAT_WINDOW_INTEGRATED_MESSAGE, this);

        // The string matches getRecommendCount, so the count is fetched again each time user info
        // loads; keep the name and the string in step. The map is unregistered in
        // onDetachedFromWindow.
        CommandMapBuilder.from(this)
                .build(CommandID.REQUEST_USER_INFO_SUCCESS, "getRecommendCount")
                .register();
    }

    public void getRecommendCount() {
        // Without an access token nothing is requested, and the hints and button keep their
        // current state.
        if (UserUtils.hasAccessToken()) {
            UserManageAPI.recommendCount(UserUtils.getAccessToken()).execute(new RequestCallback<RecommendCountResult>() {
                @Override
                public void onRequestSuccess(RecommendCountResult result) {
                    onCountLoaded(result);
                }

                @Override
                public void onRequestFailure(RecommendCountResult result) {
                    onCountFailed(result);
                }

                public void onCountLoaded(RecommendCountResult result) {
                    recommendCount = result.getData().getCount();
                    // Seconds become minutes formatted with no decimals, which rounds: 1800 s
                    // gives 30, and 90 s (1.5) gives 2.
                    double minutes = result.getData().getSecond() / 60.0;
                    DecimalFormat df = new DecimalFormat("#");
                    recommendMinutes = df.format(minutes);
                    twoHintText.setText(buildHintSpan(R.string.star_data_card_recommend_info, R.color.sliding_tab_live, recommendMinutes, recommendCount));
                    // Enabled only if recommendations remain and star info has not shown an active
                    // recommendation.
                    setSubmitBtnStyle(recommendCount > 0 && !alreadyRecommended);
                }

                public void onCountFailed(RecommendCountResult result) {
                    // On failure the generic hint replaces the count text and the button is
                    // disabled.
                    twoHintText.setText(getResources().getString(R.string.star_data_card_recommend_hint));
                    setSubmitBtnStyle(false);
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DataChangeNotification.getInstance().removeObserver(this);
        CommandCenter.instance().unRegisterCommandMap(this);
    }

    @Override
    public void onDataChanged(IssueKey key, Object param) {
        if (IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS.equals(key)) {
            // Any exception thrown while reading star info is swallowed, leaving the hint and
            // button as they were.
            try {
                RoomStarResult.Data data = LiveCommonData.getStarInfoResult().getData();
                // An active recommendation needs both a positive id and a positive TTL. The TTL in
                // seconds is rounded up to minutes, so 61 s gives 2 and 120 s gives 2.
                if (data.getRecommend().getId() > 0 && data.getRecommend().getTTL() > 0) {
                    double minutes = Math.ceil(data.getRecommend().getTTL() / 60.0);
                    DecimalFormat df = new DecimalFormat("#");
                    String minutesStr = df.format(minutes);
                    this.oneHintText.setText(buildHintSpan(R.string.star_data_card_of_recommend, R.color.campaign_box_normal, minutesStr));
                    alreadyRecommended = true;
                    setSubmitBtnStyle(false);
                } else {
                    this.oneHintText.setText(getResources().getString(R.string.star_data_card_wait_recommend));
                    alreadyRecommended = false;
                    // With no active recommendation, the button is enabled only if the last loaded
                    // count is above 0; that count is still 0 before the count response arrives.
                    setSubmitBtnStyle(recommendCount > 0);
                }
            } catch (Exception e) {

            }
        } else if (IssueKey.CHAT_WINDOW_INTEGRATED_MESSAGE.equals(key)) {
            // Only gift messages act here: the sender's total coin spend gives a level title, the
            // title gives a minute figure, and the hint shows that figure with the button
            // disabled.
            if (param instanceof Message.SendGiftModel) {
                String levelTitle = LevelUtils.INSTANCE.getLevelNameByCoin(((Message.SendGiftModel) param).getData().getFrom().getFinance().getCoinSpendTotal());
                String minutes = minutesForTitle(levelTitle);
                this.oneHintText.setText(buildHintSpan(R.string.star_data_card_of_recommend, R.color.campaign_box_normal, minutes));
                setSubmitBtnStyle(false);
            }
        }
    }

    /**
     * Maps a level title to a minute string: the first two listed titles give 30, the next two
     * give 60, the fifth gives 90, and any other title gives 30.
     */
    private String minutesForTitle(String levelTitle) {
        if (levelTitle.equals("王爷")) {
            return "30";
        } else if (levelTitle.equals("皇帝")) {
            return "30";
        } else if (levelTitle.equals("大帝")) {
            return "60";
        } else if (levelTitle.equals("玉帝")) {
            return "60";
        } else if (levelTitle.equals("天尊")) {
            return "90";
        }

        return "30";
    }

    /**
     * The null check covers calls made before onFinishInflate binds the button. Enabled uses the
     * colored background with white text, and disabled uses grey tones; the local named solid sets
     * the normal text color and textColor sets the pressed text color.
     */
    private void setSubmitBtnStyle(boolean enable) {
        if(this.submitButton != null){
            RoundViewDelegate delegate = this.submitButton.getDelegate();
            int start, end, solid, textColor;
            if(enable){
                start = resolveColor(R.color.campaign_box_normal);
                end = resolveColor(R.color.gift_box_orange_normal);
                solid = resolveColor(R.color.white);
                textColor = resolveColor(R.color.white);
            }else{
                start = resolveColor(R.color.black_color_20);
                end = resolveColor(R.color.black_color_20);
                solid = resolveColor(R.color.black_color_30);
                textColor = resolveColor(R.color.black_color_30);
            }
            delegate.setBackgroundColor(start);
            delegate.setBackgroundPressColor(end);
            delegate.setTextPressColor(textColor);
            this.submitButton.setTextColor(solid);
            this.submitButton.setEnabled(enable);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.recommend_submit) {
            StandardDialog dialog = new StandardDialog(getContext());
            dialog.setContentText("您将推荐该主播");
            dialog.setPositiveButtonText(getContext().getString(R.string.ok));
            // submitRecommend gets the checkbox state. The box starts as the user last left it,
            // which submitRecommend stores.
            dialog.showCheckBox(new StandardDialog.OnCheckBoxClickListener() {
                @Override
                public void onClick(View v, boolean isChecked) {
                    submitRecommend(isChecked);
                }
            }, Preferences.getBoolean("recomm_star_visibility_state", false));
            dialog.show();
        }
    }

    /**
     * Does nothing without an access token. The checkbox state is saved before the request, so the
     * next dialog opens with it, and it is sent as 1 or 0.
     */
    private void submitRecommend(boolean isCheck) {
        if (UserUtils.hasAccessToken()) {
            Preferences.edit().putBoolean("recomm_star_visibility_state", isCheck).apply();

            int recommendValue = isCheck ? 1 : 0;

            UserManageAPI.recommendStar(UserUtils.getAccessToken(), LiveCommonData.getStarId(), recommendValue).execute
                    (new RequestCallback<BaseResult>() {
                        @Override
                        public void onRequestSuccess(BaseResult result) {
                            PromptUtils.showToast("推荐成功");
                            // The count is decremented locally instead of fetched again. Both
                            // hints then show recommendMinutes from the last count response, and
                            // the button is disabled.
                            recommendCount = recommendCount - 1;
                            oneHintText.setText(buildHintSpan(R.string.star_data_card_of_recommend, R.color.campaign_box_normal, recommendMinutes));
                            twoHintText.setText(buildHintSpan(R.string.star_data_card_recommend_info, R.color.sliding_tab_live, recommendMinutes, recommendCount));
                            setSubmitBtnStyle(false);
                            // User and star ids are added to the analytics event only when
                            // positive; a JSON error is printed and does not undo the success
                            // handling.
                            try {
                                JSONObject json = new JSONObject();
                                if (UserUtils.getUserId() > 0) {
                                    json.put("user_memeid", String.valueOf(UserUtils.getUserId()));
                                }

                                if (LiveCommonData.getStarId() > 0) {
                                    json.put("starId", String.valueOf(LiveCommonData.getStarId()));
                                }
                                json.put("type", SensorsConfig.PrivilegeOperationType.RECOMMEND_STAR.getValue());
                                SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).track("privilege_operation", json);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onRequestFailure(BaseResult result) {
                            // Codes that AppUtils.checkErrorCode does not handle fall back to the
                            // generic network-error toast.
                            if (!AppUtils.checkErrorCode(result.getCode())) {
                                PromptUtils.showToast(R.string.internet_error);
                            }
                        }
                    });
        }
    }


    private int resolveColor(@ColorRes int resId) {
        return getResources().getColor(resId);
    }

    // Formats the string and highlights each argument in it.
    private SpannableString buildHintSpan(@StringRes int id, @ColorRes int colorId, Object... objects) {
        String formatString = String.format(getResources().getString(id), objects);
        SpannableString ss = new SpannableString(formatString);
        // Each argument is searched for in the text left after the previous match, and offset
        // turns the match back into a position in the full string. Example: for the text "a 30 b
        // 2" with arguments 30 and 2, the first span is 2–4; the remainder " b 2" puts 2 at 3,
        // giving 3+4=7 to 8.
        int offset = 0;
        for (Object obj : objects) {
            String str = String.valueOf(obj);
            int start = formatString.indexOf(str) + offset;
            int end = start + str.length();
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(colorId)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new RelativeSizeSpan(1.2f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            formatString = formatString.substring(end - offset);
            offset += end;
        }

        return ss;
    }
}
