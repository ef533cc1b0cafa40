/*
 * Base for the platform share helpers. It keeps an access token with its lifetime, runs a share in
 * two steps, maps SDK error codes to string resources and records a share analytics event. share
 * hands doShare to TaskScheduler as background work, then casts the task's result to ShareResult
 * and passes it to doShareComplete in the foreground step. A subclass may therefore store state in
 * doShare and read it in doShareComplete. updateAuthStatus fills the token fields, and
 * isTokenInValid measures the lifetime from the moment setExpireTime ran.
 */
package com.welnotix.android.wxapi.api;

import android.os.Bundle;
import android.text.TextUtils;

import com.welnotix.android.framework.R;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.thread.TaskScheduler;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.wxapi.ShareInfoResult;
import com.welnotix.android.wxapi.ShareResult;

import org.json.JSONObject;

public abstract class BaseApi {
    /**
     * Converts the expires_in lifetime, taken as seconds, into milliseconds for the comparison
     * with System.currentTimeMillis().
     */
    private final static int MILLISECOND = 1000;

    // 分享成功
    public final static int Success = 0;
    // 目标Activity不是来自QQ分享
    public final static int NotFromTencentApp = -2;
    // 被调用起的ActivityName不存在
    public final static int NotFoundReturnActivity = -3;
    // 找不到目标App
    public final static int NotFoundTargetApp = -4;
    // 目标文件不在sd卡中或文件不存在
    public final static int FileNotInSdCard = -5;
    //图片大小太大
    public final static int FileSizeTooLarge = -6;
    //文件路径为空
    public final static int PathIsNull = -7;
    //文件不存在
    public final static int FileNotExist = -8;
    //文件内容为空
    public final static int FileIsEmpty = -9;
    //未找到sdcard
    public final static int SdCardNotExist = -10;
    //不支持的数据类型
    public final static int NotSupportThisDataType = -1;
    // 第三方libs中常量
    private final static int ERROR_CODE_NO_SDCARD = 1;

    protected String mAccessToken;
    protected long mExpireTime;
    /**
     * Wall-clock milliseconds at which setExpireTime last ran. It stays 0 until then, so a fresh
     * instance with a zero lifetime reports its token as invalid.
     */
    private long mExpireTimeSetAt;

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String mAccessToken) {
        this.mAccessToken = mAccessToken;
    }

    public long getExpireTime() {
        return mExpireTime;
    }

    public void setExpireTime(long mExpireTime) {
        this.mExpireTime = mExpireTime;
        this.mExpireTimeSetAt = System.currentTimeMillis();
    }

    public String getTokenName() {
        return null;
    }

    public boolean isAuthorizeError() {
        return false;
    }

    //更新token过期时间和有关的
    protected void updateAuthStatus(Bundle values) {
        String token = values.getString("access_token");
        String expires_in = values.getString("expires_in");
        // The token is stored even if the lifetime below cannot be parsed. A missing or
        // non-numeric expires_in makes Long.parseLong throw NumberFormatException, which is
        // caught, so the previous expiry values stay in place.
        setAccessToken(token);
        try {
            long oldExpireTime = Long.parseLong(expires_in);
            setExpireTime(oldExpireTime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public boolean isTokenInValid() {
        // Example: a lifetime of 7200 set at 1,000,000 ms expires at 1,000,000 + 7,200,000 =
        // 8,200,000 ms, and from that instant on the token counts as invalid.
        return mExpireTimeSetAt + mExpireTime * MILLISECOND <= System.currentTimeMillis();
    }

    //分享event统计
    public static void shareEventStatistics(ShareInfoResult shareInfo, SensorsConfig.SharePlatformType translateShareType) {
        // Properties depend on the room type. Type 0 adds room, star and optional video channel
        // from global live state. Types 6, 7, 2, 3 and 4 add only a share_type, and other types
        // send none. Any exception, including one from a null argument, is caught and printed, and
        // then no event is tracked.
        JSONObject jsonObject = new JSONObject();
        try {
            if (shareInfo.getRoomType() == 0) {
                jsonObject.put("share_type", SensorsConfig.ShareType.LIVE.getValue());
                if (LiveCommonData.getRoomId() > 0) {
                    jsonObject.put("roomId", String.valueOf(LiveCommonData.getRoomId()));
                }
                if (LiveCommonData.getStarId() > 0) {
                    jsonObject.put("starId", String.valueOf(LiveCommonData.getStarId()));
                }
                jsonObject.put("starName", LiveCommonData.getStarName());

                if (!TextUtils.isEmpty(SensorsConfig.TEMP_VIDEO_CHANNEL)) {
                    jsonObject.put("videoChannel", SensorsConfig.TEMP_VIDEO_CHANNEL);
                }
            }
            //开播了
            else if (shareInfo.getRoomType() == 6) {
                jsonObject.put("share_type", SensorsConfig.ShareType.LIVE_START.getValue());

            } else if (shareInfo.getRoomType() == 7) {
                jsonObject.put("share_type", SensorsConfig.ShareType.LIVE_END.getValue());
            }
            //签到
            else if (shareInfo.getRoomType() == 2) {
                jsonObject.put("share_type", SensorsConfig.ShareType.SIGN.getValue());

            }
            //活动
            else if (shareInfo.getRoomType() == 3) {
                jsonObject.put("share_type", SensorsConfig.ShareType.ACTIVITY.getValue());
            }
            //升级
            else if (shareInfo.getRoomType() == 4) {
                jsonObject.put("share_type", SensorsConfig.ShareType.USER_UPGRADE.getValue());
            }

            if (UserUtils.getUserId() > 0) {
                jsonObject.put("user_memeid", String.valueOf(UserUtils.getUserId()));
            }
            jsonObject.put("client_type", "Android");
            jsonObject.put("sharePlatform", translateShareType.getValue());

            SensorsUtils.track("share", jsonObject);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void share(final ShareInfoResult shareInfo, final ApiCallback apiCallback) {

        // doShare runs off the main thread, and doShareComplete then gets its return value in the
        // foreground step; subclasses that return null pass null on.
        TaskScheduler.execute(new TaskScheduler.Task<Object, Object>(null) {
            @Override
            protected Object onDoInBackground(Object obj) {
                return doShare(shareInfo, apiCallback);
            }

            @Override
            protected void onPostExecuteForeground(Object obj) {
                doShareComplete(apiCallback, (ShareResult) obj);
            }
        });
    }

    /**
     * Platform work done on a background thread; the value returned, possibly null, becomes the
     * shareResult given to doShareComplete.
     */
    protected abstract ShareResult doShare(ShareInfoResult shareInfo, final ApiCallback apiCallback);

    protected void doShareComplete(ApiCallback apiCallback, ShareResult shareResult) {
        if (apiCallback != null) {
            apiCallback.onComplete(shareResult);
        }
    }

    /**
     * Example: FileSizeTooLarge (-6) maps to the file-is-wrong message and ERROR_CODE_NO_SDCARD
     * (1) to the no-SD-card message. Success (0) or an unlisted code such as -99 maps to the
     * generic failure.
     */
    protected int getErrorReasonByErrorCode(int errorCode) {
        int errorReason;
        switch (errorCode) {
            case NotFromTencentApp:
            case NotFoundReturnActivity:
            case NotFoundTargetApp:
            case NotSupportThisDataType:
                errorReason = R.string.qq_share_fail_return_activity_null;
                break;
            case FileNotInSdCard:
            case FileSizeTooLarge:
            case PathIsNull:
            case FileNotExist:
            case FileIsEmpty:
                errorReason = R.string.qq_share_fail_file_is_wrong;
                break;
            case SdCardNotExist:
            case ERROR_CODE_NO_SDCARD:
                errorReason = R.string.qq_share_fail_no_sdcard;
                break;
            default:
                errorReason = R.string.share_failed;
                break;
        }

        return errorReason;
    }

}
