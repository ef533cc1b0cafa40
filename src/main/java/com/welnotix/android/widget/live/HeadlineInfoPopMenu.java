package com.welnotix.android.widget.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.BannerActivity;
import android.app.Activity;
import com.welnotix.android.widget.adapter.SimpleBaseAdapter;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.result.HeadlineStarsResult;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.ShowUiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet with the top five stars, a round countdown and the current star's rank and gift
 * gap. Its context must be an Activity.
 */
public class HeadlineInfoPopMenu extends BaseDialog implements View.OnClickListener {

    /**
     * Kept for resource lookups, inflating list rows and starting activities, and cast to Activity
     * in isActivityGone.
     */
    private Context context;
    /**
     * At most one timer exists at a time; it is cancelled and set to null when the dialog is
     * dismissed or the activity is finishing.
     */
    private CountDownTimer countDownTimer;
    /**
     * Replaced wholesale by each successful response; until the first one arrives, the adapter
     * shows empty placeholder rows.
     */
    private List<HeadlineStarsResult.Data> starList = new ArrayList<>();

    private TextView countdownTip;
    private TextView rankTip;
    private TextView giftTip;
    private HeadlineInfoAdapter adapter;

    public HeadlineInfoPopMenu(Context context) {
        super(context, R.layout.headline_info_pop_menu, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, R.style.DialogTransparentStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        this.countdownTip = (TextView) findViewById(R.id.id_countdown_tip);
        this.rankTip = (TextView) findViewById(R.id.id_rank_tip);
        this.giftTip = (TextView) findViewById(R.id.id_gift_tip);
        this.findViewById(R.id.Atc011b001).setOnClickListener(this);
        this.findViewById(R.id.id_refresh_btn).setOnClickListener(this);

        TextView ruleTip = (TextView) this.findViewById(R.id.id_rule_tip);
        // Only the rule tip gets the underline flag, which marks it as the clickable link that
        // opens the rules page.
        ruleTip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ruleTip.getPaint().setAntiAlias(true);
        ruleTip.setOnClickListener(this);

        ListView listView = (ListView) findViewById(R.id.id_list_view);
        adapter = new HeadlineInfoAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Pads only 0 to 9 with a leading zero, so 5 gives "05" and 12 gives "12", while negative
     * numbers come back without padding.
     */
    private String twoDigits(int n) {
        return (n >= 0 && n < 10) ? ("0" + Integer.toString(n)) : (n + "");
    }

    /**
     * Any non-positive value shows "00:00". Otherwise, 605 seconds gives min 10 and sec 5, which
     * becomes "10:05" before it is placed into the grab_headline_countdown format string. Minutes
     * are not capped, so 6000 seconds gives "100:00".
     */
    private String formatCountdown(long seconds) {
        String time = "00:00";
        if (seconds > 0) {
            int min = (int) (seconds / 60);
            int sec = (int) (seconds % 60);
            time = twoDigits(min) + ":" + twoDigits(sec);
        }
        String ret = context.getResources().getString(R.string.grab_headline_countdown, time);
        return ret;
    }

    /**
     * Cancelling here stops ticks from updating a hidden dialog and stops onFinish from firing
     * another request after the sheet is closed.
     */
    @Override
    public void dismiss() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.dismiss();
    }

    /**
     * Besides reporting whether the host is gone, this cancels the timer, so an in-flight
     * countdown cannot keep re-requesting for a finishing activity.
     */
    private boolean isActivityGone() {
        if (context == null || ((Activity) context).isFinishing()) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            return true;
        }
        return false;
    }

    private class HeadlineInfoAdapter extends SimpleBaseAdapter {

        @Override
        public int getCount() {
            // Always five rows, whether the server returns fewer or more entries.
            return 5;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.layout_headline_stars_pop_menu_item, null);
            }

            TextView rankView = (TextView) convertView.findViewById(R.id.id_rank_num);
            ImageView imgView = (ImageView) convertView.findViewById(R.id.id_star_img);
            TextView nameView = (TextView) convertView.findViewById(R.id.id_star_name);
            TextView giftTv = (TextView) convertView.findViewById(R.id.id_gift_num);

            // Rows past the end of starList use an empty Data object, so they fall back to the
            // default avatar and default nickname below.
            HeadlineStarsResult.Data item = null;
            if (position < starList.size()) {
                item = starList.get(position);
            } else {
                item = new HeadlineStarsResult.Data();
            }

            int rank = position + 1;
            // Ranks 1 to 3 use a badge drawable with no text, while ranks 4 and 5 show the plain
            // number. Each branch resets both the background and the text because recycled row
            // views keep whatever the previous row set.
            if (rank < 4) {
                if (rank == 1) {
                    rankView.setBackgroundResource(R.drawable.icon_headline_star_rank_1);
                } else if (rank == 2) {
                    rankView.setBackgroundResource(R.drawable.icon_headline_star_rank_2);
                } else {
                    rankView.setBackgroundResource(R.drawable.icon_headline_star_rank_3);
                }
                rankView.setText("");
            } else {
                rankView.setBackgroundDrawable(null);
                rankView.setText(String.valueOf(rank));
            }

            if (StringUtils.isEmpty(item.getAvatar())) {
                imgView.setImageResource(R.drawable.default_user_img_small);
            } else {
                int w = DisplayUtils.dp2px(28);
                ImageUtils.requestImage(imgView, item.getAvatar(), w, w, R.drawable.default_user_img_small);
            }

            if (StringUtils.isEmpty(item.getNickname())) {
                nameView.setText(context.getResources().getString(R.string.grab_headline_default_nickname));
            } else {
                nameView.setText(item.getNickname());
            }
            giftTv.setText(StringUtils.formatNumber(item.getGiftNum()));
            return convertView;
        }
    }

    /**
     * needShow decides whether the dialog is shown once data loads, and showPromot decides whether
     * a progress dialog is shown while the request runs.
     */
    private void requestHeadlines(final boolean needShow, final boolean showPromot) {
        if (isActivityGone()) {
            return;
        }

        if (showPromot) {
            PromptUtils.showProgressDialog(context, R.string.requesting);
        }

        PublicAPI.requestHeadlineStars(LiveCommonData.getRoomId(), true).execute(new RequestCallback<HeadlineStarsResult>() {
            @Override
            public void onRequestFailure(HeadlineStarsResult baseResult) {
                onHeadlinesFailed(baseResult);
            }

            @Override
            public void onRequestSuccess(HeadlineStarsResult baseResult) {
                onHeadlinesLoaded(baseResult);
            }

            // The activity is checked again here because the response can arrive after the host
            // began finishing. The progress dialog is dismissed either way.
            public void onHeadlinesLoaded(HeadlineStarsResult result) {
                PromptUtils.dismissProgressDialog();

                if (!isActivityGone()) {
                    showHeadlines(result);
                    if (needShow) {
                        show();
                    }
                }
            }

            // The failure path does not check isActivityGone, and it leaves the current list and
            // timer unchanged.
            public void onHeadlinesFailed(HeadlineStarsResult result) {
                PromptUtils.dismissProgressDialog();
                PromptUtils.showToast("获取抢头条信息失败！");
            }
        });
    }

    private void showHeadlines(HeadlineStarsResult result) {
        this.starList = result.getDataList();
        adapter.notifyDataSetChanged();
        // With a duration of 300, remaining is 600 seconds, so the label reads "10:00" at once and
        // the timer counts down from 600000 ms.
        long remaining = 900 - result.getDuration();
        countdownTip.setText(formatCountdown(remaining));

        // The previous timer is cancelled before the replacement is created, so only one countdown
        // drives the label.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(remaining * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownTip.setText(formatCountdown(millisUntilFinished / 1000));
            }

            // When a round ends, the label is pinned at zero and data is fetched again silently,
            // with no progress dialog and no show call. The new response then starts the next
            // countdown.
            @Override
            public void onFinish() {
                countdownTip.setText(formatCountdown(0));
                requestHeadlines(false, false);
            }
        };
        countDownTimer.start();

        HeadlineStarsResult.StarRank starRank = result.getStarRank();
        // A ranking of 0 or less shows the fixed placeholder string instead of a number.
        long rank = starRank.getRanking();
        String rankStr = "暂无";
        if (rank > 0) {
            rankStr = rank + "";
        }
        String temp = context.getResources().getString(R.string.grab_headline_star_rank);
        SpannableStringBuilder ssb = new SpannableStringBuilder(temp + rankStr);
        // Only the appended rank text is coloured, from the end of the template to the end of the
        // builder.
        ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_txt_purple)),
                temp.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rankTip.setText(ssb);

        long curGiftNum = starRank.getGiftNum();
        String maxGiftNum = "0";
        if (starList.size() > 0) {
            // The gap is the first entry's gift count minus the current star's count. For example,
            // 1200 and 800 give "400". It stays "0" when the list is empty.
            maxGiftNum = starList.get(0).getGiftNum() - curGiftNum + "";
        }
        String str1 = context.getResources().getString(R.string.grab_headline_need_gift1);
        String str2 = context.getResources().getString(R.string.grab_headline_need_gift2);
        SpannableStringBuilder giftStrBuilder = new SpannableStringBuilder(str1 + maxGiftNum + str2);
        ForegroundColorSpan giftColorSpan = new ForegroundColorSpan(context.getResources()
                .getColor(R.color.color_txt_purple));
        // The colour span covers only the number, from the end of str1 to str1.length() plus the
        // length of the number.
        giftStrBuilder.setSpan(giftColorSpan, str1.length(), str1.length() + maxGiftNum.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        giftTip.setText(giftStrBuilder);
    }

    /**
     * Used to open the sheet: it shows progress, loads the data and then shows the dialog.
     */
    public void refresh() {
        requestHeadlines(true, true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_refresh_btn: {
                // The sheet is already visible here, so the request only shows progress and
                // refreshes the contents.
                requestHeadlines(false, true);
                break;
            }
            case R.id.Atc011b001: {
                // The dialog is dismissed first, which also stops the countdown, and the gift
                // panel opens afterwards.
                dismiss();
                ShowUiUtils.showGiftPanel(context, null, 407L);
                break;
            }
            case R.id.id_rule_tip: {
                // Opens BannerActivity with fixed "click_url" and "title" extras for the rules
                // page.
                Intent intent = new Intent(context, BannerActivity.class);
                intent.putExtra("click_url", "http://m.live.example/notice/10028");
                intent.putExtra("title", "示例秀场");
                context.startActivity(intent);
                break;
            }
        }
    }
}
