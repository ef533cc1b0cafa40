package com.welnotix.android.fragment.live.mobile;

import android.app.Activity;
import android.view.View;

import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.ZegoApiManager;
import com.zego.zegoliveroom.ZegoLiveRoom;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice side of the audio rooms (many-seat chat, KTV, private audio chat): the user's own
 * stream on a seat, the streams of the other seated users, and the room's mixed stream
 * "<roomId>_audio_mix" that listeners hear. Each user's stream is "<roomId>_audio_<userId>".
 * While a private audio chat runs (setActive), the room's gift animations and H5 effects hold back.
 */
public class LiveAudioManager {
    private static final String MIX_SUFFIX = "_audio_mix";

    private static boolean sActive;

    private Activity activity;
    private boolean isAnchor;
    private int publishMode;
    private int roomType;
    private View videoView;
    private View remoteView;

    private boolean publishing;
    private boolean micMutedLocal;
    private boolean micMutedByHost;
    private String playingRoomStream;
    private String playingMixStream;
    private final List<String> playingUserStreams = new ArrayList<>();
    private final List<Message.AudioManyChat.AudioUser> chatUsers = new ArrayList<>();

    /** True while a private audio chat runs. */
    public static boolean isActive() {
        return sActive;
    }

    public static void setActive(boolean active) {
        sActive = active;
    }

    /** During a private audio chat the user card of the other side is not offered. */
    public static boolean shouldHideUserCard() {
        return sActive;
    }

    private static ZegoLiveRoom room() {
        return ZegoApiManager.getInstance().getZegoLiveRoom();
    }

    private static String userStreamId(long userId) {
        return LiveCommonData.getRoomId() + "_audio_" + userId;
    }

    public void init(Activity activity, boolean isAnchor) {
        this.activity = activity;
        this.isAnchor = isAnchor;
        ZegoApiManager.getInstance().ensureSDKInited();
    }

    /** 1: many-seat room, 2: private audio chat. */
    public void setPublishMode(int publishMode) {
        this.publishMode = publishMode;
    }

    /** 3: KTV room. */
    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public void setVideoView(View videoView) {
        this.videoView = videoView;
    }

    public void setRemoteView(View remoteView) {
        this.remoteView = remoteView;
    }

    /**
     * Goes on the mic: publishes the user's stream (audio only unless withVideo) with the mic
     * following the local and host mute flags. chatId and inviteId name the chat or invitation
     * the seat belongs to; seatNo is the seat taken.
     */
    public void startPublishing2(String chatId, int seatNo, String inviteId, boolean withVideo) {
        ZegoLiveRoom room = room();
        room.enableCamera(withVideo);
        room.enableMic(!micMutedLocal && !micMutedByHost);
        publishing = room.startPublishing(userStreamId(UserUtils.getUserId()), chatId == null ? "" : chatId, 0);
    }

    /** KTV: takes seat index with the video stream vStreamId. */
    public void joinSeat(String chatId, int index, String vStreamId, boolean withVideo) {
        startPublishing2(chatId, index, vStreamId, withVideo);
    }

    public void stopPublishing2() {
        stopPublishing();
    }

    public void stopPublishing() {
        if (publishing) {
            room().stopPublishing();
            publishing = false;
        }
    }

    public void stopPreview() {
        room().stopPreview();
    }

    /** Plays the room's own stream; mode 1 while the user sits on a seat, 0 as a listener. */
    public void playAudioRoomStream(String streamId, int mode) {
        if (streamId.equals(playingRoomStream)) {
            return;
        }
        stopAudioRoomStream(playingRoomStream);
        room().startPlayingStream(streamId, mode == 1 ? null : videoView);
        playingRoomStream = streamId;
    }

    public void stopAudioRoomStream(String streamId) {
        if (streamId != null && streamId.equals(playingRoomStream)) {
            room().stopPlayingStream(streamId);
            playingRoomStream = null;
        }
    }

    /** Listeners hear the room's mixed stream in the given view. */
    public void playMixStream(View view, String roomId) {
        room().startPlayingStream(roomId + MIX_SUFFIX, view);
        playingMixStream = roomId + MIX_SUFFIX;
    }

    public void startPlayRemoteStream(View view, String roomId) {
        playMixStream(view != null ? view : remoteView, roomId);
    }

    /** Plays the other seated users' streams, stopping those of users no longer listed. */
    public void playStreamChatUsers(List<Message.AudioManyChat.AudioUser> users) {
        List<String> wanted = new ArrayList<>();
        for (Message.AudioManyChat.AudioUser user : users) {
            wanted.add(userStreamId(user.getUser_id()));
        }
        for (String streamId : new ArrayList<>(playingUserStreams)) {
            if (!wanted.contains(streamId)) {
                room().stopPlayingStream(streamId);
                playingUserStreams.remove(streamId);
            }
        }
        for (String streamId : wanted) {
            if (!playingUserStreams.contains(streamId)) {
                room().startPlayingStream(streamId, null);
                playingUserStreams.add(streamId);
            }
        }
    }

    public void stopAllStreamChatUsers() {
        for (String streamId : playingUserStreams) {
            room().stopPlayingStream(streamId);
        }
        playingUserStreams.clear();
    }

    /** KTV: the seated users whose streams are played. */
    public void setChatUsers(List<Message.AudioManyChat.AudioUser> users) {
        chatUsers.clear();
        chatUsers.addAll(users);
        playStreamChatUsers(users);
    }

    public boolean isMicMutedLocal() {
        return micMutedLocal;
    }

    public void setMicMutedLocal(boolean muted) {
        micMutedLocal = muted;
        applyMic();
    }

    public boolean isMicMutedByHost() {
        return micMutedByHost;
    }

    public void setMicMutedByHost(boolean muted) {
        micMutedByHost = muted;
        applyMic();
    }

    /** KTV's names for the two mute flags. */
    public boolean isHostMuted() {
        return isMicMutedByHost();
    }

    public void setHostMuted(boolean muted) {
        setMicMutedByHost(muted);
    }

    public boolean isOwnMuted() {
        return isMicMutedLocal();
    }

    public void setOwnMuted(boolean muted) {
        setMicMutedLocal(muted);
    }

    private void applyMic() {
        if (publishing) {
            ZegoApiManager.getInstance().enableMic(!micMutedLocal && !micMutedByHost);
        }
    }

    public void logoutRoom() {
        ZegoApiManager.getInstance().logoutRoom();
    }

    /** Stops everything this manager started. */
    public void destroy() {
        stopAllStreamChatUsers();
        stopAudioRoomStream(playingRoomStream);
        if (playingMixStream != null) {
            room().stopPlayingStream(playingMixStream);
            playingMixStream = null;
        }
        stopPublishing();
        micMutedLocal = false;
        micMutedByHost = false;
    }

    public void release() {
        destroy();
        chatUsers.clear();
        activity = null;
    }

    /** After the engine logged out of the room: everything stops and the engine is released. */
    public void releaseZegoApi() {
        destroy();
        ZegoApiManager.getInstance().releaseSDK();
    }
}
