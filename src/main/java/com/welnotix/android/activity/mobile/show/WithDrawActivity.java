/*
 * Shows the user's cash balance and lets them exchange cash for lemons at up to four fixed tiers,
 * bind a WeChat account, and withdraw the whole balance. onCreate starts a chain: getIfBindedWX,
 * then getUserBalance, then getWithdrawLimit, then showWithDrawBtnState, so the button state is
 * computed only after isBindWX, mBalance and mLimit have all been set. getNingmengRemain runs in
 * parallel; it fills the four exchange slots and caches the list that onClick indexes by slot. A
 * WeChat binding starts in onClick. The result is handled in onDataChanged, which passes it to
 * doBindWX, and the observer is removed in onDestroy.
 */
package com.welnotix.android.activity.mobile.show;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.cloudapi.GameAPI;
import com.welnotix.android.cloudapi.config.SmsCodeType;
import com.welnotix.android.cloudapi.result.RedPacketUserInfoResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.ChangeNingmengResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.request.WithDrawLimitResult;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.AnimationUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.common.RoundView.RoundViewDelegate;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.widget.dialog.VerifyMobileDialog;
import com.welnotix.android.widget.dialog.WithDrawSuccessDlg;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youngfeng.snake.annotations.EnableDragToClose;

import java.math.BigDecimal;

@NBSInstrumented
@EnableDragToClose
public class WithDrawActivity extends ActionBarActivity implements View.OnClickListener, OnDataChangeObserver {

    public static final String WEIXIN_IS_BINDED = "WEIXIN_IS_BINDED";
    public NBSTraceUnit _nbs_trace;
    /**
     * Views that show the balance, the withdraw button label and the withdraw tip text.
     */
    private TextView money_balance_tv;
    private TextView with_draw_txt;
    private TextView with_draw_tip;
    /**
     * The fields below come in four parallel sets, suffixed 1 to 4, one set per exchange slot;
     * slot n shows item n-1 of the exchange list.
     */
    private TextView lean_remain1;
    private TextView lean_remain2;
    private TextView lean_remain3;
    private TextView lean_remain4;
    private TextView money_1;
    private TextView money_2;
    private TextView money_3;
    private TextView money_4;
    private ImageView empty1;
    private ImageView empty2;
    private ImageView empty3;
    private ImageView empty4;
    private TextView ningmeng_1;
    private TextView ningmeng_2;
    private TextView ningmeng_3;
    private TextView ningmeng_4;
    /**
     * Each remain layout holds its slot's remaining-count text and is the view that showLeanStyle
     * tilts; it is hidden when that item has run out.
     */
    private RelativeLayout remain_layout1;
    private RelativeLayout remain_layout2;
    private RelativeLayout remain_layout3;
    private RelativeLayout remain_layout4;

    private RoundRelativeLayout with_draw_btn;
    /**
     * The last non-empty exchange list, null until the first successful load; onClick reads items
     * 0 to 3 from it when a slot is tapped.
     */
    private ChangeNingmengResult mNingmengResult;
    /**
     * False until the user-info request succeeds; it is set to true locally after doBindWX
     * succeeds.
     */
    private boolean isBindWX;
    /**
     * The cash balance. It starts at zero, is replaced by the server value in getUserBalance, and
     * is reset to zero locally after a successful withdrawal.
     */
    private BigDecimal mBalance = new BigDecimal(0);
    /**
     * The minimum withdrawal amount from getWithdrawLimit; it stays 0 until that request succeeds.
     */
    private int mLimit;
    /**
     * Created lazily by showBindPhoneDlg and reused on later calls.
     */
    private VerifyMobileDialog verifyMobileDialog;
    /**
     * Pivot fraction for the tilt animation; 0.5 on both axes places the pivot at the centre of
     * the view.
     */
    private float RELATIVE_TO_SELF_DEGREE = 0.5f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starts performance tracing for this activity; activityCreateEndIns at the end of
        // onCreate closes the bracket.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.red_packet_withdraw);
        money_balance_tv = (TextView) findViewById(R.id.money_balance_tv);
        with_draw_txt = (TextView) findViewById(R.id.with_draw_txt);
        with_draw_tip = (TextView) findViewById(R.id.with_draw_tip);
        lean_remain1 = (TextView) findViewById(R.id.lean_remain1);
        lean_remain2 = (TextView) findViewById(R.id.lean_remain2);
        lean_remain3 = (TextView) findViewById(R.id.lean_remain3);
        lean_remain4 = (TextView) findViewById(R.id.lean_remain4);
        money_1 = (TextView) findViewById(R.id.money_1);
        money_2 = (TextView) findViewById(R.id.money_2);
        money_3 = (TextView) findViewById(R.id.money_3);
        money_4 = (TextView) findViewById(R.id.money_4);
        empty1 = (ImageView) findViewById(R.id.empty1);
        empty2 = (ImageView) findViewById(R.id.empty2);
        empty3 = (ImageView) findViewById(R.id.empty3);
        empty4 = (ImageView) findViewById(R.id.empty4);
        ningmeng_1 = (TextView) findViewById(R.id.ningmeng_1);
        ningmeng_2 = (TextView) findViewById(R.id.ningmeng_2);
        ningmeng_3 = (TextView) findViewById(R.id.ningmeng_3);
        ningmeng_4 = (TextView) findViewById(R.id.ningmeng_4);
        remain_layout1 = (RelativeLayout) findViewById(R.id.remain_layout1);
        remain_layout2 = (RelativeLayout) findViewById(R.id.remain_layout2);
        remain_layout3 = (RelativeLayout) findViewById(R.id.remain_layout3);
        remain_layout4 = (RelativeLayout) findViewById(R.id.remain_layout4);
        with_draw_btn = (RoundRelativeLayout) findViewById(R.id.with_draw_btn);
        // The withdraw button, the four slot layouts and the back image all share this activity as
        // their listener, and onClick tells them apart by view id.
        with_draw_btn.setOnClickListener(this);
        findViewById(R.id.ningmeng_layout_1yuan).setOnClickListener(this);
        findViewById(R.id.ningmeng_layout_5yuan).setOnClickListener(this);
        findViewById(R.id.ningmeng_layout_10yuan).setOnClickListener(this);
        findViewById(R.id.ningmeng_layout_20yuan).setOnClickListener(this);

        // Starts the chain that ends in showWithDrawBtnState; until the chain finishes, the button
        // keeps its layout defaults.
        getIfBindedWX();
        // Independent of the balance chain, so the slots can fill before or after the balance
        // appears.
        getNingmengRemain();
        setTitleBold();
        getActionBarController().getBackImage().setOnClickListener(this);
        // Subscribes to the WeChat bind notification that onDataChanged handles; the matching
        // removeObserver is in onDestroy.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_KEY_REDPACKET_MESSAGE_BIND_WX,
                this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void getIfBindedWX() {
        GameAPI.getRedPacketUserInfo(UserUtils.getAccessToken()).executeWithToken(
                UserUtils.getAccessToken(), new RequestCallback<RedPacketUserInfoResult>() {
                    @Override
                    public void onRequestSuccess(RedPacketUserInfoResult redPacketUserInfoResult) {
                        // The response can arrive after the activity has begun finishing, and
                        // returning here skips all view updates.
                        if (isFinishing()) {
                            return;
                        }
                        if (redPacketUserInfoResult != null) {
                            // The balance is fetched only after the bind flag is stored, so the
                            // later button-state check sees both values. A null result stops the
                            // chain here.
                            isBindWX = redPacketUserInfoResult.isWeixin_bind();
                            getUserBalance();
                        }
                    }

                    @Override
                    public void onRequestFailure(RedPacketUserInfoResult redPacketUserInfo) {
                    }
                });
    }

    /**
     * Fills slot 1. A null item hides the whole slot. A remaining count of zero or less shows the
     * empty image and hides the remaining badge. Otherwise the badge is filled and tilted. For
     * example, amount 5, lemon 50 and remaining 3 give "5 元", "50 柠檬" and "剩余 3 个".
     */
    private void showDetail1(ChangeNingmengResult.Items item1) {
        if (item1 == null) {
            findViewById(R.id.ningmeng_layout_1yuan).setVisibility(View.GONE);
            return;
        }
        money_1.setText(item1.getAmount() + " 元");
        ningmeng_1.setText(item1.getLemon() + " 柠檬");
        if (item1.getRemaining() <= 0) {
            empty1.setVisibility(View.VISIBLE);
            remain_layout1.setVisibility(View.GONE);
        } else {
            lean_remain1.setText("剩余 " + item1.getRemaining() +" 个");
            showLeanStyle(remain_layout1);
        }
    }

    /**
     * Same rules as showDetail1, applied to slot 2 and its views.
     */
    private void showDetail2(ChangeNingmengResult.Items item2) {
        if (item2 == null) {
            findViewById(R.id.ningmeng_layout_5yuan).setVisibility(View.GONE);
            return;
        }
        money_2.setText(item2.getAmount() + " 元");
        ningmeng_2.setText(item2.getLemon() + " 柠檬");
        if (item2.getRemaining() <= 0) {
            empty2.setVisibility(View.VISIBLE);
            remain_layout2.setVisibility(View.GONE);
        } else {

            lean_remain2.setText("剩余 " + item2.getRemaining() +" 个");
            showLeanStyle(remain_layout2);
        }
    }

    /**
     * Same rules as showDetail1, applied to slot 3 and its views.
     */
    private void showDetail3(ChangeNingmengResult.Items item3) {
        if (item3 == null) {
            findViewById(R.id.ningmeng_layout_10yuan).setVisibility(View.GONE);
            return;
        }
        money_3.setText(item3.getAmount() + " 元");
        ningmeng_3.setText(item3.getLemon() + " 柠檬");
        if (item3.getRemaining() <= 0) {
            empty3.setVisibility(View.VISIBLE);
            remain_layout3.setVisibility(View.GONE);
        } else {

            lean_remain3.setText("剩余 " + item3.getRemaining() +" 个");
            showLeanStyle(remain_layout3);
        }
    }

    /**
     * Same rules as showDetail1, applied to slot 4 and its views.
     */
    private void showDetail4(ChangeNingmengResult.Items item4) {
        if (item4 == null) {
            findViewById(R.id.ningmeng_layout_20yuan).setVisibility(View.GONE);
            return;
        }
        money_4.setText(item4.getAmount() + " 元");
        ningmeng_4.setText(item4.getLemon() + " 柠檬");
        if (item4.getRemaining() <= 0) {
            empty4.setVisibility(View.VISIBLE);
            remain_layout4.setVisibility(View.GONE);
        } else {

            lean_remain4.setText("剩余 " + item4.getRemaining() +" 个");
            showLeanStyle(remain_layout4);
        }
    }

    /**
     * Loads the exchange tiers and lays them out by position. It is called from onCreate and again
     * after each successful exchange, so the remaining counts get refreshed.
     */
    private void getNingmengRemain() {
        GameAPI.getChangeNingmengs().execute(new RequestCallback<ChangeNingmengResult>() {

            @Override
            public void onRequestSuccess(ChangeNingmengResult changeNingmengResult) {
                // A null or empty list hides all four slots and leaves mNingmengResult unchanged.
                if (changeNingmengResult == null || changeNingmengResult.getItems().isEmpty()) {
                    findViewById(R.id.ningmeng_layout_1yuan).setVisibility(View.GONE);
                    findViewById(R.id.ningmeng_layout_5yuan).setVisibility(View.GONE);
                    findViewById(R.id.ningmeng_layout_10yuan).setVisibility(View.GONE);
                    findViewById(R.id.ningmeng_layout_20yuan).setVisibility(View.GONE);
                } else {
                    mNingmengResult = changeNingmengResult;
                    // Only indexes 0 to 3 match a branch, so any items past the fourth are never
                    // shown.
                    for(int i = 0; i< changeNingmengResult.getItems().size(); i++) {
                        ChangeNingmengResult.Items item = changeNingmengResult.getItems().get(i);
                        if (i == 0) {
                            showDetail1(item);
                        } else if (i == 1) {
                            showDetail2(item);
                        } else if (i == 2) {
                            showDetail3(item);
                        } else if (i == 3) {
                            showDetail4(item);
                        }
                    }
                    // hide the slots that have no item
                    switch (changeNingmengResult.getItems().size()) {
                        // A list of four or more items matches no case, so all four slots stay
                        // visible. For example, a size of 2 hides only the 10-yuan and 20-yuan
                        // slots.
                        case 1:
                            findViewById(R.id.ningmeng_layout_5yuan).setVisibility(View.GONE);
                            findViewById(R.id.ningmeng_layout_10yuan).setVisibility(View.GONE);
                            findViewById(R.id.ningmeng_layout_20yuan).setVisibility(View.GONE);
                            break;
                        case 2:
                            findViewById(R.id.ningmeng_layout_10yuan).setVisibility(View.GONE);
                            findViewById(R.id.ningmeng_layout_20yuan).setVisibility(View.GONE);
                            break;
                        case 3:
                            findViewById(R.id.ningmeng_layout_20yuan).setVisibility(View.GONE);
                            break;
                    }

                }
            }

            @Override
            public void onRequestFailure(ChangeNingmengResult changeNingmengResult) {
                // A toast is shown only when checkErrorCode returns false. The server message is
                // preferred, with a fixed fallback text.
                if (!AppUtils.checkErrorCode(changeNingmengResult.getCode())) {
                    if (changeNingmengResult != null
                            && !TextUtils.isEmpty(changeNingmengResult.getMessage())) {
                        PromptUtils.showToast(changeNingmengResult.getMessage());
                    } else {
                        PromptUtils.showToast("获取兑换信息失败！");
                    }
                }
                // All four slots are hidden whether or not a toast was shown.
                findViewById(R.id.ningmeng_layout_1yuan).setVisibility(View.GONE);
                findViewById(R.id.ningmeng_layout_5yuan).setVisibility(View.GONE);
                findViewById(R.id.ningmeng_layout_10yuan).setVisibility(View.GONE);
                findViewById(R.id.ningmeng_layout_20yuan).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Attaches a rotation from 0 to 30 degrees, pivoted at the centre of the view, to the
     * remaining-count badge. The other arguments are passed to buildRotateAnimation as given.
     */
    private void showLeanStyle(RelativeLayout view) {
        view.setAnimation(AnimationUtils.buildRotateAnimation(0, 30, Animation.RELATIVE_TO_SELF,
                RELATIVE_TO_SELF_DEGREE, Animation.RELATIVE_TO_SELF, RELATIVE_TO_SELF_DEGREE, 10, true, new LinearInterpolator()));
    }

    /**
     * Called from getIfBindedWX and after a successful exchange. Each success path that has a
     * result goes on to getWithdrawLimit, so the button state is recomputed against the fresh
     * balance.
     */
    private void getUserBalance() {
        GameAPI.getRedPacketUserInfo(UserUtils.getAccessToken()).executeWithToken(
                UserUtils.getAccessToken(), new RequestCallback<RedPacketUserInfoResult>() {
                    @Override
                    public void onRequestSuccess(RedPacketUserInfoResult redPacketUserInfo) {
                        if (redPacketUserInfo != null) {
                            mBalance = redPacketUserInfo.getBalance();
                            // A missing balance becomes zero, so the comparisons in
                            // showWithDrawBtnState and processChange always have a value.
                            if (mBalance == null) {
                                mBalance = new BigDecimal(0);
                            }
                            // Uses BigDecimal's string form, so a scaled value such as 12.50 is
                            // shown as "12.50".
                            money_balance_tv.setText("" + mBalance);
                            getWithdrawLimit();
                        } else {
                            // A null result only shows "0". It leaves mBalance unchanged and does
                            // not fetch the limit.
                            money_balance_tv.setText("0");
                        }
                    }

                    @Override
                    public void onRequestFailure(RedPacketUserInfoResult redPacketUserInfo) {
                        if (!AppUtils.checkErrorCode(redPacketUserInfo.getCode())) {
                            if (redPacketUserInfo != null
                                    && !TextUtils.isEmpty(redPacketUserInfo.getMessage())) {
                                PromptUtils.showToast(redPacketUserInfo.getMessage());
                            } else {
                                PromptUtils.showToast("获取提现金额失败！");
                            }
                        }
                    }
                });

    }

    /**
     * Stores the minimum withdrawal amount and writes it into the tip text. For example, a limit
     * of 10 gives "满 10 元即可提现，提现前需绑定微信账户". It then recomputes the button.
     */
    private void getWithdrawLimit() {
        GameAPI.getWithdrawLimit(UserUtils.getAccessToken()).executeWithToken(
                UserUtils.getAccessToken(), new RequestCallback<WithDrawLimitResult>() {
                    @Override
                    public void onRequestSuccess(WithDrawLimitResult withDrawLimitResult) {
                        if (withDrawLimitResult != null) {
                            mLimit = withDrawLimitResult.getLimit();
                            with_draw_tip.setText("满 " + mLimit + " 元即可提现，提现前需绑定微信账户");
                            showWithDrawBtnState();
                        }
                    }

                    @Override
                    public void onRequestFailure(WithDrawLimitResult withDrawLimitResult) {
                        // Uses the same toast rules as the other failures: nothing when
                        // checkErrorCode returns true, otherwise the server message or a fixed
                        // fallback.
                        if (!AppUtils.checkErrorCode(withDrawLimitResult.getCode())) {
                            if (withDrawLimitResult != null
                                    && !TextUtils.isEmpty(withDrawLimitResult.getMessage())) {
                                PromptUtils.showToast(withDrawLimitResult.getMessage());
                            } else {
                                PromptUtils.showToast("获取最小提现金额失败！");
                            }
                        }
                    }
                });
    }

    /**
     * Chooses one of three button states: unbound (enabled, bind label, filled purple), bound with
     * balance below the limit (disabled, grey), or withdrawable (enabled, purple outline on a
     * transparent background).
     */
    private void showWithDrawBtnState() {
        if (!isBindWX) {
            with_draw_btn.setEnabled(true);
            with_draw_txt.setText("微信绑定");
            with_draw_txt.setTextColor(Color.parseColor("#ffffff"));
            with_draw_btn.getDelegate().setBackgroundColor(Color.parseColor("#7c55f9"));
        } else if (mBalance != null && mBalance.intValue() < mLimit) {
            with_draw_btn.setEnabled(false);
            with_draw_txt.setText("立即提现");
            with_draw_txt.setTextColor(Color.parseColor("#ffffff"));
            RoundViewDelegate delegate = with_draw_btn.getDelegate();
            delegate.setStrokeColor(Color.parseColor("#cccccc"));
            delegate.setBackgroundColor(Color.parseColor("#cccccc"));
        } else {
            with_draw_btn.setEnabled(true);
            with_draw_txt.setText("立即提现");
            with_draw_txt.setTextColor(Color.parseColor("#7c55f9"));
            RoundViewDelegate delegate = with_draw_btn.getDelegate();
            delegate.setStrokeColor(Color.parseColor("#7c55f9"));
            delegate.setStrokeWidth(1);
            // A background color of 0 is fully transparent, which leaves only the 1-pixel purple
            // stroke visible.
            delegate.setBackgroundColor(0);
        }
    }

    @Override
    public void onClick(View v) {
        // NBS click instrumentation brackets the whole handler, and onClickEventExit closes it at
        // the end.
        NBSActionInstrumentation.onClickEventEnter(v);
        if (v.getId() == R.id.ningmeng_layout_1yuan) {
            // Slot ids map to list indexes 0 to 3. The null check on mNingmengResult ignores taps
            // made before the exchange list has loaded.
            if (mNingmengResult != null && mNingmengResult.getItems().get(0) != null) {
                processChange(mNingmengResult.getItems().get(0));
            }
        } else if (v.getId() == R.id.ningmeng_layout_5yuan) {
            if (mNingmengResult != null && mNingmengResult.getItems().get(1) != null) {
                processChange(mNingmengResult.getItems().get(1));
            }
        } else if (v.getId() == R.id.ningmeng_layout_10yuan) {
            if (mNingmengResult != null && mNingmengResult.getItems().get(2) != null) {
                processChange(mNingmengResult.getItems().get(2));
            }
        } else if (v.getId() == R.id.ningmeng_layout_20yuan) {
            if (mNingmengResult != null && mNingmengResult.getItems().get(3) != null) {
                processChange(mNingmengResult.getItems().get(3));
            }
        } else if (v.getId() == R.id.with_draw_btn) {
            // An unbound user gets a WeChat authorization request instead of a withdrawal. The
            // progress dialog shown afterwards is dismissed in doBindWX's callbacks.
            if (!isBindWX) {
                final IWXAPI api = WXAPIFactory.createWXAPI(this,
                        "YOUR_WECHAT_APP_ID",
                        true);
                // Without the WeChat app installed, only a toast is shown. The tracking event
                // below is recorded in both cases.
                if (api.isWXAppInstalled()) {
                    api.registerApp("YOUR_WECHAT_APP_ID");
                    final SendAuth.Req req = new SendAuth.Req();
                    // Requests the user-info scope. The state value is sent as written.
                    req.scope = "snsapi_userinfo";
                    req.state = "2339";
                    api.sendReq(req);
                    PromptUtils.showProgressDialog(this, "请稍后...");
                } else {
                    PromptUtils.showToast("您当前未装微信，暂时不能够绑定!");
                }
                SensorsAutoTrackUtils.getInstance().clickTrack(v,"A093b003");
            } else if (mBalance != null && mBalance.intValue() >= mLimit) {
                // A withdrawal also needs a bound mobile number; without one, the phone-binding
                // dialog is shown instead.
                if (UserUtils.isBindMobile()) {
                    doWithDraw();
                } else {
                    showBindPhoneDlg();
                }
                SensorsAutoTrackUtils.getInstance().clickTrack(v,"A093b002");
            }
        } else if (v.getId() == R.id.img_abc_back) {
            // The back image's tap runs the normal back handling and then records its own tracking
            // event.
            onBackPressed();
            SensorsAutoTrackUtils.getInstance().clickTrack(v,"A093b001");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }


    /**
     * The dialog is built once with the bind-mobile SMS type. The hint text is set again on every
     * show.
     */
    private void showBindPhoneDlg() {
        if (verifyMobileDialog == null) {
            verifyMobileDialog = new VerifyMobileDialog(this);
            verifyMobileDialog.setType(SmsCodeType.BIND_MOBILE);
        }
        verifyMobileDialog.setBindHintText(getResources().getString(R.string.bind_hint_withdraw_cash));
        verifyMobileDialog.show();
    }


    /**
     * Checks stock before cash. The cash check compares the exact BigDecimal balance: a balance of
     * 4.50 against an amount of 5 gives a negative compareTo and the "现金不足" toast, while 5.00
     * against 5 gives 0 and opens the confirm dialog.
     */
    private void processChange(final ChangeNingmengResult.Items item) {
        if (item.getRemaining() <= 0) {
            PromptUtils.showToast("商品不足，请明日再来");
        } else if (mBalance != null && mBalance.compareTo(new BigDecimal(item.getAmount())) >= 0) {
            showConfirmDlg(this, "您确定消耗" + item.getAmount() + "元现金兑换"
                    + (item.getLemon()) + "柠檬么？", item.getAmount() + "");
        } else {
            PromptUtils.showToast("现金不足，请继续拆红包");
        }
    }

    /**
     * Builds a confirm dialog whose positive button sends the exchange request for the given
     * amount string. No listener is set here for the negative button.
     */
    private void showConfirmDlg(Context context, String content, final String amount) {
        // Showing a dialog for a finishing activity is skipped.
        if (isFinishing()) {
            return;
        }
        final StandardDialog dialog = new StandardDialog(context);
        dialog.setPositiveButtonText(R.string.confirm);
        dialog.setNegativeButtonText("暂不");
        dialog.setTitle("提示");
        dialog.setContentText(content);
        dialog.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // The amount travels as the string built in processChange, such as "5".
                GameAPI.transfer(UserUtils.getAccessToken(), amount).executeWithToken(
                        UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {

                            @Override
                            public void onRequestSuccess(BaseResult baseResult) {
                                PromptUtils.showToast("兑换成功！");
                                // Both refreshes run after a successful exchange: the balance
                                // chain recomputes the limit and button state, and the tier list
                                // gets new remaining counts.
                                getUserBalance();
                                getNingmengRemain();
                            }

                            @Override
                            public void onRequestFailure(BaseResult baseResult) {
                                // Failures use getServerMsg rather than getMessage, with "兑换失败！"
                                // as the fallback.
                                if (!AppUtils.checkErrorCode(baseResult.getCode())) {
                                    if (baseResult != null && !TextUtils.isEmpty(baseResult
                                            .getServerMsg())) {
                                        PromptUtils.showToast(baseResult.getServerMsg());
                                    } else {
                                        PromptUtils.showToast("兑换失败！");
                                    }
                                }
                            }
                        });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        dialog.show();
    }

    /**
     * Withdraws the entire current balance as its BigDecimal string; for example, a balance of
     * 12.50 sends "12.50". The progress dialog shown first is dismissed in the callbacks.
     */
    private void doWithDraw() {
        PromptUtils.showProgressDialog(this, "请稍后...");
        GameAPI.withDraw(UserUtils.getAccessToken(), mBalance.toString()).executeWithToken(
                UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {

                    @Override
                    public void onRequestSuccess(BaseResult baseResult) {
                        if (isFinishing()) {
                            return;
                        }
                        PromptUtils.dismissProgressDialog();
                        // The balance is zeroed locally rather than fetched again.
                        // showWithDrawBtnState then greys the button whenever the limit is above
                        // 0.
                        mBalance = new BigDecimal(0);
                        money_balance_tv.setText("0");
                        showWithDrawBtnState();
                        new WithDrawSuccessDlg(WithDrawActivity.this).show();
                    }

                    @Override
                    public void onRequestFailure(BaseResult baseResult) {
                        // The progress dialog is dismissed before any toast, including when
                        // checkErrorCode returns true and no toast is shown.
                        PromptUtils.dismissProgressDialog();
                        if (!AppUtils.checkErrorCode(baseResult.getCode())) {
                            if (baseResult != null && !TextUtils.isEmpty(baseResult
                                    .getServerMsg())) {
                                PromptUtils.showToast(baseResult.getServerMsg());
                            } else {
                                PromptUtils.showToast("提现失败！");
                            }
                        }
                    }
                });
    }

    /**
     * Sends the WeChat authorization string to the server for binding. An empty string shows the
     * bind-failure toast without sending a request.
     */
    private void doBindWX(String data) {
        if (TextUtils.isEmpty(data)) {
            PromptUtils.showToast("微信绑定失败！");
            return;
        }
        GameAPI.bindWX(UserUtils.getAccessToken(), "YOUR_WECHAT_APP_ID", data)
                .executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {

                    @Override
                    public void onRequestSuccess(BaseResult baseResult) {
                        PromptUtils.dismissProgressDialog();
                        PromptUtils.showToast("微信绑定成功！");
                        // The flag is set locally instead of fetching user info again. The button
                        // then moves to whichever withdraw state fits the current balance and
                        // limit.
                        isBindWX = true;
                        showWithDrawBtnState();
                    }

                    @Override
                    public void onRequestFailure(BaseResult result) {
                        PromptUtils.dismissProgressDialog();
                        // An empty server message gives the plain failure text; otherwise the
                        // message is appended to it.
                        if (TextUtils.isEmpty(result.getMessage())) {
                            PromptUtils.showToast("微信绑定失败！");
                        } else {
                            PromptUtils.showToast("微信绑定失败！" + result.getMessage());
                        }
                    }
                });
    }

    /**
     * Handles only the WeChat bind key; its value is cast to String and passed to doBindWX.
     * Notifications that arrive while the activity is finishing are dropped.
     */
    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (key == IssueKey.ISSUE_KEY_REDPACKET_MESSAGE_BIND_WX) {
            if (isFinishing()) {
                return;
            }
            doBindWX((String) value);
        }
    }

    /**
     * Reports each touch event to NBS gesture instrumentation before normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The lifecycle overrides below wrap their super calls with NBS start and end markers for this
     * activity's class name.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from DataChangeNotification so that bind results no longer reach this
        // destroyed activity.
        DataChangeNotification.getInstance().removeObserver(this);
        super.onDestroy();
    }
}
