/*
 * Reads privilege counts for the logged-in user from the cloud APIs and runs two privilege actions
 * against the current live room, each behind a confirmation dialog. Count requests hand their raw
 * result to a ResultCallback. The action requests report back through
 * PrivilegeRequestCallback.update. The recommend total takes two chained requests that share state
 * through the static fields: getRecommendCount stores the user part first, then getRecommendCont
 * reads it and adds the gift part. All requests pass the access token from UserUtils both as an
 * argument and to executeWithToken.
 */
package com.welnotix.android.utils;

import android.content.Context;
import android.text.TextUtils;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.UserManageAPI;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.result.ForceKissCountResult;
import com.welnotix.android.cloudapi.result.RecommendCountResult;
import com.welnotix.android.cloudapi.result.RecommendStatusResult;
import com.welnotix.android.cloudapi.result.SpoofCountResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class PrivilegeUtils {
    /**
     * Written by getRecommendCount before it calls getRecommendCont, which reads it to build the
     * total. Being static, it is shared by all callers, so overlapping calls can overwrite each
     * other's value.
     */
    private static int recommendUserCount;
    /**
     * Sum of the high and regular unused counts from the status response, or 0 when that request
     * fails.
     */
    private static int recommendGiftCount;

    /**
     * doForcedKissStar calls update only on success, while spoofStar calls it on both success and
     * failure.
     */
    public interface PrivilegeRequestCallback {
        void update();
    }

    /**
     * Receives the raw result of a count request. A null callback is allowed, and the result is
     * then dropped.
     */
    public interface ResultCallback {
        void callback(BaseResult result);
    }

    /**
     * Whichever branch runs, the callback fires once, from getRecommendCont. For example, a
     * level-24 user skips the count request and gets user part 0, while a user at level 25 or
     * higher fetches the count first.
     */
    public static void getRecommendCount(ResultCallback callback){
        if (UserUtils.getUserLevel() < 25){
            recommendUserCount = 0;
            // Goes straight to the status request so the callback still fires without a count
            // request.
            getRecommendCont(callback);
            return;
        }

        UserManageAPI.recommendCount(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<RecommendCountResult>() {
            @Override
            public void onRequestSuccess(RecommendCountResult recommendCountResult) {
                // A null result leaves recommendUserCount at its previous value; missing data sets
                // it to 0.
                if (recommendCountResult!=null){
                    try {
                        recommendUserCount = recommendCountResult.getData().getCount();
                    }catch (Exception e){
                        // missing data adds nothing to the total
                        recommendUserCount = 0;
                    }
                }
                // The status request starts only after the user part is stored, here and in the
                // failure branch, so its total includes this response's value.
                getRecommendCont(callback);

            }

            @Override
            public void onRequestFailure(RecommendCountResult baseResult) {
                recommendUserCount = 0;
                getRecommendCont(callback);
            }
        });
    }

    /**
     * Total = high unused + unused + user part. For example, 2 high unused, 3 unused and a user
     * part of 4 give setRecommendCont(9). The callback receives the same result object carrying
     * that total.
     */
    private static void getRecommendCont(ResultCallback callback) {
        UserManageAPI.recommendStatus(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<RecommendStatusResult>() {
            @Override
            public void onRequestSuccess(RecommendStatusResult recommendStatusResult) {
                recommendGiftCount = recommendStatusResult.getHighUnusedCount() + recommendStatusResult.getUnusedCount();
                recommendStatusResult.setRecommendCont(recommendGiftCount + recommendUserCount);
                if (callback != null){
                    callback.callback(recommendStatusResult);
                }
            }

            @Override
            public void onRequestFailure(RecommendStatusResult baseResult) {
                recommendGiftCount = 0;
                // With the gift part forced to 0, the total on the failure result equals the user
                // part alone.
                baseResult.setRecommendCont(recommendGiftCount + recommendUserCount);
                if (callback != null){
                    callback.callback(baseResult);
                }
            }
        });
    }

    /**
     * Sends nothing when the token is empty, and the callback is not called on failure, so the
     * caller may never hear back.
     */
    public static void requestForcedKissCont(ResultCallback callback){
        String accessToken = UserUtils.getAccessToken();
        if (!StringUtils.isEmpty(accessToken)){
            UserSystemAPI.requestForceKissCount(accessToken).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<ForceKissCountResult>() {
                @Override
                public void onRequestSuccess(ForceKissCountResult baseResult) {
                    if (callback != null){
                        callback.callback(baseResult);
                    }
                }

                @Override
                public void onRequestFailure(ForceKissCountResult baseResult) {

                }
            });
        }
    }

    /**
     * The request is sent only from the positive button. The screen view is reported as soon as
     * the dialog shows, whatever the user picks, and each button also sends its own click-track
     * event.
     */
    public static void doForcedKissRoom(Context context, PrivilegeRequestCallback requestCallback){
        StandardDialog dialog = new StandardDialog(context);
        dialog.setContentText("您将强吻该主播");
        dialog.setPositiveButtonText(context.getString(R.string.ok));
        dialog.setPositiveButtonClickListener(view -> {
            PrivilegeUtils.doForcedKissStar(requestCallback);
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc076b002");
            });
        dialog.setNegativeButtonClickListener(view ->
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc076b001"));
        dialog.show();

        SensorsUtils.getInstance().reportAppViewScreen("Atc076");
    }

    /**
     * Does nothing unless the user is logged in and has a non-empty token. The room id is read
     * from LiveCommonData when this runs.
     */
    public static void doForcedKissStar(PrivilegeRequestCallback requestCallback){
        if (UserUtils.isAlreadyLogin()){
            String accessToken  = UserUtils.getAccessToken();
            if (!StringUtils.isEmpty(accessToken)){
                long roomId = LiveCommonData.getRoomId();
                UserSystemAPI.requestForceKiss(roomId,accessToken).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<ForceKissCountResult>() {
                    @Override
                    public void onRequestSuccess(ForceKissCountResult forceKissCountResult) {
                        PromptUtils.showLongToast("操作成功");
                        // Builds the ongoing state locally and broadcasts it under
                        // FORCE_KISS_ING_MESSAGE, so observers can show it without another
                        // request. It expires after 180 seconds with status 1.
                        Message.ForceKissBean forceKissBean = new Message.ForceKissBean();
                        forceKissBean.setExpires_sec(180);
                        // Reads the nickname and coin spend total from UserCache, so user info and
                        // its finance object must be present at this point.
                        forceKissBean.setNickname(UserCache.INSTANCE.getUserInfo().getNickName());
                        forceKissBean.setCoin_spend_total(UserCache.INSTANCE.getUserInfo().getFinance().getCoinSpendTotal());
                        forceKissBean.setStatus(1);
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.FORCE_KISS_ING_MESSAGE, forceKissBean);
                        // Called without a null check, unlike ResultCallback, so requestCallback
                        // must not be null here.
                        requestCallback.update();
                    }

                    @Override
                    public void onRequestFailure(ForceKissCountResult baseResult) {
                        // Shows the server message only when AppUtils.checkErrorCode returns false
                        // for the code and the message is non-empty. update is not called on
                        // failure.
                        if (!AppUtils.checkErrorCode(baseResult.getCode())) {
                            if (!TextUtils.isEmpty(baseResult.getServerMsg())) {
                                PromptUtils.showToast(baseResult.getServerMsg());
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Guards with hasAccessToken rather than an empty-string check. The callback runs only on
     * success.
     */
    public static void requestSpoofCont(ResultCallback callback){
        if (UserUtils.hasAccessToken()){
            PublicAPI.requestSpoofCont(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<SpoofCountResult>() {
                @Override
                public void onRequestSuccess(SpoofCountResult spoofCountResult) {
                    if (callback != null){
                        callback.callback(spoofCountResult);
                    }
                }

                @Override
                public void onRequestFailure(SpoofCountResult baseResult) {

                }
            });
        }
    }

    /**
     * Same flow as doForcedKissRoom: confirm, send on the positive button, track each button, and
     * report the screen view on show.
     */
    public static void doSpoofRoom(Context context, PrivilegeRequestCallback requestCallback){
        StandardDialog dialog = new StandardDialog(context);
        dialog.setContentText("您将吞噬该主播");
        dialog.setPositiveButtonText(context.getString(R.string.ok));
        dialog.setPositiveButtonClickListener(view -> {
            PrivilegeUtils.spoofStar(requestCallback);
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc075b002");
            });
        dialog.setNegativeButtonClickListener(view ->
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc075b001"));
        dialog.show();


        SensorsUtils.getInstance().reportAppViewScreen("Atc075");
    }

    /**
     * Sends the request only when an access token exists, using the room id current at call time.
     */
    public static void spoofStar(PrivilegeRequestCallback requestCallback){
        if (UserUtils.hasAccessToken()){
            long roomId = LiveCommonData.getRoomId();
            PublicAPI.requestSpoofStar(roomId,UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                @Override
                public void onRequestSuccess(BaseResult baseResult) {
                    PromptUtils.showLongToast("吞噬成功");
                    requestCallback.update();
                }

                @Override
                public void onRequestFailure(BaseResult baseResult) {
                    // Codes 7 and 8 each get a fixed message before the generic check. Other codes
                    // go through AppUtils.checkErrorCode, falling back to internet_error when the
                    // server message is empty.
                    if (baseResult.getCode() == 7){
                        PromptUtils.showLongToast("不是创世之神没有该特权");
                    }else if (baseResult.getCode() == 8){
                        PromptUtils.showLongToast("次数不足");
                    }else if (!AppUtils.checkErrorCode(baseResult.getCode())) {
                        if (!TextUtils.isEmpty(baseResult.getServerMsg())) {
                            PromptUtils.showToast(baseResult.getServerMsg());
                        } else {
                            PromptUtils.showToast(R.string.internet_error);
                        }
                    }
                    // Runs after every failure as well, so the caller refreshes whether or not the
                    // action succeeded.
                    requestCallback.update();
                }
            });
        }
    }
}
