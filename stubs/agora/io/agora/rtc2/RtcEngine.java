// Stand-in for the Agora RTC SDK's RtcEngine: a plain engine (no camera, microphone or network) that draws nothing.
// What it is asked succeeds (0); joining and leaving a channel are reported to the event handlers.
package io.agora.rtc2;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.rtc2.video.IVideoFrameObserver;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

public class RtcEngine {
    private final List<IRtcEngineEventHandler> handlers = new CopyOnWriteArrayList<>();
    /** The handler of each channel joined with joinChannelEx, by channel id. */
    private final Map<String, IRtcEngineEventHandler> exHandlers = new ConcurrentHashMap<>();

    private RtcEngine(IRtcEngineEventHandler handler) {
        if (handler != null) handlers.add(handler);
    }

    public static RtcEngine create(RtcEngineConfig config) {
        return new RtcEngine(config.mEventHandler);
    }

    /** Nothing is held outside the engine object, so there is nothing to release. */
    public static void destroy() {
    }

    /**
     * Gives a fixed text with the code in it, not the SDK's description of that error.
     */
    public static String getErrorDescription(int error) {
        return "agora error " + error;
    }

    public int addHandler(IRtcEngineEventHandler handler) {
        handlers.add(handler);
        return 0;
    }

    public int joinChannel(String token, String channelId, int uid, ChannelMediaOptions options) {
        // Each handler gets onJoinChannelSuccess at once, on this thread, with the uid as passed,
        // even 0; the SDK reports the join later, after connecting, and assigns a uid when given
        // 0.
        for (IRtcEngineEventHandler handler : handlers) handler.onJoinChannelSuccess(channelId, uid, 0);
        return 0;
    }

    public int leaveChannel() {
        for (IRtcEngineEventHandler handler : handlers) handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
        return 0;
    }

    public int joinChannelEx(String token, RtcConnection connection, ChannelMediaOptions options,
                             IRtcEngineEventHandler handler) {
        exHandlers.put(connection.channelId, handler);
        handler.onJoinChannelSuccess(connection.channelId, connection.localUid, 0);
        return 0;
    }

    public int leaveChannelEx(RtcConnection connection) {
        IRtcEngineEventHandler handler = exHandlers.remove(connection.channelId);
        if (handler != null) handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
        return 0;
    }

    /**
     * The observer is ignored, so no frame callbacks ever come, unlike in the SDK.
     */
    public int registerVideoFrameObserver(IVideoFrameObserver observer) {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return 0;
    }

    public int setClientRole(int role) {
        return 0;
    }

    public int renewToken(String token) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    public int setupRemoteVideoEx(VideoCanvas remote, RtcConnection connection) {
        return 0;
    }

    public int setRemoteVideoStreamType(int uid, int streamType) {
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        return 0;
    }

    public int muteRemoteAudioStreamEx(int uid, boolean muted, RtcConnection connection) {
        return 0;
    }

    public int muteAllRemoteVideoStreams(boolean muted) {
        return 0;
    }

    public int muteAllRemoteVideoStreamsEx(boolean muted, RtcConnection connection) {
        return 0;
    }

    public int adjustUserPlaybackSignalVolume(int uid, int volume) {
        return 0;
    }

    public int setParameters(String parameters) {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return 0;
    }

    public int enableDualStreamMode(boolean enabled) {
        return 0;
    }
}
