/*
 * Routes navigation requests coming from the JS bridge to native screens and keeps a small string
 * key/value store that web pages can read and write. handleNavigateTo reads the "page" field of a
 * JSONObject and calls a private helper or a UserTaskManager method for each known page name;
 * unknown names do nothing, and JSON or parse errors inside it are caught and printed. Both the
 * singleton and the static map are created lazily in getInstance, so getData, putData and
 * removeData rely on getInstance having been called first.
 */
package com.welnotix.android.hybrid.dsbridge;

import android.app.Activity;
import android.content.Intent;

import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.activity.RankListActivity;
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity;
import com.welnotix.android.activity.shop.MountCenterActivity;
import com.welnotix.android.activity.user.my.MyRecordActivity;
import com.welnotix.android.cloudapi.result.PayMoneyBean;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.helper.UserTaskManager;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.utils.ShowUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 管理JS API的调用
 */


public class JsApiHelper {


    /**
     * Created on the first getInstance call.
     */
    private static JsApiHelper mJsApiHelper;

    /**
     * Static, so all callers share it; it stays null until getInstance runs. Only getInstance is
     * synchronized, so the map is otherwise accessed without locking.
     */
    private static HashMap<String, String> h5DataMap;

    public static synchronized JsApiHelper getInstance() {
        if (mJsApiHelper == null) {
            mJsApiHelper = new JsApiHelper();
        }
        if (h5DataMap == null) {
            h5DataMap = new HashMap<String, String>();
        }
        return mJsApiHelper;
    }

    /**
     * Returns a new map with entries "key" and "value", or null when the key is absent. Example:
     * after putData("a", "1"), getData("a") returns {key=a, value=1}.
     */
    public HashMap<String, String> getData(String key) {
        if (h5DataMap.containsKey(key)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("key", key);
            map.put("value", h5DataMap.get(key));
            return map;
        }
        return null;
    }

    public void handleNavigateTo(Activity activity, Object data) {
        // The cast sits outside the try, so data that is not a JSONObject throws to the caller
        // instead of being caught below.
        JSONObject value = (JSONObject) data;
        try {
            // A missing "page" throws JSONException, caught at the bottom; page names without a
            // branch fall through and do nothing.
            String page = value.getString("page");
            if (page.equals("live")) { // 跳转到直播页面
                JSONObject data2 = (JSONObject) value.get("data");
                String roomId = data2.getString("room_id");
                enterLiveRoom(activity, roomId);
            } else if (page.equals("activity")) { // 跳转到enterActivity页
                JSONObject data2 = (JSONObject) value.get("data");
                String url = data2.getString("url");
                enterActivityPage(activity, url);
            } else if (page.equals("pay")) { // 跳转到充值页面
                String extensions;
                // Here "data" is read as a string and parsed into PayMoneyBean; a null result
                // sends an empty extensions string.
                PayMoneyBean mPayMoneyBean = JSONUtils.fromJsonString(value.getString("data"), PayMoneyBean.class);
                if (mPayMoneyBean != null) {
                    extensions = mPayMoneyBean.getExtentions();
                } else {
                    extensions = "";
                }
                enterPayPage(activity, extensions);
            } else if (page.equals("me")) { // 跳转到user center页面
                enterUserCenter(activity);

            } else if (page.equals("index")) { // 跳转到主页
                enterMainPage(activity);
            } else if (page.equals("game")) { // 游戏
                JSONObject data2 = (JSONObject) value.get("data");
                String gameId = data2.getString("game_id");
                enterGamePage(gameId);
            } else if (page.equals("weekStar")) { // 周星榜

                enterWeekStarPage(activity);

            } else if (page.equals("myPacket")) {

                enterMyPacketPage(activity);

            } else if (page.equals("myVehicle")) { // 座驾

                enterMyCarPage(activity);

            } else if (page.equals("toRoom")) {// 去直播间

                // These task branches use the current activity from ActivityManager rather than
                // the activity passed in.
                UserTaskManager.getInstance().goToRoom((ActivityManager.getInstance().getCurrentActivity()));

            } else if (page.equals("toRecommend")) { // 去推荐

                UserTaskManager.getInstance().goToRecommend((ActivityManager.getInstance().getCurrentActivity()));

            } else if (page.equals("toRecharge")) { // 去充值

                UserTaskManager.getInstance().goToRecharge((ActivityManager.getInstance().getCurrentActivity()));
            } else if (page.equals("withNew")) {

                UserTaskManager.getInstance().goToWithNew((ActivityManager.getInstance().getCurrentActivity()));

            } else if (page.equals("chatMaster")) {  // 星聊

                JSONObject data2 = (JSONObject) value.get("data");
                // optString yields an empty string for missing keys, so absent fields reach
                // goToChatMaster as empty strings rather than causing an error.
                String nickName = data2.optString("nickname");
                String userIdStr = data2.optString("userId");
                String picUrl = data2.optString("picUrl", "");
                UserTaskManager.getInstance().goToChatMaster((ActivityManager.getInstance().getCurrentActivity()), nickName, userIdStr + "", picUrl);
            } else if (page.equals("bindMobile")) {
                UserTaskManager.getInstance().goToBindMobile(ActivityManager.getInstance().getCurrentActivity());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void enterMyCarPage(Activity activity) {
        Intent intent = new Intent(activity,
                MountCenterActivity.class);
        activity.startActivity(intent);
    }

    private void enterMyPacketPage(Activity activity) {
        Intent intent = new Intent(activity,
                MyRecordActivity.class);
        activity.startActivity(intent);
    }

    private void enterUserCenter(Activity activity) {
        Intent intent = new Intent(activity,
                MainActivity.class);
        activity.startActivity(intent);
        // Opens MainActivity and then dispatches ISSUE_SWITCH_MAIN_TAB with index 3, so an
        // observer can switch to that tab.
        DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_SWITCH_MAIN_TAB, new Integer(3));
    }

    // 跳转到充值页面
    private void enterPayPage(Activity activity, String extensions) {
        try {
            // PayActivity is looked up by class name at run time; if the class is not present the
            // exception is printed and no page opens. The extra key is spelled "extentions" as its
            // reader expects.
            Class<Activity> clazz = (Class<Activity>) Class.forName("com.welnotix.android.pay_platform.PayActivity");
            Intent intent = new Intent(activity, clazz);
            intent.putExtra("extentions", extensions);
            activity.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    // 跳转到活动页
    private void enterActivityPage(Activity activity, String url) {
        // The intent is built with the application context but started from the given activity.
        Intent intent = new Intent(BaseApplication.getApplication(),
                BannerActivity.class);
        intent.putExtra("title", "活动页");
        intent.putExtra("click_url", url);
        activity.startActivity(intent);
    }

    // 游戏页面跳转不做任何处理
    private void enterGamePage(String gameId) {
    }

    // 跳转到主页
    private void enterMainPage(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    // 跳转到直播间
    private void enterLiveRoom(Activity activity, String roomId) {

        // Entering another room is refused with a toast while the user is live or in lianmai
        // state.
        if (LiveCommonData.getLiveState()) {
            PromptUtils.showToast("当前用户正在直播，不能跳转其它直播间!");
            return;
        } else if (LiveCommonData.isLianmaiState()) {
            PromptUtils.showToast("当前正在连麦，不能进行此操作");
            return;
        }
        // Sets the static pageId so room entry is attributed to the active-enter channel.
        SensorsConfig.pageId = SensorsConfig.VideoChannelType.ACTIVE_ENTER.getValue();
        // The room id string fills both id arguments; Long.valueOf throws for non-numeric input,
        // which the catch in handleNavigateTo absorbs.
        StarRoomInfo info = new StarRoomInfo(true, Long.valueOf(roomId), Long.valueOf(roomId), null, "", null, 0, 0, "", 0, 0, 0L, 0, 0, null);

        ShowUtils.enterRoom(activity, info, BroadCastRoomActivity.class);
    }

    // 跳转到周星榜
    private void enterWeekStarPage(Activity activity) {
        Intent intent = new Intent(activity, RankListActivity.class);
        // Tells RankListActivity which ranking to show.
        intent.putExtra("INTENT_KEY_RANK_ID", "week_rank");
        activity.startActivity(intent);

    }

    /**
     * Overwrites any earlier value stored under the same key.
     */
    public void putData(String key, String value) {
        h5DataMap.put(key, value);
    }

    /**
     * Removing a key that is not present leaves the map unchanged.
     */
    public void removeData(String key) {
        h5DataMap.remove(key);
    }
}
