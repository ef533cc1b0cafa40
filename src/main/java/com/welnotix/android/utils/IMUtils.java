package com.welnotix.android.utils;

import android.text.TextUtils;
import android.util.Log;

import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.data.Conversation;
import com.welnotix.android.cloudapi.data.IM;
import com.welnotix.android.cloudapi.result.LocalMessageResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.framework.R;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.storage.abatis.AppDataManager;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.constant.ShowConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：IM工具类
 */
public class IMUtils {

    /**
     * 正在对话的好友ID
     */
    private static long mCurrentChatFriendId;

    /**
     * 得到正在对话的好友ID
     */
    public static long getCurrentChatFriendId() {
        return mCurrentChatFriendId;
    }

    /**
     * 设置正在对话的好友ID
     */
    public static void setCurrentChatFriendId(long mCurrentChatFriendId) {
        IMUtils.mCurrentChatFriendId = mCurrentChatFriendId;
    }

    //消息解析
    public static void parseMessage(String msg) {
        try {
            Log.i("IMUtils", "im:" + msg);
            JSONObject msgObj = new JSONObject(msg);
            String action = msgObj.optString("action");
            if (!StringUtils.isEmpty(action)) {
                if (action.equals("message.receive")) {//接收消息
                    parseMsgReceive(msg);
                }
                else if(action.equals("message.history")) {//接收历史消息
                    parseMsgHistory(msg);
                }
                else if (action.equals("system.friend.add")) {//加好友
                    parseFriendsAdd(msg);
                } else if (action.equals("system.friend.accept")) {//接受好友请求
                    parseFriendsAccept(msg);
                } else if (action.equals("system.friend.del")) {//删除好友
                    parseFriendsDelete(msg);
                } else if (action.equals("system.message")) {//系统通知
                    parseSystemMsg(msg);
                } else if (action.equals("system.liveOpen")) {//开播
                    parseSystemLiveOpen(msg);
                }else if(action.equals("system.operation")){
                    parseSystemOperation(msg);
                }else if(action.equals("delay.check")){
                    long time = System.currentTimeMillis() - msgObj.optLong("timestamp");
                    SensorsUtils.getInstance().reportSocketDelay(1, ShowConfig.getImSocketUrl(), time);
                }else if(action.equals("message.error")){
                    String error = msgObj.optString("error");
                    if(!TextUtils.isEmpty(error)){
                        JSONObject errorJo = new JSONObject(error);
                        String errorMsg = errorJo.optString("msg");
                        if(!TextUtils.isEmpty(errorMsg)){
                            PromptUtils.showToast(errorMsg);
                        }
                    }
                }
            }
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.IM_NOTIFY_MSG_UNREAD_COUNT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析历史消息，逐条按action分发
     */
    private static void parseMsgHistory(String msgStr) {
        try {
            JSONObject object = new JSONObject(msgStr);
            JSONArray array = object.optJSONArray("data");

            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                String action = obj.optString("action");
                if(TextUtils.equals(action, "message.receive")){
                    parseMsgReceive(obj.toString());
                }else if(TextUtils.equals(action, "system.liveOpen")){
                    parseSystemLiveOpen(obj.toString());
                }else if(TextUtils.equals(action, "system.message")){
                    parseSystemMsg(obj.toString());
                }else if(action.equals("system.operation")){
                    parseSystemOperation(obj.toString());
                }else if(TextUtils.equals(action, "system.friend.add")){
                    parseFriendsAdd(obj.toString());
                }else if(TextUtils.equals(action, "system.friend.accept")){
                    parseFriendsAccept(obj.toString());
                }else if(TextUtils.equals(action, "system.friend.del")){
                    parseFriendsDelete(obj.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 类描述：解析收到的消息
     */
    public static void parseMsgReceive(String msgStr) {
        long uid = UserUtils.getUserId();
        IM.ReceiveMessage msg = JSONUtils.fromJsonString(msgStr, IM.ReceiveMessage.class);
        IM.ReceiveMessage.Data data = msg.getData();
        if (data != null) {
            long fid = data.getFrom().getId();
            //入库
            LocalMessageResult message = new LocalMessageResult();
            message.setMessage(data.getMessage());
            message.setUid(uid);
            message.setFid(fid);
            message.setSendStatus(0);
            message.setAvatar(data.getFrom().getPic());
            message.setTimeStamp(data.getTimeStamp());
            message.setSeconds(data.getSeconds());
            AppDataManager.getInstance(BaseApplication.getApplication()).insertSingleMessage(message);

            int unReadCount = AppDataManager.getInstance(BaseApplication.getApplication()).getSingleUnReadCount(uid, fid) + (ShowConfig.isFriendMessageNotifyOn() ? 1 : 0);
            //增加会话
            Conversation conversation = new Conversation();
            conversation.setCid(fid); //私信会话以好友id为会话id
            conversation.setUid(UserUtils.getUserId());
            conversation.setFid(fid);
            conversation.setTag(1);    //私信
            conversation.setType(data.getFrom().getType());
            conversation.setFromName(data.getFrom().getNickName());
            conversation.setMessage(data.getMessage());
            conversation.setPic(data.getFrom().getPic());
            conversation.setTimeStamp(data.getTimeStamp());
            conversation.setUnReadCount(unReadCount);
            conversation.setSpendCoin(data.getFrom().getSpendCoin());
            AppDataManager.getInstance(BaseApplication.getApplication()).insertConversation(conversation);

            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.IM_RECEIVE_MSG, msg);

        }
    }

    /**
     * 类描述：解析加好友请求消息
     */
    public static void parseFriendsAdd(String msgStr) {
        if(!ShowConfig.isFriendApplyNotifyOn()){
            return;
        }
        IM.FriendApplyMessage msg = JSONUtils.fromJsonString(msgStr, IM.FriendApplyMessage.class);
        long uid = UserUtils.getUserId();
        IM.FriendApplyMessage.Data data = msg.getData();
        if (data != null) {
            long fid = data.getId();
            int type = data.getType();
            String appendStr = String.format(BaseApplication.getApplication().getString(R.string.friends_apply_notice), data.getNickName());
            int unReadCount = AppDataManager.getInstance(BaseApplication.getApplication()).getSingleUnReadCount(uid, 3) + (ShowConfig.isFriendMessageNotifyOn() ? 1 : 0);
            Conversation conversation = new Conversation();
            conversation.setCid(3);  //会话好友id
            conversation.setUid(UserUtils.getUserId());
            conversation.setFid(fid);
            conversation.setTag(3); //好友申请消息
            conversation.setType(type);
            conversation.setFromName(data.getNickName());
            conversation.setMessage(appendStr);
            conversation.setPic(data.getPic());
            conversation.setTimeStamp(data.getTimeStamp());
            conversation.setUnReadCount(unReadCount);
            conversation.setSpendCoin(data.getFinance().getCoinSpendTotal());
            AppDataManager.getInstance(BaseApplication.getApplication()).insertConversation(conversation);
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.IM_RECEIVE_MSG, msg);
        }
    }

    /**
     * 类描述：解析接受好友请求消息
     */
    private static void parseFriendsAccept(String msgStr) {
        long uid = UserUtils.getUserId();
        IM.FriendAcceptMessage msg = JSONUtils.fromJsonString(msgStr, IM.FriendAcceptMessage.class);
        IM.FriendAcceptMessage.Data data = msg.getData();

        //入库
        LocalMessageResult message = new LocalMessageResult();
        message.setMessage(BaseApplication.getApplication().getString(R.string.friend_agree_msg));
        message.setUid(UserUtils.getUserId());
        message.setFid(data.getId());
        message.setSendStatus(0);
        message.setTimeStamp(data.getTimeStamp());
        AppDataManager.getInstance(BaseApplication.getApplication()).insertSingleMessage(message);

        int unReadCount = AppDataManager.getInstance(BaseApplication.getApplication()).getSingleUnReadCount(uid, data.getId()) + (ShowConfig.isFriendMessageNotifyOn() ? 1 : 0);
        //增加会话
        Conversation conversation = new Conversation();
        conversation.setCid(data.getId()); //私信会话以好友id为会话id
        conversation.setUid(UserUtils.getUserId());
        conversation.setFid(data.getId());
        conversation.setTag(1);    //私信
        conversation.setType(data.getType());
        conversation.setFromName(data.getNickName());
        conversation.setMessage(BaseApplication.getApplication().getString(R.string.friend_agree_msg));
        conversation.setPic(data.getPic());
        conversation.setTimeStamp(data.getTimeStamp());
        conversation.setUnReadCount(unReadCount);
        conversation.setBeanCount(data.getFinance().getBeanCountTotal());
        conversation.setSpendCoin(data.getFinance().getCoinSpendTotal());
        AppDataManager.getInstance(BaseApplication.getApplication()).insertConversation(conversation);
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.IM_FRIEND_ACCEPT_MSG, msg);
    }

    /**
     * 类描述：解析删除好友消息
     */
    private static void parseFriendsDelete(String msgStr) {
        IM.FriendDeleteMessage msg = JSONUtils.fromJsonString(msgStr, IM.FriendDeleteMessage.class);
        IM.FriendDeleteMessage.Data data = msg.getData();
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.IM_FRIEND_DEL_MSG, Long.valueOf(data.getId()));
    }

    /**
     * 类描述：解析系统通知消息
     */
    public static void parseSystemMsg(String msgStr) {
        IM.NotifySysMessage msg = JSONUtils.fromJsonString(msgStr, IM.NotifySysMessage.class);
        IM.NotifySysMessage.Data data = msg.getData();
        if (data != null) {
            LocalMessageResult message = new LocalMessageResult();
            message.setUid(UserUtils.getUserId());
            message.setFid(100);
            message.setSendStatus(0);
            message.setTag(8);
            if (!TextUtils.isEmpty(data.getText())) {
                message.setTitle(data.getTitle() + ":" + data.getText());
            } else {
                message.setTitle(data.getTitle());
            }
            message.setMessage(data.getTitle());
            message.setCover(data.getImgUrl());
            message.setLinkUrl(data.getLink());
            message.setTimeStamp(data.getTimeStamp());
            AppDataManager.getInstance(BaseApplication.getApplication()).insertSingleMessage(message);

            int unReadCount = AppDataManager.getInstance(BaseApplication.getApplication()).getSingleUnReadCount(UserUtils.getUserId(), 8) + 1;
            Conversation conversation = new Conversation();
            conversation.setCid(8);  //系统id
            conversation.setUid(UserUtils.getUserId());
            conversation.setFid(100);
            conversation.setTag(8); //公告消息
            conversation.setMessage(data.getTitle());
            conversation.setPic(data.getImgUrl());
            conversation.setTimeStamp(data.getTimeStamp());
            conversation.setUnReadCount(unReadCount);
            AppDataManager.getInstance(BaseApplication.getApplication()).insertConversation(conversation);

            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.IM_NOTIFY_SYS_MSG, msg);
        }
    }

    /**
     * 类描述：解析系统运营消息
     */
    public static void parseSystemOperation(String msgStr) {
        IM.NotifySysMessage msg = JSONUtils.fromJsonString(msgStr, IM.NotifySysMessage.class);
        IM.NotifySysMessage.Data data = msg.getData();
        if (data != null) {
            if(data.is_room_show()){
                LiveCommonData.saveRoomNoticeId(data.getId());
            }


            LocalMessageResult message = new LocalMessageResult();
            message.setUid(UserUtils.getUserId());
            message.setFid(101);
            message.setSendStatus(0);
            message.setTag(9);
            message.setTitle(data.getTitle());
            message.setMessage(data.getText());
            message.setCover(data.getImgUrl());
            message.setLinkUrl(data.getLink());
            message.setTimeStamp(data.getTimeStamp());
            AppDataManager.getInstance(BaseApplication.getApplication()).insertSingleMessage(message);

            int unReadCount = AppDataManager.getInstance(BaseApplication.getApplication()).getSingleUnReadCount(UserUtils.getUserId(), 9) + 1;
            Conversation conversation = new Conversation();
            conversation.setCid(9);  //系统id
            conversation.setUid(UserUtils.getUserId());
            conversation.setFid(101);
            conversation.setTag(9); //运营消息
            conversation.setTitle(data.getTitle());
            conversation.setMessage(data.getText());
            conversation.setPic(data.getImgUrl());
            conversation.setTimeStamp(data.getTimeStamp());
            conversation.setUnReadCount(unReadCount);
            AppDataManager.getInstance(BaseApplication.getApplication()).insertConversation(conversation);

            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.IM_NOTIFY_SYS_OPERATION, msg);

            try {
                JSONObject sensorData = new JSONObject();
                if (UserUtils.getUserId() > 0) {
                    sensorData.put("user_memeid", String.valueOf(UserUtils.getUserId()));
                }
                sensorData.put("title", data.getTitle());
                SensorsUtils.track("message_receive", sensorData);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 类描述：解析开播通知消息
     */
    private static void parseSystemLiveOpen(String msgStr) {
        long uid = UserUtils.getUserId();
        IM.SysLiveOpenMessage msg = JSONUtils.fromJsonString(msgStr, IM.SysLiveOpenMessage.class);

        IM.SysLiveOpenMessage.Data data = msg.getData();
        if (data != null) {
            long fid = data.getStar().getStarId();

            //入库
            LocalMessageResult message = new LocalMessageResult();
            message.setUid(uid);
            message.setFid(fid);
            message.setSendStatus(0);
            message.setTimeStamp(data.getTimeStamp());
            message.setTitle(data.getTitle());
            message.setAvatar(data.getStar().getPic());
            message.setCover(data.getCover());
            message.setTag(2);
            AppDataManager.getInstance(BaseApplication.getApplication()).insertSingleMessage(message);

            int unReadCount = AppDataManager.getInstance(BaseApplication.getApplication()).getSingleUnReadCount(uid, fid) + (ShowConfig.isFriendMessageNotifyOn() ? 1 : 0);

            //增加会话
            Conversation conversation = new Conversation();
            conversation.setCid(fid);
            conversation.setUid(uid);
            conversation.setFid(fid);
            conversation.setStarId(fid);
            conversation.setTag(2);
            conversation.setType(UserRole.STAR.getValue());
            conversation.setFromName(data.getStar().getNickName());
            conversation.setMessage(data.getTitle());
            conversation.setPic(data.getStar().getPic());
            conversation.setTimeStamp(data.getTimeStamp());
            conversation.setUnReadCount(unReadCount);
            conversation.setBeanCount(data.getStar().getFinance().getBeanCountTotal());
            conversation.setSpendCoin(data.getStar().getFinance().getCoinSpendTotal());
            AppDataManager.getInstance(BaseApplication.getApplication()).insertConversation(conversation);

            CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_FAV_STAR_LIST_FORCE));
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.IM_SYS_LIVE_OPEN_MSG, msg);
        }
    }
}
