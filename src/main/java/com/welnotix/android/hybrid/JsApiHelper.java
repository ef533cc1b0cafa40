/*
 * Routes navigation requests from H5 pages to native screens and keeps a process-wide string
 * key/value store for H5 data. handleNavigateTo reads the "page" field and picks a destination.
 * Most destinations open through ARouter path strings, and the live room opens through ShowUtils
 * with a StarRoomInfo. Unknown page names fall through to toUserTask, which delegates to
 * HandleUserTaskService. The singleton and the static map are both created lazily in getInstance,
 * so the store works only after that call. Parse and lookup errors are caught and printed, never
 * reported back.
 */
package com.welnotix.android.hybrid;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.cloudapi.result.PayMoneyBean;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.router.service.HandleUserTaskService;
import com.welnotix.android.router.service.RouterServiceManager;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.ShowUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JsApiHelper {

    /**
     * Both fields are created on the first getInstance call and live for the process; because the
     * map is static, every caller shares the same entries.
     */
    private static JsApiHelper mJsApiHelper;
    private static HashMap<String, String> h5dataMap;


    public static synchronized JsApiHelper getInstance() {
        if (mJsApiHelper == null) {
            mJsApiHelper = new JsApiHelper();
        }

        // The map is checked separately from the instance, so it exists after any getInstance
        // call.
        if (h5dataMap == null) {
            h5dataMap = new HashMap<>();
        }
        return mJsApiHelper;
    }


    //////////////////////////h5 本地数据存储

    public void putData(String key, String value) {
        // A repeated key overwrites the earlier value. This throws NullPointerException if the map
        // was never created through getInstance.
        h5dataMap.put(key, value);
    }

    /**
     * A hit is wrapped as {key: key, value: stored value}, and an absent key returns null. A key
     * stored with a null value still counts as present and yields a value of null.
     */
    public HashMap<String, String> getData(String key) {
        if (h5dataMap.containsKey(key)) {
            HashMap<String, String> getMap = new HashMap<>();
            getMap.put("key", key);
            getMap.put("value", h5dataMap.get(key));
            return getMap;
        }
        return null;

    }

    /**
     * Removing an absent key does nothing.
     */
    public void removeData(String key) {
        h5dataMap.remove(key);
    }


    /**
     * Expects a JSONObject with a string "page" and, for some pages, a "data" field. The cast sits
     * outside the try, so a non-JSONObject argument throws ClassCastException to the caller. A
     * missing field, a wrongly typed data value or bad number text inside is caught and only
     * printed.
     */
    public void handleNavigateTo(Activity activity, Object object) {
        JSONObject json = (JSONObject) object;
        try {
            String hrefUrl = json.getString("page");
            // Matches are exact and case-sensitive; e.g. {"page":"live","data":{"room_id":"123"}}
            // opens room 123.
            if (hrefUrl.equals("live")) {
                JSONObject jsonObjectData = (JSONObject) json.get("data");
                String roomId = jsonObjectData.getString("room_id");
                enterLiveRoom(activity, roomId);
            } else if (hrefUrl.equals("activity")) {
                JSONObject jsonObjectData = (JSONObject) json.get("data");
                String goUrl = jsonObjectData.getString("url");
                enterActivityPage(activity, goUrl);
            } else if (hrefUrl.equals("pay")) {
                // Here data is read as a string and parsed into PayMoneyBean; a null bean leaves
                // extentions empty rather than failing.
                String jsonData = json.getString("data");
                PayMoneyBean bean = JSONUtils.fromJsonString(jsonData, PayMoneyBean.class);
                String extentions = "";
                if (bean != null) {
                    extentions = bean.getExtentions();
                }
                enterPayPage(activity, extentions);
            } else if (hrefUrl.equals("me")) {
                enterUserCenter(activity);
            } else if (hrefUrl.equals("index")) {
                enterMainPage(activity);
            } else if (hrefUrl.equals("game")) {
                JSONObject jsonObjectData = (JSONObject) json.get("data");
                String gameId = jsonObjectData.getString("game_id");
                enterGamePage(gameId);
            } else if (hrefUrl.equals("weekStar")) {
                enterWeekStarPage(activity);
            } else if (hrefUrl.equals("myPacket")) {
                enterMyPacketPage(activity);
            } else if (hrefUrl.equals("myVehicle")) {
                enterMyCarPage(activity);
            } else {
                // Any other page name, including the task names, goes to toUserTask; a name that
                // neither method knows is silently ignored.
                toUserTask(hrefUrl, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each task acts on ActivityManager's current activity, not on the activity given to
     * handleNavigateTo. Runtime exceptions thrown here propagate to handleNavigateTo's catch.
     */
    private void toUserTask(String hrefUrl, JSONObject json) {
        HandleUserTaskService handleUserTaskService = RouterServiceManager.getHandleUserTaskService();
        if (hrefUrl.equals("toRoom")) {
            handleUserTaskService.doH5toRoom(ActivityManager.instance().getCurrentActivity());
        } else if (hrefUrl.equals("toRecommend")) {
            handleUserTaskService.doH5ToRecommend(ActivityManager.instance().getCurrentActivity());
        } else if (hrefUrl.equals("toRecharge")) {
            handleUserTaskService.doH5Pay(ActivityManager.instance().getCurrentActivity());
        } else if (hrefUrl.equals("withNew")) {
            handleUserTaskService.doH5WithNew(ActivityManager.instance().getCurrentActivity());
        } else if (hrefUrl.equals("chatMaster")) {
            try {
                // data must be a JSONObject. optString returns empty strings for a missing
                // nickname, userId or picUrl, so only a missing data field raises the
                // JSONException caught below.
                String NickName = ((JSONObject) json.get("data")).optString("nickname");
                String UserId = ((JSONObject) json.get("data")).optString("userId") + "";
                String PicUrl = ((JSONObject) json.get("data")).optString("picUrl", "");
                handleUserTaskService.doH5ChatMaster(ActivityManager.instance().getCurrentActivity(), NickName, UserId, PicUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (hrefUrl.equals("bindMobile")) {
            handleUserTaskService.doH5BindMobile(ActivityManager.instance().getCurrentActivity());
        }
    }

    /**
     * 进入直播间
     *
     * @param roomId
     */
    private void enterLiveRoom(Activity activity, String roomId) {
        // Live state is checked before co-host state, so a user who is both sees only the first
        // toast; in either case no room is entered.
        if (LiveCommonData.getLiveState()) {
            PromptUtils.showToast("当前用户正在直播，不能跳转其它直播间!");
        } else if (LiveCommonData.isOnLiveSelf()) {
            PromptUtils.showToast("当前正在连麦，不能进行此操作");
        } else {
            SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.ACTIVE_ENTER.getValue();
            StarRoomInfo starRoomInfo ;

            // roomId is parsed with Long.valueOf, so non-numeric text throws
            // NumberFormatException, which handleNavigateTo catches. The same value fills both
            // long arguments, and the other fields are empty, null or zero.
            starRoomInfo = new StarRoomInfo(true, Long.valueOf(roomId), Long.valueOf(roomId),
                    null, "", null, 0, 0,
                    "", 0, 0, 0L,
                    0, 0, null);

            try {
                // The room activity class is looked up by name at run time; if it cannot be
                // loaded, the exception is printed and nothing opens.
                ShowUtils.enterRoom(activity, starRoomInfo, Class.forName("com.welnotix.android.activity.mobile.room.BroadCastRoomActivity"));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 进入活动页
     *
     * @param url
     */
    private void enterActivityPage(Activity activity, String url) {
        // The activity parameter is unused here, since ARouter resolves the path string itself;
        // the url passes unchanged as click_url.
        ARouter.getInstance()
                .build("/meme/BannerActivity")
                .withString("title", "活动页")
                .withString("click_url", url)
                .navigation();

    }

    /**
     * 进入充值页
     *
     * @param extentions
     */
    private void enterPayPage(Activity activity, String extentions) {
        // This uses the same route as enterMyPacketPage and differs only by the extentions extra,
        // which may be empty.
        ARouter.getInstance()
                .build("/meme/pay/MyRecordActivity")
                .withString("extentions", extentions)
                .navigation();
    }

    /**
     * 个人中心
     */
    private void enterUserCenter(Activity activity) {
        ARouter.getInstance()
                .build("/meme/MainActivity")
                .navigation();

        // Sent after the navigation call, with value 3 under ISSUE_SWITCH_MAIN_TAB; enterMainPage
        // uses the same route without this notification.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SWITCH_MAIN_TAB, new Integer(3));
    }

    /**
     * 主页
     */
    private void enterMainPage(Activity activity) {
        ARouter.getInstance()
                .build("/meme/MainActivity")
                .navigation();
    }

    /**
     * 游戏页，不做处理
     */
    private void enterGamePage(String gameId) {
    }

    /**
     * 周星光一页
     */
    private void enterWeekStarPage(Activity activity) {
        ARouter.getInstance()
                .build("/meme/RankListActivity")
                .withString("INTENT_KEY_RANK_ID", "week_rank")
                .navigation();

    }

    /**
     * 跳到红包
     */
    private void enterMyPacketPage(Activity activity) {
        ARouter.getInstance()
                .build("/meme/pay/MyRecordActivity")
                .navigation();
    }

    /**
     * 跳到我的座驾
     */
    private void enterMyCarPage(Activity activity) {
        ARouter.getInstance()
                .build("/meme/MountCenterActivity")
                .navigation();
    }


}
