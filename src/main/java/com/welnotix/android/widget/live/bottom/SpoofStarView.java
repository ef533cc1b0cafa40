/*
 * A panel for sending a spoof request on the current streamer, offered only to users whose level,
 * derived from total coin spend, is 30 or more. getSpoofCount computes that level and then fetches
 * the used count from PublicAPI. It runs when the panel is inflated and on each
 * REQUEST_USER_INFO_SUCCESS command. The remaining count sets the hint text and whether the submit
 * button is enabled. Tapping submit opens a confirm dialog whose positive button sends the
 * request, and a success runs getSpoofCount again to refresh the count.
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
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.result.SpoofCountResult;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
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

public class SpoofStarView extends LinearLayout implements View.OnClickListener {

    private TextView oneHintText;

    private TextView twoHintText;

    private RoundTextView submitButton;

    /**
     * Uses left: 3 minus the used count from the server, clamped so it never goes below 0.
     */
    private int spoofRemaining;

    /**
     * Level from the last getSpoofCount; it stays 0 until a logged-in fetch, and onClick opens the
     * dialog only when it is 30 or more.
     */
    private long userLevel;

    public SpoofStarView(Context context) {
        super(context);
    }

    public SpoofStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.oneHintText = (TextView) this.findViewById(R.id.spoof_one_hint);
        this.twoHintText = (TextView) this.findViewById(R.id.spoof_two_hint);
        this.submitButton = (RoundTextView) this.findViewById(R.id.spoof_submit);
        this.submitButton.setOnClickListener(this);

        // Starts the count request as soon as the views are bound.
        getSpoofCount();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The string matches getSpoofCount, so the count is fetched again each time user info
        // loads; keep the name and the string in step. The map is unregistered in
        // onDetachedFromWindow.
        CommandMapBuilder.from(this)
                .build(CommandID.REQUEST_USER_INFO_SUCCESS, "getSpoofCount")
                .register();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CommandCenter.instance().unRegisterCommandMap(this);
    }

    public void getSpoofCount() {
        // Logged-out users and levels below 30 send no request, so the hint and button keep their
        // current state.
        if (UserUtils.isAlreadyLogin()) {
            userLevel = LevelUtils.getUserLevelInfo(UserUtils.getUserInfo().getData().getFinance().getCoinSpendTotal()).getLevel();
            if(userLevel >= 30){
                PublicAPI.requestSpoofCont(UserUtils.getAccessToken()).execute(new RequestCallback<SpoofCountResult>() {
                    @Override
                    public void onRequestSuccess(SpoofCountResult result) {
                        onCountLoaded(result);
                    }

                    @Override
                    public void onRequestFailure(SpoofCountResult result) {
                        onCountFailed(result);
                    }

                    public void onCountLoaded(SpoofCountResult result) {
                        // For example, a used count of 1 leaves 2, and a count of 4 gives -1,
                        // which is clamped to 0.
                        spoofRemaining = 3 - result.getCount();
                        if(spoofRemaining < 0){
                            spoofRemaining = 0;
                        }
                        // The hint is formatted with the literal 5 and the remaining count; the
                        // button is enabled only while uses remain.
                        twoHintText.setText(buildHintSpan(R.string.star_data_card_spoof_info, R.color.sliding_tab_live, 5, spoofRemaining));
                        setSubmitBtnStyle(spoofRemaining > 0);
                    }

                    public void onCountFailed(SpoofCountResult result) {
                        twoHintText.setText(getResources().getString(R.string.star_data_card_spoof_hint));
                        setSubmitBtnStyle(false);
                    }
                });
            }
        }
    }

    private void setSubmitBtnStyle(boolean enable){
        if(this.submitButton != null){
            // The null check covers calls made before onFinishInflate binds the button. The local
            // named solid sets the normal text color and textColor sets the pressed text color.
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
        if (v.getId() == R.id.spoof_submit) {
            StandardDialog dialog;
            // A tap from a user below level 30, or before any level has been computed, does
            // nothing.
            if(userLevel >= 30){
                dialog = new StandardDialog(getContext());
                dialog.setContentText("您将吞噬该主播");
                dialog.setPositiveButtonText(getContext().getString(R.string.ok));
                dialog.setPositiveButtonClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        submitSpoof();
                    }
                });
                dialog.show();
            }
        }
    }

    private void submitSpoof() {
        // Without an access token no request is sent.
        if (UserUtils.hasAccessToken()) {
            PublicAPI.requestSpoofStar(LiveCommonData.getStarId(), UserUtils.getAccessToken()).execute(new RequestCallback<BaseResult>() {
                @Override
                public void onRequestSuccess(BaseResult result) {
                    PromptUtils.showToast("吞噬成功");
                    // Fetches the count again from the server instead of decrementing it locally,
                    // which also refreshes the hint and the button.
                    getSpoofCount();
                }

                @Override
                public void onRequestFailure(BaseResult result) {
                    if (result.getCode() == 7) {//不是创世之神没有该特权
                        PromptUtils.showToast("不是创世之神没有该特权");
                    }else if(result.getCode() == 8){
                        PromptUtils.showToast("次数不足");
                    }else if (!AppUtils.checkErrorCode(result.getCode())) {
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
    private SpannableString buildHintSpan(@StringRes int id, @ColorRes int colorId, Object ... objects) {
        String formatString = String.format(getResources().getString(id), objects);
        SpannableString ss = new SpannableString(formatString);
        int offset = 0;
        // Arguments are matched in order in the text left after the previous match, and offset
        // maps each match back into the full string. For example, with "x 5 y 2" and arguments 5
        // and 2, the first span is 2–3, and the remainder " y 2" gives 3+3=6 to 7.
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
