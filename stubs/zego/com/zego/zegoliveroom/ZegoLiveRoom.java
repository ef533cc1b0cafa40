// Stand-in for ZEGO's ZegoLiveRoom: a plain engine with no camera or network. Init, room login (the login callback
// hears 0), publishing (the publisher callback hears the stream with play addresses made from its id) and playing (the
// player callback hears state 0) succeed; it draws nothing, and the other calls answer "not available" (false, empty
// lists, failure codes).
package com.zego.zegoliveroom;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.zego.zegoavkit2.ZegoStreamExtraPlayInfo;
import com.zego.zegoliveroom.callback.IZegoAudioPrepCallback;
import com.zego.zegoliveroom.callback.IZegoDeviceEventCallback;
import com.zego.zegoliveroom.callback.IZegoLiveEventCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLogHookCallback;
import com.zego.zegoliveroom.callback.IZegoLogInfoCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.callback.IZegoUpdatePublishTargetCallback;
import com.zego.zegoliveroom.callback.im.IZegoIMCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoCodecCapabilityInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.HashMap;

public class ZegoLiveRoom {
    /** Error code of the answers it cannot give (log upload, publish targets): not available. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static IZegoLogInfoCallback logInfoCallback;
    private IZegoLivePublisherCallback publisherCallback;
    private IZegoLivePlayerCallback playerCallback;

    /** What the app hands in before init. */
    public interface SDKContext {
        String getSoFullPath();

        String getLogPath();

        Application getAppContext();
    }

    public interface SDKContextEx extends SDKContext {
        long getLogFileSize();

        String getSubLogFolder();

        IZegoLogHookCallback getLogHookCallback();
    }

    public static int setSDKContext(SDKContext context) {
        return 0;
    }

    /**
     * Gives fixed text, whereas the real engine reports its SDK version.
     */
    public static String version() {
        return "stand-in";
    }

    public static void setTestEnv(boolean test) {
    }

    public static boolean setUser(String userID, String userName) {
        return true;
    }

    public static void setAudioDeviceMode(int mode) {
    }

    public static void setConfig(String config) {
    }

    public static void setPlayQualityMonitorCycle(long cycleMs) {
    }

    public static boolean requireHardwareEncoder(boolean require) {
        return false;
    }

    public static boolean requireHardwareDecoder(boolean require) {
        return false;
    }

    /** No log is uploaded: the registered log callback hears a failure. */
    public static void uploadLog() {
        final IZegoLogInfoCallback cb = logInfoCallback;
        if (cb != null) {
            MAIN.post(() -> cb.onLogUploadResult(ERROR_NOT_AVAILABLE));
        }
    }

    /**
     * Ignores the app id and sign and starts nothing, yet reports success; the real engine sets
     * itself up with them.
     */
    public boolean initSDK(long appID, byte[] appSign) {
        return true;
    }

    public boolean unInitSDK() {
        return true;
    }

    public void setZegoLogInfoCallback(IZegoLogInfoCallback callback) {
        logInfoCallback = callback;
    }

    public void setZegoDeviceEventCallback(IZegoDeviceEventCallback callback) {
    }

    public void setZegoRoomCallback(IZegoRoomCallback callback) {
    }

    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback callback) {
        playerCallback = callback;
    }

    public void setZegoLivePublisherCallback(IZegoLivePublisherCallback callback) {
        publisherCallback = callback;
    }

    public void setZegoLiveEventCallback(IZegoLiveEventCallback callback) {
    }

    public void setZegoIMCallback(IZegoIMCallback callback) {
    }

    public void setZegoAudioPrepCallback(IZegoAudioPrepCallback callback) {
    }

    public boolean loginRoom(String roomID, int role, IZegoLoginCompletionCallback callback) {
        answerLogin(callback);
        return true;
    }

    public boolean loginRoom(String roomID, String roomName, int role, IZegoLoginCompletionCallback callback) {
        answerLogin(callback);
        return true;
    }

    public boolean switchRoom(String roomID, String roomName, int role, IZegoLoginCompletionCallback callback) {
        answerLogin(callback);
        return true;
    }

    /**
     * Answers every login with code 0 and no streams, whatever the room id, whereas the real
     * engine reports the server's result and the room's current streams.
     */
    private static void answerLogin(final IZegoLoginCompletionCallback callback) {
        if (callback != null) {
            MAIN.post(() -> callback.onLoginCompletion(0, new ZegoStreamInfo[0]));
        }
    }

    public boolean logoutRoom() {
        return true;
    }

    public boolean startPlayingStream(String streamID, Object view) {
        return startPlayingStream(streamID, view, null);
    }

    /** The stream plays: the player callback hears state 0 for it. */
    public boolean startPlayingStream(String streamID, Object view, ZegoStreamExtraPlayInfo info) {
        // The view and extra info are ignored, and state 0 is reported even for a stream that
        // nobody publishes.
        final IZegoLivePlayerCallback cb = playerCallback;
        if (cb != null) MAIN.post(() -> cb.onPlayStateUpdate(0, streamID));
        return true;
    }

    public boolean updatePlayView(String streamID, Object view) {
        return false;
    }

    public boolean stopPlayingStream(String streamID) {
        return true;
    }

    public boolean setViewMode(int mode, String streamID) {
        return false;
    }

    public boolean startPublishing(String streamID, String title, int flag) {
        return startPublishing(streamID, title, flag, "");
    }

    /** The stream is published: the publisher callback hears it with its hls, rtmp and flv play addresses. */
    public boolean startPublishing(String streamID, String title, int flag, String extraInfo) {
        // The addresses point at localhost and are built from the stream id alone, whereas the
        // real engine hands back its servers' URLs.
        final IZegoLivePublisherCallback cb = publisherCallback;
        if (cb != null) {
            final HashMap<String, Object> info = new HashMap<>();
            info.put("hlsList", new String[]{"http://localhost/live/" + streamID + "/playlist.m3u8"});
            info.put("rtmpList", new String[]{"rtmp://localhost/live/" + streamID});
            info.put("flvList", new String[]{"http://localhost/live/" + streamID + ".flv"});
            MAIN.post(() -> cb.onPublishStateUpdate(0, streamID, info));
        }
        return true;
    }

    public boolean stopPublishing() {
        return true;
    }

    public boolean updateStreamExtraInfo(String extraInfo) {
        return false;
    }

    public boolean updateStreamExtraInfo(String extraInfo, int channelIndex) {
        return false;
    }

    public boolean addPublishTarget(String target, String streamID, IZegoUpdatePublishTargetCallback callback) {
        if (callback != null) {
            MAIN.post(() -> callback.onUpdatePublishTargetState(ERROR_NOT_AVAILABLE, streamID));
        }
        return false;
    }

    /**
     * Always false because there is no camera to preview, unlike the real engine.
     */
    public boolean startPreview() {
        return false;
    }

    public boolean stopPreview() {
        return true;
    }

    public boolean setPreviewView(Object view) {
        return false;
    }

    public boolean setPreviewViewMode(int mode) {
        return false;
    }

    public boolean setAVConfig(ZegoAvConfig config) {
        return false;
    }

    public boolean setAppOrientation(int rotation) {
        return false;
    }

    public boolean setVideoMirrorMode(int mode, int channelIndex) {
        return false;
    }

    public boolean setFrontCam(boolean front) {
        return false;
    }

    public boolean enableCamera(boolean enable) {
        return false;
    }

    public boolean enableMic(boolean enable) {
        return false;
    }

    public boolean enableTorch(boolean enable) {
        return false;
    }

    public boolean enableLoopback(boolean enable) {
        return false;
    }

    public void setLoopbackVolume(int volume) {
    }

    public boolean enableAEC(boolean enable) {
        return false;
    }

    public boolean enableAGC(boolean enable) {
        return false;
    }

    public boolean enableRateControl(boolean enable) {
        return false;
    }

    public void enableTrafficControl(int properties, boolean enable) {
    }

    public boolean setPlayVolume(int volume) {
        return false;
    }

    public boolean setPlayVolume(int volume, String streamID) {
        return false;
    }

    public void setLatencyMode(int mode) {
    }

    public boolean setAudioBitrate(int bitrate) {
        return false;
    }

    public boolean setAudioChannelCount(int count) {
        return false;
    }

    public boolean setVideoKeyFrameInterval(int seconds) {
        return false;
    }

    public boolean setVideoCodecId(int codecId, int channelIndex) {
        return false;
    }

    public boolean setCapturePipelineScaleMode(int mode) {
        return false;
    }

    /**
     * Always empty, whereas the real engine lists the device's video encoders and decoders.
     */
    public ZegoCodecCapabilityInfo[] getVideoCodecCapabilityList() {
        return new ZegoCodecCapabilityInfo[0];
    }
}
