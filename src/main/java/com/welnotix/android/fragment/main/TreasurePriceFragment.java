/*
 * Shows the price-guessing popup for one game round, fed by an IM.GameMessage: player count, round
 * label, total rounds, item picture and keyword tags. A Handler ticks a two-digit countdown once
 * per second. The user types a price on a ten-key grid into up to five digit slots, filled from
 * the highest visible slot down to slot 1, the units digit. The shared isSubmitState flag links
 * keypad, delete and submit: filling slot 1 enables submit, a successful guess request swaps the
 * input area for the result area, and a delete returns to the input state. Message data must be
 * set before the view is created, or updateInfo called afterwards.
 */
package com.welnotix.android.fragment.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.GuessActivity;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.data.IM;
import com.welnotix.android.cloudapi.result.GuessResult;
import com.welnotix.android.cloudapi.result.GuessResurrectioncardResult;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.math.BigDecimal;

/**
 * 竞猜弹出界面
 *
 */
public class TreasurePriceFragment extends BaseFragment implements OnClickListener {
    /**
     * What identifies countdown messages in mHandler; mCountDownTime is the number of seconds
     * left, drawn and then decremented on each tick.
     */
    private final int COUNTDOWN = 1;
    private int mCountDownTime = 0;

    /**
     * priceLength is how many digit slots are shown, and only five slots exist. mPriceIndex is the
     * 1-based slot that takes the next digit: 1 is units (mPrice1) and 5 is ten-thousands
     * (mPrice5).
     */
    private int priceLength;
    private int mPriceIndex = 0;
    private GridView mInputGridView;
    private View mInputLayout;
    private View mInputResultsLayout;

    /**
     * Read by updateInfo at the end of onCreateView, so it must be set before the view is built
     * for the first render to show anything.
     */
    private IM.GameMessage mMessageData;
    /**
     * Called by the close button; when it is null, close does nothing.
     */
    private GuessActivity.OnCloseListener onCloseListener;

    private TextView mNumberTv, mResurrectionTv, mTreasureIndexTv, mTreasureAllTv;//竞猜,复活人数、商品期数、总期数
    private ImageView mTimeLeft, mTimeRight;
    private ImageView mPicView;
    private LinearLayout mTitlesLayout;
    private TextView mPrice1, mPrice2, mPrice3, mPrice4, mPrice5;
    private TextView mMyPriceTv, mMyTimeTv;
    private ImageView mPriceDel, mSubmitBt;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public TreasurePriceFragment() {
        super();
    }

    /**
     * Takes no arguments; callers supply the data through setMessage and setCloseListener.
     */
    public static TreasurePriceFragment newInstance() {
        TreasurePriceFragment fragment = new TreasurePriceFragment();

        return fragment;
    }

    /**
     * Only stores the message; the screen changes only when updateInfo runs.
     */
    public void setMessage(IM.GameMessage messageData) {
        mMessageData = messageData;
    }

    public void setCloseListener(GuessActivity.OnCloseListener listener) {
        onCloseListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_treasure, null);
        rootView.findViewById(R.id.id_treasure_close).setOnClickListener(this);
        mNumberTv = (TextView) rootView.findViewById(R.id.id_treasure_number);
        mResurrectionTv = (TextView) rootView.findViewById(R.id.id_treasure_resurrection);
        mTreasureIndexTv = (TextView) rootView.findViewById(R.id.id_treasure_index);
        mTreasureAllTv = (TextView) rootView.findViewById(R.id.id_treasure_all);
        mTimeLeft = (ImageView) rootView.findViewById(R.id.id_treasure_time_1);
        mTimeRight = (ImageView) rootView.findViewById(R.id.id_treasure_time_r);
        mPicView = (ImageView) rootView.findViewById(R.id.id_treasure_img);
        mPicView.setOnClickListener(this);
        mTitlesLayout = (LinearLayout) rootView.findViewById(R.id.id_treasure_titles_layout);
        mInputGridView = (GridView) rootView.findViewById(R.id.id_treasure_input_gridView);
        // The keypad adapter sends each digit press to setInputNum.
        mInputGridView.setAdapter(new InputAdapter(getContext()));
        mInputLayout = rootView.findViewById(R.id.id_treasure_input_layout);
        mInputResultsLayout = rootView.findViewById(R.id.id_treasure_input_results_layout);

        mMyPriceTv = (TextView) rootView.findViewById(R.id.id_treasure_my_price);
        mMyTimeTv = (TextView) rootView.findViewById(R.id.id_treasure_my_time);
        mSubmitBt = (ImageView) rootView.findViewById(R.id.id_treasure_submit);
        mSubmitBt.setOnClickListener(this);
        mPriceDel = (ImageView) rootView.findViewById(R.id.id_treasure_delete);
        mPriceDel.setOnClickListener(this);
        mPrice1 = (TextView) rootView.findViewById(R.id.id_treasure_price_1);
        mPrice2 = (TextView) rootView.findViewById(R.id.id_treasure_price_2);
        mPrice3 = (TextView) rootView.findViewById(R.id.id_treasure_price_3);
        mPrice4 = (TextView) rootView.findViewById(R.id.id_treasure_price_4);
        mPrice5 = (TextView) rootView.findViewById(R.id.id_treasure_price_5);
        // Must stay last because updateInfo writes to every view field looked up above; calling it
        // earlier would hit fields that are still null.
        updateInfo(); //放在最后
        return rootView;
    }

    //提交状态，提交价格、显示按钮
    private int isSubmitState = 0;  //0不可提交 1可提交  2已提交

    /**
     * Does nothing when no message is set. It can be called again for a new round: it restarts the
     * countdown and clears the digits and the submit state.
     */
    public void updateInfo() {
        if (mMessageData != null) {
            mNumberTv.setText("" + mMessageData.getPlayerAmount());
            getGuessRespawnCard(); //复活卡数量

            mCountDownTime = mMessageData.getDuration();
            // Removing pending ticks before sending a new one keeps a single tick chain. Without
            // it, a second call would decrement twice per second.
            mHandler.removeMessages(COUNTDOWN);
            mHandler.sendEmptyMessage(COUNTDOWN);

            // Rounds 1 to 9 each get their own label ("round one" to "round nine"); any other
            // value keeps the round-one label.
            String treasureIndex = "第一轮";
            if (mMessageData.getCurrentRound() == 1) {
                treasureIndex = "第一轮";
            } else if (mMessageData.getCurrentRound() == 2) {
                treasureIndex = "第二轮";
            } else if (mMessageData.getCurrentRound() == 3) {
                treasureIndex = "第三轮";
            } else if (mMessageData.getCurrentRound() == 4) {
                treasureIndex = "第四轮";
            } else if (mMessageData.getCurrentRound() == 5) {
                treasureIndex = "第五轮";
            } else if (mMessageData.getCurrentRound() == 6) {
                treasureIndex = "第六轮";
            } else if (mMessageData.getCurrentRound() == 7) {
                treasureIndex = "第七轮";
            } else if (mMessageData.getCurrentRound() == 8) {
                treasureIndex = "第八轮";
            } else if (mMessageData.getCurrentRound() == 9) {
                treasureIndex = "第九轮";
            }
            mTreasureAllTv.setText("共" + mMessageData.getTotalRounds() + "轮");
            mTreasureIndexTv.setText(treasureIndex);

            // The picture is requested at 325x184 dp converted to pixels, with a default drawable
            // as placeholder.
            ImageUtils.requestImage(mPicView, mMessageData.getItem().getPicurl(), DisplayUtils.dp2px(325), DisplayUtils.dp2px(184),
                    R.drawable.img_treasure_default);

            // Keywords are comma-separated, so "a,b" gives two tags. When this branch is skipped,
            // the tags already in mTitlesLayout stay as they are.
            if (!StringUtils.b(mMessageData.getItem().getKeywords())) {
                String[] titles = mMessageData.getItem().getKeywords().split(",");
                addTitles(titles);
            }

            // priceLength sets which of slots 2 to 5 are shown; slot 1 is never hidden here. For
            // example, priceLength 3 shows slots 1 to 3, hides 4 and 5, and starts input at slot 3
            // (hundreds).
            priceLength = mMessageData.getPriceLength();
            isSubmitState = 0;
            updateButtonState();
            mPrice1.setText("");
            mPrice2.setText("");
            mPrice3.setText("");
            mPrice4.setText("");
            mPrice5.setText("");
            // The cursor starts on the highest visible slot, so the first digit typed is the most
            // significant one.
            mPriceIndex = priceLength;
            if (priceLength > 1) {
                mPrice2.setVisibility(View.VISIBLE);
            } else {
                mPrice2.setVisibility(View.GONE);
            }
            if (priceLength > 2) {
                mPrice3.setVisibility(View.VISIBLE);
            } else {
                mPrice3.setVisibility(View.GONE);
            }
            if (priceLength > 3) {
                mPrice4.setVisibility(View.VISIBLE);
            } else {
                mPrice4.setVisibility(View.GONE);
            }
            if (priceLength > 4) {
                mPrice5.setVisibility(View.VISIBLE);
            } else {
                mPrice5.setVisibility(View.GONE);
            }
            updatePriceIndex();
        }
    }

    /**
     * 限定输入位置范围并高亮当前输入框
     */
    private void updatePriceIndex() {
        // Clamps the cursor to the range 1 to priceLength, lower bound last. With a priceLength of
        // 0 it first becomes 0 and then 1. Exactly one slot then gets the highlighted background.
        if (mPriceIndex > priceLength) {
            mPriceIndex = priceLength;
        }
        if (mPriceIndex < 1) {
            mPriceIndex = 1;
        }
        mPrice1.setBackgroundResource(R.drawable.icon_treasure_price_input_bg);
        mPrice2.setBackgroundResource(R.drawable.icon_treasure_price_input_bg);
        mPrice3.setBackgroundResource(R.drawable.icon_treasure_price_input_bg);
        mPrice4.setBackgroundResource(R.drawable.icon_treasure_price_input_bg);
        mPrice5.setBackgroundResource(R.drawable.icon_treasure_price_input_bg);
        if (mPriceIndex == 5) {
            mPrice5.setBackgroundResource(R.drawable.icon_treasure_price_input_index_bg);
        } else if (mPriceIndex == 4) {
            mPrice4.setBackgroundResource(R.drawable.icon_treasure_price_input_index_bg);
        } else if (mPriceIndex == 3) {
            mPrice3.setBackgroundResource(R.drawable.icon_treasure_price_input_index_bg);
        } else if (mPriceIndex == 2) {
            mPrice2.setBackgroundResource(R.drawable.icon_treasure_price_input_index_bg);
        } else if (mPriceIndex == 1) {
            mPrice1.setBackgroundResource(R.drawable.icon_treasure_price_input_index_bg);
        }

    }

    /**
     * 删除最后一个输入金额
     */
    private void deletePriceIndex(boolean isNeedUpdatePriceIndexBg) {
        // Any edit sends the state back to 0, so a changed price must be completed again before it
        // can be submitted.
        if (isSubmitState != 0) {
            isSubmitState = 0;
            updateButtonState();
        }
        if (mPriceIndex > priceLength) {
            mPriceIndex = priceLength;
        }
        if (mPriceIndex < 1) {
            mPriceIndex = 1;
        }
        // Slot 1 is the default, covering index 1 after the clamps above.
        TextView mTempPrice = mPrice1;
        if (mPriceIndex == 5) {
            mTempPrice = mPrice5;
        } else if (mPriceIndex == 4) {
            mTempPrice = mPrice4;
        } else if (mPriceIndex == 3) {
            mTempPrice = mPrice3;
        } else if (mPriceIndex == 2) {
            mTempPrice = mPrice2;
        }
        // After typing, the cursor sits one slot below the last digit entered. If that slot is
        // empty and not the top one, the cursor steps up and the method recurses until it reaches
        // a filled slot or the top. Example: priceLength 3, typed 4 then 7, so slot3=4, slot2=7
        // and the cursor is 1. Slot 1 is empty, so the cursor moves to 2; slot 2 is filled, so it
        // is cleared and highlighted, and the next digit lands there.
        if (mPriceIndex < priceLength && StringUtils.b(mTempPrice.getText().toString())) { //当前位为空时向高位继续删除
            mPriceIndex++;
            mTempPrice.setText("");
            deletePriceIndex(false);
        } else {
            if (StringUtils.b(mTempPrice.getText().toString()) && isNeedUpdatePriceIndexBg) {
                mPriceIndex++;
            }
            // The cleared slot keeps the cursor, so the next digit typed replaces it.
            mTempPrice.setText("");
            updatePriceIndex();
        }
    }

    /**
     * 输入金额
     */
    private void setInputNum(String num) {
        // Gates input on the units slot through the StringUtils.b check. In practice the keypad
        // also stops calling this once slot 1 is filled, because the state then becomes 1.
        if (StringUtils.b(mPrice1.getText().toString())) { //个位未填时才可输入
            if (mPriceIndex == 5) {
                mPrice5.setText(num);
            } else if (mPriceIndex == 4) {
                mPrice4.setText(num);
            } else if (mPriceIndex == 3) {
                mPrice3.setText(num);
            } else if (mPriceIndex == 2) {
                mPrice2.setText(num);
            } else if (mPriceIndex == 1) {
                mPrice1.setText(num);
                // Filling slot 1 completes the price and turns on the active submit icon. With
                // priceLength 1 the first digit goes straight here.
                isSubmitState = 1;
                updateButtonState();
            }

            // The cursor moves toward the units digit. The clamp keeps it on slot 1 once that slot
            // is reached, which the delete logic relies on.
            mPriceIndex--;
            if (mPriceIndex < 1) {
                mPriceIndex = 1;
            }
            updatePriceIndex();
        }
    }

    /**
     * @Description 根据提交状态切换输入区、结果区及提交按钮
     */
    private void updateButtonState() {
        // State 2 hides the input area and shows the result area with the submitted icon. States 0
        // and 1 show input, with a greyed (0) or active (1) submit icon.
        if (isSubmitState == 2) {
            mInputLayout.setVisibility(View.GONE);
            mInputResultsLayout.setVisibility(View.VISIBLE);
            mSubmitBt.setImageResource(R.drawable.icon_treasure_submited);
        } else {
            mInputLayout.setVisibility(View.VISIBLE);
            mInputResultsLayout.setVisibility(View.GONE);
            if (isSubmitState == 0) {
                mSubmitBt.setImageResource(R.drawable.icon_treasure_submit_unclickable);
            } else {
                mSubmitBt.setImageResource(R.drawable.icon_treasure_submit);
            }
        }
    }

    /**
     * @Description 更新倒计时
     */
    private void updateCountDown() {
        try {
            // Splits the seconds into tens and units for the left and right images: 37 shows 3
            // then 7. For 100 or more the tens value is 10 or above, which getTimeImg draws as 0.
            int countDownR = mCountDownTime % 10;
            int countDownL = mCountDownTime / 10;
            int countDownR1 = getTimeImg(countDownL);
            int countDownL2 = getTimeImg(countDownR);
            mTimeLeft.setImageResource(countDownR1);
            mTimeRight.setImageResource(countDownL2);
        } catch (Exception e) {
        }

    }

    /**
     * Digits 1 to 9 map to their own images; 0 and any other value fall to the zero image.
     */
    private int getTimeImg(int countDownR) {
        int result = R.drawable.icon_treasure_time_0;
        switch (countDownR) {
            case 1:
                result = R.drawable.icon_treasure_time_1;
                break;
            case 2:
                result = R.drawable.icon_treasure_time_2;
                break;
            case 3:
                result = R.drawable.icon_treasure_time_3;
                break;
            case 4:
                result = R.drawable.icon_treasure_time_4;
                break;
            case 5:
                result = R.drawable.icon_treasure_time_5;
                break;
            case 6:
                result = R.drawable.icon_treasure_time_6;
                break;
            case 7:
                result = R.drawable.icon_treasure_time_7;
                break;
            case 8:
                result = R.drawable.icon_treasure_time_8;
                break;
            case 9:
                result = R.drawable.icon_treasure_time_9;
                break;
            default:

                break;
        }
        return result;
    }

    /**
     * 动态添加关键字
     */
    private void addTitles(String[] titles) {
        // Clearing first stops tags from piling up across repeated updateInfo calls.
        mTitlesLayout.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView mTitleTv = new TextView(getContext());
            mTitleTv.setBackgroundResource(R.drawable.img_treasure_title_bg);
            mTitleTv.setTextColor(0xffffffff);
            mTitleTv.setTextSize(13);
            mTitleTv.setText(titles[i]);
            mTitleTv.setGravity(Gravity.CENTER);
            // Each tag is white 13sp text, 21 dp tall, with 8 dp side padding. Every tag after the
            // first gets an 8 dp left margin, so no gap appears before the first tag.
            mTitleTv.setPadding(DisplayUtils.dp2px(8), 0, DisplayUtils.dp2px(8), 0);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.dp2px(21));
            if (i > 0) {
                params.setMargins(DisplayUtils.dp2px(8), 0, 0, 0);
            }
            mTitlesLayout.addView(mTitleTv, params);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches the delete, picture, submit and close buttons; any other view is ignored.
        switch (view.getId()) {
            case R.id.id_treasure_delete:
                deletePriceIndex(true);
                break;
            case R.id.id_treasure_img:
                if (mMessageData == null) {
                    break;
                }
                // Tapping the picture requests the same image again, with the same size and
                // placeholder as updateInfo.
                String picUrl = mMessageData.getItem().getPicurl();
                ImageUtils.requestImage(mPicView, picUrl, DisplayUtils.dp2px(325), DisplayUtils.dp2px(184),
                        R.drawable.img_treasure_default);
                break;
            case R.id.id_treasure_submit:
                // Submit acts only in state 1. In state 0 (price incomplete) and state 2 (already
                // submitted) the press is ignored.
                if (isSubmitState == 1) {
                    BigDecimal price = getPrice();
                    sendGuessPrice(price);
                }
                break;
            case R.id.id_treasure_close:
                if (onCloseListener != null) {
                    onCloseListener.onClose();
                }
                break;
            default:
                break;
        }
    }

    /**
     * @Description 每秒刷新倒计时
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COUNTDOWN:
                    if (mCountDownTime >= 0) {
                        updateCountDown();
                        mCountDownTime--;
                        mHandler.sendEmptyMessageDelayed(COUNTDOWN, 1000);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Each slot is weighted by its place: slot5 x10000, slot4 x1000, slot3 x100, slot2 x10, slot1
     * x1. Example: priceLength 3 with 4, 7, 5 typed gives 400 + 70 + 5 = 475. If a parse throws,
     * the sum gathered up to that point is returned.
     */
    private BigDecimal getPrice() {
        int prices = 0;
        try {
            //第五位
            if (!StringUtils.b(mPrice5.getText().toString())) {
                prices += Integer.parseInt(mPrice5.getText().toString()) * 10000;
            }
            //第4位
            if (!StringUtils.b(mPrice4.getText().toString())) {
                prices += Integer.parseInt(mPrice4.getText().toString()) * 1000;
            }
            //第3位
            if (!StringUtils.b(mPrice3.getText().toString())) {
                prices += Integer.parseInt(mPrice3.getText().toString()) * 100;
            }
            //第2位
            if (!StringUtils.b(mPrice2.getText().toString())) {
                prices += Integer.parseInt(mPrice2.getText().toString()) * 10;
            }
            //第1位
            if (!StringUtils.b(mPrice1.getText().toString())) {
                prices += Integer.parseInt(mPrice1.getText().toString());
            }
        } catch (Exception e) {
        }
        return new BigDecimal(prices);
    }

    /**
     * @param price 竞猜价格
     * @Description 发起竞猜
     */
    private void sendGuessPrice(BigDecimal price) {
        // Nothing is sent when UserUtils.a() returns false, and the screen stays in state 1.
        if (UserUtils.a()) {
            // Both callback paths cast the result to GuessResult. The handlers below hold the
            // actual UI updates.
            PublicAPI.a(UserUtils.getAccessToken(), price).executeWithToken(UserUtils.getAccessToken(), new RequestCallback() {
                @Override
                public void onRequestFailure(BaseResult baseResult) {
                    onGuessFailure((GuessResult) baseResult);
                }

                @Override
                public void onRequestSuccess(BaseResult baseResult) {
                    onGuessResult((GuessResult) baseResult);
                }

                public void onGuessResult(GuessResult result) {
                    // A success callback with a null result shows "submit failed, please retry".
                    // Otherwise the state moves to 2, and the price and time reported by the
                    // server are shown.
                    if (result == null) {
                        PromptUtils.showToast("提交失败，请重试！");
                    } else {
                        isSubmitState = 2;
                        mMyPriceTv.setText("" + result.getGuessPrice());
                        mMyTimeTv.setText("" + result.getTime());
                        updateButtonState();
                    }
                }

                public void onGuessFailure(GuessResult failData) {
                    // Shows the server message after "submit failed!" when one is given, else the
                    // generic retry toast; the state stays at 1, so the user can press submit
                    // again.
                    if (TextUtils.isEmpty(failData.getMessage())) {
                        PromptUtils.showToast("提交失败，请重试！");
                    } else {
                        PromptUtils.showToast("提交失败！" + failData.getMessage());
                    }
                }
            });
        }
    }

    /**
     * @Description 获取当前持有的复活卡数量
     */
    private void getGuessRespawnCard() {
        // Runs on each updateInfo. Success writes "x" plus the count, for example "x3"; failure
        // leaves the label as it was.
        if (UserUtils.a()) {
            PublicAPI.l(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback() {
                @Override
                public void onRequestFailure(BaseResult baseResult) {
                    onRespawnCardFailure((GuessResurrectioncardResult) baseResult);
                }

                @Override
                public void onRequestSuccess(BaseResult baseResult) {
                    onRespawnCardResult((GuessResurrectioncardResult) baseResult);
                }

                public void onRespawnCardResult(GuessResurrectioncardResult result) {
                    mResurrectionTv.setText("x" + result.getCardAmount());
                }

                public void onRespawnCardFailure(GuessResurrectioncardResult result) {
                }
            });
        }
    }

    /**
     * @ClassName: InputAdapter
     * @Description: 渲染数字键盘
     */
    private class InputAdapter extends BaseAdapter {
        private Context context;

        public InputAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return 10;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled item view reuses its holder from the tag instead of inflating and looking
            // up the image again.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.layout_treasure_input_item, null);
                holder = new ViewHolder();
                holder.bindViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            int resource = R.drawable.icon_treasure_input_0;
            int index = (position + 1) % 10;
            switch (index) {
                case 1:
                    resource = R.drawable.icon_treasure_input_1;
                    break;
                case 2:
                    resource = R.drawable.icon_treasure_input_2;
                    break;
                case 3:
                    resource = R.drawable.icon_treasure_input_3;
                    break;
                case 4:
                    resource = R.drawable.icon_treasure_input_4;
                    break;
                case 5:
                    resource = R.drawable.icon_treasure_input_5;
                    break;
                case 6:
                    resource = R.drawable.icon_treasure_input_6;
                    break;
                case 7:
                    resource = R.drawable.icon_treasure_input_7;
                    break;
                case 8:
                    resource = R.drawable.icon_treasure_input_8;
                    break;
                case 9:
                    resource = R.drawable.icon_treasure_input_9;
                    break;
                default:
                    break;
            }
            holder.numberView.setImageResource(resource);
            // The digit is stored on the image view and read back on click, so a recycled view
            // reports the digit it was last bound to. The listener is replaced on every bind.
            holder.numberView.setTag(index);
            holder.numberView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Presses count only in state 0. After the units digit is entered (state
                        // 1) or the guess is submitted (state 2), presses are ignored until a
                        // delete resets the state.
                        if (isSubmitState == 0) {
                            String index = v.getTag().toString();
                            int tag = Integer.parseInt(index);
                            // Only 0 to 9 reach setInputNum; a parse failure is swallowed and the
                            // press is ignored.
                            if (tag >= 0 && tag < 10) {
                                setInputNum(tag + "");
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches the single digit image per grid cell.
         */
        class ViewHolder {
            private ImageView numberView;

            private void bindViews(View view) {
                numberView = (ImageView) view.findViewById(R.id.id_input_number);
            }
        }
    }
}
