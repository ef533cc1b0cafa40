/*
 * Sends gift requests (bag, normal, fortune, all-mic, bell, free, guide and red-packet gifts) and
 * refreshes the signed-in user's profile. Each server reply becomes cache writes, command-center
 * commands and data-change notifications. Most request methods read the access token, skip the
 * call when it is absent, and send success and failure to shared process helpers. The normal
 * success helper requests star info, fires the gift-animation notification and re-requests user
 * info through the requestUpdateUserInfo overloads. The success path of those overloads stores the
 * profile, can check for a pay-level rise, issues follow-up commands and records one login
 * statistic per user per day. State shared across calls lives in the device and user caches, in
 * preferences and in the free-gift counter on LiveModule.
 */
package com.welnotix.android.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.ImageView;

import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.cloudapi.AudioRoomLiveAPI;
import com.welnotix.android.cloudapi.GameAPI;
import com.welnotix.android.cloudapi.GiftAPI;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.data.PayLevelData;
import com.welnotix.android.cloudapi.result.BagGiftResult;
import com.welnotix.android.cloudapi.result.BellGiftListResult;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.cloudapi.result.PayMoneyBean;
import com.welnotix.android.cloudapi.result.RedPacketGiftInfoResult;
import com.welnotix.android.cloudapi.result.RedPacketListResult;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.framework.R;
import com.welnotix.android.helper.OnLoginFinishListener;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.ModuleID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.modules.live.LiveModule;
import com.welnotix.android.sdk.core.download.Manager;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RedPacketResult;
import com.welnotix.android.sdk.lib.request.RedPacketStarLiveListResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.request.StarPacketResult;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.SecurityUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.storage.cache.CacheDataHelper;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.storage.environment.SecretFileUtil;
import com.welnotix.android.utils.cache.DevicesCache;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.utils.constant.ShowConfig;
import com.welnotix.android.widget.dialog.PayLevelVipDialog;
import com.welnotix.android.widget.gift.RewardManager;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.Map;

import org.json.JSONObject;

/**
 * Holds only static methods and constants, so no instance state exists. Requests run
 * asynchronously, and their callbacks reach the rest of the app only through commands and
 * notifications.
 */
public class RequestUtils {
    /**
     * Log tag used by the pay-level upgrade logging in checkUserUpgrade.
     */
    private static String userLevel = "userLevel" ;

    /**
     * 赠送背包礼物
     */
    public static void requestSendBagGift(final long starId, final long giftId, final String giftName, final long receiverId,
                                          final int count, final Context context, final ImageView gifView) {

        // When the token is empty, the method returns without sending anything and neither
        // callback handler runs.
        String token = UserUtils.getAccessToken();
        if (!StringUtils.isEmpty(token)) {
            // The marquee flag sent to the server is the inverse of
            // ShowConfig.isSendGiftMarquee(). The request is executed with a fresh read of the
            // access token.
            GiftAPI.sendBagGift(0, token, starId, giftId, receiverId, count, !ShowConfig.isSendGiftMarquee()).executeWithToken(UserUtils.getAccessToken(),
                    new RequestCallback<BaseResult>() {
                        @Override
                        public void onRequestSuccess(BaseResult result) {
                            // On success the bag count is adjusted locally from giftId and count
                            // instead of refetching the whole bag.
                            processSendBagGiftSuccess(giftId, gifView, count,giftName,context);
                        }

                        @Override
                        public void onRequestFailure(BaseResult result) {
                            processSendBagGiftFail(result);
                        }
                    });
        }
    }

    /**
     * Shared success path for bag gifts, also used by the all-mic path with a null gifView and an
     * empty name. It refreshes star info, signals the animation, then decrements the cached count
     * for giftId. For example, a cached count of 5 with count 2 is stored as 3.
     */
    private static void processSendBagGiftSuccess(final long giftId, final ImageView gifView, final int count, String giftName, Context context) {

        /**
         * request starinfo
         */
        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_STAR_INFO, LiveCommonData.getStarId(), false, false));
        /**
         * refresh gift animator
         */
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SEND_GIFT_COMPLETED, gifView);

        /**
         * refresh bag gift bean
         */
        BagGiftResult bagGiftResult = DevicesCache.INSTANCE.getBagGift();
        // With no bag cache, only the star-info command and the animation notification run.
        // Nothing is written back and no REQUEST_BAG_GIFTS_SUCCESS command is sent.
        if (bagGiftResult != null) {
            // getData() is dereferenced without a check, so a cached bag result must always carry
            // data.
            Map<Long, Integer> giftList = bagGiftResult.getData().getBagMap();
            if (null != giftList) {
                /**
                 * update this gift number
                 */
                if (null != giftList.get(giftId)) {
                    // The count is changed only when the gift already has an entry. A missing key
                    // is left absent, not added with a negative value.
                    giftList.put(giftId, giftList.get(giftId) - count);
                }
            }
            // The mutated result is written back before the success command goes out. The command
            // runs in onFinish, so USER_SYSTEM listeners see the updated counts.
            CacheDataHelper.addBagGiftList(bagGiftResult, new CacheDataHelper.BagGiftCacheFinishListener() {
                @Override
                public void onFinish() {
                    CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_BAG_GIFTS_SUCCESS),
                            ModuleID.USER_SYSTEM);
                }
            });
        }
    }

    /**
     * When AppUtils.checkErrorCode returns true for the code, this method does nothing at all.
     * Otherwise a network failure shows only the connection toast. Any other failure picks one
     * toast in priority order (the VIP-required code, then the server message, then the local
     * message, then the generic failure if RewardManager allows it) and then notifies the gift
     * list dialog.
     */
    private static void processSendBagGiftFail(BaseResult result) {
        if (!AppUtils.checkErrorCode(result.getCode())) {
            if (result.isUnableConnectServer()) {
                PromptUtils.showToast(R.string.internet_error);
            } else {
                /**
                 * 需要贵族身份时提示成为贵族
                 */
                if (ResultCode.ERROR_NEED_VIP.getCode() == result.getCode()) {
                    PromptUtils.showToast(R.string.need_vip);
                } else if (!TextUtils.isEmpty(result.getServerMsg())) {
                    PromptUtils.showToast(result.getServerMsg());
                } else if (!TextUtils.isEmpty(result.getMessage())) {
                    PromptUtils.showToast(result.getMessage());
                } else if (RewardManager.INSTANCE.needShowFailedToast(result.getCode()))
                    PromptUtils.showToast(R.string.send_gift_failure);
                // This notification fires for every non-network failure that reaches this branch,
                // even when no toast was shown, so the gift list dialog can refresh its state.
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GIFT_LIST_DIALOG_NOTIFY);
            }
        }
    }

    /**
     * 请求送出Fortune礼物
     */
    public static void requestSendFortune(final Context context, long uid, final long receiverId, final String giftName, final long price, final long giftId,int count, final ImageView gifView) {
        // Only a null token is rejected here, unlike the empty-string check used by the other send
        // methods.
        String token = UserUtils.getAccessToken();
        if (token != null) {
            // Only uid and count reach the API. Price is kept for the success tip check and for
            // the recharge dialog amount.
            GiftAPI.sendFortune(0,token, uid, count).executeWithToken(UserUtils.getAccessToken(),
                    new RequestCallback<BaseResult>() {
                        @Override
                        public void onRequestSuccess(BaseResult result) {
                            // Passing the real price lets a paid fortune gift trigger the one-time
                            // join-group tip.
                            processSendGiftSuccess(context, gifView, price);
                        }

                        @Override
                        public void onRequestFailure(final BaseResult result) {
                            processSendGiftFailedWithShowPayDialog(result, price, context);
                        }
                    });
        }
    }

    /**
     * 请求送出普通礼物
     */
    public static void requestSendGift(final long starId, final long giftId, final String giftName,final long price, final long receiverId,
                                       final int count ,final Context context, final ImageView gifView) {

        String token = UserUtils.getAccessToken();
        if (!StringUtils.isEmpty(token)) {
            // Normal gifts take the same marquee flag as bag gifts plus an extra null argument.
            // Success and failure share the fortune path's handlers.
            GiftAPI.sendGift(0, token, starId, giftId, receiverId, count, !ShowConfig.isSendGiftMarquee(), null).executeWithToken(UserUtils.getAccessToken(),
                    new RequestCallback<BaseResult>() {
                        @Override
                        public void onRequestSuccess(BaseResult result) {
                            processSendGiftSuccess(context, gifView, price);
                        }

                        @Override
                        public void onRequestFailure(final BaseResult result) {
                            processSendGiftFailedWithShowPayDialog(result, price, context);
                        }
                    });
        }

    }

    /**
     * useBagGift picks between the bag handlers and the normal gift handlers for both outcomes. On
     * the normal path success passes price 0, so sending to all mics never shows the join-group
     * tip, but the failure path still uses price for the recharge dialog.
     */
    public static void requestSendAllMicGift(long starId, final long price, long giftId, int count, final Context context, final boolean useBagGift) {
        String token = UserUtils.getAccessToken();
        if (!StringUtils.isEmpty(token)) {
            AudioRoomLiveAPI.requestSendAllMicGift(token, starId, giftId, count, useBagGift).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                @Override
                public void onRequestSuccess(BaseResult result) {
                    if (useBagGift) {
                        // giftId and count are effectively final, which lets the anonymous
                        // callback capture them.
                        processSendBagGiftSuccess(giftId, null, count,"",context);
                    } else {
                        processSendGiftSuccess(context, null, 0);
                    }
                }

                @Override
                public void onRequestFailure(final BaseResult result) {
                    if (useBagGift) {
                        processSendBagGiftFail(result);
                    } else {
                        processSendGiftFailedWithShowPayDialog(result, price, context);
                    }
                }
            });
        }
    }

    /**
     * 赠送礼物成功的处理方法
     */
    private static void processSendGiftSuccess(Context context, ImageView gifView, long price) {

        /**
         * request starinfo
         */
        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_STAR_INFO,
                LiveCommonData.getStarId(), false, false));

        /**
         * refresh gift animator
         */
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SEND_GIFT_COMPLETED, gifView);

        //request profile about money
        requestUpdateUserInfo(context, false, false, false, false, false, false);

        // The join-group tip needs all of the following: a paid gift (price above 0), a star with
        // a love group open, a viewer who is not yet a member, and the shown flag still unset.
        // Setting the flag right after notifying stops every later send from showing it again.
        // Callers that pass 0 (red packet, free and normal-path all-mic gifts) never reach it.
        if (price > 0 &&
                LiveCommonData.isStarOpenedLoveGroup() &&
                !LiveCommonData.isMemberOfCurStarGroup() &&
                !LiveCommonData.hasShowedJoinTip()) {
            DataChangeNotification.getInstance()
                    .notifyDataChanged(IssueKey.ISSUE_MOBILE_SHOW_JOIN_GROUP_TIP);
            LiveCommonData.setShowJoinGroupTipFlag(true);
        }
    }

    //赠送礼物失败的处理
    private static void processSendGiftFailed(Context context, BaseResult result) {
        // Toast choice follows the bag-gift failure order without the VIP case and without the
        // dialog notification. Both are skipped entirely when checkErrorCode returns true.
        if (!AppUtils.checkErrorCode(result.getCode())) {
            if (result.isUnableConnectServer()) {
                PromptUtils.showToast(R.string.internet_error);
            } else {
                if (!TextUtils.isEmpty(result.getServerMsg())) {
                    PromptUtils.showToast(result.getServerMsg());
                } else if (!TextUtils.isEmpty(result.getMessage())) {
                    PromptUtils.showToast(result.getMessage());
                } else if (RewardManager.INSTANCE.needShowFailedToast(result.getCode())) {
                    PromptUtils.showToast(R.string.send_gift_failure);
                }
            }

        }
        // This refresh runs on every failure, whatever the code. Traced through the overloads it
        // becomes needCheckUpgrade false, needRequestBagGift true and needRequestFavStar false, so
        // the profile and bag are refetched without an upgrade check.
        requestUpdateUserInfo(context, false, false, true, false, true, false);
    }

    //赠送礼物失败，余额不足时显示充值弹窗
    private static void processSendGiftFailedWithShowPayDialog(BaseResult result, long price, Context context) {
        // An insufficient-balance code (either variant) first asks the UI to open the recharge
        // dialog with the gift's price. It then still falls through to the normal failure toasts
        // and refresh.
        if (result.getCode() == ResultCode.NOT_ENOUGH_MONEY.getCode()
                || result.getCode() == ResultCode.NOT_ENOUGH_MONEY_NEW.getCode()) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, new PayMoneyBean(price));
        }
        processSendGiftFailed(context, result);
    }

    //发送拼手气礼物失败的处理
    private static void processSendRedPacketGiftFailed(Context context, BaseResult result) {
        // Unlike the gift path, an insufficient-balance code here replaces all toasts. The dialog
        // gets a fixed PayMoneyBean amount instead of a gift price.
        if (result.getCode() == ResultCode.NOT_ENOUGH_MONEY.getCode()
                || result.getCode() == ResultCode.NOT_ENOUGH_MONEY_NEW.getCode()) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, new PayMoneyBean(10));
        } else {
            // For other failures the server message wins, then the dedicated hint for
            // ERROR_CODE_30519, then the local message or the generic failure text. The last two
            // show only when RewardManager allows a failure toast.
            if (result.isUnableConnectServer()) {
                PromptUtils.showToast(R.string.internet_error);
            } else {
                if (!TextUtils.isEmpty(result.getServerMsg())) {
                    PromptUtils.showToast(result.getServerMsg());
                } else if (result.getCode() == ResultCode.ERROR_CODE_30519.getCode()) {
                    PromptUtils.showToast(R.string.redpacket_send_more_hint);
                } else if (RewardManager.INSTANCE.needShowFailedToast(result.getCode())) {
                    if (TextUtils.isEmpty(result.getMessage())) {
                        PromptUtils.showToast(R.string.send_gift_failure);
                    } else {
                        PromptUtils.showToast(result.getMessage());
                    }
                }
            }
        }
        // Same refresh as processSendGiftFailed: profile and bag are refetched whatever the branch
        // taken above.
        requestUpdateUserInfo(context, false, false, true, false, true, false);
    }

    /**
     * 请求礼物信息
     */
    public static void requestGiftList() {
        // Failures are ignored, so the cache keeps whatever list it held before.
        GiftAPI.giftList().execute(new RequestCallback<GiftListResult>() {
            @Override
            public void onRequestSuccess(GiftListResult result) {
                // The list is cached before the notification so dialog listeners read the new data
                // when they react.
                DevicesCache.INSTANCE.setGiftList(result);
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GIFT_LIST_DIALOG_NOTIFY);
            }

            @Override
            public void onRequestFailure(GiftListResult result) {

            }
        });
    }

    public static void requestRedPacketGiftList() {
        // Red-packet gift list, fetched and cached the same way as the plain gift list, with
        // failures ignored.
        GiftAPI.giftRedPacketList().execute(new RequestCallback<RedPacketListResult>() {
            @Override
            public void onRequestSuccess(RedPacketListResult result) {
                // Cached before notifying, for the same reason as the plain gift list.
                DevicesCache.INSTANCE.setRedPacketList(result);
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GIFT_LIST_DIALOG_NOTIFY);
            }

            @Override
            public void onRequestFailure(RedPacketListResult result) {

            }
        });
    }

    /**
     * 请求送出拼手气礼物
     */
    public static void requestSendRedPacketGift(long starId, long giftId, final long receiverId,
                                                int groupCount, int groupNum, int grabType, final Context context, final ImageView gifView) {
        // A null token skips the request. An empty one is still sent.
        String token = UserUtils.getAccessToken();
        if (token != null) {
            // Success reuses the normal gift handler with price 0, so no join-group tip appears.
            // Failure uses the red-packet specific toasts.
            GiftAPI.sendRedPacketGift(token, giftId, starId, receiverId, groupCount, groupNum, grabType).executeWithToken(UserUtils.getAccessToken(),
                    new RequestCallback<BaseResult>() {
                        @Override
                        public void onRequestSuccess(BaseResult result) {
                            processSendGiftSuccess(context, gifView, 0);
                        }

                        @Override
                        public void onRequestFailure(final BaseResult result) {
                            processSendRedPacketGiftFailed(context, result);
                        }

                    });
        }
    }

    /**
     * 请求拼手气获取当前房间主播拼手气信息
     */
    public static void requestRedPacketGiftInfo(long userId) {
        // No token is needed; the query is keyed only by userId.
        GiftAPI.getRedPacketGiftInfo(userId).execute(new RequestCallback<RedPacketGiftInfoResult>() {
            @Override
            public void onRequestSuccess(RedPacketGiftInfoResult result) {
                // The red-packet notification is posted only when data exists and its count is
                // above 0. A zero count or missing data stays silent.
                if (result.getData() != null && result.getData().getCount() > 0) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_RED_PACKET_NOTIFY, result);
                }
            }

            @Override
            public void onRequestFailure(RedPacketGiftInfoResult result) {
            }
        });
    }

    /**
     * 拼手气官方账号
     */
    public static void requestRedPacketStarGiftInfo(long userId) {
        // Queries red packets for the given user through GameAPI, not GiftAPI.
        GameAPI.getRedPacketStar(userId).execute(new RequestCallback<RedPacketStarLiveListResult>() {
            @Override
            public void onRequestSuccess(RedPacketStarLiveListResult result) {
                // A null result or an empty item list posts nothing. getItems() itself is assumed
                // non-null.
                if (result != null && !result.getItems().isEmpty()) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_RED_PACKET_STAR_NOTIFY, result);
                }
            }

            @Override
            public void onRequestFailure(RedPacketStarLiveListResult result) {

            }
        });
    }

    /**
     * Appended last to the grab signature input, after the ids.
     */
    private static final String DRAW_KEY = "YOUR_DRAW_KEY";

    /**
     * 抢拼手气礼物
     */
    public static void requestGrabRedPacketGift(long giftId, long starId, Map<String, Object> filterData) {
        // A null token skips the grab and no notification is posted.
        String token = UserUtils.getAccessToken();
        if (token != null) {
            // The leading empty string makes every += a string concatenation, so the ids are
            // joined as decimal text with no separators. For example, giftId 12, starId 345 and
            // userId 6 give "123456" followed by DRAW_KEY, which is then MD5-hashed to form the
            // sign.
            String str = "" + giftId;
            str += starId;
            str += UserUtils.getUserId();
            str += DRAW_KEY;
            String sign = SecurityUtils.MD5.get32MD5String(str);
            GiftAPI.grabRedPacketGift(token, giftId, sign, filterData).executeWithToken(UserUtils.getAccessToken(),
                    new RequestCallback<RedPacketResult>() {
                        @Override
                        public void onRequestSuccess(RedPacketResult result) {
                            // Success and failure post the same key with the result object, so
                            // listeners must inspect the result to tell a grab from a failure.
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GRAB_RED_PACKET, result);
                        }

                        @Override
                        public void onRequestFailure(final RedPacketResult result) {
                            // Posting on failure too lets the UI close or update its grab state
                            // whatever the outcome.
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GRAB_RED_PACKET, result);
                        }
                    });
        }
    }

    /**
     * 抢拼手气官方账号
     */
    public static void requestGrabRedPacketStarGift(long giftId, String redGroupId) {
        // No token check here: the token is passed as-is, even when null or empty.
        String token = UserUtils.getAccessToken();
        GameAPI.getStarRedpacket(giftId, redGroupId, token).executeWithToken(UserUtils.getAccessToken(),
                new RequestCallback<StarPacketResult>() {
                    @Override
                    public void onRequestSuccess(StarPacketResult result) {
                        // As with the normal grab, both outcomes post the same key and the
                        // listener reads the result to tell them apart.
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GRAB_RED_PACKET_STAR, result);
                    }

                    @Override
                    public void onRequestFailure(final StarPacketResult result) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GRAB_RED_PACKET_STAR, result);
                    }
                });
    }


    public static void requestBellGiftList() {
        // Bell gift list is cached and announced like the other gift lists, with failures ignored.
        GiftAPI.giftBellList().execute(new RequestCallback<BellGiftListResult>() {
            @Override
            public void onRequestSuccess(BellGiftListResult result) {
                // Cached before the dialog notification so the dialog reads the fresh bell list.
                DevicesCache.INSTANCE.setBellGiftList(result);
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GIFT_LIST_DIALOG_NOTIFY);
            }

            @Override
            public void onRequestFailure(BellGiftListResult result) {

            }
        });
    }

    /**
     * 请求送出铃铛礼物
     */
    public static void requestSendBellGift(long starId, long giftId, final String giftName, final long price, long receiverId, final int count,
                                           final Context context, final ImageView gifView) {

        // An empty token skips the request, so no handler runs.
        String token = UserUtils.getAccessToken();
        if (!StringUtils.isEmpty(token)) {
            // The API argument order here is receiverId before giftId, unlike sendGift and
            // sendBagGift.
            GiftAPI.sendBellGift(0, token, starId, receiverId, giftId, count).executeWithToken(UserUtils.getAccessToken(),
                    new RequestCallback<BaseResult>() {
                        @Override
                        public void onRequestSuccess(BaseResult result) {
                            processSendGiftSuccess(context, gifView, price);
                        }

                        @Override
                        public void onRequestFailure(final BaseResult result) {
                            processSendGiftFailedWithShowPayDialog(result, price, context);
                        }
                    });
        }
    }

    /**
     * 检测用户升级，延迟2秒弹出升级弹窗并发送升级消息
     */
    private static void checkUserUpgrade(final UserInfoResult result) {
        // The previous level must be read before the cache is overwritten below. With no cached
        // data it counts as 0.
        final PayLevelData levelBean = UserCache.INSTANCE.getPayLevelData();
        int curLevel = (levelBean != null) ? UserCache.INSTANCE.getPayLevelData().getLevel() : 0;
        // A missing result, missing data or missing pay level gives a new level of 0.
        int newLevel = result != null && result.getData() != null && result.getData().getPayLevel() != null ?
                result.getData().getPayLevel().getLevel() : 0;

        // The cache takes the new pay level immediately, before the delayed dialog runs.
        UserCache.INSTANCE.setPayLevelData(result.getData().getPayLevel());

        // Only a rise triggers the upgrade flow. For example, level 3 going to 5 gives 2, so it
        // fires. Equal or lower levels only log.
        if (newLevel - curLevel > 0) {
            // Game permissions are re-requested right away, without waiting for the delayed
            // dialog.
            UserSystemAPI.requestGamePermission();

            final int finalLevel = newLevel;
            // Runs 2000 ms later on the Manager handler. The top activity is looked up when it
            // runs, not when the result arrives.
            Runnable runAnim = () -> {

                Activity curActivity1 = ActivityManager.instance().getTopActivity();
                // A missing or finishing activity skips both the dialog and the level-up message
                // and logs instead.
                if (curActivity1 != null && !curActivity1.isFinishing()) {
                    // runOnUiThread makes sure the dialog is built and shown on the UI thread,
                    // whichever thread the handler uses.
                    curActivity1.runOnUiThread(() -> {
                        PayLevelVipDialog mDialog = new PayLevelVipDialog(curActivity1);
                        mDialog.bindLevelUp(result.getData().getPayLevel());
                        mDialog.show();
                        LogUtils.i(userLevel,"用户升级 到："+finalLevel);
                        {
                            // The level-up message goes out a further 2000 ms after the dialog is
                            // shown, about four seconds after the response.
                            Manager.instance().getHandler().postDelayed(new Runnable() {
                                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                                @Override
                                public void run() {
                                    // Each instrumentation hook is null-checked before use, and
                                    // the hooks bracket the message send.
                                    NBSRunnableInspect nBSRunnableInspect = this.nbsHandler;
                                    if (nBSRunnableInspect != null) {
                                        nBSRunnableInspect.preRunMethod();
                                    }
                                    MessageSendUtils.sendLevelUpMessage();
                                    NBSRunnableInspect nBSRunnableInspect2 = this.nbsHandler;
                                    if (nBSRunnableInspect2 != null) {
                                        nBSRunnableInspect2.sufRunMethod();
                                    }
                                }
                            }, 2000);
                        }
                    });
                } else {
                    // The activity's class name is logged when one exists but is finishing, and
                    // null when there is none.
                    LogUtils.e(userLevel,"用户升级 成功，但是curActivity ==null or curActivity.isFinishing()"
                            + (curActivity1 != null ? curActivity1.getLocalClassName() : null));
                }

            };

            // Only the outer runnable is scheduled here. The dialog and the message are chained
            // from inside it.
            Manager.instance().getHandler().postDelayed(runAnim, 2000);
            LogUtils.i(userLevel,"用户升级 到："+newLevel+"之前等级：0");

        } else {
            LogUtils.i(userLevel,"用户等级无变化 newLevel:"+newLevel);
        }


    }

    /**
     * Traced through the overloads, this becomes the four-flag form with every flag false. It is a
     * plain profile refresh with no follow-up commands.
     */
    public static void requestUserInfoAboutFamily(Context c) {
        requestUpdateUserInfo(c, false, false, false, false, false, true);
    }

    /**
     * Traced through the overloads, this becomes needCheckUpgrade true and needRequestBagGift
     * true. A recharge can then show the level-up dialog and refresh the bag.
     */
    public static void requestUserInfoAfterRecharge(Context c) {
        requestUpdateUserInfo(c, true, false, true, false, true, false);
    }

    /**
     * 获取用户信息
     *
     * @param needCheckUpgrade      是否需要检测用户升级
     * @param needRequestNewUseGift 未使用
     * @param needRequestBagGift    是否需要请求背包礼物
     * @param needRequestFavStar    是否需要请求关注的明星
     * @param needRequestExtra      未使用
     * @param needRequestFamily     未使用
     */
    public static void requestUpdateUserInfo(final Context c, final boolean needCheckUpgrade,
                                             final boolean needRequestNewUseGift, final boolean needRequestBagGift,
                                             final boolean needRequestFavStar, final boolean needRequestExtra,
                                             final boolean needRequestFamily) {
        // Forwards only needCheckUpgrade, needRequestBagGift and needRequestFavStar, in that
        // order, to the four-flag overload.
        requestUpdateUserInfo(c, needCheckUpgrade, needRequestBagGift, needRequestFavStar);
    }

    public static void requestUpdateUserInfo(final Context c, final boolean needCheckUpgrade,
                                             final boolean needRequestBagGift, final boolean needRequestFavStar) {
        // Fills needRequestExtra with false.
        requestUpdateUserInfo(c, needCheckUpgrade, needRequestBagGift, needRequestFavStar, false);
    }

    public static void requestUpdateUserInfo(final Context c, final boolean needCheckUpgrade,
                                             final boolean needRequestBagGift, final boolean needRequestFavStar,
                                             final boolean needRequestExtra) {
        // An empty token means no request, so neither the login listener nor USER_SYSTEM is told
        // anything.
        String token = UserUtils.getAccessToken();
        if (!StringUtils.isEmpty(token)) {
            UserSystemAPI.userInfo(token).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<UserInfoResult>() {
                @Override
                public void onRequestSuccess(UserInfoResult result) {
                    // The profile is stored first, then the upgrade check, the optional commands,
                    // the login statistic, the login listener and finally the success command, in
                    // that order.
                    UserUtils.addUserInfo(result);

                    if (needCheckUpgrade) {
                        checkUserUpgrade(result);
                    }
                    if (needRequestBagGift) {
                        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_BAG_GIFTS));
                    }
                    if (needRequestFavStar) {
                        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_FAV_STAR_LIST));
                    }
                    //登录统计
                    doLoginStatistics(result, c);
                    // The current activity receives onLoginFinished only if it implements
                    // OnLoginFinishListener, on success and on failure alike.
                    if (ActivityManager.instance().getCurrentActivity() instanceof OnLoginFinishListener) {
                        OnLoginFinishListener listener = (OnLoginFinishListener) ActivityManager.instance().getCurrentActivity();
                        listener.onLoginFinished(result);
                    }
                    CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_USER_INFO_SUCCESS), ModuleID.USER_SYSTEM);
                }

                @Override
                public void onRequestFailure(final UserInfoResult result) {
                    // The connection toast appears only for network failures that checkErrorCode,
                    // given the code and freeze time, leaves unhandled. No retry is made.
                    if (!AppUtils.checkErrorCode(result.getCode(), result.getFreezeTime())) {
                        if (result.isUnableConnectServer()) {
                            PromptUtils.showToast(R.string.internet_error);
                        }
                    }
                    // Failure still notifies the listener, so a login screen can leave its waiting
                    // state.
                    if (ActivityManager.instance().getCurrentActivity() instanceof OnLoginFinishListener) {
                        OnLoginFinishListener listener = (OnLoginFinishListener) ActivityManager.instance().getCurrentActivity();
                        listener.onLoginFinished(result);
                    }
                }
            });
        }


    }

    /**
     * Sends the login statistic at most once per local calendar date per user id. The date is
     * compared as the localized string returned by DateUtils.formatDateTime.
     */
    private static void doLoginStatistics(UserInfoResult result, Context c) {
        String defaultData = "";
        String dateStr = DateUtils.formatDateTime(c, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_DATE).trim();
        String latestLoginStr = Preferences.getString("latest_login_request_time", defaultData);
        // Same day: the ids already counted today are kept as an underscore-joined list. For
        // example, with "101_202" stored, user 202 matches and nothing is sent. User 303 sends the
        // statistic and the list becomes "101_202_303".
        if (dateStr.equals(latestLoginStr)) { //时间相等
            String user_info = SecretFileUtil.getInstance().getString("login_user_info", "");
            String[] temps = user_info.split("_");
            boolean isSameUser = false;
            for (String str : temps) {
                if (str.equals(result.getData().getId() + "")) {
                    isSameUser = true;
                    break;
                }
            }
            if (!isSameUser) {
                if (!StringUtils.isEmpty(UserUtils.getAccessToken())) {
                    String token = UserUtils.getAccessToken();
                    // A null callback means the response is ignored.
                    PublicAPI.loginStatistics(token).executeWithToken(UserUtils.getAccessToken(), null);
                }
                user_info += ("_" + result.getData().getId());
                SecretFileUtil.getInstance().putString("login_user_info", user_info);
            }
        } else { //时间不相等
            // New day: the statistic is sent and the stored date and id list are reset to today
            // and this user only.
            if (!StringUtils.isEmpty(UserUtils.getAccessToken())) {
                String token = UserUtils.getAccessToken();
                PublicAPI.loginStatistics(token).executeWithToken(UserUtils.getAccessToken(), null);
            }
            String user_info = "" + result.getData().getId();
            Preferences.edit().putString("latest_login_request_time", dateStr).commit();
            SecretFileUtil.getInstance().putString("login_user_info", user_info);
        }
    }


    /**
     * 赠送免费礼物
     */
    public static void requestSendFreeGift(final long starId, final long giftId, int count, final Context context,
                                           final ImageView gifView, final GiftListResult.Gift gift ) {

        String token = UserUtils.getAccessToken();
        if (!StringUtils.isEmpty(token)) {
            // Uses the token checked above for execution instead of reading it again.
            GiftAPI.sendFreeGift(0, token, starId, giftId, count).executeWithToken(token,
                    new RequestCallback<BaseResult>() {
                        @Override
                        public void onRequestSuccess(BaseResult result) {
                            // On failure no toast is shown. The bag is refetched so the free-gift
                            // counts come back in line with the server.
                            processSendFreeGiftSuccess(context, count, gifView, gift );
                        }

                        @Override
                        public void onRequestFailure(final BaseResult result) {
                            processSendFreeGiftFail();
                        }
                    });
        }
    }


    /**
     * Decreases LiveModule.freeGiftCont by count, then runs the shared success path with price 0,
     * so no join-group tip appears. After that it announces the bag update.
     */
    private static void processSendFreeGiftSuccess(Context context, int count, ImageView gifView, GiftListResult.Gift gift) {
        LiveModule.freeGiftCont -= count;
        processSendGiftSuccess(context, gifView, 0);
        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_BAG_GIFTS_SUCCESS),
                ModuleID.USER_SYSTEM);
        // Any exception while building or tracking the analytics event, including from a null
        // gift, is caught and printed. The success path above has already run.
        try {
            JSONObject o = new JSONObject();
            o.put( "user_memeid", String.valueOf(UserUtils.getUserId()));
            o.put( "client_type", "Android");
            o.put( "type", gift.getName() );
            SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).track("new_live_mobile_room", o);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Refetching the bag is the only failure handling.
     */
    private static void processSendFreeGiftFail() {
        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_BAG_GIFTS));
    }

    /**
     * The caller's callback handles the result directly. With an empty token nothing is sent and
     * the callback is never called.
     */
    public static void sendGuideGift(long starId, RequestCallback<BaseResult> requestCallback) {
        String token = UserUtils.getAccessToken();
        if (!StringUtils.isEmpty(token)) {
            GiftAPI.sendGuideGift(token, starId)
                    .executeWithToken(token, requestCallback);
        }
    }
}
