/*
 * Shows up to nine automatic private messages in the live room's chat stream, addressed to the
 * viewer and made to look as if they come from the current room's star, in three timed phases.
 * startAutoReply asks canAutoReply whether this room qualifies, then posts phase 0 after a delay.
 * Each successful sendRobotMessage calls scheduleNextSend, which queues phase 1 after 30 s and
 * phase 2 after 60 s. Message text comes from a cached JSON config, picked at random per phase. A
 * cached User record keeps the rooms visited and the indexes already used, and sentCount is
 * rebuilt from those indexes.
 */
package com.welnotix.android.framework.modules.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welnotix.android.cloudapi.data.AutoReplyMessage;
import com.welnotix.android.cloudapi.data.From;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.framework.R;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.framework.utils.AudienceUtils;
import com.welnotix.android.utils.cache.FlintCache;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.cache.ObjectCacheID;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.LiveMessageParseUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class RobotChatManager {

    private static final String TAG = "RobotChatManager";

    /**
     * User id accepted by the last successful canAutoReply. It starts at 0, so the three-room cap
     * is not checked on this instance's first eligibility check.
     */
    private long lastUserId = 0;

    private User user;

    /**
     * Bound to the main looper. Every delayed phase runs there, and
     * removeCallbacksAndMessages(null) cancels all pending phases at once.
     */
    private Handler handler;

    /**
     * Messages counted toward the cap of 9, rebuilt by loadUser from the cached used indexes.
     */
    private volatile int sentCount;

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private final Random random;

    /**
     * Starts true and is only ever set to false, so after the cap, a missing config or
     * stopAutoReply, this instance sends nothing more.
     */
    private volatile boolean enabled = true;

    private AutoReplyMessage autoReplyMessage;

    /**
     * Room of the latest startAutoReply. sendRobotMessage ignores posts once the user's newRoomId
     * no longer matches it.
     */
    private volatile long lastRoomId;


    public RobotChatManager() {
        this.handler = new Handler(Looper.getMainLooper());

        // Runs before loadUser, while user is still null, so on a new day the cached user is
        // overwritten with null before loadUser reads it back.
        checkDailyReset();

        loadUser();

        this.random = new Random();

        this.loadAutoReplyMessage();

        // Maps the LEAVE_ROOM command to a member named "leaveRoom" on this instance.
        CommandMapBuilder builder = CommandMapBuilder.from(this);
        builder.build(CommandID.LEAVE_ROOM, "leaveRoom");
        builder.register();
    }

    //凌晨重置刷新
    private void checkDailyReset() {
        long now = System.currentTimeMillis();
        String lastLoginTime = Preferences.getString("user_last_login_time", "");
        String curLoginTime = this.dateFormat.format(new Date(now));
        // A day string that differs from the stored one means the first run since the date
        // changed.
        if (!curLoginTime.equals(lastLoginTime)) {
            Cache.setRobotChatManagerUser(this.user);
        }
        Preferences.edit().putString("user_last_login_time", curLoginTime).commit();
    }

    //是否需要自动回复
    private boolean canAutoReply() {
        if (!this.enabled) {
            return false;
        }

        long userId = UserUtils.getUserId();
        // A different logged-in user id reloads the record from the cache.
        if (userId != this.user.id) {
            this.loadUser();
        }

        // A room already in roomIds gets no second round. Clearing the handler also cancels phases
        // queued for an earlier room.
        if (this.user.roomIds.contains(LiveCommonData.getRoomId())) {
            this.handler.removeCallbacksAndMessages(null);
            return false;
        }

        // The same user who already has three or more rooms recorded gets nothing more.
        if (userId == this.lastUserId && this.user.roomIds.size() >= 3) {
            this.handler.removeCallbacksAndMessages(null);
            return false;
        }

        // Stars, official (GM) rooms, users found in the room's admin result and co-streaming
        // sessions are excluded.
        if (UserUtils.isStar() || LiveCommonData.isGMRoom() || AudienceUtils.isAudience(userId, LiveCommonData.getAdminResult()) || LiveCommonData.isLianmaiState()) {
            this.handler.removeCallbacksAndMessages(null);
            return false;
        }

        // Only in-memory changes here; they are persisted when sendRobotMessage caches the user
        // after a send.
        this.user.roomIds.add(LiveCommonData.getRoomId());
        this.user.newRoomId = LiveCommonData.getRoomId();
        this.handler.removeCallbacksAndMessages(null);

        this.lastUserId = userId;

        return true;
    }

    //发送哪条自动回复消息
    private String pickAutoReplyMessage(int currentPhase) {
        List<String> messageList = null;

        // Any phase other than 0, 1 or 2 leaves the list null and returns null.
        if (currentPhase == 0) {
            messageList = this.autoReplyMessage.getMessageList0();
        } else if (1 == currentPhase) {
            messageList = this.autoReplyMessage.getMessageList1();
        } else if (2 == currentPhase) {
            messageList = this.autoReplyMessage.getMessageList2();
        }

        if (messageList == null || messageList.isEmpty()) {
            return null;
        }

        final List<Integer> usedIndex = getSendIndexList(currentPhase);
        int index = -1;

        // 最多尝试20次选出未发送过的消息，否则使用最后一次随机到的
        for (int i = 0; i < 20; i++) {
            int messageIndex = this.random.nextInt(messageList.size());
            index = messageIndex;
            if (usedIndex != null && usedIndex.contains(messageIndex)) {
                continue;
            }
            if (usedIndex != null) {
                // The index is recorded before the message is parsed, so a later parse failure
                // still marks it used in memory.
                usedIndex.add(index);
            }
            break;
        }

        String content = messageList.get(index);
        this.user.newMessage = content;
        return content;
    }

    private List<Integer> getSendIndexList(int phase) {
        final List<List<Integer>> list = this.user.sendMessageIndex;
        if (list == null) {
            return null;
        }

        // Expects phase 0 to 2; pickAutoReplyMessage has already checked that range.
        return list.get(phase);
    }

    //分阶段条件控制消息发送
    private void scheduleNextSend(final Context context, final int currentPhase) {
        this.sentCount++;

        //累计发送满9条后停止
        if (this.sentCount >= 9) {
            this.enabled = false;
            return;
        }

        // Phase 2 queues no follow-up, so a room gets at most three messages.
        if (currentPhase == 0) {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendRobotMessage(context, 1);
                }
            }, 30 * 1000L);
        } else if (currentPhase == 1) {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendRobotMessage(context, 2);
                }
            }, 60 * 1000L);
        }
    }

    private void loadUser() {
        this.user = Cache.getRobotChatManagerUser();
        if (this.user == null) {
            this.user = new User();
            // One empty index list per phase (0, 1, 2) so getSendIndexList can index directly.
            this.user.sendMessageIndex = new ArrayList<>(3);
            this.user.sendMessageIndex.add(new ArrayList<Integer>(3));
            this.user.sendMessageIndex.add(new ArrayList<Integer>(3));
            this.user.sendMessageIndex.add(new ArrayList<Integer>(3));
            this.user.roomIds = new ArrayList<>(3);
            this.user.id = UserUtils.getUserId();
        } else {
            this.sentCount = 0;
            if (this.user.sendMessageIndex != null) {
                for (final List<Integer> list : this.user.sendMessageIndex) {
                    // Each used index stands for one sent message. For example, 3 + 3 + 3 gives 9,
                    // which disables sending.
                    this.sentCount += list.size();
                }
            }

            if (this.sentCount >= 9) {
                this.enabled = false;
            }
        }
    }

    public void loadAutoReplyMessage() {
        try {
            String autoReplyMessage = FlintCache.INSTANCE.get("auto_reply_message", "");
            this.autoReplyMessage = JSONUtils.fromJsonString(autoReplyMessage, AutoReplyMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An unreadable or absent config leaves an empty object and turns the feature off.
        if (this.autoReplyMessage == null) {
            this.autoReplyMessage = new AutoReplyMessage();
            this.enabled = false;
        }
    }

    //组装消息实体
    public void sendRobotMessage(Context context, int phase) {
        // The room check stops a delayed post from an earlier room after the viewer switches
        // rooms.
        if (!this.enabled || !LiveCommonData.getIsLive() || this.autoReplyMessage == null || this.user.newRoomId != this.lastRoomId) {
            return;
        }

        final RoomStarResult result = LiveCommonData.getStarInfoResult();

        // Builds nothing unless the loaded star info belongs to the room's current star.
        if (result == null || (result.getData().getUser().getId() != LiveCommonData.getStarId())) {
            return;
        }

        final Message.ReceiveModel receiverModel = new Message.ReceiveModel();
        receiverModel.setLevel(LevelUtils.getUserLevelInfo(result.getData().getUser().getFinance()).getLevel());

        final From from = new From();
        from.setNickName(result.getData().getUser().getNickName());
        from.setId(result.getData().getUser().getId());
        from.setVipType(result.getData().getUser().getVipType());
        from.setCuteNum(result.getData().getUser().getCuteNum());
        receiverModel.setFrom(from);

        final To to = new To();
        to.setNickName(context.getString(R.string.you));
        // A logged-out viewer gets recipient id 0 and no level or cute number.
        if (UserUtils.isAlreadyLogin()) {
            to.setId(UserUtils.getUserInfo().getData().getId());
            to.setCuteNum(UserUtils.getUserInfo().getData().getCuteNum());
            to.setLevel(LevelUtils.getUserLevelInfo(UserUtils.getUserInfo().getData().getFinance()).getLevel());
        } else {
            to.setId(0L);
        }

        // Both flags mark the message as private to the viewer.
        to.setPrivate(true);
        to.setPrivateSave(true);
        receiverModel.setTo(to);

        final String content = this.pickAutoReplyMessage(phase);
        if (content == null) {
            return;
        }
        receiverModel.setContent(content);

        receiverModel.setRoomId(result.getData().getUser().getStar().getRoomId());

        try {
            // The model is serialized and handed to the same parser used for incoming live
            // messages, so it appears in chat like a real message.
            JSONObject jsonObject = new JSONObject(JSONUtils.toJsonString(receiverModel));
            LiveMessageParseUtils.doParse(jsonObject);

            this.user.sendTime = System.currentTimeMillis();
            Cache.setRobotChatManagerUser(this.user);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure here skips scheduleNextSend, so no further phases are queued for this
            // room.
            return;
        }

        scheduleNextSend(context, phase);
    }

    /**
     * 开启自动回复
     */
    public void startAutoReply(final Context context) {
        if (!this.canAutoReply()) {
            return;
        }

        long delayedTime = 5 * 1000L;
        // The first room of this instance waits 5 s. Moving from room 100 to room 200 waits 65 s.
        if (this.lastRoomId != 0 && this.lastRoomId != LiveCommonData.getRoomId()) {
            delayedTime += 60 * 1000L;
            LogUtils.i(TAG, "room change time add 60s");
        }

        this.lastRoomId = LiveCommonData.getRoomId();

        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendRobotMessage(context, 0);
            }
        }, delayedTime);
    }

    /**
     * 停止自动回复
     */
    public void stopAutoReply() {
        LogUtils.i(TAG, " all stop");
        if (!this.enabled) {
            return;
        }
        // Nothing sets enabled back to true, so this ends auto replies for the lifetime of this
        // instance.
        this.enabled = false;
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Per-user progress cached between sessions. It is cleared on the first run of each new day.
     */
    public static class User implements Serializable {

        private static final long serialVersionUID = 5392791363838771373L;

        public long id;

        /**
         * Rooms where auto reply has started; three or more ends auto replies for the same user.
         */
        public List<Long> roomIds;

        /**
         * Three lists, one per phase, of message indexes already sent.
         */
        public List<List<Integer>> sendMessageIndex;

        /**
         * Time of the last message that parsed successfully.
         */
        public long sendTime;

        public String newMessage;

        /**
         * Room most recently accepted by canAutoReply, compared with lastRoomId before each send.
         */
        public long newRoomId;

        @Override
        public String toString() {
            return "User{" +
                    "id=" + this.id +
                    ", roomIds=" + this.roomIds +
                    ", sendMessageIndex=" + this.sendMessageIndex +
                    ", newMessage='" + this.newMessage + '\'' +
                    ", newRoomId=" + this.newRoomId +
                    '}';
        }
    }

}
