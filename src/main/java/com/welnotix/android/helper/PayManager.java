/*
 * Singleton that starts in-app recharges through WeChat Pay, the Alipay SDK or a web cashier
 * reached through the LAKALA_COUNTER_* product codes, and afterwards checks whether the money
 * arrived. register stores a Context, builds a main-looper Handler, snapshots the coin balance and
 * fetches the cashier product list, whose answer sets the useLkl flags that decide inside
 * payWeChat and payAli whether the server order goes to lklPay or to the native SDK. Each pay call
 * keeps its PayBuilder, whose order id later feeds checkOrderPayResult, while checkPayResult
 * instead polls the cached coin balance against the register-time snapshot. unRegister clears the
 * Context, Handler, listener, flags and builder that these paths share, so pay calls made after it
 * fail their Context check.
 */
package com.welnotix.android.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.welnotix.android.activity.LklWebViewActivity;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.cloudapi.PayAPI;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.data.AlipayOrderNumber;
import com.welnotix.android.cloudapi.data.EventParam;
import com.welnotix.android.cloudapi.data.PayDiffChannelConfig;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.cloudapi.result.ChargeGiftlResult;
import com.welnotix.android.cloudapi.result.CouponOrderResult;
import com.welnotix.android.cloudapi.result.FlashGiftBagResult;
import com.welnotix.android.cloudapi.result.OrderCheckResult;
import com.welnotix.android.cloudapi.result.PayCountResult;
import com.welnotix.android.cloudapi.result.PayResult;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.cloudapi.result.WePayAppResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.framework.R;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.ModuleID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.router.service.RouterServiceManager;
import com.welnotix.android.sdk.core.download.Manager;
import com.welnotix.android.sdk.lib.request.LklPayMentResult;
import com.welnotix.android.sdk.lib.request.LklPayProductResult;
import com.welnotix.android.sdk.lib.request.PayBuilder;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.H5JumpActorKt;
import com.welnotix.android.utils.MessageSendUtils;
import com.welnotix.android.utils.PrivacyRecodHelp;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.RequestUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.utils.report.MemeReportEventKt;
import com.welnotix.android.utils.report.MemeReporter;
import com.welnotix.android.utils.retrofit.PostJsonHelper;
import com.welnotix.android.utils.retrofit.RetrofitManager;
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Acts as its own Handler.Callback, so the Handler built in register delivers Alipay SDK results
 * to handleMessage on the main looper.
 */
public class PayManager implements Handler.Callback {
    public static final String TAG = "PayManager";
    /**
     * Message.what that PayRunnable uses to post the raw Alipay result string to handleMessage.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Multiplier from a gift tier's yuan key to coins in checkChargeAward and checkFlashBagAward:
     * a key of "6" becomes 600 coins.
     */
    public static final int CA_YUAN = 100;
    public static final int US_DOLLAR = 600;
    public static final String DIALOG_FESTIVAL_2019 = "dialog_festival_2019";

    /**
     * Set on the PayBuilder by onSuccess when the cached pay count reaches exactly 1.
     */
    public static final String DIALOG_CHARGE_FIRST = "dialog_charge_first";
    public static final String DIALOG_CHARGE_SECOND = "dialog_charge_second";
    public static final String DIALOG_CHARGE_FLASH = "dialog_charge_flash";
    public static final String DIALOG_SALE_BAG = "dialog_sale_bag";
    /**
     * Payload of the REQUEST_USER_PAYCOUNT command sent from register.
     */
    public static final String PAYMANAGER_INITDATA = "payManager_initData";

    /**
     * Lazily created by getInstance and never cleared.
     */
    private static PayManager mPaManager = null;
    /**
     * Static cache of the channel pay config; filled on first use, which the private constructor
     * already triggers, and never reset.
     */
    private static PayDiffChannelConfig.PayMapItem mChannelPayConfig;
    private Context mContext;
    private Handler mHandler;
    /**
     * Order status values compared in checkOrderPayResult: 5 and 9 count as paid, 3 as still
     * paying, and every other status, 1 and -1 included, as a failed check.
     */
    public static final int PAY_UNKNOW_CODE = -1;
    public static final int PAY_NEW_CODE = 1; //新单
    public static final int PAY_ING_CODE = 3; //正在支付
    public static final int PAY_SUCCESS_CODE = 5; //支付成功
    public static final int PAY_FINISH_CODE = 9; //完成
    //拉卡拉支付
    public static final String PAYMENT_PLATFORM = "APP";
    public static final String PAYMENT_BROWSER_ALIPAY = "ALIPAY";
    public static final String PAYMENT_BROWSER_WEIXIN = "WEIXIN";
    public static final String PAYMENT_BROWSER_OTHER = "OTHER";
    public static final String LAKALA_APP_WEIXIN = "LAKALA_COUNTER_WECHAT";
    public static final String LAKALA_APP_ALIPAY = "LAKALA_COUNTER_ALIPAY";
    public static final String ALIPAY_APP = "ALIPAY_APP";
    public static final String WEIXIN_APP = "WEIXIN_APP";

    /**
     * Last cashier product list from lklPayMentList; null after a failed request or unRegister.
     */
    private LklPayProductResult lklPayProductResult;
    /**
     * Turned true by lklPay once a payment URL is returned and false on its failure, on a
     * confirmed order or in unRegister; checkLklPayResult does nothing while it is false.
     */
    private boolean lklJumpOrder;//本次充值是否是拉卡拉跳转充值


    public boolean isLklJumpOrder() {
        return lklJumpOrder;
    }

    /**
     * Resolves the config once through PropertiesUtils and reuses the cached item afterwards.
     */
    public static PayDiffChannelConfig.PayMapItem getChannelPayConfig() {
        if (mChannelPayConfig == null) {
            mChannelPayConfig = PropertiesUtils.getPayDiffChannelConfig().findPayMapItemWithChannel();
        }
        return mChannelPayConfig;
    }

    public static double getMinPayNum() {
        return getChannelPayConfig().getMinPayNum();
    }

    /** The amount last typed into the pay page's custom-amount row, in yuan; dropped by unRegister. */
    private BigDecimal inputAmount;

    /** Keeps the amount typed into the pay page's custom-amount row (AmountTextWatcher). */
    public void updateAmount(BigDecimal amount) {
        inputAmount = amount;
    }

    /**
     * Rejects null with a toast and returns false. The minimum is formatted by double
     * concatenation, so a minimum of 10.0 gives the text "10.0"; 9.99 fails with a 2000 ms toast,
     * while 10 passes because equality is accepted.
     */
    public boolean checkPayMinNum(BigDecimal payMoney) {
        if (payMoney == null) {
            PromptUtils.showToast("充值金额异常！");
            return false;
        }

        String minPayMoney = getMinPayNum() + "";
        double minPay = new BigDecimal(minPayMoney).doubleValue();
        if (minPay > payMoney.doubleValue()) {
            PromptUtils.showToastDelayCheck("最低" + minPayMoney + "元起充哦", 2000);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only SDK_PAY_FLAG is handled; returning false lets the Handler's own handleMessage run
        // too, which does nothing for a plain Handler.
        switch (msg.what) {
            case SDK_PAY_FLAG: {
                // PayResult parses the raw string returned by PayTask.pay to extract the status
                // code.
                PayResult payResult = new PayResult((String) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    PromptUtils.showToast("支付成功", Toast.LENGTH_SHORT);
                    if (onPayStatusListener != null) {
                        onPayStatusListener.onSuccess();
                    }
                } else {
                    // Status 8000 fires neither listener callback, so the caller gets no success
                    // or failure for that payment.
                    if (TextUtils.equals(resultStatus, "8000")) {
                        PromptUtils.showToast("支付结果确认中", Toast.LENGTH_SHORT);
                    } else {
                        PromptUtils.showToast("支付失败", Toast.LENGTH_SHORT);
                        if (onPayStatusListener != null) {
                            onPayStatusListener.onFailed();
                        }
                    }
                }
                // Cleared after every SDK result so the next payAli call is allowed to request a
                // new order.
                isPayingAli = false;
            }
            break;
            default:
                break;
        }
        return false;
    }

    /**
     * Callback passed to payAli; onSuccess fires on status 9000, onFailed on other non-8000
     * statuses and on the order-request failures in payAli.
     */
    public static interface onPayStatusListener {
        void onSuccess();

        void onFailed();
    }

    /**
     * Builder of the most recent payWeChat or payAli call; lklPay reports it and
     * checkOrderPayResult reads its order id, so a newer payment replaces the order that gets
     * checked.
     */
    private PayBuilder payBuilder;

    /**
     * Lazy creation with a class-level lock around the second null check, so concurrent first
     * calls build only one instance.
     */
    public static PayManager getInstance() {
        if (mPaManager == null) {
            synchronized (PayManager.class) {
                if (mPaManager == null) {
                    mPaManager = new PayManager();
                }
            }
        }
        return mPaManager;
    }

    /**
     * The cashier list request is asynchronous, so a payment started before it answers still uses
     * the previous useLkl flag values, which are false after unRegister.
     */
    public void register(Context context) {
        isPayingAli = false;
        CommandCenter.instance().exeCommand(
                new Command(CommandID.REQUEST_USER_PAYCOUNT, PAYMANAGER_INITDATA));

        //拉取拉卡拉收银台支付方式
        lklPayMentList();

        this.mContext = context;
        LogUtils.e("pay", "register:context");
        // A Handler on the main looper lets PayRunnable, which runs off the caller's thread, hand
        // the SDK result back to the UI thread.
        mHandler = new Handler(Looper.getMainLooper(), this);

        // Baseline for checkPayResult: the coin count cached at this moment, or 0 when logged out.
        mCurrentCoinCount = getNowCoinCount();

        PrivacyRecodHelp.INSTANCE.addPrivacyDetailInfo("service_payaccount", "");
    }

    /**
     * Removing all pending messages and nulling the Handler makes a late Alipay result from
     * PayRunnable get dropped instead of reaching a listener that has been cleared.
     */
    public void unRegister() {
        isPayingAli = false;
        if (mContext != null) {
            mContext = null;
            LogUtils.e("pay", "register:context=null");
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (onPayStatusListener != null) {
            onPayStatusListener = null;
        }

        if (aliPayRunnable != null) {
            // Asks Manager to cancel the last submitted Alipay task, if one was ever created.
            Manager.instance().cancelTask(aliPayRunnable);
        }

        lklPayProductResult = null;
        useLklAliPay = false;
        useLklWechatPay = false;
        lklJumpOrder = false;
        payBuilder = null;
        inputAmount = null;
    }

    /**
     * Returns false for a missing Context, a null API object, WeChat not installed or a too-old
     * WeChat; it returns true otherwise, including when only the login dialog is shown. The
     * builder is stored before these checks.
     */
    public boolean payWeChat(PayBuilder payBuilder) {
        this.payBuilder = payBuilder;
        LogUtils.i(TAG, "payWeChat,curCoin=" + payBuilder.getBigDecimal().toString());
        if (mContext == null) {
            PromptUtils.showToast("操作错误，请退出重试");
            return false;
        }
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        if (mIWXAPI == null) {
            PromptUtils.showToast("操作错误请重试！");
            return false;
        }

        if (!mIWXAPI.isWXAppInstalled()) {
            PromptUtils.showToast("您暂未安装微信，请先安装再使用充值吧！");
            return false;
        }

        // The installed WeChat's supported API level must reach the fixed minimum here, otherwise
        // an update toast is shown.
        int supportApi = mIWXAPI.getWXAppSupportAPI();
        if (supportApi < 0x22000001) {
            PromptUtils.showToast("您安装的微信版本太低，请先更新再使用充值吧！");
            return false;
        }
        // Both a login and an access token are required; missing either opens the login dialog
        // instead of an order request.
        if (UserUtils.isAlreadyLogin()) {
            if (UserUtils.hasAccessToken()) {
                processWeChatPay(payBuilder.getBigDecimal(), payBuilder.getCouponId(), payBuilder.getExtentions(), mIWXAPI,
                        payBuilder.getBisinessType(), payBuilder.getBininessBody(), payBuilder.getBisiness_trace_id(), payBuilder);
            } else {
                AppUtils.showLoginAlertDialog(mContext);
            }
        } else {
            AppUtils.showLoginAlertDialog(mContext);
        }
        return true;
    }

    /**
     * Shows the progress dialog that the callbacks of processWeChatPay_GetOrder dismiss.
     */
    private void processWeChatPay(BigDecimal bigDecimal, String couponId, String extension,
                                  IWXAPI mApi, String bisinessType, String bisinessBody, String tranceId, PayBuilder payBuilder) {
        PromptUtils.showProgressDialog(mContext, mContext.getResources().getString(R.string.requesting_order_number));
        processWeChatPay_GetOrder(bigDecimal, couponId, extension, mApi, bisinessType, bisinessBody, tranceId, payBuilder);
    }

    /**
     * Posts order_check_pay_type WEIXIN_APP to the pay host's weixinOrderCheck endpoint with the
     * access token and passes the response straight to the caller's callback.
     */
    public void WeixinPayOrderCheck(RequestCallback<CouponOrderResult> callback) {
        PostJsonHelper postJson = new PostJsonHelper().put("order_check_pay_type", WEIXIN_APP);
        RequestBody body = postJson.create();
        ApiV1SerVice apiV1SerVice = RetrofitManager.getApiService(APIConfig.getAPIHost_Pay(), ApiV1SerVice.class);
        apiV1SerVice.weixinOrderCheck(UserUtils.getAccessToken(), body).enqueue(callback);
    }

    /**
     * Two requests in sequence: first the server creates an order and returns its trade id, then
     * either lklPay takes that id or a second request fetches the signed WeChat app parameters for
     * sendPayReq.
     */
    private void processWeChatPay_GetOrder(BigDecimal bigDecimal, String couponId, String extension,
                                           final IWXAPI mApi, String bisinessType, String bisinessBody, String tranceId, PayBuilder payBuilder) {
        PayAPI.weChatPay_GetOrder(UserUtils.getAccessToken(), bigDecimal, couponId, extension,
                bisinessType, bisinessBody, tranceId, payBuilder).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<CouponOrderResult>() {
            @Override
            public void onRequestSuccess(CouponOrderResult result) {
                PromptUtils.dismissProgressDialog();
                if (result != null) {
                    // The trade id becomes the order id that checkOrderPayResult later queries.
                    payBuilder.setOrder_id(result.getTrade_id());
                    // With a null callback, lklPay's own failure branch dismisses the dialog and
                    // shows the error toast.
                    if (useLklWechatPay) {//拉卡拉微信支付
                        lklPay(LAKALA_APP_WEIXIN, result.getTrade_id(), null);
                    } else {//原始微信支付
                        // Second request: exchanges the trade id for the signed parameters the
                        // WeChat SDK needs.
                        PayAPI.weChatPay(UserUtils.getAccessToken(), result.getTrade_id(), "YOUR_WECHAT_APP_ID").executeWithToken(UserUtils.getAccessToken(), new RequestCallback<WePayAppResult>() {
                            @Override
                            public void onRequestSuccess(WePayAppResult result) {
                                PromptUtils.dismissProgressDialog();
                                if (result != null) {
                                    sendPayReq(result, mApi);
                                } else {
                                    PromptUtils.dismissProgressDialog();
                                    PromptUtils.showToast(R.string.wechat_pay_fail);
                                }
                            }

                            @Override
                            public void onRequestFailure(WePayAppResult result) {
                                PromptUtils.dismissProgressDialog();

                                //验证错误码，全局统一处理
                                if (!AppUtils.checkErrorCode(result.getCode())) {
                                    if (!TextUtils.isEmpty(result.getServerMsg())) {
                                        PromptUtils.showToast(result.getServerMsg());
                                    } else {
                                        PromptUtils.showToast(R.string.wechat_pay_fail);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    PromptUtils.dismissProgressDialog();
                    PromptUtils.showToast(R.string.request_order_number_fail);
                }
            }

            @Override
            public void onRequestFailure(CouponOrderResult result) {
                PromptUtils.dismissProgressDialog();

                //20250725: 全屏时打开H5充值页，否则弹出半屏H5充值
                if (!AppUtils.checkErrorCode(result.getCode())) {
                    if (result.getCode() == 20250725) {
                        // Only the exact dialog type "userCenterFullScreen" opens the full-page
                        // web pay; a null or any other type opens the half-screen dialog.
                        String dialogType = payBuilder.getDialogType();
                        if (null != dialogType && dialogType.equals("userCenterFullScreen")) {
                            Objects.requireNonNull(RouterServiceManager.getShowDialogManager()).showWebPay(mContext);
                        } else {
                            Objects.requireNonNull(RouterServiceManager.getShowDialogManager()).showHalfWebPayDialog(mContext);
                        }
                    } else {
                        if (null != result && !TextUtils.isEmpty(result.getServerMsg())) {
                            PromptUtils.showToast(result.getServerMsg());
                        } else {
                            PromptUtils.showToast(R.string.request_order_number_fail);
                        }
                    }
                }
            }
        });
    }

    /**
     * Copies the seven server-signed fields unchanged into a PayReq and hands it to the WeChat
     * API; no result comes back through this method.
     */
    private void sendPayReq(WePayAppResult mWePayAppResult, IWXAPI mApi) {
        PayReq req = new PayReq();

        req.appId = mWePayAppResult.getAppid();
        req.partnerId = mWePayAppResult.getPartnerId();
        req.prepayId = mWePayAppResult.getPrepayId();
        req.nonceStr = mWePayAppResult.getNoncestr();
        req.timeStamp = mWePayAppResult.getTimeStamp();
        req.packageValue = mWePayAppResult.getPackage();
        req.sign = mWePayAppResult.getSign();

        mApi.sendReq(req);
    }

    /**
     * Internal listener that checkOrderPayResult calls after the caller's listener whenever the
     * order check request succeeds; on a paid order it refreshes user info for the current
     * Activity.
     */
    private OnCheckOrderStatusListener levelUpChecker;

    /**
     * Private so that getInstance is the only way to build the manager; it loads the channel
     * config up front.
     */
    private PayManager() {
        getChannelPayConfig();
        levelUpChecker = new OnCheckOrderStatusListener() {

            @Override
            public void orderCheckSuccess() {
                Activity activity = ActivityManager.instance().getCurrentActivity();
                LogUtils.i("userLevel", "充值完成，检查是否升级");
                RequestUtils.requestUpdateUserInfo(activity, true, false, false, false);
            }

            @Override
            public void orderCheckIsPaying() {
                LogUtils.i("userLevel", "充值完成，orderCheckIsPaying");
            }

            @Override
            public void orderCheckFail() {
                LogUtils.i("userLevel", "充值完成，检查是否升级失败");
            }


        };

    }

    /**
     * Last Alipay task submitted to Manager, kept so unRegister can cancel it.
     */
    private PayRunnable aliPayRunnable;
    /**
     * Volatile because PayRunnable clears it on its worker thread while the main thread reads it;
     * while true, payAli returns early without ordering again.
     */
    private volatile boolean isPayingAli = false;
    /**
     * Listener of the latest payAli call; a second call replaces it and unRegister drops it.
     */
    private onPayStatusListener onPayStatusListener;

    /**
     * Checks whether any installed app resolves the alipays URI; returns false when none does.
     */
    public Boolean isAliPayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * A repeated call while a payment is in flight returns true without creating a second order.
     * Returns false for a missing Context, no login, or the lkl route without Alipay installed.
     */
    public boolean payAli(PayBuilder payBuilder, onPayStatusListener onPayStatusListener) {
        this.payBuilder = payBuilder;
        this.onPayStatusListener = onPayStatusListener;
        if (mContext == null) {
            PromptUtils.showToast("操作错误，请退出重试!");
            return false;
        }

        if (UserUtils.isAlreadyLogin()) {
            if (isPayingAli) {
                return true;
            }
            isPayingAli = true;

            PromptUtils.showProgressDialog(mContext, mContext.getResources().getString(R.string.requesting_order_number));

            // Route chosen by useLklAliPay, set from the cashier list in lklPayMentList.
            if (useLklAliPay) {//拉卡拉支付宝
                boolean isAliPay = isAliPayInstalled(mContext);
                if (!isAliPay) {
                    isPayingAli = false;
                    PromptUtils.dismissProgressDialog();
                    PromptUtils.showToast("您暂未安装支付宝，请先安装再使用充值吧！");
                    return false;
                }
                aliPayOrderCommit(payBuilder, new RequestCallback<CouponOrderResult>() {
                    @Override
                    public void onRequestSuccess(CouponOrderResult result) {
                        payBuilder.setOrder_id(result.getTrade_id());
                        // Success here only clears the dialog and the busy flag; whether the user
                        // paid is learned later through checkLklPayResult polling the stored order
                        // id.
                        lklPay(LAKALA_APP_ALIPAY, result.getTrade_id(), new RequestCallback<LklPayMentResult>() {

                            @Override
                            public void onRequestSuccess(LklPayMentResult result) {
                                PromptUtils.dismissProgressDialog();
                                isPayingAli = false;
                            }

                            @Override
                            public void onRequestFailure(LklPayMentResult result) {
                                PromptUtils.dismissProgressDialog();
                                isPayingAli = false;
                                if (PayManager.this.onPayStatusListener != null) {
                                    PayManager.this.onPayStatusListener.onFailed();
                                }
                            }
                        });
                    }

                    @Override
                    public void onRequestFailure(CouponOrderResult result) {
                        PromptUtils.dismissProgressDialog();
                        PromptUtils.showToast(result.getErrorMsg());
                        isPayingAli = false;
                        if (PayManager.this.onPayStatusListener != null) {
                            PayManager.this.onPayStatusListener.onFailed();
                        }
                    }
                });
            } else {//获取原阿里订单号
                // The amount goes as the BigDecimal's string form, so 6.00 is sent as "6.00", and
                // the server answers with the signed order string for the SDK.
                PayAPI.orderNumberForAliPay(UserUtils.getAccessToken(), payBuilder.getBigDecimal() + "", payBuilder.getCouponId(), payBuilder.getExtentions(), payBuilder.getBisinessType(),
                        payBuilder.getBininessBody(), payBuilder.getBisiness_trace_id())
                        .executeWithToken(UserUtils.getAccessToken(), new RequestCallback<AlipayOrderNumber>() {
                            @Override
                            public void onRequestSuccess(AlipayOrderNumber result) {
                                // The Context is read once; if unRegister has cleared it, the busy
                                // flag is released and no SDK task is started.
                                Context context = mContext;
                                if (context == null) {
                                    isPayingAli = false;
                                    return;
                                }
                                String orderNumber = result.getOrderInfo();
                                payBuilder.setOrder_id(orderNumber);
                                PromptUtils.dismissProgressDialog();
                                // PayTask.pay blocks until the user finishes, so it is handed to
                                // Manager as a task instead of being called inside this callback.
                                aliPayRunnable = new PayRunnable(orderNumber, context);
                                Manager.instance().execute(aliPayRunnable);
                            }

                            @Override
                            public void onRequestFailure(AlipayOrderNumber result) {
                                PromptUtils.dismissProgressDialog();
                                if (!TextUtils.isEmpty(result.getErrorMsg())) {
                                    PromptUtils.showToast(result.getErrorMsg());
                                } else {
                                    PromptUtils.showToast(R.string.request_order_number_fail);
                                }
                                isPayingAli = false;
                                if (PayManager.this.onPayStatusListener != null) {
                                    PayManager.this.onPayStatusListener.onFailed();
                                }
                            }
                        });
            }
        } else {
            AppUtils.showLoginAlertDialog(mContext);
            return false;
        }
        return true;
    }

    //提交订单接口
    public void aliPayOrderCommit(PayBuilder payBuilder, RequestCallback<CouponOrderResult> callback) {
        String sourceType = payBuilder.getBisinessType();
        if (TextUtils.isEmpty(sourceType)) {
            sourceType = "RECHARGE";
        }

        PostJsonHelper postJson = new PostJsonHelper()
                .put("uid", UserUtils.getUserId())
                .put("rid", UserUtils.getUserId())
                .put("amount", payBuilder.getBigDecimal() + "")
                .put("client_os", "ANDROID_MOBILE")
                .put("company", "meme")
                .put("bisiness_type", sourceType)
                .put("bisiness_trace_id", payBuilder.getBisiness_trace_id())
                .put("extentions", payBuilder.getExtentions())
                .put("order_check_pay_type", "WEIXIN_APP");
        if (mContext != null) {
            postJson.put("packet_name", mContext.getPackageName());
        }
        String couponId = payBuilder.getCouponId();
        if (couponId != null) {
            postJson.put("coupon_id", couponId);
        }
        String bisinessBody = payBuilder.getBininessBody();
        if (bisinessBody != null && !bisinessBody.isEmpty()) {
            postJson.put("bisiness_params", bisinessBody);
        }

        RequestBody body = postJson.create();
        ApiV1SerVice apiV1SerVice = RetrofitManager.getApiService(APIConfig.getAPIHost_Pay(), ApiV1SerVice.class);
        apiV1SerVice.orderCommit(UserUtils.getAccessToken(), body).enqueue(callback);
    }


    /**
     * Runs the post-payment bookkeeping: bumps the cached pay count, refreshes user info when a
     * Context exists, notifies native observers and then the JS bridge with
     * {"action":"bridge.pay.result","data":{"isSuccess":true}}, and shows a toast chosen by
     * business type.
     */
    public void onSuccess(PayBuilder payBuilder) {
        PrivacyRecodHelp.INSTANCE.addPrivacyDetailInfo("service_consume", "");
        PayCountResult payCountResult = UserCache.INSTANCE.getUserPayCount();
        payCountResult.setCount(payCountResult.getCount() + 1);

        UserCache.INSTANCE.setUserPayCount(payCountResult);

        if (mContext != null) {
            RequestUtils.requestUserInfoAfterRecharge(mContext);
        }

        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PAY_SUCCESS_NOTIFY);

        JSONObject result = new JSONObject();
        try {
            result.put("action", "bridge.pay.result");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isSuccess", true);
            result.put("data", jsonObject);
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_NATIVE_TO_JS,
                    result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each business-type check is an exact string match, so a type matches at most one of
        // these branches.
        if (payBuilder.getBisinessType().equals("NOBILITY")) {
            PromptUtils.showToast("购买成功，道具已发放至背包");
        }
        if (payBuilder.getBisinessType().equals("GAME_GIFT")) {
            if (EnvironmentUtils.Config.isTestMode()) {
                PromptUtils.showToast("礼包充值成功");
            }
            H5JumpActorKt.notifyGameToolRefresh();
        }

        if (payBuilder.getBisinessType().equals("STAR_MEMBER")) {
            // The first-purchase flag is read from the cached pay count, not from the builder.
            if (payCountResult.isFirstBuyStarVip()) {
                PromptUtils.showToast("购买成功，首日福利已发至您的账户");
            } else {
                PromptUtils.showToast("购买成功");
            }
        }

        if (payBuilder.getBisinessType().equals("BLIND_BOX_GUIDE_BAG")) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_BLINDBOX_NEWUSER_REQUEST);
        }

        // First payment case: a cached count of 0 becomes 1 here, so a user-update message goes
        // out while inside a room and the builder is marked for the first-charge dialog.
        if (payCountResult.getCount() == 1) {
            if (LiveCommonData.getRoomId() != 0) {
                MessageSendUtils.sendUserUpdateMsg();
            }
            payBuilder.setDialogType(DIALOG_CHARGE_FIRST);
        }
    }

    /**
     * No-op for a null Activity; otherwise the router's message service shows the dialog with the
     * given pay number.
     */
    public void show2019FestivalAwardDialog(Activity activity, String curPayNum) {
        if (activity == null) {
            return;
        }
        Objects.requireNonNull(RouterServiceManager.getHandleMessageService()).showFestivalpayAwardDialog(curPayNum, activity);

    }


    /**
     * Queue of dialogs in which only the head is shown; removing a dialog lets the next one show.
     */
    private List<Dialog> dialogList = new ArrayList<>();

    private void addDialog(Dialog dialog) {
        if (dialogList != null) {
            dialogList.add(dialog);
            executeNextDialog();
        }
    }

    private void removeDialog(Dialog dialog) {
        if (dialogList != null) {
            dialogList.remove(dialog);
            executeNextDialog();
        }
    }

    /**
     * Shows the head only when it is not already showing, so calling this after every add or
     * remove never stacks a second window.
     */
    private void executeNextDialog() {
        if (dialogList != null && dialogList.size() > 0) {
            Dialog dialog = dialogList.get(0);
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Walks the tiers from last to first and takes the first whose key times 100 is within the
     * builder's coin count; with keys "6", "30", "98" and 3000 coins, 9800 fails and 3000 passes,
     * so tier index 1's gifts are shown after 2000 ms.
     */
    private void checkChargeAward(final PayBuilder payBuilder, final ChargeGiftlResult mChargeGiftlResult) {
        if (payBuilder != null && mChargeGiftlResult != null) {
            long curCoin = payBuilder.getLemonCount();
            if (mChargeGiftlResult.getGiftInfo().size() > 0) {
                final int cur = mChargeGiftlResult.getGiftInfo().size() - 1;
                for (int i = cur; i >= 0; i--) {
                    BigDecimal bigDecimal = new BigDecimal(mChargeGiftlResult.getGiftInfo().get(i).getKey());
                    if (bigDecimal.floatValue() * CA_YUAN <= curCoin) {
                        final int index = i;

                        Manager.instance().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Prefers the Activity behind the registered Context, then the top
                                // Activity, then the last one; with none of these the dialog is
                                // skipped.
                                Activity activity = ActivityManager.scanForActivity(mContext);
                                if (activity == null) {
                                    activity = ActivityManager.instance().getTopActivity();
                                    if (activity == null) {
                                        activity = ActivityManager.instance().getLastActivity();
                                    }
                                }

                                if (activity == null) {
                                    return;
                                }

                                Objects.requireNonNull(RouterServiceManager.getHandleMessageService()).showChargeSuccessDialog(activity,
                                        mChargeGiftlResult.getGiftInfo().get(index).getGifts());
                            }


                        }, 2000);
                        break;
                    }
                }
            }
        }
    }

    /**
     * When the server reports no flash bags remaining, the last gift of the matching tier is
     * removed from the shared result before checkChargeAward shows it; a failed request or null
     * result shows nothing.
     */
    private void checkFlashBagAward(final PayBuilder payBuilder, final ChargeGiftlResult mChargeGiftlResult) {
        if (payBuilder != null && mChargeGiftlResult != null) {

            PublicAPI.requestFlashGiftBag().execute(new RequestCallback<FlashGiftBagResult>() {
                @Override
                public void onRequestSuccess(FlashGiftBagResult result) {
                    if (result != null) {
                        int remain = result.getHjmc_remaining();
                        if (remain <= 0) {
                            final int cur = mChargeGiftlResult.getGiftInfo().size() - 1;
                            for (int i = cur; i >= 0; i--) {
                                BigDecimal bigDecimal = new BigDecimal(mChargeGiftlResult.getGiftInfo().get(i).getKey());
                                if (bigDecimal.floatValue() * CA_YUAN <= payBuilder.getLemonCount()) {
                                    List<ChargeGiftlResult.GiftDetail> giftDetailList = mChargeGiftlResult.getGiftInfo().get(i).getGifts();
                                    if (giftDetailList != null && giftDetailList.size() > 0) {
                                        giftDetailList.remove(giftDetailList.size() - 1);
                                    }
                                    break;
                                }
                            }
                            checkChargeAward(payBuilder, mChargeGiftlResult);
                        } else {
                            checkChargeAward(payBuilder, mChargeGiftlResult);
                        }
                    }
                }

                @Override
                public void onRequestFailure(FlashGiftBagResult result) {

                }
            });

        }
    }


    /**
     * Returns 0 when logged out or when no user info is cached.
     */
    public static long getNowCoinCount() {
        long curCoin = 0;
        if (UserUtils.isAlreadyLogin()) {
            UserInfo userInfo = UserCache.INSTANCE.getUserInfo();
            if (userInfo != null) {
                curCoin = userInfo.getFinance().getCoinCount();
            }
        }
        return curCoin;
    }

    /**
     * Baseline balance for checkPayResult; it moves to the new balance each time a change is seen.
     */
    private long mCurrentCoinCount;
    /**
     * Attempt counter shared by both polling loops, so starting either one resets the count of the
     * other.
     */
    private int checkResultTime = 0;

    //拉卡拉支付充值完成检测
    public void checkLklPayResult(final long delayTime, final long checKTime, final OnCheckOrderStatusListener listener) {
        if (lklJumpOrder) {//拉卡拉下单跳转支付充值
            PromptUtils.showProgressDialog(mContext, "正在查询支付结果...", false, false, false);
            checkResultTime = 0;
            checkLklPayResultSuccess(delayTime, checKTime, listener);
        }
    }

    /**
     * Each pass uses one attempt; with checKTime 3, passes one to three query the order and the
     * fourth shows the timeout toast and reports failure.
     */
    private void checkLklPayResultSuccess(final long delayTime, final long checKTime, final OnCheckOrderStatusListener listener) {
        if (UserUtils.isAlreadyLogin()) {
            if (checkResultTime >= checKTime) {
                PromptUtils.dismissProgressDialog();
                PromptUtils.showToast("未查询到订单状态，请稍后查询");
                if (listener != null) {
                    listener.orderCheckFail();
                }
                return;
            }
            checkResultTime++;
            // Logged-out users get no query, no retry and no callback.
            checkOrderPayResult(new OnCheckOrderStatusListener() {
                @Override
                public void orderCheckSuccess() {
                    PromptUtils.dismissProgressDialog();
                    checkResultTime = 0;
                    lklJumpOrder = false;
                    if (listener != null) {
                        listener.orderCheckSuccess();
                    }
                }

                @Override
                public void orderCheckIsPaying() {
                    // A still-paying order ends the loop without a retry.
                    PromptUtils.dismissProgressDialog();
                    PromptUtils.showToast("有未支付完成的订单");
                    if (listener != null) {
                        listener.orderCheckIsPaying();
                    }
                }

                @Override
                public void orderCheckFail() {
                    // A failed check schedules the next pass on the main thread after delayTime;
                    // the caller's listener also hears orderCheckFail for every failed pass, not
                    // only at the end.
                    Manager.instance().delayExcuteMain(new Runnable() {
                        @Override
                        public void run() {
                            checkLklPayResultSuccess(delayTime, checKTime, listener);
                        }
                    }, delayTime);

                    if (listener != null) {
                        listener.orderCheckFail();
                    }
                }
            });
        }
    }

    //充值结果检测
    public void checkPayResult(final long delayTime, final long checkTime, final OnGetCoinSuccessListener listener) {
        // Restarts the attempt count before the first pass.
        checkResultTime = 0;
        checkPayResultSuccess(delayTime, checkTime, listener);
    }


    /**
     * Compares the cached balance with the baseline; when equal it reports the miss, waits
     * delayTime, refetches user info into the cache and tries again whether that fetch succeeds or
     * fails, until checkTime attempts are used and getCoin(false) is called.
     */
    private void checkPayResultSuccess(final long delayTime, final long checkTime, final OnGetCoinSuccessListener listener) {
        if (UserUtils.isAlreadyLogin()) {
            if (checkResultTime >= checkTime) {
                if (listener != null) {
                    listener.getCoin(false);
                }
                return;
            }

            checkResultTime++;
            if (UserCache.INSTANCE.getUserInfo() != null) {
                long curCoin = getNowCoinCount();
                LogUtils.i(TAG, "checkPayResultSuccess,curCoin=" + curCoin + ",mCurrentCoinCount=" + mCurrentCoinCount);
                if (curCoin == mCurrentCoinCount) {
                    EventParam param = new EventParam();
                    param.setEvent(MemeReportEventKt.getPAY());
                    param.setEvent_type(MemeReportEventKt.getPay_check_getlemon());
                    param.setContent("检测次数" + checkResultTime + "   钱未到账：curCoin:" + curCoin + "   mCurrentCoinCount:" + mCurrentCoinCount);
                    MemeReporter.Companion.getInstance().i(param);

                    Manager.instance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            getUserInfoWithCallBack(new RequestCallback<UserInfoResult>() {
                                @Override
                                public void onRequestSuccess(UserInfoResult result) {
                                    checkPayResultSuccess(delayTime, checkTime, listener);
                                }

                                @Override
                                public void onRequestFailure(UserInfoResult result) {
                                    checkPayResultSuccess(delayTime, checkTime, listener);
                                }
                            });
                        }

                    }, delayTime);

                } else {
                    // Balance changed: for example a baseline of 500 and a refreshed 1100 fires
                    // the user-info command, moves the baseline to 1100, resets the counter and
                    // calls getCoin(true).
                    CommandCenter.instance().exeCommand(
                            new Command(CommandID.REQUEST_USER_INFO_SUCCESS), ModuleID.USER_SYSTEM);

                    EventParam param = new EventParam();
                    param.setEvent(MemeReportEventKt.getPAY());
                    param.setEvent_type(MemeReportEventKt.getPay_check_getlemon());
                    param.setContent("检测次数" + (checkResultTime) + "     正常到账：curCoin:" + curCoin);
                    MemeReporter.Companion.getInstance().i(param);

                    mCurrentCoinCount = curCoin;
                    checkResultTime = 0;
                    if (listener != null) {
                        listener.getCoin(true);
                    }

                }
            }
        }

    }

    /**
     * Stores a successful result through UserUtils.addUserInfo before forwarding it, so
     * getNowCoinCount reads the new balance in the next polling pass.
     */
    public void getUserInfoWithCallBack(final RequestCallback<UserInfoResult> callback) {
        UserSystemAPI.userInfo(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<UserInfoResult>() {
            @Override
            public void onRequestSuccess(UserInfoResult result) {
                UserUtils.addUserInfo(result);
                if (callback != null) {
                    callback.onRequestSuccess(result);
                }
            }

            @Override
            public void onRequestFailure(UserInfoResult result) {
                if (callback != null) {
                    callback.onRequestFailure(result);
                }
            }
        });

    }

    public interface OnGetCoinSuccessListener {
        void getCoin(boolean isGetCoin);
    }

    /**
     * Set only by lklPayMentList; both are cleared in unRegister.
     */
    private boolean useLklAliPay;
    private boolean useLklWechatPay;

    /**
     * Retries up to three times. Each product code flips its method's flag and a later code in the
     * list overrides an earlier one, so [ALIPAY_APP, LAKALA_COUNTER_ALIPAY] ends with useLklAliPay
     * true; unknown codes are ignored, and a failure leaves the flags unchanged.
     */
    public void lklPayMentList() {
        RetrofitManager.getApiService(APIConfig.getAPIHost_Pay(), ApiV1SerVice.class)
                .payMentCashiers(PAYMENT_BROWSER_OTHER, PAYMENT_PLATFORM, UserUtils.getAccessToken(), UserUtils.getUserId())
                .retry(3)
                .enqueue(new RequestCallback<LklPayProductResult>() {

                    @Override
                    public void onRequestSuccess(LklPayProductResult result) {
                        lklPayProductResult = result;
                        if (lklPayProductResult != null) {
                            List<LklPayProductResult.CashierProductsDTO> list = lklPayProductResult.getDataList();
                            for (int i = 0; i < list.size(); i++) {
                                LklPayProductResult.CashierProductsDTO dto = list.get(i);
                                if (dto.getPaymentProductCode().equals(ALIPAY_APP)) {
                                    useLklAliPay = false;
                                } else if (dto.getPaymentProductCode().equals(LAKALA_APP_ALIPAY)) {
                                    useLklAliPay = true;
                                } else if (dto.getPaymentProductCode().equals(WEIXIN_APP)) {
                                    useLklWechatPay = false;
                                } else if (dto.getPaymentProductCode().equals(LAKALA_APP_WEIXIN)) {
                                    useLklWechatPay = true;
                                }
                            }
                        }
                    }

                    @Override
                    public void onRequestFailure(LklPayProductResult result) {
                        lklPayProductResult = null;
                    }
                });

    }

    /**
     * Reports the current builder as JSON, asks the pay host for a payment URL for the order, and
     * on success marks lklJumpOrder and opens that URL in LklWebViewActivity.
     */
    private void lklPay(String payMentCode, String orderId, final RequestCallback<LklPayMentResult> callback) {
        if (payBuilder != null) {
            MemeReporter.getInstance().reportEvent(MemeReportEventKt.getPAY(), MemeReportEventKt.getPay_lakala(), JSONUtils.toJsonString(payBuilder));
        }
        PostJsonHelper postJson = new PostJsonHelper()
                .put("platform", PAYMENT_PLATFORM)
                .put("order_id", orderId)
                .put("payment_product", payMentCode)
                .put("browser_type", PAYMENT_BROWSER_OTHER);
        RequestBody body = postJson.create();
        RetrofitManager.getApiService(APIConfig.getAPIHost_Pay(), ApiV1SerVice.class).payMentPay(UserUtils.getAccessToken(), body).retry(3)
                .setClass(LklPayMentResult.class)
                .enqueue(new RequestCallback<LklPayMentResult>() {

                    @Override
                    public void onRequestSuccess(LklPayMentResult result) {
                        lklJumpOrder = true;
                        LklWebViewActivity.jumpToLkl(mContext, result.getPaymentUrl());
                        if (callback != null) {
                            callback.onRequestSuccess(result);
                        }
                    }

                    @Override
                    public void onRequestFailure(LklPayMentResult result) {
                        // The caller's callback runs before the dialog is dismissed and before the
                        // toast, which is skipped for codes that AppUtils.checkErrorCode handles.
                        lklJumpOrder = false;
                        if (callback != null) {
                            callback.onRequestFailure(result);
                        }
                        PromptUtils.dismissProgressDialog();
                        if (!AppUtils.checkErrorCode(result.getCode())) {
                            if (!TextUtils.isEmpty(result.getServerMsg())) {
                                PromptUtils.showToast(result.getServerMsg());
                            } else {
                                PromptUtils.showToast("支付失败");
                            }
                        }
                    }
                });
    }

    /**
     * Queries the order id of the latest builder, an empty id when none is stored; a failed
     * request informs only the caller's listener, not levelUpChecker.
     */
    public void checkOrderPayResult(final OnCheckOrderStatusListener listener) {
        String orderId = "";
        if (payBuilder != null) {
            orderId = payBuilder.getOrder_id();
        }
        RetrofitManager.getApiService(APIConfig.getAPIHost_Pay(), ApiV1SerVice.class).orderCheck(orderId).enqueue(new RequestCallback<OrderCheckResult>() {
            @Override
            public void onRequestSuccess(OrderCheckResult result) {
                if (result.getStatus() == PAY_SUCCESS_CODE || result.getStatus() == PAY_FINISH_CODE) {
                    if (listener != null) {
                        listener.orderCheckSuccess();
                    }
                    levelUpChecker.orderCheckSuccess();
                } else if (result.getStatus() == PAY_ING_CODE) {
                    if (listener != null) {
                        listener.orderCheckIsPaying();
                    }
                    levelUpChecker.orderCheckIsPaying();
                } else {
                    if (listener != null) {
                        listener.orderCheckFail();
                    }
                    levelUpChecker.orderCheckFail();
                }
            }

            @Override
            public void onRequestFailure(OrderCheckResult result) {
                if (listener != null) {
                    listener.orderCheckFail();
                }
            }
        });
    }

    public interface OnCheckOrderStatusListener {
        void orderCheckSuccess();

        void orderCheckFail();

        void orderCheckIsPaying();
    }

    /**
     * Keeps its own copy of the Context captured when the order arrived, so a later unRegister
     * clearing the outer field does not affect this run.
     */
    @NBSInstrumented
    private class PayRunnable implements Runnable {
        private String mOrderInfo;
        private Context mContext;

        private PayRunnable(String orderInfo, Context context) {
            mOrderInfo = orderInfo;
            mContext = context;
        }

        @Override
        public void run() {
            // Finds the Activity behind the captured Context, which PayTask needs to show its
            // payment UI.
            Activity activity = ActivityManager.scanForActivity(mContext);
            if (mContext == null) {
                return;
            }

            // A missing or finishing Activity ends the attempt and only releases the busy flag, so
            // no listener is told.
            if (activity != null && !activity.isFinishing()) {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(mOrderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // After unRegister the Handler is null and the result is dropped.
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            } else {
                isPayingAli = false;
            }
        }
    }

}
