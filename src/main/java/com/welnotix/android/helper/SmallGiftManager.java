/*
 * Decides what click does in a live room, and sends the matching gift once a top-up succeeds.
 * register creates a main-looper Handler, a pay dialog and a small-gift dialog, subscribes to
 * room, PK, follow, pay and gift notifications, requests the pay count and starts a one-minute
 * watch timer. onDataChanged folds each notification into shared state (pkStatus, isFollow,
 * paycount, mSendGift, watchDuration) and then posts a check message. click reads that state to
 * pick a dialog or send a gift directly. register must run before any click or notification, since
 * the handler and dialogs exist only after it, and unregister undoes it.
 */
package com.welnotix.android.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.cloudapi.result.PayCountResult;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.ModuleID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.GiftUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.DevicesCache;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.widget.dialog.CommonPayDialog;
import com.welnotix.android.widget.dialog.SGCheckRoseDialog;
import com.welnotix.android.widget.dialog.SmallGiftDialog;

import java.math.BigDecimal;
import java.util.List;

/**
 * Implements Handler.Callback so that messages posted to its own main-looper handler come back to
 * handleMessage.
 */
public class SmallGiftManager implements OnDataChangeObserver, Handler.Callback {
    /**
     * Gift ids actually sent for each show type after a top-up succeeds; ROSEID is the gift used
     * for paying users who have no recent cheap gift.
     */
    public static final int KISSID = 827;//亲吻主播实际的送出的礼物
    public static final int PKID = 828;//PK斩杀实际的送出的礼物
    public static final int CALLID = 2340;//为主播打call实际的送出的礼物
    public static final int ROSEID = 6;//玫瑰需要判断是否显示提示框

    /**
     * Show types passed to the small-gift dialog and compared against its getShowType in the pay
     * success listener.
     */
    public static final int KISS = 100;//亲吻主播
    public static final int PK = 200;//PK斩杀
    public static final int CALL = 300;//为主播打call
    public static final int ROSE = 500;//玫瑰
    public static final int SENDSMALLGIFT = 400;
    /**
     * Handler message codes: one re-check after each notification, and one for the end of the
     * watch timer.
     */
    public static final int HANDLER_CHECK_MSG = 10000;
    public static final int HANDLER_WATCHFULLTIME = 20000;
    private static final String TAG = "SmallGiftManager";
    public static final int PK_START = 1;
    public static final int PK_END = 2;
    /**
     * One minute in milliseconds; a non-paying user who has watched this long, or who follows,
     * becomes eligible for the CALL dialog.
     */
    public static final long MIN_WATCH_DURATION = 1000 * 60;

    public interface OnStatusListener {
        void onStatusChanged(int status);
    }

    /**
     * Set to PK_START by link-mic video start or either PK start notification. Set back to PK_END
     * by any PK end, link-mic stop, freedom mode or room change.
     */
    private int pkStatus = PK_END;// 1 pk开始 2pk结束
    private boolean isFollow;
    /**
     * Count of past payments: seeded from the pay-count notification and raised by one on each
     * pay-success notification; below 1, click shows a dialog instead of sending a gift.
     */
    private int paycount;
    /**
     * Latest used gift priced 1 to 1000 coins, recorded when a gift send completes.
     */
    private GiftListResult.Gift mSendGift;
    private Handler handler;
    private Context context;
    private SmallGiftDialog smallGiftDIalog;
    private OnStatusListener statusListener;
    /**
     * Stays 0 until the watch timer fires and sets it to 60000, and goes back to 0 on room change;
     * volatile makes each write visible to other threads reading it in click.
     */
    private volatile long watchDuration;
    private CommonPayDialog commonPayDialog;
    /**
     * Balance taken from the cache at pay success, before the refresh; the refreshed balance is
     * compared with it to detect that the top-up has landed.
     */
    private long mRemainCoinBeforePay;
    private SGCheckRoseDialog checkRoseDialog;
    private GiftListResult.Gift mRoseGift;


    public void setStatusListener(OnStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // HANDLER_CHECK_MSG is posted after every handled notification and hands the current
        // paycount to checkAction.
        if (msg.what == HANDLER_CHECK_MSG) {
            checkAction(paycount);
        } else if (msg.what == HANDLER_WATCHFULLTIME) {
            // The timer posted at register or room change has fired, so the user has watched a
            // full MIN_WATCH_DURATION.
            watchDuration = 60000;
            checkAction(paycount);
        }
        // Returning false lets the Handler also run its own handleMessage.
        return false;
    }

    /**
     * Fetches and stores user info, then compares balances. On failure only the error code is
     * checked, so the callback is never reached and the polling stops.
     */
    private void getUserInfo(OnGetCoinSuccess onGetCoinSuccess) {
        UserSystemAPI.userInfo(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<UserInfoResult>() {
            @Override
            public void onRequestSuccess(UserInfoResult userinforesult) {
                UserUtils.addUserInfo(userinforesult);
                onGetUserInfoSuccessAfterPay(onGetCoinSuccess);
            }

            @Override
            public void onRequestFailure(UserInfoResult userinforesult) {

                AppUtils.checkErrorCode(userinforesult.getCode());
            }
        });
    }

    /**
     * Polls until the balance moves. If the refreshed coin count still equals
     * mRemainCoinBeforePay, it asks again one second later; otherwise it broadcasts
     * REQUEST_USER_INFO_SUCCESS and reports success. Example: recorded 50 and refreshed 50 leads
     * to a retry, while refreshed 150 calls getCoin(true). Nothing happens when the user is not
     * logged in or has no cached user info.
     */
    public void onGetUserInfoSuccessAfterPay(OnGetCoinSuccess onGetCoinSuccess) {
        if (UserUtils.isAlreadyLogin() && UserCache.INSTANCE.getUserInfo() != null) {
            long curCoin = UserCache.INSTANCE.getUserInfo().getFinance().getCoinCount();
            LogUtils.d("zfn_pay", "LivePayDialog,,curCoin=" + curCoin + ",mRemainCoinBeforePay=" + mRemainCoinBeforePay);
            if (curCoin == mRemainCoinBeforePay) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getUserInfo(onGetCoinSuccess);
                    }
                }, 1000);
            } else {
                CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_USER_INFO_SUCCESS), ModuleID.USER_SYSTEM);
                if (onGetCoinSuccess != null) {
                    onGetCoinSuccess.getCoin(true);
                }
            }
        }
    }

    /**
     * Must be called before click or any notification, since handler, both dialogs and mRoseGift
     * are only set here.
     */
    public void register(Context context) {
        this.context = context;
        mRoseGift = GiftUtils.getGift(ROSEID);
        handler = new Handler(Looper.getMainLooper(), this);
        commonPayDialog = new CommonPayDialog(context);
        commonPayDialog.setPaySuccessListener(new CommonPayDialog.PaySuccessListener() {
            @Override
            public void onSuccess() {
                //检查是否赠送礼物
                mRemainCoinBeforePay = UserCache.INSTANCE.getUserInfo().getFinance().getCoinCount();
                GiftListResult.Gift gift = null;
                // Map the dialog's show type to the gift actually sent; for any other show type
                // gift stays null.
                if (smallGiftDIalog.getShowType() == KISS) {//亲吻主播
                    gift = GiftUtils.getGift(KISSID);
                    //记录埋点
                    SensorsUtils.getInstance().smallGiftPaySuccess("小额弹窗：亲吻主播", "Atc047", 1);
                } else if (smallGiftDIalog.getShowType() == PK) {//PK斩杀
                    gift = GiftUtils.getGift(PKID);
                    //记录埋点
                    SensorsUtils.getInstance().smallGiftPaySuccess("小额弹窗：PK斩杀", "Atc048", 1);
                } else if (smallGiftDIalog.getShowType() == CALL) {//为主播打call
                    gift = GiftUtils.getGift(CALLID);
                    //记录埋点
                    SensorsUtils.getInstance().smallGiftPaySuccess("小额弹窗：为主播打call", "Atc049", 2);
                }
                if (gift != null) {
                    LogUtils.d(TAG, "充值成功送出礼物：" + gift.getId());
                } else {
                    LogUtils.e(TAG, "充值成功送出礼物：gift 为空");
                }
                final GiftListResult.Gift finalGift = gift;

                // The gift is sent only after the refreshed balance differs from the recorded one.
                // The request is asynchronous, so the dialogs below are dismissed before the send.
                getUserInfo(new OnGetCoinSuccess() {
                    @Override
                    public void getCoin(boolean isSuccess) {
                        if (isSuccess) {
                            DevicesCache.INSTANCE.setTempGift(mRoseGift);
                            GiftUtils.sendGift(context, LiveCommonData.getStarId(), finalGift, 1, null, false);
                        }
                    }
                });

                if (smallGiftDIalog.isShowing()) {
                    smallGiftDIalog.dismiss();
                }
                if (commonPayDialog.isShowing()) {
                    commonPayDialog.dismiss();
                }
            }
        });

        smallGiftDIalog = new SmallGiftDialog(context);
        // Paying from the small-gift dialog opens the shared pay dialog with that amount; its
        // success listener above then sends the gift.
        smallGiftDIalog.setOnPayListener(new SmallGiftDialog.onPayListener() {
            @Override
            public void onPay(BigDecimal money, SmallGiftDialog dialog) {
                commonPayDialog.setMoney(money);
                commonPayDialog.show();
            }
        });
        // Every key subscribed here is handled in onDataChanged.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_PK_TIMEOUT_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_TIMEPK_END_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_TIMEPK_START_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_PK_GAME_START_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_PK_WIN_NOTIFY1, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PAY_SUCCESS_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.SEND_GIFT_COMPLETED, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_START_VIDEO, this);//连麦开始
        DataChangeNotification.getInstance().addObserver(IssueKey.ADD_FOLLOWING_SUCCESS, this);//添加关注
        DataChangeNotification.getInstance().addObserver(IssueKey.DEL_FAVORITE_STAR, this);//取消关注
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_STOP, this);//连麦结束
        DataChangeNotification.getInstance().addObserver(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS, this);//进入直播间
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIANMAI_MODE_FREEDOM_NOTIFY, this);//开启自由模式
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GET_USER_PAYCOUNT_SUCCESS, this);

        // Asks for the user's pay count; the answer arrives as ISSUE_GET_USER_PAYCOUNT_SUCCESS.
        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_USER_PAYCOUNT, "SmallGiftManager"));
        // Starts the one-minute watch timer for the first room.
        handler.sendEmptyMessageDelayed(HANDLER_WATCHFULLTIME, MIN_WATCH_DURATION);
    }

    public void unregister() {
        if (handler != null) {
            // A null token removes every pending message and runnable, including the watch timer
            // and any queued balance retry.
            handler.removeCallbacksAndMessages(null);
        }
        if (context != null) {
            context = null;
        }
        if (statusListener != null) {
            statusListener = null;
        }
        if (smallGiftDIalog != null && smallGiftDIalog.isShowing()) {
            smallGiftDIalog.dismiss();
        }
        DataChangeNotification.getInstance().removeObserver(this);
    }

    public boolean isPK() {
        return pkStatus == PK_START;
    }

    /**
     * Users who have never paid get the PK dialog during a PK. Otherwise they get CALL when the
     * star has a love group open and the user follows or has watched a minute, and KISS in any
     * other case. Paying users instead get their last cheap gift, or the rose, through
     * checkGiftTip.
     */
    public void click() {
        if (paycount < 1) {
            if (isPK()) {
                if (smallGiftDIalog != null)
                    smallGiftDIalog.showSmallGiftDialog(PK);
            } else if (LiveCommonData.isStarOpenedLoveGroup() && (isFollow || watchDuration >= MIN_WATCH_DURATION)) {
                if (smallGiftDIalog != null)
                    smallGiftDIalog.showSmallGiftDialog(CALL);
            } else {
                if (smallGiftDIalog != null)
                    smallGiftDIalog.showSmallGiftDialog(KISS);
            }
        } else {
            if (mSendGift != null) {
                checkGiftTip(mSendGift);
            } else {
                //直接玫瑰
                checkGiftTip(mRoseGift);
            }
        }
    }

    /**
     * A null gift, such as a rose not found at register, returns silently. A per-user preference
     * keyed by user id decides between sending one gift at once and showing the rose confirmation
     * dialog on the current activity; a failure building or showing that dialog is only logged.
     */
    private void checkGiftTip(GiftListResult.Gift gift) {
        if (gift == null) {
            return;
        }
        boolean showCheck = Preferences.getBoolean("show_smallgift_rose_alert" + UserUtils.getUserId(), false);
        if (showCheck) {
            DevicesCache.INSTANCE.setTempGift(gift);
            GiftUtils.sendGift(context, LiveCommonData.getStarId(), gift, 1, null, false);
        } else {
            //显示校验弹窗
            try {
                checkRoseDialog = new SGCheckRoseDialog(ActivityManager.instance().getCurrentActivity());
                checkRoseDialog.showCheckRoseDialog(gift);
            } catch (Exception e) {
                LogUtils.e(TAG,Log.getStackTraceString(e));
            }

        }
    }

    private void callBackStatus(int status) {
        if (statusListener != null) statusListener.onStatusChanged(status);
    }

    public GiftListResult.Gift getSendGift() {
        return mSendGift;
    }

    /**
     * PK按钮和亲吻按钮显示影响因子
     */
    @Override
    public void onDataChanged(IssueKey key, Object value) {

        // Each branch only updates state; the check message at the end is posted for every key,
        // including ones that match no branch.
        if (IssueKey.ISSUE_NOTIFY_LIANMAI_START_VIDEO.equals(key)) {
            pkStatus = PK_START;

        } else if (IssueKey.ISSUE_NOTIFY_LIANMAI_STOP.equals(key)) {
            pkStatus = PK_END;

        } else if (IssueKey.ADD_FOLLOWING_SUCCESS.equals(key)) {
            isFollow = true;

        } else if (IssueKey.DEL_FAVORITE_STAR.equals(key)) {
            isFollow = false;

        } else if (IssueKey.ISSUE_STAR_PK_GAME_START_NOTIFY.equals(key)) {
            pkStatus = PK_START;

        } else if (IssueKey.ISSUE_STAR_TIMEPK_START_NOTIFY.equals(key)) {
            pkStatus = PK_START;

        } else if (IssueKey.ISSUE_STAR_PK_TIMEOUT_NOTIFY.equals(key)) {
            pkStatus = PK_END;

        } else if (IssueKey.ISSUE_STAR_PK_WIN_NOTIFY1.equals(key)) {
            pkStatus = PK_END;

        } else if (IssueKey.ISSUE_STAR_TIMEPK_END_NOTIFY.equals(key)) {
            pkStatus = PK_END;

        } else if (IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM.equals(key)) {
            // A room change ends any PK and restarts the watch timer from zero. Removing the old
            // message first keeps only one timer pending.
            pkStatus = PK_END;
            //重置观看时长
            watchDuration = 0;
            handler.removeMessages(HANDLER_WATCHFULLTIME);
            handler.sendEmptyMessageDelayed(HANDLER_WATCHFULLTIME, MIN_WATCH_DURATION);
        } else if (key.equals(IssueKey.ISSUE_PAY_SUCCESS_NOTIFY)) {
            paycount++;
        } else if (key.equals(IssueKey.SEND_GIFT_COMPLETED)) {
            GiftUtils.saveLatestUsedGift();
            //记录充值成功后送出的礼物
            List latestGiftList = GiftUtils.getLatestUsedGift();
            // With no recorded gift, or a price outside 1 to 1000 coins, mSendGift stays unchanged
            // and the method returns without posting the check. For example, a price of 1000 is
            // kept, while 0 or 1001 is ignored.
            if (latestGiftList == null || latestGiftList.size() == 0) {
                return;
            }
            GiftListResult.Gift latestUsedGift = GiftUtils.getLatestUsedGift().get(0);
            LogUtils.d(TAG,"sendgift:"+latestUsedGift.toString());
            if (latestUsedGift.getCoinPrice() <= 0L || latestUsedGift.getCoinPrice() > 1000L) {
                return;
            }
            mSendGift = latestUsedGift;
        } else if (key.equals(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS)) {
            //进入直播间只触发检查
        } else if (key.equals(IssueKey.ISSUE_LIANMAI_MODE_FREEDOM_NOTIFY)) {
            pkStatus = PK_END;

        } else if (key.equals(IssueKey.ISSUE_GET_USER_PAYCOUNT_SUCCESS)) {
            // A null result counts as zero payments, so click keeps showing the dialogs.
            PayCountResult payCountResult = (PayCountResult) value;
            if (payCountResult != null) {
                paycount = payCountResult.getCount();
            } else {
                paycount = 0;
            }
        }
        handler.sendEmptyMessage(HANDLER_CHECK_MSG);

    }

    public void checkAction(int paycount) {

    }

    public interface OnGetCoinSuccess {
        void getCoin(boolean isSuccess);
    }

}
