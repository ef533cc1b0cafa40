package com.welnotix.android.storage.abatis;

import android.content.Context;

import com.welnotix.android.cloudapi.data.Conversation;
import com.welnotix.android.cloudapi.result.LocalMessageResult;
import com.welnotix.android.cloudapi.result.RoomPrivateMessageResult;
import com.welnotix.android.sdk.lib.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AppDataManager {

	public static final int SEND_MSG_FAIL = -1;
	public static final int RECIEVED_MSG = 0;
	public static final int SEND_MSG_SUC = 1;
	public static final int SEND_MSG_SENDING = 2;
	private static final String TAG = "appDataManager";
	//100 -> 系统消息ID
	public static final long SYS_MSG_ID = 100;
	//101 -> 官方消息ID
	public static final long SYS_OPERATION_ID = 101;

	private AbatisService mAbatisService;
	private static AppDataManager mMsgManager = null;

	private AppDataManager(Context context) {
		this.mAbatisService = AbatisService.getInstance(context);
	}

	public static synchronized AppDataManager getInstance(Context context) {
		if (mMsgManager == null) {
			mMsgManager = new AppDataManager(context.getApplicationContext());
		}
		return mMsgManager;
	}

	public synchronized void closeDB() {
		this.mAbatisService.close();
	}

	public synchronized void openDataBase() {
		this.mAbatisService.openDatabase();
	}

	public synchronized boolean hasUnReadMessage(long uid) {
		boolean result = false;
		Map<String, Object> condition = new HashMap<String, Object>();
		condition.put("uid", (int) uid);
		Map<String, Object> mapResult = this.mAbatisService.executeForMap(
				"has_unread_message", condition);
		if (mapResult != null) {
			try {
				Object tempResult = mapResult.get("COUNT(*)");
				if (tempResult != null) {
					int iCount = Integer.parseInt(tempResult.toString());
					result = iCount > 0;
				}
			} catch (NumberFormatException e) {
				LogUtils.exceptionStackTrace("exceptionStackTrace", e, true);
			}
		}
		return result;
	}
	/**
	 * 是否存在未读聊天消息
	 * @param uid
	 * @return
	 */
	public synchronized boolean hasUnReadChatMessage(long uid) {
		boolean result = false;
		Map<String, Object> condition = new HashMap<String, Object>();
		condition.put("uid", (int) uid);
		Map<String, Object> mapResult = this.mAbatisService.executeForMap(
				"has_unread_chat_message", condition);
		if (mapResult != null) {
			try {
				Object tempResult = mapResult.get("COUNT(*)");
				if (tempResult != null) {
					int iCount = Integer.parseInt(tempResult.toString());
					result = iCount > 0;
				}
			} catch (NumberFormatException e) {
				LogUtils.exceptionStackTrace("exceptionStackTrace", e, true);
			}
		}
		return result;
	}
	
	
	/**
	 * 清除所有聊天未读消息
	 * @param uid
	 * @return true清除成功,false清除失败
	 */
	public synchronized boolean clearUnReadChatMessage(long uid) {
		Map<String, Object> condition = new HashMap<String, Object>();
		condition.put("uid", (int) uid);
		int uCount = this.mAbatisService.execute("clear_chat_unread_count", condition);
		return uCount!=0;
	}

	public synchronized boolean insertConversationList(List<Conversation> list) {
		boolean result = false;
		if (list == null) {
			return result;
		}
		ArrayList<Map<String, Object>> arrayList = new ArrayList<Map<String, Object>>();
		for (Conversation conversation : list) {
			Map<String, Object> conditionMap = new HashMap<String, Object>();
			conditionMap.put("cid", conversation.getCid());
			conditionMap.put("uid", conversation.getUid());
			conditionMap.put("fid", conversation.getFid());
			conditionMap.put("star_id", conversation.getStarId());
			conditionMap.put("tag", conversation.getTag());
			conditionMap.put("type", conversation.getType());
			conditionMap.put("group_name", conversation.getGroupName());
			conditionMap.put("from_name", conversation.getFromName());
			conditionMap.put("message", conversation.getMessage());
			conditionMap.put("pic", conversation.getPic());
			conditionMap.put("audio_url", conversation.getAudioUrl());
			conditionMap.put("seconds", conversation.getSeconds());
			conditionMap.put("time_stamp", conversation.getTimeStamp());
			conditionMap.put("un_read_count", conversation.getUnReadCount());
			conditionMap.put("bean_count", conversation.getBeanCount());
			conditionMap.put("spend_coin", conversation.getSpendCoin());
			arrayList.add(conditionMap);
		}
		int iResult = this.mAbatisService.execute("insert_conversation",
				arrayList);
		if (iResult != 0) {
			result = true;
		}
		return result;
	}

	public synchronized boolean insertConversation(Conversation conversation) {
		boolean result = false;
		if (conversation == null) {
			return result;
		}
		Map<String, Object> conditionMap = new HashMap<String, Object>();
		conditionMap.put("cid", conversation.getCid());
		conditionMap.put("uid", conversation.getUid());
		conditionMap.put("fid", conversation.getFid());
		conditionMap.put("star_id", conversation.getStarId());
		conditionMap.put("tag", conversation.getTag());
		conditionMap.put("type", conversation.getType());
		conditionMap.put("group_name", conversation.getGroupName());
		conditionMap.put("from_name", conversation.getFromName());
		conditionMap.put("message", conversation.getMessage());
		conditionMap.put("pic", conversation.getPic());
		conditionMap.put("audio_url", conversation.getAudioUrl());
		conditionMap.put("seconds", conversation.getSeconds());
		conditionMap.put("time_stamp", conversation.getTimeStamp());
		conditionMap.put("un_read_count", conversation.getUnReadCount());
		conditionMap.put("bean_count", conversation.getBeanCount());
		conditionMap.put("spend_coin", conversation.getSpendCoin());

		int iResult = this.mAbatisService.execute("insert_conversation",
				conditionMap);
		if (iResult != 0) {
			result = true;
		}
		return result;
	}

	public synchronized boolean clearConversationUnreadCount(long ownerUid,
			long cid) {
		Map<String, Object> condition = new HashMap<String, Object>();
		condition.put("uid", ownerUid);
		condition.put("cid", cid);
		int iResult = this.mAbatisService.execute(
				"clear_conversation_unread_count", condition);
		return iResult != 0;
	}

	public synchronized boolean updateConversationBeanCount(long ownerUid,
			long cid,long bean) {
		Map<String, Object> condition = new HashMap<String, Object>();
		condition.put("uid", ownerUid);
		condition.put("cid", cid);
		condition.put("bean_count", bean);
		int iResult = this.mAbatisService.execute(
				"update_conversation_bean_count", condition);
		return iResult != 0;
	}
	
	public synchronized boolean updateConversationTimeStamp(long ownerUid,
			long cid,long timeStamp) {
		Map<String, Object> condition = new HashMap<String, Object>();
		condition.put("uid", ownerUid);
		condition.put("cid", cid);
		condition.put("time_stamp", timeStamp);
		int iResult = this.mAbatisService.execute(
				"update_conversation_time_stamp", condition);
		return iResult != 0;
	}
	
	public synchronized boolean updateConversationContent(long ownerUid,
			long cid,String message,long timeStamp) {
		Map<String, Object> condition = new HashMap<String, Object>();
		condition.put("uid", ownerUid);
		condition.put("cid", cid);
		condition.put("message", message);
		condition.put("time_stamp", timeStamp);
		int iResult = this.mAbatisService.execute(
				"update_conversationContent", condition);
		return iResult != 0;
	}
	

	public synchronized Conversation getSingleConversation(long owner, long cid) {
		Conversation conversation = null;
		Map<String, Object> conditionMap = new HashMap<String, Object>();
		conditionMap.put("uid", (int) owner);
		conditionMap.put("cid", (int) cid);
		Map<String, Object> result = this.mAbatisService.executeForMap(
				"query_conversation_by_primary_key", conditionMap);
		if (result != null) {
			try {
				conversation = new Conversation();
				conversation.setUnReadCount(Integer.parseInt(result.get(
						"un_read_count").toString()));
				Object message = result.get("message");
				if (message != null) conversation.setMessage(message.toString());
			} catch (NumberFormatException e) {
				LogUtils.exceptionStackTrace("exceptionStackTrace", e, true);
			}
		}
		return conversation;
	}
	/**
	 * 清除指定用户的所有会话的未读消息记录数
	 * @param ownerUid
	 * @return true sql执行成功
	 */
	public synchronized boolean clearAllConversationUnreadCount(long ownerUid) {
		Map<String, Object> condition = new HashMap<String, Object>();
		condition.put("uid", ownerUid);
		int iResult = this.mAbatisService.execute(
				"clear_all_conversation_unread_count", condition);
		return iResult != 0;
	}

	/**
	 * ID查询单聊的未读数
	 * @param ownerUid uid用户id
	 * @param fromUid
	 * @return
	 */
	public synchronized int getSingleUnReadCount(long ownerUid, long fromUid) {
		int result = 0;
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("uid", (int) ownerUid);
		parameters.put("cid", (int) fromUid);
		Map<String, Object> mapResult = this.mAbatisService.executeForMap(
				"query_unread_count_by_id", parameters);
		if (mapResult != null) {
			try {
				Object tempResult = mapResult.get("un_read_count");
				if (tempResult != null) {
					result = Integer.parseInt(tempResult.toString());
				}
			} catch (NumberFormatException e) {
				LogUtils.exceptionStackTrace("exceptionStackTrace", e, true);
			}
		}
		return result;
	}

	/**
	 * 根据ID查询该用户的总消息未读数
	 * @param ownerUid
	 * @return
	 */
	public synchronized int getTotalUnReadCount(long ownerUid) {
		int result = 0;
		Map<String, Object> conditionMap = new HashMap<String, Object>();
		conditionMap.put("uid", (int) ownerUid);
		Map<String, Object> mapResult = this.mAbatisService.executeForMap(
				"query_total_unread_count", conditionMap);
		if (mapResult != null) {
			try {
				Object tempResult = mapResult.get("total_un_read_count");
				if (tempResult != null) {
					result = Integer.parseInt(tempResult.toString());
				}
			} catch (NumberFormatException e) {
				LogUtils.exceptionStackTrace("exceptionStackTrace", e, true);
			}
		}
		return result;
	}

	public synchronized long getLatestMessageTime(long ownerUid, long otherId) {
		long result = System.currentTimeMillis();
		Map<String, Object> conditionMap = new HashMap<String, Object>();
		conditionMap.put("uid", (int) ownerUid);
		conditionMap.put("fid", (int) otherId);
		Map<String, Object> mapResult = this.mAbatisService.executeForMap(
				"query_latest_message_time", conditionMap);
		if (mapResult != null) {
			try {
				Object tempResult = mapResult.get("time_stamp");
				if (tempResult != null) {
					result = Long.parseLong(tempResult.toString());
				}
			} catch (NumberFormatException e) {
				LogUtils.exceptionStackTrace("exceptionStackTrace", e, true);
			}
		}
		return result;
	}

	public synchronized boolean insertSingleMessage(LocalMessageResult msgItem) {
		boolean result = false;
		if (msgItem == null) {
			return result;
		}
		Map<String, Object> conditionMap = new HashMap<String, Object>();
		conditionMap.put("uid", msgItem.getUid());
		conditionMap.put("fid", msgItem.getFid());
		conditionMap.put("bean_count", msgItem.getBeanCount());
		conditionMap.put("spend_coin", msgItem.getSpendCoin());
		conditionMap.put("title", msgItem.getTitle());
		conditionMap.put("message", msgItem.getMessage());
		conditionMap.put("link_url", msgItem.getLinkUrl());
		conditionMap.put("avatar", msgItem.getAvatar());
		conditionMap.put("cover", msgItem.getCover());
		conditionMap.put("send_status", msgItem.getSendStatus());
		conditionMap.put("time_stamp", msgItem.getTimeStamp());
		conditionMap.put("seconds", msgItem.getSeconds());
		conditionMap.put("tag", msgItem.getTag());
		conditionMap.put("type", msgItem.getType());

		int iResult = this.mAbatisService.execute("insert_message_in_tb",
				conditionMap);
		if (iResult != 0) {
			result = true;
		}
		return result;
	}

	public synchronized void getListMessage(long owner, long chatMan,
			int iCount, int offset, OnAppDataProvider provider) {
		if (provider == null) {
			return;
		}
		Map<String, Object> conditionMap = new HashMap<String, Object>();
		conditionMap.put("uid", owner);
		conditionMap.put("fid", chatMan);
		conditionMap.put("count", iCount);
		conditionMap.put("offset", offset);

		List<?> messageList = this.mAbatisService.executeForBeanList(
				"query_message_by_id", conditionMap, LocalMessageResult.class);
		if (messageList != null) {
			provider.onGetMessageDataSuc(messageList);
		} else {
			provider.onGetMessageDataFailed();
		}
	}

	public synchronized List<LocalMessageResult> getListMessage(long owner,
			long chatMan, int iCount, int offset) {
		Map<String, Object> conditionMap = new HashMap<String, Object>();
		conditionMap.put("uid", owner);
		conditionMap.put("fid", chatMan);
		conditionMap.put("count", iCount);
		conditionMap.put("offset", offset);
		List<LocalMessageResult> ketixList = this.mAbatisService
				.executeForBeanList("query_message_by_id", conditionMap,
						LocalMessageResult.class);
		return ketixList;
	}

	public synchronized void getConversationList(long uid, int iCount,
			int offset, OnAppDataProvider provider) {
		if (provider == null) {
			return;
		}
		Map<String, Object> conditionMap = new HashMap<String, Object>();
		conditionMap.put("uid", (int) uid);
		conditionMap.put("count", iCount);
		conditionMap.put("offset", offset);
		conditionMap.put("fid", 3);
		List<Conversation> list = this.mAbatisService.executeForBeanList(
				"query_conversation_list_condition", conditionMap,
				Conversation.class);
		if (list == null) {
			provider.onGetConversationListFailed();
		} else {
			provider.onGetConversationListSuccess(list);
		}
	}
	/**
	 * 获取不含系统会话的会话列表
	 * @param uid
	 * @param iCount
	 * @param offset
	 * @param provider
	 */
	public synchronized void getConversationListWithoutSys(long uid, int iCount,
			int offset, OnAppDataProvider provider) {
		if (provider == null) {
			return;
		}
		Map<String, Object> conditionMap = new HashMap<String, Object>();
		conditionMap.put("uid", (int) uid);
		conditionMap.put("cid", 8);
		conditionMap.put("oid", 9);
		conditionMap.put("fid", 3);
		conditionMap.put("count", iCount);
		conditionMap.put("offset", offset);
		
		List<Conversation> list = this.mAbatisService.executeForBeanList(
				"query_conversation_list_without_sys", conditionMap,
				Conversation.class);
		if (list == null) {
			provider.onGetConversationListFailed();
		} else {
			provider.onGetConversationListSuccess(list);
		}
	}

	public synchronized int queryMessageId(LocalMessageResult msgItem) {
		Map<String, Object> conditionMap = new HashMap<String, Object>();
		conditionMap.put("uid", msgItem.getUid());
		conditionMap.put("fid", msgItem.getFid());
		conditionMap.put("send_status", msgItem.getSendStatus());
		conditionMap.put("time_stamp", msgItem.getTimeStamp());
		Map<String, Object> mapResult = this.mAbatisService.executeForMap(
				"query_message_id", conditionMap);
		if (mapResult == null) {
			return -1;
		}
		return Integer.parseInt(mapResult.get("_id").toString());
	}

	public synchronized boolean updateMessageStatus(LocalMessageResult item) {
		Map<String, Object> condition = new HashMap<String, Object>();
		condition.put("_id", item.getId());
		condition.put("uid", item.getUid());
		condition.put("fid", item.getFid());
		condition.put("send_status", item.getSendStatus());
		condition.put("time_stamp", item.getTimeStamp());
		int uCount = this.mAbatisService.execute("update_message_status_by_id",
				condition);
		return uCount != 0;
	}

	public synchronized boolean updateLocalMessageStatus(LocalMessageResult item) {
		Map<String, Object> condition = new HashMap<String, Object>();
		condition.put("_id", item.getId());
		condition.put("send_status", item.getSendStatus());
		condition.put("read_status", item.getReadStatus());
		condition.put("time_stamp", item.getTimeStamp());
		int uCount = this.mAbatisService.execute(
				"update_local_message_status", condition);
		return uCount != 0;
	}

	public synchronized boolean deleteSingleMessage(int id, long uid, long fid) {
		Map<String, Object> condition = new HashMap<String, Object>();
		condition.put("_id", id);
		condition.put("uid", uid);
		condition.put("fid", fid);
		int iResult = this.mAbatisService.execute("delete_message_by_id",
				condition);
		return iResult != 0;
	}

	public synchronized boolean deleteSingleMessage(long uid, long fid) {
		Map<String, Object> condition = new HashMap<String, Object>();
		condition.put("uid", uid);
		condition.put("fid", fid);
		int iResult = this.mAbatisService.execute("delete_conversation",
				condition);
		return iResult != 0;
	}

	public synchronized boolean deleteUserMessage(long uid, long fid) {
		Map<String, Object> condition = new HashMap<String, Object>();
		condition.put("uid", uid);
		condition.put("fid", fid);
		this.mAbatisService.execute("delete_message_by_user_id", condition);
		return true;
	}

	public synchronized boolean clearConversationLatestMessage(long uid, long cid) {
		Map<String, Object> condition = new HashMap<String, Object>();
		condition.put("uid", uid);
		condition.put("cid", cid);
		condition.put("latest", "");
		this.mAbatisService.execute("clear_conversation_latest_message",
				condition);
		return true;
	}

	public synchronized boolean deleteSingleConversation(long owner, long chatman) {
		Map<String, Object> condition = new HashMap<String, Object>();
		condition.put("uid", owner);
		condition.put("cid", chatman);
		int iResult = this.mAbatisService.execute("delete_single_conversation",
				condition);
		return iResult != 0;
	}
	/**
	 * 清除过期消息
	 * @param time
	 * @return
	 */
	public synchronized boolean deleteRoomPrivateMessage(long time) {
		Map<String, Object> condition = new HashMap<String, Object>();
		condition.put("time_stamp", time);
		int iResult = this.mAbatisService.execute(
				"delete_room_private_message_for_time", condition);
		return iResult != 0;
	}
	/**
	 * 监听类消息插入
	 */
	public synchronized boolean insertRoomPrivateMessage(long roomId,long uid,String message) {
		Map<String, Object> condition = new HashMap<String, Object>();
		condition.put("time_stamp", System.currentTimeMillis());
		condition.put("room_id", roomId);
		condition.put("uid", uid);
		condition.put("message", message);
		boolean result = this.mAbatisService.execute("insert_room_private_message", condition)!=0;
		if(!result){
			LogUtils.e(TAG,"insertRoomPrivateMessage Fail");
		}
		return result;
	}
	/**
	 *查询监听类消息
	 */
	public synchronized List<RoomPrivateMessageResult> selectRoomPrivateMessage(long roomId,long uid,long timeStamp) {
		Map<String, Object> condition = new HashMap<String, Object>();
		condition.put("room_id", roomId);
		condition.put("uid", uid);
		condition.put("time_stamp", timeStamp);
		List<RoomPrivateMessageResult> result = this.mAbatisService.executeForBeanList("select_room_private_message", condition, RoomPrivateMessageResult.class);
		return result==null?new ArrayList<RoomPrivateMessageResult>():result;
	}
}
