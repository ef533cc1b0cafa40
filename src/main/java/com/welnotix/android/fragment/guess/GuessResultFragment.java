/*
 * Shows the outcome of one round of a price-guessing match, built from a GameRewardMessage that
 * must be set with setMessage before the view is first created. The first onCreateView inflates
 * the layout and calls updateInfo, which fills the player count, round labels and goods details at
 * once. It also asks the server for the user's revive-card count, and only when that reply arrives
 * are the result headline, price/time line, rank line and countdown drawn, so they depend on
 * mCardAmount. Clicks on the card button send a respawn request, fetch a withdraw account, or open
 * a help page, depending on play status, round and card count. A main-thread Handler ticks the
 * per-second countdown until it is hidden or the fragment is destroyed.
 */
package com.welnotix.android.fragment.guess;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.GuessActivity;
import com.welnotix.android.activity.PrixWithDrawActivity;
import com.welnotix.android.activity.settings.HelpWebActivity;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.data.IM;
import com.welnotix.android.cloudapi.result.GuessRespawnResult;
import com.welnotix.android.cloudapi.result.GuessResurrectioncardResult;
import com.welnotix.android.cloudapi.result.GuessWithDrawAccountResult;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.TimeUtils;

import java.text.SimpleDateFormat;

/**
 * Listens for clicks on three of its own views (close button, revive/withdraw button, goods
 * image), all dispatched through the single onClick below.
 */
public class GuessResultFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Kept across onCreateView calls so the views are looked up and filled only once per fragment
     * instance; later calls return this same tree.
     */
    private View mRootView;

    private ImageView close_btn;
    private TextView people_num;        //参与人数
    private TextView revive_num;        //复活卡数量
    private TextView cur_rank_num;
    private TextView total_rank_num;
    private TextView result_text;
    private TextView result_text_desc;
    private TextView your_real_price;
    private TextView your_real_duration;
    private TextView revive_detail;
    private TextView result_detail;
    private TextView real_price;
    private TextView price_source;
    private TextView goods_time;

    private RelativeLayout count_down;
    private ImageView number_one;
    private ImageView number_time;
    private ImageView revice_card;
    private ImageView goods_img;
    /**
     * Holds the round result everything is drawn from. While it is null, updateInfo draws nothing
     * and onClick ignores every click.
     */
    private IM.GameRewardMessage mMessageData;

    /**
     * Called from the close button when the current round is not the last; on the last round the
     * activity is finished instead.
     */
    private GuessActivity.OnCloseListener onCloseListener;
    /**
     * Stays 0 until the revive-card request succeeds. A failed or skipped request therefore makes
     * the failure screen offer to prepare cards rather than use one.
     */
    private int mCardAmount;

    public void setCloseListener(GuessActivity.OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    /**
     * Only stores the message and redraws nothing; updateInfo must run afterwards if the view
     * already exists.
     */
    public void setMessage(IM.GameRewardMessage message) {
        mMessageData = message;
    }

    public static GuessResultFragment newInstance() {
        return new GuessResultFragment();
    }


    /**
     * Values compared with getPlayStatus() in showCommonResultText, showPriceAndDuration and
     * onClick. The card callback tests the literal 3, which equals RET_FAIL.
     */
    public static final int RET_PROMOTION = 1;  //普通晋级，并未胜利
    public static final int RET_WIN = 2;              //胜利
    public static final int RET_FAIL = 3;            //失败
    public static final int RET_REVIVE = 4;             //复活
    public static final int RET_OVERTIME = 5;           //超时


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's own root layout params are not applied from
        // a container.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.treasure_result_fragment, null);

            this.close_btn = (ImageView) mRootView.findViewById(R.id.close_btn);
            this.people_num = (TextView) mRootView.findViewById(R.id.people_num);
            this.revive_num = (TextView) mRootView.findViewById(R.id.revive_num);
            this.cur_rank_num = (TextView) mRootView.findViewById(R.id.cur_rank_num);
            this.total_rank_num = (TextView) mRootView.findViewById(R.id.total_rank_num);
            this.result_text = (TextView) mRootView.findViewById(R.id.result_text);
            this.result_text_desc = (TextView) mRootView.findViewById(R.id.result_text_desc);
            this.your_real_price = (TextView) mRootView.findViewById(R.id.your_real_price);
            this.your_real_duration = (TextView) mRootView.findViewById(R.id.your_real_duration);
            this.revive_detail = (TextView) mRootView.findViewById(R.id.revive_detail);
            this.result_detail = (TextView) mRootView.findViewById(R.id.result_detail);
            this.real_price = (TextView) mRootView.findViewById(R.id.real_price);
            this.price_source = (TextView) mRootView.findViewById(R.id.price_source);
            this.goods_time = (TextView) mRootView.findViewById(R.id.goods_time);
            this.count_down = (RelativeLayout) mRootView.findViewById(R.id.count_down);
            this.number_one = (ImageView) mRootView.findViewById(R.id.number_one);
            this.number_time = (ImageView) mRootView.findViewById(R.id.number_time);
            this.revice_card = (ImageView) mRootView.findViewById(R.id.revice_card);
            this.goods_img = (ImageView) mRootView.findViewById(R.id.goods_img);
            goods_img.setOnClickListener(this);
            close_btn.setOnClickListener(this);
            revice_card.setOnClickListener(this);
            // The view fields must be assigned before this call, since updateInfo and the
            // callbacks it starts write to them.
            updateInfo();
        } else {
            // A reused root view may still be attached to its old container and must be detached
            // before it is returned, or adding it again throws. Only this view is removed from
            // that parent.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null)
                parent.removeView(mRootView);
        }
        return mRootView;
    }

    /**
     * Safe to call again after setMessage. Title and goods text are drawn now, while the
     * status-dependent parts wait for the card request's reply.
     */
    public void updateInfo() {
        if (mMessageData != null) {
            getGuessRespawnCard();
            showTitleInfo();
            showGoodsInfo();
        }
    }

    /**
     * Does nothing when no user is logged in. In that case showCommonResultText never runs, so the
     * headline, detail lines and countdown keep their layout state.
     */
    private void getGuessRespawnCard() {
        if (UserUtils.isUserLogin())
            PublicAPI.requestGuessResurrectionCard(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<GuessResurrectioncardResult>() {
                @Override
                public void onRequestSuccess(GuessResurrectioncardResult guessResurrectioncardResult) {
                    handleSuccess(guessResurrectioncardResult);
                }

                @Override
                public void onRequestFailure(GuessResurrectioncardResult guessResurrectioncardResult) {
                    handleFailure(guessResurrectioncardResult);
                }

                void handleSuccess(GuessResurrectioncardResult data) {
                    mCardAmount = data.getCardAmount();
                    // The count is concatenated into a String so setText gets text, not an int it
                    // would treat as a resource id.
                    revive_num.setText("x" + data.getCardAmount());
                    // Runs after mCardAmount is assigned, so a RET_FAIL result picks "use card"
                    // only when the user actually holds cards.
                    showCommonResultText();
                    // 无复活卡被淘汰或已是最后一轮时不再倒计时
                    boolean hideCountDown = (mCardAmount == 0 && mMessageData.getPlayStatus() == 3) || mMessageData.getCurrentRound() == mMessageData.getTotalRounds();
                    // Worked cases: with 0 cards and play status 3, or in round 3 of 3, the
                    // countdown is hidden; with 2 cards in round 1 of 3, it starts from
                    // getDuration() - 1.
                    if (hideCountDown) {
                        hideCountDownTime();
                    } else {
                        startCountDown();
                    }
                }

                // The headline is still drawn, using mCardAmount as it stood (0 on the first
                // request), but no countdown is started or hidden.
                void handleFailure(GuessResurrectioncardResult data) {
                    showCommonResultText();
                }
            });
    }

    private void showGoodsInfo() {
        // Loads the goods picture at 133 × 83 dp, falling back to the default treasure drawable.
        // The same call runs again when the image is tapped.
        ImageUtils.requestImage(goods_img, mMessageData.getItem().getPic_url(),
                DisplayUtils.dp2px(133),
                DisplayUtils.dp2px(83),
                R.drawable.img_treasure_default);

        real_price.setText("实际价格  " + mMessageData.getItem().getPrice() + "元");
        price_source.setText("价格来源  " + mMessageData.getItem().getSource());
        goods_time.setText("采集日期  " + dealDateFormat(mMessageData.getItem().getCollect_time()));

    }

    /**
     * Parses a timestamp with milliseconds and a numeric zone offset, then reformats it through
     * TimeUtils as a date only. Input that fails to parse, including null, is caught and yields an
     * empty string, so the label then shows only its prefix.
     */
    public static String dealDateFormat(String oldDateStr) {
        SimpleDateFormat originFmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        String newDateStr = "";
        try {
            newDateStr = TimeUtils.formatTime(originFmt.parse(oldDateStr).getTime(), TimeUtils.DateFormat.YYYYMMDD);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newDateStr;
    }

    private void showTitleInfo() {

        // Appending "" turns the int into text so setText doesn't look it up as a string resource.
        people_num.setText(mMessageData.getPlayerAmount() + "");

        String pCurrentRound = "";
        // Rounds 1 to 9 map to Chinese ordinal labels; any other round number leaves the label
        // empty.
        if (mMessageData.getCurrentRound() == 1) {
            pCurrentRound = "第一轮";
        } else if (mMessageData.getCurrentRound() == 2) {
            pCurrentRound = "第二轮";
        } else if (mMessageData.getCurrentRound() == 3) {
            pCurrentRound = "第三轮";
        } else if (mMessageData.getCurrentRound() == 4) {
            pCurrentRound = "第四轮";
        } else if (mMessageData.getCurrentRound() == 5) {
            pCurrentRound = "第五轮";
        } else if (mMessageData.getCurrentRound() == 6) {
            pCurrentRound = "第六轮";
        } else if (mMessageData.getCurrentRound() == 7) {
            pCurrentRound = "第七轮";
        } else if (mMessageData.getCurrentRound() == 8) {
            pCurrentRound = "第八轮";
        } else if (mMessageData.getCurrentRound() == 9) {
            pCurrentRound = "第九轮";
        }
        cur_rank_num.setText(pCurrentRound);

        total_rank_num.setText("共" + mMessageData.getTotalRounds() + "轮");

    }

    private void showPriceAndDuration() {

        // Both a timeout status and a guess price of -1 show the "no bid" / "timed out" pair
        // instead of the real values.
        if (mMessageData.getPlayStatus() == RET_OVERTIME || mMessageData.getGuess_price() == -1) {

            your_real_price.setText("未出价");

            your_real_duration.setText("超时");

        } else {

            your_real_price.setText(mMessageData.getGuess_price() + "");

            your_real_duration.setText(mMessageData.getTimeCost());
        }

    }

    /**
     * Builds "本轮晋级 N 位，您的排名 R 名" with N and R coloured and italic. Offsets come from the pieces'
     * lengths: with N = 12 and R = 5, the prefix is 5 chars, so N covers [5,7); the middle piece
     * is 8 chars, so R covers [15,16).
     */
    private void showResultDetail() {

        String winstrresult = mMessageData.getWinAmount() + "";

        String ranstrresult = mMessageData.getRank() + "";


        String temp1 = "本轮晋级 ";
        String temp2 = " 位，您的排名 ";
        String temp3 = " 名";

        SpannableString tempresult = new SpannableString(temp1 + winstrresult + temp2 + ranstrresult + temp3);

        // Colour and italic spans share the exact range of the number; both range ends must move
        // together if the text pieces change.
        tempresult.setSpan(new ForegroundColorSpan(Color.parseColor("#f5cf0e")), temp1.length(), temp1.length() + winstrresult.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tempresult.setSpan(new StyleSpan(Typeface.ITALIC), temp1.length(), temp1.length() + winstrresult.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // The start of this span is the summed lengths of the prefix, the first number and the
        // middle piece, so it stays right for any digit count.
        tempresult.setSpan(new ForegroundColorSpan(Color.parseColor("#f5cf0e")), temp1.length() + winstrresult.length() + temp2.length(), temp1.length() + winstrresult.length() + temp2.length() + ranstrresult.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tempresult.setSpan(new StyleSpan(Typeface.ITALIC), temp1.length() + winstrresult.length() + temp2.length(), temp1.length() + winstrresult.length() + temp2.length() + ranstrresult.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        result_detail.setVisibility(View.VISIBLE);

        result_detail.setText(tempresult);
    }

    /**
     * Same layout and offsets as showResultDetail but with the "最终获胜" prefix, which is also 5
     * chars. It writes into whichever view the caller passes and makes it visible.
     */
    private void showGameOverRank(TextView view) {
        view.setVisibility(View.VISIBLE);

        String winstrresult = mMessageData.getWinAmount() + "";

        String ranstrresult = mMessageData.getRank() + "";


        String temp1 = "最终获胜 ";
        String temp2 = " 位，您的排名 ";
        String temp3 = " 名";

        SpannableString tempresult = new SpannableString(temp1 + winstrresult + temp2 + ranstrresult + temp3);


        tempresult.setSpan(new ForegroundColorSpan(Color.parseColor("#f5cf0e")), temp1.length(), temp1.length() + winstrresult.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tempresult.setSpan(new StyleSpan(Typeface.ITALIC), temp1.length(), temp1.length() + winstrresult.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        tempresult.setSpan(new ForegroundColorSpan(Color.parseColor("#f5cf0e")), temp1.length() + winstrresult.length() + temp2.length(), temp1.length() + winstrresult.length() + temp2.length() + ranstrresult.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tempresult.setSpan(new StyleSpan(Typeface.ITALIC), temp1.length() + winstrresult.length() + temp2.length(), temp1.length() + winstrresult.length() + temp2.length() + ranstrresult.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        view.setVisibility(View.VISIBLE);

        view.setText(tempresult);
    }

    /**
     * Picks headline text, colours, card-button image and which detail lines appear, based on play
     * status. Any status outside 1–5 changes nothing.
     */
    private void showCommonResultText() {
        int playStatus = mMessageData.getPlayStatus();
        switch (playStatus) {
            case RET_PROMOTION: {
                result_text.setText("恭喜晋级");
                result_text.setTextColor(Color.parseColor("#fad961"));
                result_text.setShadowLayer(7, 0, 0, Color.parseColor("#ffab20"));
                result_text_desc.setText("离瓜分奖金又近了一步，加油！");
                revice_card.setVisibility(View.GONE);
                revive_detail.setVisibility(View.GONE);
                showPriceAndDuration();
                showResultDetail();
                break;
            }
            // showGameOverRank writes to result_detail right after showResultDetail, so the
            // final-rank text is what remains there, while revive_detail shows the prize split.
            case RET_WIN: {
                result_text.setText("恭喜获胜");
                result_text.setTextColor(Color.parseColor("#fad961"));
                result_text.setShadowLayer(7, 0, 0, Color.parseColor("#ffab20"));
                result_text_desc.setText("大吉大利，今晚赢钱！");
                revice_card.setVisibility(View.VISIBLE);
                revice_card.setImageResource(R.drawable.withdraw_enable);
                showResultDetail();
                showGameOverRank(result_detail);
                revive_detail.setVisibility(View.VISIBLE);
                revive_detail.setText("本场奖金" + mMessageData.getMatchReward() + "元，您可分得" + mMessageData.getReward() + "元");
                showPriceAndDuration();
                break;
            }
            case RET_FAIL: {
                // Losing in the last round counts as a final defeat; losing earlier counts as
                // elimination, where a revive card may apply.
                boolean gameOver = mMessageData.getCurrentRound() == mMessageData.getTotalRounds();
                if (gameOver) {
                    result_text.setText("遗憾败北");
                } else {
                    result_text.setText("遗憾淘汰");
                }
                result_text.setTextColor(Color.parseColor("#d7d7f6"));
                result_text.setShadowLayer(7, 0, 0, Color.parseColor("#977ede"));
                revice_card.setVisibility(View.VISIBLE);
                if (gameOver) {
                    result_text_desc.setText("备好复活卡，明晚再来赢钱~");
                    revice_card.setImageResource(R.drawable.prepare_revive_card);
                } else {
                    // Must match the onClick branch: a positive count shows the "use card" image,
                    // and tapping it sends the respawn request.
                    if (mCardAmount > 0) {
                        result_text_desc.setText("可使用复活卡复活，继续竞猜哦~");
                        revice_card.setImageResource(R.drawable.use_revive_card);
                    } else {
                        result_text_desc.setText("没关系，备好复活卡明天继续");
                        revice_card.setImageResource(R.drawable.prepare_revive_card);
                    }
                }
                showPriceAndDuration();
                // On the final round the final-rank line goes into revive_detail; otherwise
                // revive_detail is hidden and the round line goes into result_detail.
                if (gameOver) {
                    showGameOverRank(revive_detail);
                } else {
                    revive_detail.setVisibility(View.GONE);
                    showResultDetail();
                }
                break;
            }
            case RET_REVIVE: {
                result_text.setText("成功复活");
                result_text.setTextColor(Color.parseColor("#fad961"));
                result_text.setShadowLayer(7, 0, 0, Color.parseColor("#ffab20"));
                result_text_desc.setText("复活成功，继续竞彩赢奖金吧~");
                revice_card.setVisibility(View.GONE);
                revive_detail.setVisibility(View.GONE);
                showPriceAndDuration();
                showResultDetail();
                break;
            }
            // A timeout hides both detail lines and the card button, leaving only the headline and
            // the "no bid" price pair.
            case RET_OVERTIME: {
                result_text.setText("遗憾淘汰");
                result_text.setTextColor(Color.parseColor("#d7d7f6"));
                result_text.setShadowLayer(7, 0, 0, Color.parseColor("#977ede"));
                result_text_desc.setText("超过提交时间啦，下次注意哦~~");
                revice_card.setVisibility(View.GONE);
                showPriceAndDuration();
                result_detail.setVisibility(View.GONE);
                revive_detail.setVisibility(View.GONE);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Without a message no branch can read rounds or status, so every click is ignored.
        if (mMessageData == null) {
            return;
        }
        if (v == close_btn) {
            // The last round ends the whole activity; earlier rounds hand closing to the listener,
            // and nothing happens if none is set.
            boolean lastRound = mMessageData.getCurrentRound() == mMessageData.getTotalRounds();
            if (lastRound) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else if (onCloseListener != null) {
                onCloseListener.onClose();
            }
        } else if (v == revice_card) {
            // The branches mirror the images chosen in showCommonResultText: final-round loss or
            // no cards opens the help page, cards in hand sends the respawn request, and a win
            // starts withdrawal. Other statuses do nothing.
            if (mMessageData.getPlayStatus() == RET_FAIL) {
                boolean lastRound = mMessageData.getCurrentRound() == mMessageData.getTotalRounds();
                if (lastRound) {
                    gotoReviveCardHelpActivity();
                } else {
                    if (mCardAmount > 0) {
                        sendGuessRespawn();
                    } else {
                        gotoReviveCardHelpActivity();
                    }
                }
            } else if (mMessageData.getPlayStatus() == RET_WIN) {
                doWithDraw();
            }
        } else if (v == goods_img) {
            ImageUtils.requestImage(goods_img, mMessageData.getItem().getPic_url(),
                    DisplayUtils.dp2px(133),
                    DisplayUtils.dp2px(83),
                    R.drawable.img_treasure_default);
        }
    }

    /**
     * Opens the help page only when a URL is configured; an empty URL makes the tap do nothing.
     */
    private void gotoReviveCardHelpActivity() {
        Intent intent = new Intent(getActivity(), HelpWebActivity.class);
        String url = APIConfig.getReviveCardHelpUrl();
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("intent_url", url);
            intent.putExtra("intent_title", "提前准备好复活卡");
            startActivity(intent);
        }
    }

    /**
     * Requests the user's withdraw account. A null result or a failed request only shows a toast,
     * and a result opens the withdraw screen.
     */
    private void doWithDraw() {
        PublicAPI.requestGuessWithDrawAccount(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<GuessWithDrawAccountResult>() {
            @Override
            public void onRequestSuccess(GuessWithDrawAccountResult guessWithDrawAccountResult) {
                handleSuccess(guessWithDrawAccountResult);
            }

            @Override
            public void onRequestFailure(GuessWithDrawAccountResult guessWithDrawAccountResult) {
                handleFailure(guessWithDrawAccountResult);
            }

            void handleSuccess(GuessWithDrawAccountResult data) {
                if (data == null) {
                    PromptUtils.showToast("获取账户信息失败！");
                } else {
                    Intent intent = new Intent(getActivity(), PrixWithDrawActivity.class);
                    // The account is handed over through a static setter before the activity
                    // starts, not through Intent extras.
                    PrixWithDrawActivity.setResult(data);
                    startActivity(intent);
                }
            }

            void handleFailure(GuessWithDrawAccountResult data) {
                PromptUtils.showToast("获取账户信息失败！");
            }
        });
    }

    /**
     * Sends the match id and current round so the server can revive the user in this round.
     */
    private void sendGuessRespawn() {
        PublicAPI.requestGuessRespawn(UserUtils.getAccessToken(), mMessageData.getMatchId(), mMessageData.getCurrentRound())
                .executeWithToken(UserUtils.getAccessToken(), new RequestCallback<GuessRespawnResult>() {
                    @Override
                    public void onRequestSuccess(GuessRespawnResult guessRespawnResult) {
                        handleSuccess(guessRespawnResult);
                    }

                    @Override
                    public void onRequestFailure(GuessRespawnResult guessRespawnResult) {
                        handleFailure(guessRespawnResult);
                    }

                    // A non-empty message in a successful reply is treated as a refusal. Otherwise
                    // the headline switches to the revived look, but mMessageData keeps its
                    // failure status, so any later redraw from it shows the failure again.
                    void handleSuccess(GuessRespawnResult errResult) {
                        if (!TextUtils.isEmpty(errResult.getMessage())) {
                            PromptUtils.showToast("复活失败！" + errResult.getMessage());
                        } else {
                            result_text.setText("成功复活");
                            result_text.setTextColor(Color.parseColor("#fad961"));
                            result_text.setShadowLayer(7, 0, 0, Color.parseColor("#ffab20"));
                            result_text_desc.setText("复活成功，继续竞彩赢奖金吧~");
                            revice_card.setVisibility(View.GONE);
                        }
                    }

                    void handleFailure(GuessRespawnResult errResult) {
                        // Falls back to a generic "unknown error" toast when the server gives no
                        // message.
                        if (TextUtils.isEmpty(errResult.getMessage())) {
                            PromptUtils.showToast("复活失败！未知错误！");
                        } else {
                            PromptUtils.showToast("复活失败！" + errResult.getMessage());
                        }
                    }
                });
    }

    /**
     * Next number to show. It is set to duration - 1 on start and decremented after every tick.
     */
    private int curNumber = 10;
    private static final int COUNT_DOWN_INTERVAL = 1 * 1000;
    /**
     * The Message code for one tick; hideCountDownTime removes pending messages by this code.
     */
    private static final int SHOW_COUNT_DOWN = 11;

    /**
     * The first tick is sent at once, so with a duration of 10 the view shows 9 immediately, then
     * 8 one second later.
     */
    private void startCountDown() {
        curNumber = mMessageData.getDuration() - 1;
        Message msg = handler.obtainMessage(SHOW_COUNT_DOWN);
        handler.sendMessage(msg);
    }

    /**
     * Each tick shows curNumber and schedules the next only while it is 0 or more. With curNumber
     * = 1: show 1, schedule, become 0; show 0, schedule, become -1; then -1 hides the view and
     * schedules nothing more.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_COUNT_DOWN:
                    showCurTime(curNumber);
                    if (curNumber >= 0) {
                        Message msg1 = handler.obtainMessage(SHOW_COUNT_DOWN);
                        handler.sendMessageDelayed(msg1, COUNT_DOWN_INTERVAL);
                    } else {
                        hideCountDownTime();
                    }
                    curNumber--;
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * For 10 only the right digit is set to 0, leaving the left digit unchanged. For 0–9 the left
     * digit is set to 0 and the right to the number, e.g. 7 shows 0 and 7. Negative values hide
     * the view.
     */
    private void showCurTime(int time) {
        if (time >= 0) {
            count_down.setVisibility(View.VISIBLE);
            if (time == 10) {
                number_time.setImageResource(R.drawable.number_0);
            } else {
                number_one.setImageResource(R.drawable.number_0);
                int one = time;
                number_time.setImageResource(getNumberResId(one));
            }
        } else {
            hideCountDownTime();
        }
    }

    /**
     * Digits 1–9 map to their drawables; 0 and any value outside that range fall back to number_0.
     */
    private int getNumberResId(int i) {
        int value = R.drawable.number_0;
        switch (i) {
            case 1:
                value = R.drawable.number_1;
                break;
            case 2:
                value = R.drawable.number_2;
                break;
            case 3:
                value = R.drawable.number_3;
                break;
            case 4:
                value = R.drawable.number_4;
                break;
            case 5:
                value = R.drawable.number_5;
                break;
            case 6:
                value = R.drawable.number_6;
                break;
            case 7:
                value = R.drawable.number_7;
                break;
            case 8:
                value = R.drawable.number_8;
                break;
            case 9:
                value = R.drawable.number_9;
                break;
        }
        return value;
    }

    /**
     * Removes any queued tick before hiding, so a pending message cannot make the countdown
     * visible again.
     */
    private void hideCountDownTime() {
        handler.removeMessages(SHOW_COUNT_DOWN);
        count_down.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // Drops all queued ticks so none runs against the views after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
