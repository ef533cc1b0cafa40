/*
 * Serves the live-room commands: it binds command IDs to its public methods, starts cloud API
 * requests for a room, and turns the replies into writes on the shared static LiveCommonData
 * state, commands sent through CommandCenter, or issue keys raised through DataChangeNotification.
 * Many callbacks compare the room id the request was made for against LiveCommonData's current
 * room id, and drop or clear a reply whose room is no longer current. requestArtists chains an
 * admin request and an artist request, and each of its four outcomes ends by sending
 * CONNECT_SOCKET. Local work covers the recently viewed star cache, a built private welcome
 * message and robot chat started through a per-instance manager.
 */
package com.welnotix.android.framework.modules.live;

import android.content.Context;
import android.text.TextUtils;

import com.welnotix.android.cloudapi.AudioRoomLiveAPI;
import com.welnotix.android.cloudapi.LiveAPI;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.Audience;
import com.welnotix.android.cloudapi.data.From;
import com.welnotix.android.cloudapi.data.Location;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.cloudapi.result.ArtistsListResult;
import com.welnotix.android.cloudapi.result.AudienceListResult;
import com.welnotix.android.cloudapi.result.GuardListResult;
import com.welnotix.android.cloudapi.result.RecentlyViewStarListResult;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.cloudapi.result.TTLResult;
import com.welnotix.android.cloudapi.result.TimeStampResult;
import com.welnotix.android.cloudapi.result.UsersStatusResult;
import com.welnotix.android.framework.R;
import com.welnotix.android.framework.base.BaseModule;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.control.command.CommonResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.modules.ModuleID;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.utils.AppUtils;
import com.welnotix.android.framework.utils.AudienceUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.framework.utils.LevelUtils;
import com.welnotix.android.framework.utils.LiveMessageParseUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 直播模块
 */
public class LiveModule extends BaseModule {
    public static final int TYPE_ZEGO = 5;
    /**
     * Compared against the room's star vtype in requestStarInfo to decide the flag passed to
     * LiveCommonData.clearRoomFlag.
     */
    public static final int TYPE_AGRO = 9;

    /**
     * Static mutable counters, so every LiveModule instance and any other caller shares the same
     * values; nothing in this class changes them.
     */
    public static long freeGiftCont;
    public static long catEarGiftCont;
    /**
     * Ids that isFreeGift matches; the array is public and non-final, so its contents can be
     * replaced at runtime and the check follows the new values.
     */
    public static long[] freeGifts = new long[]{606, 100, 101, 434};
    /**
     * Single id matched by isCatEarGift; it is static and non-final, so every caller sees a
     * reassignment.
     */
    public static long catEarGiftId = 1028;
    /** 机器人聊天管理器 **/
    private RobotChatManager robotChatManager = new RobotChatManager();

    /**
     * Linear scan over freeGifts that returns on the first equal id; an empty array gives false
     * for any id.
     */
    public static boolean isFreeGift(long giftId) {
        for (long id : freeGifts) {
            if (giftId == id) {
                return true;
            }
        }
        return false;
    }

    public static boolean isCatEarGift(long giftId) {
        return catEarGiftId == giftId;
    }

    /**
     * Binds each CommandID to a method of this class by name through reflection; the string names
     * must stay in step with the public methods below, and a name with no matching method surfaces
     * as NoSuchMethodException thrown from here.
     */
    @Override
    protected void initCommandMap(Map<CommandID, Method> commandMap) throws NoSuchMethodException {
        CommandMapBuilder builder = CommandMapBuilder.forTargetWithMap(this, commandMap);
        builder.bindMethod(CommandID.REQUEST_STAR_INFO, "requestStarInfo");// 查询个人信息
        builder.bindMethod(CommandID.ADD_RECENTLY_VIEW_STAR, "addRecentlyViewStar");
        builder.bindMethod(CommandID.REQUEST_SHUT_UP, "requestShutUpTTL");// TLL坚挺
        builder.bindMethod(CommandID.REQUEST_KICK, "requestKickTTL");// TLL坚挺
        builder.bindMethod(CommandID.SHOW_STAR_WELCOME_MSG, "showStarWelcomeMessage");// 显示明星私信
        builder.bindMethod(CommandID.SHOW_ROBOT_CHAT_MSG, "showRobotChatMessage");// 显示机器人聊天
        builder.bindMethod(CommandID.STOP_SEND_ROBOT_CHAT_MESSAGE, "stopSendRobotChatMessage");// 停止机器人聊天发送
        builder.bindMethod(CommandID.REQUEST_ROOM_GUARDS, "requestRoomGuards");
        builder.bindMethod(CommandID.REQUEST_ROOM_TYPE, "requestRoomType");
        builder.bindMethod(CommandID.REQUEST_ADMIN_LIST, "getAdminList");
        builder.bindMethod(CommandID.REQUEST_ARTIST_LIST, "requestArtists");
        builder.bindMethod(CommandID.REQUEST_SERVER_TIME, "requestServerTime");
    }

    /**
     * The request uses the roomId argument. The result is kept only if the current room id still
     * equals it.
     */
    public void getAdminList(final Long roomId) {
        // Any failure, or a success for a room that is no longer current, leaves the shared
        // audience list null, so readers never see another room's admin list.
        LiveAPI.adminInfo(roomId)
                .execute(new RequestCallback<AudienceListResult>() {
                    @Override
                    public void onRequestFailure(AudienceListResult result) {
                        LiveCommonData.setAudienceList(null);                    }

                    @Override
                    public void onRequestSuccess(AudienceListResult result) {
                        if (roomId == LiveCommonData.getRoomId()) {
                            LiveCommonData.setAudienceList(result);
                        }else{
                            LiveCommonData.setAudienceList(null);
                        }
                    }
                });
    }


    /**
     * Two-step load: admin info first, then the room's artist list, with the combined ids stored
     * as special uids before the socket is connected.
     */
    public void requestArtists(final Long roomId) {


        // Both callbacks of this request start the artist request, so the artist list is fetched
        // whatever the admin reply was.
        LiveAPI.adminInfo(roomId)
                .execute(new RequestCallback<AudienceListResult>() {
                    @Override
                    public void onRequestFailure(AudienceListResult result) {

                        // On admin failure the audience list is cleared, and only the artist ids
                        // (if they arrive) become special uids.
                        LiveCommonData.setAudienceList(null);

                        AudioRoomLiveAPI.requestHudongRoomArtistsList(roomId)
                                .execute(new RequestCallback<ArtistsListResult>() {
                                    @Override
                                    public void onRequestFailure(ArtistsListResult result) {
                                        // When both requests fail, special uids are left as they
                                        // were and the socket is connected anyway.
                                        CommandCenter.instance().sendNow(new Command(CommandID.CONNECT_SOCKET, LiveCommonData.getRoomId(), LiveCommonData.getConnectSocketFlag(), LiveCommonData.getConnectSocketParam()));
                                    }

                                    @Override
                                    public void onRequestSuccess(ArtistsListResult result) {
                                        LiveCommonData.setSpecialUids(result.getmArtistslist());
                                        // The socket command reads room id, flag and parameters
                                        // from LiveCommonData at send time, not the roomId passed
                                        // to this method.
                                        CommandCenter.instance().sendNow(new Command(CommandID.CONNECT_SOCKET, LiveCommonData.getRoomId(), LiveCommonData.getConnectSocketFlag(), LiveCommonData.getConnectSocketParam()));
                                    }
                                });

                    }

                    @Override
                    public void onRequestSuccess(AudienceListResult result) {

                        // Stored without a room check, unlike getAdminList; the nested callbacks
                        // below read the users back from this shared value.
                        LiveCommonData.setAudienceList(result);

                        AudioRoomLiveAPI.requestHudongRoomArtistsList(roomId)
                                .execute(new RequestCallback<ArtistsListResult>() {
                                    @Override
                                    public void onRequestFailure(ArtistsListResult result) {
                                        // Artists failed, so the special uids fall back to the
                                        // admin user ids alone; with no admins they are left
                                        // untouched, and both branches still connect the socket.
                                        if (!LiveCommonData.getAudienceList().getData().getUsers().isEmpty()) {
                                            List<Audience.User> result1 = LiveCommonData.getAudienceList().getData().getUsers();

                                            List<Long> temp = new ArrayList<>();
                                            for (Audience.User user : result1) {
                                                temp.add(user.getId());
                                            }

                                            LiveCommonData.setSpecialUids(temp);

                                            CommandCenter.instance().sendNow(new Command(CommandID.CONNECT_SOCKET, LiveCommonData.getRoomId(), LiveCommonData.getConnectSocketFlag(), LiveCommonData.getConnectSocketParam()));
                                        } else {
                                            CommandCenter.instance().sendNow(new Command(CommandID.CONNECT_SOCKET, LiveCommonData.getRoomId(), LiveCommonData.getConnectSocketFlag(), LiveCommonData.getConnectSocketParam()));
                                        }
                                    }

                                    @Override
                                    public void onRequestSuccess(ArtistsListResult result) {

                                        // Admin ids come first and artist ids are appended; for
                                        // admins [3, 7] and artists [7, 9] the list is [3, 7, 7,
                                        // 9], since no duplicates are removed.
                                        List<Audience.User> result1 = LiveCommonData.getAudienceList().getData().getUsers();//观众席

                                        List<Long> temp = new ArrayList<>();
                                        for (Audience.User user : result1) {
                                            temp.add(user.getId());
                                        }

                                        temp.addAll(result.getmArtistslist());

                                        LiveCommonData.setSpecialUids(temp);

                                        CommandCenter.instance().sendNow(new Command(CommandID.CONNECT_SOCKET, LiveCommonData.getRoomId(), LiveCommonData.getConnectSocketFlag(), LiveCommonData.getConnectSocketParam()));

                                    }
                                });
                    }
                });

    }


    /**
     * Asks how long the current user remains kicked from the room; it does nothing when no cached
     * access token exists.
     */
    public void requestKickTTL(final Long roomId) {
        String token = UserUtils.getCachedAccessToken();
        if (!StringUtils
                .isEmpty(token)) {
            LiveAPI.kickTTL(token, roomId)
                    .executeWithToken(UserUtils.getCachedAccessToken(), new RequestCallback<TTLResult>() {

                        @Override
                        public void onRequestSuccess(TTLResult result) {
                            // A positive remaining time for the still-current room means the user
                            // is kicked: show the notice, drop the socket and raise the kick-out
                            // issue; a zero time does nothing.
                            if (roomId == LiveCommonData.getRoomId() && result.getData().getTTL() > 0) {
                                PromptUtils.showToast(R.string.in_kick_up_mode);
                                CommandCenter.instance().sendNow(new Command(CommandID.DISCONNECT_SOCKET));
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.NOTIFY_KICK_ME_OUT_OF_ROOM);
                            }
                        }

                        @Override
                        public void onRequestFailure(TTLResult result) {
                            // Codes that AppUtils treats as common errors are ignored; any other
                            // failure is handled like a kick, with a network error toast, socket
                            // disconnect and kick-out notice.
                            if (!AppUtils
                                    .isCommonError(result
                                            .getCode())) {
                                PromptUtils.showToast(R.string.internet_error);
                                CommandCenter.instance().sendNow(new Command(CommandID.DISCONNECT_SOCKET));
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.NOTIFY_KICK_ME_OUT_OF_ROOM);
                            }
                        }
                    });
        }
    }

    /**
     * Loads the guard list; failures are ignored, so the stored list keeps its previous value.
     */
    public void requestRoomGuards(final Long roomId) {
        PublicAPI.requestRoomGuardList(roomId)
                .execute(new RequestCallback<GuardListResult>() {

                    @Override
                    public void onRequestFailure(GuardListResult result) {

                    }

                    @Override
                    public void onRequestSuccess(GuardListResult result) {
                        // roomId is unboxed here, so it must be non-null when the reply arrives.
                        if (LiveCommonData
                                .getRoomId() == roomId.longValue()) {
                            LiveCommonData.setGuardList(result);
                            // Sent only to the LIVE module, wrapping the reply code and the result
                            // in a CommonResult.
                            CommandCenter.instance()
                                    .sendToModule(new Command(CommandID.REQUEST_ROOM_GUARDS_SUCCESS, new CommonResult(result.getCode(),
                                            result)), ModuleID.LIVE);
                        }
                    }
                });
    }

    /**
     * Resolves the room type and live flag and reports them as REQUEST_ROOM_TYPE_SUCCESS to the
     * LIVE module, whatever the outcome.
     */
    public void requestRoomType(final Long roomId) {
        LogUtils.i("LiveModule", "requestRoomType,roomId=" + roomId);
        PublicAPI.requestRoomType(roomId)
                .execute(new RequestCallback<UsersStatusResult>() {

                    @Override
                    public void onRequestFailure(UsersStatusResult result) {
                        // A failed request still reports success, falling back to a star room that
                        // is not live.
                        CommandCenter.instance()
                                .sendToModule(new Command(CommandID.REQUEST_ROOM_TYPE_SUCCESS, roomId, RoomType.STAR, Boolean.valueOf(false)),
                                        ModuleID.LIVE);
                    }

                    @Override
                    public void onRequestSuccess(UsersStatusResult result) {

                        // An empty data list produces no command at all; otherwise only the first
                        // entry is used.
                        if (result.getDataList().size() > 0) {
                            if (!LiveCommonData.isStarRoomForced()) {
                                CommandCenter.instance().sendToModule(new Command(CommandID.REQUEST_ROOM_TYPE_SUCCESS, roomId,
                                        result.getDataList().get(0).getRoomType(), Boolean.valueOf(result.getDataList().get(0)
                                        .ismIsLive())), ModuleID.LIVE);
                            } else {
                                // When a star room is forced, the type is overridden to STAR but
                                // the live flag still comes from the reply.
                                CommandCenter.instance()
                                        .sendToModule(new Command(CommandID.REQUEST_ROOM_TYPE_SUCCESS, roomId, RoomType.STAR,
                                                Boolean.valueOf(result.getDataList().get(0)
                                                        .ismIsLive())),
                                                ModuleID.LIVE);
                            }
                        }

                    }
                });
    }


    /**
     * Fetches the server clock, retrying up to three times, and publishes it in milliseconds or
     * publishes a failure with the local clock.
     */
    public void requestServerTime() {
        Request<TimeStampResult> request = PublicAPI.timeStamp();
        request.setRetryCount(3);
        request.execute(new RequestCallback<TimeStampResult>() {
            @Override
            public void onRequestFailure(TimeStampResult result) {
                // On failure the local System.currentTimeMillis value is sent along with the
                // failure key.
                DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_SERVER_TIME_FAILED, System.currentTimeMillis());
            }

            @Override
            public void onRequestSuccess(TimeStampResult result) {
                if (result == null) {
                    DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_SERVER_TIME_FAILED, System.currentTimeMillis());
                } else {
                    // 十六进制的秒级时间戳
                    long server = Long.parseLong(result.getHexTimeStamp(), 16);
                    // Seconds become milliseconds plus one extra second; a hex value "3E8" parses
                    // to 1000 seconds, giving 1000 * 1000 + 1000 = 1001000 ms.
                    long mills = server * 1000 + 1000;
                    DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_SERVER_TIME_SUCCESS, mills);
                }
            }
        });
    }

    /**
     * Checks the user's remaining mute time in the room; notifyRecover decides whether the end of
     * a mute is announced.
     */
    public void requestShutUpTTL(final Long roomId, final Boolean notifyRecover) {
        String token = UserUtils.getCachedAccessToken();
        if (!StringUtils
                .isEmpty(token)) {
            LiveAPI.shutUpTTL(token, roomId)
                    .executeWithToken(UserUtils
                            .getCachedAccessToken(), new RequestCallback<TTLResult>() {

                        @Override
                        public void onRequestSuccess(TTLResult result) {
                            // Replies for a room that is no longer current are ignored, so the
                            // shut-up flag always refers to the current room.
                            if (roomId == LiveCommonData.getRoomId()) {
                                long ttl = result.getData().getTTL();
                                // A positive TTL marks the user muted and sends the remaining time
                                // with the SHUT_UP issue.
                                if (ttl > 0) {
                                    LiveCommonData.setShutUp(true);
                                    DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.SHUT_UP, ttl);
                                } else {
                                    // The prompt and RECOVER_SHUT_UP fire only on a change from
                                    // muted to not muted and only when asked; notifyRecover is
                                    // unboxed only in that case, so it must then be non-null.
                                    if (LiveCommonData.isShutUp() && notifyRecover) {
                                        PromptUtils.showPrompt(R.string.recover_prompt);
                                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.RECOVER_SHUT_UP);
                                    }
                                    // Cleared after the check above, since the check needs the old
                                    // flag value.
                                    LiveCommonData.setShutUp(false);
                                }
                            }
                        }

                        @Override
                        public void onRequestFailure(TTLResult result) {
                            // The same handling as a kick failure: any error that is not a common
                            // one drops the socket and raises the kick-out issue.
                            if (!AppUtils
                                    .isCommonError(result
                                            .getCode())) {
                                PromptUtils.showToast(R.string.internet_error);
                                CommandCenter.instance().sendNow(new Command(CommandID.DISCONNECT_SOCKET));
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.NOTIFY_KICK_ME_OUT_OF_ROOM);
                            }
                        }
                    });
        }
    }

    /**
     * Moves the current star to the front of the cached recently viewed list, building a fresh
     * result when nothing is cached.
     */
    public void addRecentlyViewStar() {
        RecentlyViewStarListResult recentlyViewStarListResult = Cache.getRecentlyViewStarList();
        if (recentlyViewStarListResult == null) {
            recentlyViewStarListResult = new RecentlyViewStarListResult();
        }
        List<RecentlyViewStarListResult.User> users = recentlyViewStarListResult.getUsers();
        // Removes at most one existing entry for this star; the break right after remove stops the
        // for-each from iterating a list it has just changed.
        for (RecentlyViewStarListResult.User showTagInfo : users) {
            if (showTagInfo.getStarId() == LiveCommonData.getStarId()) {
                users.remove(showTagInfo);
                break;
            }
        }
        // Trims only when the size is exactly 20: for 20 entries without this star the last is
        // dropped and the new one added, leaving 20; if the star was already listed, removal gives
        // 19, no trim, and 20 after the insert.
        if (users.size() == 20) {
            users.remove(19);
        }
        // Every field is copied from the current LiveCommonData values, and the timestamp records
        // when this method ran.
        RecentlyViewStarListResult.User user = new RecentlyViewStarListResult.User();
        user.setStarId(LiveCommonData.getStarId());
        user.setRoomId(LiveCommonData.getRoomId());
        user.setNickName(LiveCommonData.getStarNickName());
        user.setIsLive(LiveCommonData.isLive());
        user.setLevel(LiveCommonData.getStarLevel());
        user.setVisitorCount(LiveCommonData.getVisitorCount());
        user.setPicUrl(LiveCommonData.getStarPicUrl());
        user.setCoverUrl(LiveCommonData.getCoverUrl());
        user.setAppPicUrl(LiveCommonData.getAppPicUrl());
        user.setFollowers(LiveCommonData.getFollowers());
        user.setLiveType(LiveCommonData.getRoomType().getCode());
        user.setTimestamp(System.currentTimeMillis());

        Location location = new Location();
        location.setCity(LiveCommonData.getStarCity());
        user.setLocation(location);
        // Index 0 keeps the list newest first, which is why the trim above drops the last index.
        users.add(0, user);

        recentlyViewStarListResult.setUsers(users);
        Cache.saveRecentlyViewStarList(recentlyViewStarListResult);
    }

    /**
     * Loads star and room details; screenChanged controls the screen-size and co-streaming
     * notices, while pushLive is not read in this method.
     */
    public void requestStarInfo(final Long starId, final Boolean screenChanged, final Boolean pushLive) {
        LogUtils.i("LiveModule", "requestStarInfo,starId=" + starId);
        // Captured at call time so a reply that arrives after the user switched rooms can be
        // detected and dropped.
        final long currentRoomId = LiveCommonData.getRoomId();
        LiveAPI.starInfo(starId)
                .execute(new RequestCallback<RoomStarResult>() {

                    @Override
                    public void onRequestFailure(RoomStarResult result) {
                        // The failure path raises the same issue key as success, with no payload.
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS);
                    }

                    @Override
                    public void onRequestSuccess(RoomStarResult result) {
                        // A reply for another star is dropped with no notification; starId is
                        // unboxed for this comparison.
                        if (result.getData().getUser().getId() != starId) {
                            return;
                        }
                        if (LiveCommonData
                                .getRoomId() == currentRoomId) {
                            LiveCommonData.applyStarRoomResult(result);
                            LiveCommonData.setRoomActive(result.getData().getRoom().isLive());
                            LiveCommonData.setLiveState(result.getData().getRoom().getStarVtype());
                            LiveCommonData.setRoomOwnerId(result.getData().getRoom().getHeat());
                            LiveCommonData.setRoomVisible(result.getData().getRoom().getTotalRankSwitch());
                            // The flag is true only when the star vtype equals TYPE_AGRO.
                            LiveCommonData.clearRoomFlag(result.getData().getRoom().getStarVtype() == TYPE_AGRO);
                            LiveCommonData.setOnStage(result.getData().getRoom().getPullUrls().isHigh_profile());
                            //查找他的Vip状态
                            com.welnotix.android.cloudapi.data.To to = AudienceUtils.findTarget(LiveCommonData.getAudienceToList(), LiveCommonData.getStarId());
                            if (to != null) {
                                to.setVipType(result.getData().getUser().getVipType());
                            }
                            String streamID = result.getData().getRoom().getStreamId();

                            // A fixed room type is left as is; otherwise the type comes from the
                            // reply's live type code.
                            if (!LiveCommonData.isFixedRoomType()) {
                                if (screenChanged && !TextUtils.isEmpty(streamID) && !streamID.contains("audio_mix") || !result.getData().getRoom().isLive()) {
                                    LiveCommonData.setRoomTypeByCode(result.getData().getRoom().getLiveType());
                                } else {
                                    LiveCommonData.setRoomTypeByCode(result.getData().getRoom().getLiveType());
                                }
                            }
                            if (screenChanged) {
                                DataChangeNotification.getInstance()
                                        .dispatchDataChanged(IssueKey.ISSUE_ROOM_SCREENSIZE_CHANGE, LiveCommonData.getScreenSize());
                            }
                            DataChangeNotification.getInstance()
                                    .dispatchDataChanged(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS, screenChanged);
                            // Queued after the star data is applied, so addRecentlyViewStar reads
                            // the updated LiveCommonData values.
                            CommandCenter.instance().sendNow(new Command(CommandID.ADD_RECENTLY_VIEW_STAR));
                            RoomStarResult.ShutUp s = result.getData().getShutUp();
                            // getShutUp is dereferenced directly, so the reply must carry a
                            // shut-up object; a room mute message is raised only when it has user
                            // info.
                            if (s.getUserInfo() != null) {
                                DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.SHUTUP_ROOM_MESSAGE, s);
                            }
                            if (result.getData().getForceKiss() != null) {
                                DataChangeNotification.getInstance()
                                        .dispatchDataChanged(IssueKey.FORCE_KISS_ING_MESSAGE, result.getData().getForceKiss());
                            }

                            // Co-streaming notices are raised only after a screen change with a
                            // non-empty stream id.
                            if (screenChanged && !TextUtils.isEmpty(streamID)) {

                                Message.LianMaiStart lianMaiStart = new Message.LianMaiStart();
                                // Pull URLs for RTMP, FLV and HLS are built from the stream id
                                // with fixed prefixes, each ending in the id.
                                lianMaiStart.getmData().setStream_id(result.getData().getRoom().getStreamId());
                                lianMaiStart.getmData().getPull_urls().setRtmp_url("rtmp://pull.stream.example/live/" + lianMaiStart.getmData().getStream_id());
                                lianMaiStart.getmData().getPull_urls().setFlv_url("http://pull.stream.example/live/" + lianMaiStart.getmData().getStream_id() + ".flv");
                                lianMaiStart.getmData().getPull_urls().setHls_url("http://pull.stream.example/live/" + lianMaiStart.getmData().getStream_id() + ".m3u8");
                                lianMaiStart.setSingle_streams(result.getData().getRoom().getSingle_streams());
                                // "audio_mix" is checked first, so an id holding both substrings
                                // counts as audio; ids with neither count as video.
                                if (streamID.contains("audio_mix")) {
                                    DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_NOTIFY_LIANMAI_START_AUDIO, lianMaiStart);
                                } else if (streamID.contains("user2star_lian_mai")) {
                                    DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_LIANMAI_MIXFlow_V3_USERPLAYING, lianMaiStart);
                                } else {
                                    DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_NOTIFY_LIANMAI_START_VIDEO, lianMaiStart);
                                }

                            }
                        }
                    }
                });

    }

    /**
     * Starts the manager's auto reply with the given context; stopSendRobotChatMessage stops the
     * same manager.
     */
    public void showRobotChatMessage(Context context) {
        robotChatManager.startAutoReply(context);

    }

    /**
     * Builds the star's greeting as a private message to the current user and runs it through the
     * room message parser; it does nothing unless a cached room result exists and belongs to the
     * current star.
     */
    public void showStarWelcomeMessage(Context context) {
        RoomStarResult roomStarResult = LiveCommonData.getRoomStarResult();
        if (roomStarResult != null) {
            if (roomStarResult.getData().getUser().getId() == LiveCommonData
                    .getStarId()) {
                // The message level is derived from the star's finance value through LevelUtils.
                Message.ReceiveModel from = new Message.ReceiveModel();

                from.setLevel(LevelUtils.getLevelInfo(roomStarResult.getData().getUser().getFinance()).getLevel());
                com.welnotix.android.cloudapi.data.From fromNeed = new From();

                fromNeed.setNickName(roomStarResult.getData().getUser().getNickName());
                fromNeed.setId(roomStarResult.getData().getUser().getId());
                fromNeed.setVipType(roomStarResult.getData().getUser().getVipType());
                fromNeed.setCuteNum(roomStarResult.getData().getUser().getCuteNum());

                from.setFrom(fromNeed);

                com.welnotix.android.cloudapi.data.To toNeed = new To();

                toNeed.setNickName(context
                        .getString(R.string.you));

                // A logged-out viewer is addressed with id 0 and no cute number or level.
                if (UserUtils.hasLogin()) {
                    toNeed.setId(UserUtils.getUserInfo().getData().getId());
                    toNeed.setCuteNum(UserUtils.getUserInfo().getData().getCuteNum());
                    toNeed.setLevel(LevelUtils.getLevelInfo(UserUtils.getUserInfo().getData().getFinance()).getLevel());
                } else {
                    toNeed.setId(0);
                }

                // Flagged private and not to be saved.
                toNeed.setPrivate(true);
                toNeed.setPrivateSave(false);
                from.setTo(toNeed);
                String greetings = roomStarResult.getData().getRoom().getGreetings();
                // Splits the greeting at the first "redirectUrl=": "Hi redirectUrl=abc" gives
                // content "Hi " and redirect "abc"; when the marker ends the text, the content is
                // cut but no redirect is set.
                int pos = greetings.indexOf("redirectUrl=");
                if (pos > -1) {
                    if (greetings.length() > pos + "redirectUrl=".length()) {
                        from.setRedirectUrl(greetings.substring(pos + "redirectUrl=".length()));
                    }
                    greetings = greetings.substring(0, pos);
                }
                from.setContent(greetings);
                // The room id comes from the star's own record, not from LiveCommonData.
                from.setRoomId(roomStarResult.getData().getUser().getStar().getRoomId());
                try {
                    // The message goes through a JSON round trip so the parser gets the same form
                    // it reads elsewhere; any exception is printed and swallowed, so the greeting
                    // is simply not shown.
                    LiveMessageParseUtils.parseRoomMessage(new JSONObject(JSONUtils.toJson(from)));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Safe to call when auto reply was never started, as far as this class is concerned, since it
     * just delegates to the shared manager.
     */
    public void stopSendRobotChatMessage() {
        robotChatManager.stopAutoReply();
    }

}
