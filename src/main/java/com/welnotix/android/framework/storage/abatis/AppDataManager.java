/*
 * Keeps one shared helper that turns chat data into named statements for AbatisService, covering
 * conversations, messages and room private messages. Each method builds a parameter map keyed by
 * column name and runs a named statement through execute, executeForMap or executeForList. Write
 * methods mostly report success as a non-zero count from execute. Read methods take fields from
 * the returned row map and fall back to a default when the row or field is missing or cannot be
 * parsed. Every public method is synchronized on the one instance, so only one call at a time runs
 * through this manager.
 */
package com.welnotix.android.framework.storage.abatis;

import android.content.Context;

import com.welnotix.android.cloudapi.data.Conversation;
import com.welnotix.android.cloudapi.result.LocalMessageResult;
import com.welnotix.android.sdk.lib.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton: obtain it through getInstance; close shuts the underlying service but
 * leaves this instance in place, so later getInstance calls return the same manager.
 */
public final class AppDataManager {

    /**
     * Set once in the constructor; every query and update in this class goes through it.
     */
    private AbatisService mAbatisService = null;

    /**
     * Guarded by the static synchronized getInstance, which creates it on the first call only.
     */
    private static AppDataManager instance;


    private AppDataManager(Context context) {
        super();
        this.mAbatisService = AbatisService.getInstance(context);
    }

    /**
     * Passes the application context on, so the singleton does not keep a reference to the
     * Activity or other short-lived context it was called with.
     */
    public synchronized static AppDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppDataManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the un_read_count column of the matched row, or 0 when there is no row, the column
     * is null or its text is not an integer.
     */
    public synchronized int queryUnreadCount(long uid, long cid) {
        int unReadCount = 0;
        Map<String, Object> params = new HashMap<>();
        // uid and cid are narrowed to int here, whereas the delete and update methods below pass
        // them as long.
        params.put("uid", (int) uid);
        params.put("cid", (int) cid);
        Map<String, Object> result = this.mAbatisService.executeForMap(
                "query_unread_count_by_id", params);
        if (result != null) {
            try {
                Object countObject = result.get("un_read_count");
                if (countObject != null) {
                    // For example, "3" gives 3, while "abc" throws NumberFormatException, which is
                    // logged, and the result stays 0.
                    unReadCount = Integer.parseInt(countObject.toString());
                }
            } catch (NumberFormatException e) {
                LogUtils.exceptionStackTrace("exceptionStackTrace", e, true);
            }
        }
        return unReadCount;
    }

    /**
     * Returns the time_stamp column of the matched row.
     */
    public synchronized long queryLatestMessageTime(long uid, long fid) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", (int) uid);
        params.put("fid", (int) fid);
        Map<String, Object> result = this.mAbatisService.executeForMap(
                "query_latest_message_time", params);
        // Default used when there is no row, the column is null or parsing fails, so callers
        // receive the current time in milliseconds rather than 0.
        long timeStamp = System.currentTimeMillis();
        if (result != null) {
            try {
                Object timeObject = result.get("time_stamp");
                if (timeObject != null) {
                    timeStamp = Long.parseLong(timeObject.toString());
                }
            } catch (NumberFormatException e) {
                LogUtils.exceptionStackTrace("exceptionStackTrace", e, true);
            }
        }
        return timeStamp;
    }

    /**
     * Copies every Conversation field into the map; a null conversation returns false without
     * touching the database.
     */
    public synchronized boolean insertConversation(Conversation conversation) {
        if (conversation == null) {
            return false;
        }
        int count = 0;
        Map<String, Object> params = new HashMap<>();
        params.put("cid", conversation.getCid());
        params.put("uid", conversation.getUid());
        params.put("fid", conversation.getFid());
        params.put("star_id", conversation.getStarId());
        params.put("tag", conversation.getTag());
        params.put("type", conversation.getType());
        params.put("group_name", conversation.getGroupName());
        params.put("from_name", conversation.getFromName());
        params.put("message", conversation.getMessage());
        params.put("pic", conversation.getPic());
        params.put("audio_url", conversation.getAudioUrl());
        params.put("seconds", conversation.getSeconds());
        params.put("time_stamp", conversation.getTimeStamp());
        params.put("un_read_count", conversation.getUnReadCount());
        params.put("bean_count", conversation.getBeanCount());
        params.put("spend_coin", conversation.getSpendCoin());
        count = this.mAbatisService.execute("insert_conversation", params);

        // True when execute reports at least one affected row; a result of 0 reads as failure.
        return count != 0;
    }


    public synchronized boolean deleteSingleConversation(long uid, long cid) {
        int count = 0;
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("cid", cid);
        count = this.mAbatisService.execute("delete_single_conversation", params);
        return count != 0;
    }

    public synchronized boolean deleteConversation(long uid, long fid) {
        int count = 0;
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("fid", fid);
        count = this.mAbatisService.execute("delete_conversation", params);
        return count != 0;
    }

    /**
     * Pages through messages: count limits the rows and offset skips them, with the rows mapped
     * onto LocalMessageResult objects.
     */
    public synchronized List<LocalMessageResult> queryMessageById(long uid, long fid, int count, int offset) {

        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("fid", fid);
        params.put("count", count);
        params.put("offset", offset);
        return this.mAbatisService.executeForList("query_message_by_id", params, LocalMessageResult.class);

    }

    public synchronized boolean insertMessage(LocalMessageResult localMessageResult) {
        if (localMessageResult == null) {
            return false;
        }

        int count = 0;
        Map<String, Object> params = new HashMap<>();
        params.put("uid", localMessageResult.getUid());
        params.put("fid", localMessageResult.getFid());
        params.put("bean_count", localMessageResult.getBeanCount());
        params.put("spend_coin", localMessageResult.getSpendCoin());
        params.put("title", localMessageResult.getTitle());
        params.put("message", localMessageResult.getMessage());
        params.put("link_url", localMessageResult.getLinkUrl());
        params.put("avatar", localMessageResult.getAvatar());
        params.put("cover", localMessageResult.getCover());
        params.put("send_status", localMessageResult.getSendStatus());
        params.put("time_stamp", localMessageResult.getTimeStamp());
        params.put("seconds", localMessageResult.getSeconds());
        params.put("tag", localMessageResult.getTag());
        params.put("type", localMessageResult.getType());
        count = this.mAbatisService.execute("insert_message_in_tb", params);
        return count != 0;
    }

    /**
     * Always returns true, whatever count execute reports.
     */
    public synchronized boolean deleteMessageByUserId(long uid, long fid) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("fid", fid);
        this.mAbatisService.execute("delete_message_by_user_id", params);
        return true;
    }

    /**
     * Looks up the row _id from uid, fid, send_status and time_stamp, returning -1 when
     * executeForMap gives no row.
     */
    public synchronized int queryMessageId(LocalMessageResult localMessageResult) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", localMessageResult.getUid());
        params.put("fid", localMessageResult.getFid());
        params.put("send_status", localMessageResult.getSendStatus());
        params.put("time_stamp", localMessageResult.getTimeStamp());
        Map<String, Object> result = this.mAbatisService.executeForMap("query_message_id",
                params);
        if (result == null) {
            return -1;
        } else {
            return Integer.parseInt(result.get("_id").toString());
        }

    }

    /**
     * Matches the row by the id carried in localMessageResult, alongside uid and fid, and writes
     * the new send_status and time_stamp.
     */
    public synchronized boolean updateMessageStatusById(LocalMessageResult localMessageResult) {
        int count = 0;
        Map<String, Object> params = new HashMap<>();
        params.put("_id", localMessageResult.getId());
        params.put("uid", localMessageResult.getUid());
        params.put("fid", localMessageResult.getFid());
        params.put("send_status", localMessageResult.getSendStatus());
        params.put("time_stamp", localMessageResult.getTimeStamp());
        count = this.mAbatisService.execute("update_message_status_by_id", params);
        return count != 0;
    }

    /**
     * Passes an empty string as latest; returns true whatever execute reports.
     */
    public synchronized boolean clearConversationLatestMessage(long uid, long cid) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("cid", cid);
        params.put("latest", "");
        this.mAbatisService.execute("clear_conversation_latest_message", params);
        return true;
    }

    public synchronized boolean updateConversationBeanCount(long uid, long cid, long beanCount) {
        int count = 0;
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("cid", cid);
        params.put("bean_count", beanCount);
        count = this.mAbatisService.execute("update_conversation_bean_count", params);
        return count != 0;
    }

    /**
     * The latest text is stored under the message key, next to the new time_stamp.
     */
    public synchronized boolean updateConversationContent(long uid, long cid, String latest, long timeStamp) {
        int count = 0;
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("cid", cid);
        params.put("message", latest);
        params.put("time_stamp", timeStamp);
        count = this.mAbatisService.execute("update_conversationContent", params);
        return count != 0;
    }

    public synchronized boolean clearConversationUnreadCount(long uid, long cid) {
        int count = 0;
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("cid", cid);
        count = this.mAbatisService.execute("clear_conversation_unread_count", params);
        return count != 0;

    }

    /**
     * Fills only unread count and message; returns null when no row matches.
     */
    public synchronized Conversation queryConversationByPrimaryKey(long uid, long cid) {
        Conversation conversation = null;
        Map<String, Object> params = new HashMap<>();
        params.put("uid", (int) uid);
        params.put("cid", (int) cid);
        Map<String, Object> result = this.mAbatisService.executeForMap(
                "query_conversation_by_primary_key", params);
        if (result != null) {
            try {
                // Created before parsing, so if un_read_count is not an integer the error is
                // logged and the Conversation is still returned, with message left unset.
                conversation = new Conversation();
                Object countObject = result.get("un_read_count");
                if (countObject != null) {
                    conversation.setUnReadCount(Integer.parseInt(countObject.toString()));
                }
                Object messageObject = result.get("message");
                if (messageObject != null) {
                    conversation.setMessage(messageObject.toString());
                }
            } catch (NumberFormatException e) {
                LogUtils.exceptionStackTrace("exceptionStackTrace", e, true);
            }
        }
        return conversation;
    }

    /* 包房 */
    public synchronized boolean insertRoomPrivateMessage(long roomID, long uid, String message) {
        // The row is stamped with the current time, which deleteRoomPrivateMessageForTime later
        // matches against.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("time_stamp", System.currentTimeMillis());
        params.put("room_id", roomID);
        params.put("uid", uid);
        params.put("message", message);
        boolean ret = this.mAbatisService.execute("insert_room_private_message", params) != 0;
        // A failed insert is only logged; callers still get false.
        if (!ret) {
            LogUtils.i("appDataManager", "insertRoomPrivateMessage Fail");
        }
        return ret;
    }

    /**
     * Deletes room private messages by the given time_stamp; returns false when execute reports no
     * affected rows.
     */
    public synchronized boolean deleteRoomPrivateMessageForTime(long time_stamp) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("time_stamp", time_stamp);
        boolean ret = this.mAbatisService.execute("delete_room_private_message_for_time", params) != 0;
        return ret;
    }

    /**
     * Closes the shared AbatisService; the singleton still refers to it afterwards.
     */
    public synchronized void close() {
        this.mAbatisService.close();
    }
}
