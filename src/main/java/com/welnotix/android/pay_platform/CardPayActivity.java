/*
 * Lets the user pay with a prepaid card: pick a card type and a face value from two dialogs, enter
 * card number and password, then submit. onCreate builds both dialog builders, wires clicks and
 * text watchers, checks a first-recharge gift flag and restores the last used card type through
 * onPayItemClick. onPayItemClick takes picks from both dialogs and resets price and inputs when
 * the type changes. The pay branch of onClick validates, builds an order string and enqueues a
 * card-pay request; success caches the card type, closes the screen and schedules refreshes.
 * mCardType, priceTemp, cardTemp, mSelectedMoney and RECHARGE_COIN_NUM are shared across these
 * steps.
 */
package com.welnotix.android.pay_platform;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.welnotix.android.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.activity.base.Action;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.activity.base.OnActionClickListener;
import com.welnotix.android.cloudapi.PayAPI;
import com.welnotix.android.cloudapi.config.CardType;
import com.welnotix.android.cloudapi.result.FirstRecharge;
import com.welnotix.android.cloudapi.result.SZFPayResult;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.framework.support.umeng.UmengConfig;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.pay_platform.shenzhoufu.ServerConnSzxUtils;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.SecurityUtils;
import com.welnotix.android.widget.dialog.AlertController;
import com.welnotix.android.widget.dialog.CustomPayDialog;
import com.welnotix.android.widget.dialog.OnPayItemClickListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.youngfeng.snake.annotations.EnableDragToClose;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance serves as both the dialog item callback and the click listener for the type row,
 * price row and pay button.
 */
@EnableDragToClose()
public class CardPayActivity extends ActionBarActivity implements OnPayItemClickListener, View.OnClickListener {
    /**
     * Price dialog builder; it starts with no list, and its items are set on each open from the
     * current card type's supported amounts.
     */
    private CustomPayDialog.Builder mPriceBuilder;
    private CustomPayDialog.Builder mPayBuilder;
    private EditText mCardNo;
    private EditText mCardPwd;
    /**
     * Face value parsed from the price text on pay click; paySuccess and the coin calculation read
     * it afterwards.
     */
    private float mSelectedMoney;
    private CardType mCardType;
    /**
     * Last picked price string, used to preselect in the price dialog; set to null whenever the
     * card type changes.
     */
    private String priceTemp;
    private String cardTemp;
    /**
     * Coin count computed in the pay branch right after the request is enqueued; paySuccess passes
     * it to the recharge log.
     */
    private long RECHARGE_COIN_NUM;

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Every exit from this method calls onClickEventEnd and trackViewOnClick, including the
        // early returns below, so enter and end stay paired.
        MethodInfo.onClickEventEnter(view, this);
        switch (view.getId()) {
            //选择支付卡类型
            case R.id.pay_type_layout:
                if (mPayBuilder != null) {
                    mPayBuilder.setSelection(cardTemp);
                    CustomPayDialog dialog = mPayBuilder.create();
                    dialog.show();
                }
                break;
            //选择支付金额
            case R.id.pay_price_layout:
                // The price list depends on the card type, so it is rebuilt on every open; with no
                // type chosen the user is told to pick one.
                if (mCardType != null && mPriceBuilder != null) {
                    String[] priceArray = mCardType.getSupportMoney();
                    mPriceBuilder.setListData(Arrays.asList(priceArray));
                    mPriceBuilder.setSelection(priceTemp);
                    CustomPayDialog dialog = mPriceBuilder.create();
                    dialog.show();
                } else {
                    PromptUtils.showLongToast(getResources().getString(R.string.select_card_type));
                }
                break;
            case R.id.pay_button:
                // Null user info means not logged in; that case falls to the please_login toast at
                // the end of this branch.
                UserInfoResult userInfoResult = UserUtils.getUserInfo();
                if (userInfoResult != null) {
                    if (mCardType == null) {
                        PromptUtils.showLongToast(getResources().getString(R.string.select_card_type));
                        MethodInfo.onClickEventEnd();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    // onPayItemClick shows the price as e.g. "50元"; stripping "元" and trimming
                    // leaves "50", which parses to 50.0f. After a type change the text is empty,
                    // so parsing throws and the user is asked to pick a price.
                    String sPrice = ((TextView) findViewById(R.id.price_txt)).getText().toString().replace("元", "").trim();
                    try {
                        mSelectedMoney = Float.parseFloat(sPrice);
                    } catch (NumberFormatException e1) {
                        PromptUtils.showLongToast(getResources().getString(R.string.select_card_price));
                        MethodInfo.onClickEventEnd();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }

                    // Trimmed check rejects empty or whitespace-only input, but the values sent
                    // below are the untrimmed text.
                    if (mCardNo.getText().toString().trim().equals("") || mCardPwd.getText().toString().trim().equals("")) {
                        PromptUtils.showToast("卡号或密码不能为空");
                        MethodInfo.onClickEventEnd();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }

                    long userId = userInfoResult.getData().getId();
                    String strCardNo = mCardNo.getText().toString();
                    String strCardPwd = mCardPwd.getText().toString();
                    // The face value is cast to int before building the order string, e.g. 50.0f
                    // becomes "50"; the returned string is used as the order number.
                    String orderNo = ServerConnSzxUtils.buildCardInfo("" + mCardType.getValue(), "" + (int) mSelectedMoney, strCardNo, strCardPwd, SecurityUtils.RC4.decrypt("79eba24da5e5884915f1d68b"));
                    // The analytics referrer is set before the request. Card types with a value
                    // above 2 go to the extended order endpoint, the rest to the plain card order
                    // endpoint.
                    SensorsConfig.referrer = SensorsUtils.getInstance().buildEventId("recharge");// 扣费来源
                    (mCardType.getValue() > 2
                            ? PayAPI.createExtendedCardPayOrder(userId, mCardType, orderNo, (int) mSelectedMoney)
                            : PayAPI.createCardPayOrder(userId, mCardType, orderNo, (int) mSelectedMoney))
                            .enqueue(new RequestCallback<SZFPayResult>() {

                        @Override
                        public void onRequestSuccess(SZFPayResult packet) {
                            // paySuccess runs before finish so the card type is cached and the
                            // refresh is posted while the activity state is still set.
                            paySuccess();
                            PromptUtils.dismissProgressDialog();
                            PromptUtils.showLongToast("支付完成，由于运营商网络问题，部分用户可能需要等待几分钟才能到账！");
                            finish();
                            //支付成功后，1分钟更新一次用户信息
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_USER_INFO));
                                }
                            }, 60000L);

                            Map<String, String> map = new HashMap<String, String>();
                            map.put("充值类型", UmengConfig.PayModeType.GameCard.getValue());
                            map.put("充值状态", "操作成功");
                            MobclickAgent.onEvent(CardPayActivity.this, "充值", map);
                        }

                        @Override
                        public void onRequestFailure(SZFPayResult packet) {
                            PromptUtils.dismissProgressDialog();
                            // The toast shows the server message from the failure packet's data.
                            PromptUtils.showToast("支付失败！" + packet.getData().getMsg());

                            Map<String, String> map = new HashMap<String, String>();
                            map.put("充值类型", UmengConfig.PayModeType.GameCard.getValue());
                            map.put("充值状态", "操作失败");
                            MobclickAgent.onEvent(CardPayActivity.this, "充值", map);
                        }
                    });

                    // The progress dialog opens after the request is enqueued; both callbacks
                    // dismiss it.
                    PromptUtils.showProgressDialog(CardPayActivity.this, CardPayActivity.this.getString(R.string.requesting_order_number));
                    MobclickAgent.onEvent(CardPayActivity.this, "充值方式", UmengConfig.PayModeType.GameCard.getValue());

                    //移动、电信、联通 1:100 其他 1:90
                    if (mCardType == CardType.LIANTONG || mCardType == CardType.YIDONG || mCardType == CardType.DIANXIN) {
                        // The three carrier card types convert at 100 coins per yuan and all
                        // others at 90. The float goes through its string form into BigDecimal and
                        // intValue truncates, e.g. 50.0 gives 5000 here or 4500 in the other
                        // branch.
                        RECHARGE_COIN_NUM = new BigDecimal(mSelectedMoney + "").multiply(new BigDecimal(100)).intValue();
                        PayActivity.Companion.payStatistics(RECHARGE_COIN_NUM, mSelectedMoney, SensorsConfig.PayType.CARD_PAY.getValue());
                    } else {
                        RECHARGE_COIN_NUM = new BigDecimal(mSelectedMoney + "").multiply(new BigDecimal(90)).intValue();
                        PayActivity.Companion.payStatistics(RECHARGE_COIN_NUM, mSelectedMoney, SensorsConfig.PayType.CARD_PAY.getValue());
                    }
                } else {
                    PromptUtils.showToast(R.string.please_login);
                }
                break;
        }
        MethodInfo.onClickEventEnd();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_for_card);
        // priceTemp is null on a fresh start, so no price is preselected; list data stays null
        // until a price row click fills it from the card type.
        mPriceBuilder = new CustomPayDialog.Builder(this,
                getResources().getString(R.string.select_card_price),
                null,
                findViewById(R.id.pay_price),
                this,
                priceTemp,
                true,
                AlertController.DialogPayType.PRICE);
        // Card type dialog lists every card type from CardType.getAll and preselects cardTemp.
        mPayBuilder = new CustomPayDialog.Builder(this,
                getResources().getString(R.string.select_card_type),
                CardType.getAll(),
                findViewById(R.id.item_type_layout),
                this,
                cardTemp,
                true,
                AlertController.DialogPayType.CARD);

        findViewById(R.id.pay_type_layout).setOnClickListener(this);
        findViewById(R.id.pay_price_layout).setOnClickListener(this);
        findViewById(R.id.pay_button).setOnClickListener(this);
        mCardNo = (EditText) findViewById(R.id.mCardNo);
        mCardPwd = (EditText) findViewById(R.id.mCardPwd);

        // Pay button starts disabled; the two watchers enable it only when a card type is set and
        // both fields are non-empty.
        findViewById(R.id.pay_button).setEnabled(false);
        mCardNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String strCardNo = s.toString();
                // Watchers only run on text edits; onPayItemClick clears both fields with
                // setText(""), which fires them and greys the button again after a type change.
                if (mCardType != null && strCardNo.length() > 0
                        && mCardPwd.getText().toString().length() > 0) {
                    findViewById(R.id.pay_button).setEnabled(true);
                    findViewById(R.id.pay_button).setBackgroundResource(R.drawable.selector_standard_color_green);
                } else {
                    findViewById(R.id.pay_button).setEnabled(false);
                    findViewById(R.id.pay_button).setBackgroundResource(R.color.standard_btn_gray);
                }
            }
        });

        mCardPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String strCardPwd = s.toString();
                // Same rule as the card-number watcher, checked from the password side.
                if (mCardType != null && strCardPwd.length() > 0
                        && mCardNo.getText().toString().length() > 0) {
                    findViewById(R.id.pay_button).setEnabled(true);
                    findViewById(R.id.pay_button).setBackgroundResource(R.drawable.selector_standard_color_green);
                } else {
                    findViewById(R.id.pay_button).setEnabled(false);
                    findViewById(R.id.pay_button).setBackgroundResource(R.color.standard_btn_gray);
                }
            }
        });

        //获取 首充礼物是否开启 开关
        PayAPI.firstRecharge(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<FirstRecharge>() {
            @Override
            public void onRequestSuccess(FirstRecharge packet) {
                // Only when the server flag is true is an action bar entry added that opens
                // BannerActivity with a title and the gift URL; on failure nothing is added.
                if (packet.getData().isFlag()) {
                    getActionBarController().addTextAction(getResources().getString(R.string.recharge_have_gift)).setOnActionClickListener(new OnActionClickListener() {
                        @Override
                        public void onActionClick(Action action) {
                            Intent intent = new Intent(CardPayActivity.this, BannerActivity.class);
                            intent.putExtra("title", getResources().getString(R.string.recharge_have_gift));
                            intent.putExtra("click_url", CardPayActivity.this.getString(R.string.recharge_gift_url));
                            startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onRequestFailure(FirstRecharge packet) {

            }
        });

        // Restores the card type cached by the last successful payment and replays it through
        // onPayItemClick to fill the type row and show the price row.
        mCardType = Cache.getLastPayCard();
        if (mCardType != null) {
            onPayItemClick(findViewById(R.id.item_type_layout), mCardType);
        }
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void onPayItemClick(View view, Object data) {
        // Both dialogs call back here; the view id tells them apart, pay_price meaning a price
        // pick and anything else a card type pick.
        if (view.getId() == R.id.pay_price) {
            view.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.price_txt)).setText(data + "元");
            priceTemp = (String) data;
        } else {
            // mCardType is set before the name comparison, so picking the type already shown
            // returns early and keeps price and inputs.
            mCardType = (CardType) data;
            if (mCardType.getName().equals(((TextView) view.findViewById(R.id.item_txt)).getText())) {
                return;
            }
            // A new type hides the type prompt, shows the type row and price row, empties the
            // price text and clears both inputs, so the old price and card details are not reused.
            findViewById(R.id.payment_type).setVisibility(View.GONE);
            view.findViewById(R.id.item_type_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.pay_price).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.price_txt)).setText("");
            cardTemp = mCardType.getName();
            mCardNo.setText("");
            mCardPwd.setText("");
            priceTemp = null;
            ((TextView) view.findViewById(R.id.item_txt)).setText(cardTemp);
            ((TextView) view.findViewById(R.id.item_hint)).setText(mCardType.getHint());
        }
    }

    /**
     * Caches the card type for the next launch, posts a game window refresh 500 ms later, and
     * records the recharge with money, coin count and 0L.
     */
    private void paySuccess() {
        if (mCardType != null) {
            Cache.setLastPayCard(mCardType);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFRESH_GAME_WINDOW);
            }
        }, 500);

        SensorsUtils.INSTANCE.rechargeLog(mSelectedMoney,RECHARGE_COIN_NUM,0L,mCardType.getName());

    }
}
