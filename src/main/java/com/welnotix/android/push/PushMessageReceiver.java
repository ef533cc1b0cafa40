/*
 * Receives push-service broadcasts, which are identified by the "cn.jpush.android" action strings.
 * It saves the registration id to preferences, logs the other event types, and turns a
 * notification tap into an activity launch. On a tap, the extra JSON is parsed into a PushMessage
 * and passed to the static handlePushMessage, which picks the screen to open from the message's
 * event field. Every launch goes through the application context, so each intent carries
 * FLAG_ACTIVITY_NEW_TASK. The random-room event finishes asynchronously, after a network callback.
 */
package com.welnotix.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.welnotix.android.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.activity.EntryLoginActivity;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.activity.friend.ConversationActivity;
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.data.PushMessage;
import com.welnotix.android.cloudapi.result.RoomItemListResult;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.storage.abatis.AppDataManager;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;

import java.util.Iterator;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "PushMessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The whole dispatch sits in one try block, so a null extras bundle or a failing parse or
        // launch prints a stack trace and drops the broadcast instead of crashing the receiver.
        try {
            Bundle bundle = intent.getExtras();
            // buildExtrasText runs before the action is checked, for every broadcast. A broadcast
            // without extras therefore fails here, and the catch below handles it.
            LogUtils.d(TAG, "[PushMessageReceiver] onReceive - " + intent.getAction() + ", extras: " + buildExtrasText(bundle));

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                // The id is stored under "push_client_id". A later registration broadcast
                // overwrites it.
                Preferences.edit().putString("push_client_id", regId).apply();
            LogUtils.d(TAG, "[PushMessageReceiver] 接收Registration Id : " + regId);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                String msg = bundle.getString("cn.jpush.android.MESSAGE");
            LogUtils.d(TAG, "[PushMessageReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            LogUtils.d(TAG, "[PushMessageReceiver] 接收到推送下来的通知");
            // Bundle.getInt returns 0 when the key is absent.
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            LogUtils.d(TAG, "[PushMessageReceiver] 接收到推送下来的通知的ID: " + notifactionId);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            LogUtils.d(TAG, "[PushMessageReceiver] 用户点击打开了通知");

                // If the parse yields null or an empty event, a "go_app" message is built instead,
                // so tapping any notification still opens the app.
                PushMessage msg = JSONUtils.fromJsonString(bundle.getString("cn.jpush.android.EXTRA"), PushMessage.class);
                if (msg == null || TextUtils.isEmpty(msg.event)) {
                    msg = new PushMessage();
                    msg.event = "go_app";
                }
                handlePushMessage(msg);
               } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            LogUtils.d(TAG, "[PushMessageReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // This is read from the intent rather than the bundle, and defaults to false when
                // the extra is missing.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            LogUtils.d(TAG, "[PushMessageReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            LogUtils.d(TAG, "[PushMessageReceiver] Unhandled intent - " + intent.getAction());
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the debug text for onReceive with one line per bundle key. The notification id and
     * the connection flag are read with typed getters, and every other key uses bundle.get. The
     * JSON extra is expanded to one line per top-level field. For example, {"event":"go_app"} adds
     * "key:cn.jpush.android.EXTRA, value: [event - go_app]".
     */
    private static String buildExtrasText(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    // An empty or missing extra adds no line to the text; it only writes this
                    // separate log entry.
                    LogUtils.d(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed JSON logs an error and skips only this key. Lines from other keys,
                    // and lines already appended for this one, are kept.
                    LogUtils.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    /**
     * 处理推送消息
     */
    public static void handlePushMessage(PushMessage msg) {
        // Routes a tapped push to a screen. Each launch uses the application context, which has no
        // task of its own, so every intent adds FLAG_ACTIVITY_NEW_TASK.
        LogUtils.d(TAG, "PushMessage msg:" + msg);
        if (msg == null || msg.event == null) {
            // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a
            // second one. delayInit false is passed the same way in every MainActivity launch in
            // this method.
            Intent intent = new Intent(BaseApplication.getApplication(), MainActivity.class);
            intent.putExtra("delayInit", false);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getApplication().startActivity(intent);
            return;
        }

        // A logged-out user gets the MainActivity launch for every event, so no event-specific
        // screen opens without a session.
        if(!UserUtils.isAlreadyLogin()) {
            //未登录重定向
            Intent intent = new Intent();
            intent.setClass(BaseApplication.getApplication(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("delayInit", false);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            BaseApplication.getApplication().startActivity(intent);
            return;
        }

        // Events are matched with case-sensitive equals. An event that matches none of the
        // branches starts nothing at all.
        if(msg.event.equals("system_live_open")) {
            try {
                // Long.valueOf throws NumberFormatException for a null or non-numeric room_id such
                // as "abc". The catch then drops the push without opening a room.
                long id = Long.valueOf(msg.room_id);
                long liveType = msg.live_type;
                // The static channel value is set before the room opens, to mark the entry as
                // coming from a push. The random-room branch sets the same value.
                SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.PUSH_ENTER.getValue();
                //进入直播间

                Intent intent = new Intent();
                intent.setClass(BaseApplication.getApplication(), BroadCastRoomActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("room_id", id);
                BaseApplication.getApplication().startActivity(intent);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (msg.event.equals("system_linkurl")) {
            //系统链接消息
            String title =  msg.title;
            String clickUrl = msg.link_url;
            //打开应用
            Intent mainIntent = new Intent(BaseApplication.getApplication(), MainActivity.class);
            mainIntent.putExtra("delayInit", false);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getApplication().startActivity(mainIntent);

            if (!TextUtils.isEmpty(clickUrl)) {
                Intent intent;

                // Any url beginning with "mmshow" is treated as an in-app scheme. A logged-in user
                // has it resolved through ACTION_VIEW; otherwise EntryLoginActivity opens. Any
                // other url is shown in BannerActivity along with the push title.
                if ((clickUrl.startsWith("mmshow-pay") || clickUrl.startsWith("mmshow")
                        || clickUrl.startsWith("mmshow-mobile") || clickUrl.startsWith("mmshow-userzone"))) {
                    if (UserUtils.isAlreadyLogin()) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                    } else {
                        intent = new Intent(BaseApplication.getApplication(), EntryLoginActivity.class);
                    }
                } else {
                    //如果是普通网页
                    intent = new Intent(BaseApplication.getApplication(), BannerActivity.class);
                    intent.putExtra("click_url", clickUrl);
                    intent.putExtra("title", title);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApplication.getApplication().startActivity(intent);
            }
        } else if(msg.event.equals("go_app")) {

            Intent backToHomeIntent = new Intent(BaseApplication.getApplication(), MainActivity.class);

            backToHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            backToHomeIntent.putExtra("delayInit", false);
            backToHomeIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            BaseApplication.getApplication().startActivity(backToHomeIntent);
        } else if(msg.event.equals("system_operation")) {
            //运营消息
            AppDataManager.getInstance(BaseApplication.getApplication()).clearConversationUnreadCount(UserUtils.getUserId(), 9L);

            //进入他的个人会话
            Intent intent = new Intent(BaseApplication.getApplication(), ConversationActivity.class);

            String operationName = BaseApplication.getApplication().getString(R.string.operation_message);
            intent.putExtra("from_user_name", operationName);
            intent.putExtra("from_user_id", 101L);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getApplication().startActivity(intent);
        } else if(msg.event.equals("system_message")) {
            //系统消息
            AppDataManager.getInstance(BaseApplication.getApplication()).clearConversationUnreadCount(UserUtils.getUserId(), 8L);

            //进入他的个人会话
            Intent intent = new Intent(BaseApplication.getApplication(), ConversationActivity.class);

            String operationName = BaseApplication.getApplication().getString(R.string.system_message);
            intent.putExtra("from_user_name", operationName);
            intent.putExtra("from_user_id", 100L);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getApplication().startActivity(intent);
        }else if(msg.event.equals("system_random_live_open")) {
            // The arguments 0, 0, 0, 10 are passed as given. The request completes after this
            // method has returned. Only a successful response enters a room; a failure goes to the
            // empty ignoreFailure and nothing opens.
            PublicAPI.getHotRoomList(0, 0, 0, 10).execute(new RequestCallback<RoomItemListResult>() {
                @Override
                public void onRequestSuccess(RoomItemListResult result) {
                    enterRandomRoom(result);
                }

                @Override
                public void onRequestFailure(RoomItemListResult result) {
                    ignoreFailure(result);
                }

                /**
                 * 忽略加载失败
                 */
                public void ignoreFailure(RoomItemListResult result) {

            }

                public void enterRandomRoom(RoomItemListResult result) {
                /* 进入随机一个房间 */
                    if (result == null || result.getDataList() == null) {
                        return;
                    }

                    int size = result.getDataList().size();
                    if (size <= 0) {
                        return;
                    }

                    Random r = new Random();
                    // nextInt(size) returns a value from 0 to size-1 with equal chance. For
                    // example, a list of 10 rooms gives an index from 0 to 9.
                    int index = r.nextInt(size);
                    if (index < 0 || index >= result.getDataList().size()) {
                        return;
                    }

                    SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.PUSH_ENTER.getValue();
                    // The chosen room's id goes into the same "room_id" long extra that the
                    // system_live_open branch uses.
                    long id = result.getDataList().get(index).getId();
                    Intent intent = new Intent();
                    intent.setClass(BaseApplication.getApplication(), BroadCastRoomActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("room_id", id);
                    BaseApplication.getApplication().startActivity(intent);
            }
        });
    }
    }

}
