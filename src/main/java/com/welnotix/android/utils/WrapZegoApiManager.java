/*
 * Wraps one Zego AV kit as a process-wide singleton and turns the kit's callbacks for channel
 * login, publish, play and quality into calls on per-stream listeners. A request to play or
 * publish on a channel that is not yet logged in is queued in pendingStreams and starts a channel
 * login. The login callback then replays that queue according to streamMode. init must run first,
 * because every stream, preview and camera method checks avKit for null and does nothing without
 * it. Publish quality samples are kept in a 40-sample window and summarised into a tracking event
 * when the full window contains a poor sample.
 */
package com.welnotix.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.welnotix.android.fragment.live.mobile.LiveShowInBeautyFaceFragment;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.SecurityUtils;
import com.zego.zegoavkit2.AuxData;
import com.zego.zegoavkit2.ZegoAVKit;
import com.zego.zegoavkit2.ZegoAVKitCommon;
import com.zego.zegoavkit2.ZegoAvConfig;
import com.zego.zegoavkit2.callback.ZegoLiveCallback;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class WrapZegoApiManager {
    public static String TAG = "WrapZegoApiManager";
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static WrapZegoApiManager instance = null;

    /**
     * Fetched when the field is initialised; init and release both go through this same instance.
     */
    ZegoApiManager apiManager = ZegoApiManager.getInstance();
    /**
     * Keyed by liveChannel and streamID joined with no separator, so channel "c1" with stream "s2"
     * gives "c1s2". onVideoSizeChanged matches these keys by suffix alone.
     */
    private Map<String, OnPlayStream> playListeners = new HashMap<>();
    private OnPublishStream publishListener;
    /**
     * Null until init runs and again after release, so most public methods quietly do nothing in
     * those states.
     */
    public ZegoAVKit avKit;
    private ZegoLiveCallback liveCallback;
    private boolean torchOn = false;
    private boolean frontCam = true;
    private boolean micEnabled = true;
    private boolean enabled = true;
    /**
     * Kept so that startPreview can attach the view again even when setLocalView ran before init.
     */
    private View localView = null;
    private Map<String, SurfaceIndex> surfaceIndexes = new HashMap<>();
    /**
     * true only after a successful onLoginChannel; false while a login is pending or after it
     * failed. Every login callback clears the map first, so afterwards it holds just the channel
     * it reported.
     */
    private Map<String, Boolean> channelLoginStates = new HashMap<>();
    /**
     * Requests made before their channel finished login. onLoginChannel replays them and then
     * empties the whole map, whether the login succeeded or failed.
     */
    private Map<String, List<StreamInfoEntity>> pendingStreams = new HashMap<>();
    /**
     * Holds at most 40 publish-quality samples; filled and drained by onPublishQualityUpdate.
     */
    private List<ZegoAVKitCommon.StreamQuality> qualityHistory = new ArrayList<>();

    /**
     * A queued request. For publish requests the view index is always First, and the replay
     * ignores it.
     */
    public static class StreamInfoEntity {
        private String streamId;
        private ZegoAVKitCommon.ZegoRemoteViewIndex viewIndex;

        public StreamInfoEntity(String streamId, ZegoAVKitCommon.ZegoRemoteViewIndex viewIndex) {
            this.streamId = streamId;
            this.viewIndex = viewIndex;
        }

        public String getStreamId() {
            return streamId;
        }

        public ZegoAVKitCommon.ZegoRemoteViewIndex getViewIndex() {
            return viewIndex;
        }
    }

    /**
     * value matches the declaration order; setRemoteView maps each constant to the kit's remote
     * view index of the same name.
     */
    public enum SurfaceIndex
    {
        First(0),
        Second(1),
        Third(2);

        public int value = -1;

        private SurfaceIndex(int value) {
            this.value = value;
        }
    }

    // 0 = playing, 1 = publishing, -1 = stopped
    private int streamMode;

    /**
     * Looked up by the liveChannel+streamID key. Several of these can be registered at once, one
     * per stream.
     */
    public interface OnPlayStream {
        void onPlaySucc2(int ret, String liveChannel, String streamID);
        void onPlayStopped(int errcode, String liveChannel, String streamID);
        void onVideoSizeChanged2(String streamID, int width, int height);
    }

    /**
     * Only one publish listener exists; each startPublish replaces it, and stopPublish leaves it
     * in place.
     */
    public interface OnPublishStream {
        void onPublishSucc2(int errcode, String liveChannel, String streamID, String rtmp, String flvUrl, String hlsUrl);
        void onPublishStopped(int errcode, String liveChannel, String streamID);
    }

    private WrapZegoApiManager() {

    }

    public static WrapZegoApiManager getInstance() {
        if (instance == null) {
            instance = new WrapZegoApiManager();
        }
        return instance;
    }

    /**
     * Sets the kit's test-environment flag from bTestMode and installs the callback that drives
     * all listener notifications. Play and publish requests made before this have no kit to reach.
     */
    public void init(Context context, boolean bTestMode) {

        apiManager.a(context);

        avKit = apiManager.c();

        if(bTestMode) {
            avKit.setTestEnv(true);
            LogUtils.c(TAG, "bTestMode1 = true,  bTestMode = %s", String.valueOf(bTestMode));
        }else {
            avKit.setTestEnv(false);
            LogUtils.c(TAG, "bTestMode1 = false,  bTestMode = %s", String.valueOf(bTestMode));
        }

        liveCallback = new ZegoLiveCallback()
        {
            @Override
            public void onLoginChannel(String liveChannel, int errCode)
            {
                // All channels are forgotten first, so a login to one channel drops the logged-in
                // state of any other.
                channelLoginStates.clear();
                if (errCode == 0) {
                    channelLoginStates.put(liveChannel, true);
                    // In mode 0 each queued entry is played at its own view index. In mode 1 each
                    // queued id is published. In mode -1 nothing is replayed, but the queue is
                    // still cleared below.
                    if (streamMode == 0) {
                        if (pendingStreams.containsKey(liveChannel)) {
                            List<StreamInfoEntity> streams = pendingStreams.get(liveChannel);
                            if (streams != null) {
                                for (StreamInfoEntity stream : streams) {
                                    LogUtils.c(TAG, "onLoginChannel  startPlayStream streamID = %s, liveChannel = %s", stream.getStreamId(), liveChannel);
                                    avKit.startPlayStream(stream.getStreamId(), stream.getViewIndex());
                                }
                            }
                        }
                    } else if (streamMode == 1) {
                        if (pendingStreams.containsKey(liveChannel)) {
                            List<StreamInfoEntity> streams = pendingStreams.get(liveChannel);
                            if (streams != null) {
                                for (StreamInfoEntity stream : streams) {
                                    LogUtils.c(TAG,"onLoginChannel  startPublish streamID = %s, liveChannel = %s", stream.getStreamId(), liveChannel);
                                    avKit.startPublish("", stream.getStreamId());
                                }
                            }
                        }
                    }
                }else
                {
                    channelLoginStates.put(liveChannel, false);
                }
                // Runs on failure too, so failed requests are dropped rather than retried; the
                // caller must call start again.
                pendingStreams.clear();
            }


            @Override
            public void onPublishSucc(final String streamID, final String liveChannel, HashMap<String, Object> info)
            {
                // If any of the three URL arrays is null or empty, the method returns without
                // notifying the listener. Otherwise only the first URL of each array is used.
                String [] rtmpList = (String[])info.get("rtmpList");
                String [] flvList = (String[])info.get("flvList");
                String [] hlsList = (String[])info.get("hlsList");
                if(isArrayEmpty(rtmpList) || isArrayEmpty(flvList) || isArrayEmpty(hlsList))
                    return;
                LogUtils.c(TAG, "onPublishSucc streamID = %s, liveChannel = %s, rtmp = %s, flvUrl = %s, hlsUrl = %s" , streamID, liveChannel, rtmpList[0], flvList[0], hlsList[0]);

                if (publishListener != null) {
                    // An empty first URL is reported through onPublishStopped with code -10
                    // instead of as a success.
                    if(TextUtils.isEmpty(rtmpList[0]) || TextUtils.isEmpty(flvList[0]) || TextUtils.isEmpty(hlsList[0]))
                    {
                        publishListener.onPublishStopped(-10, liveChannel,streamID);
                    }else {
                        publishListener.onPublishSucc2(0, liveChannel, streamID, rtmpList[0], flvList[0], hlsList[0]);
                    }
                }
            }

            //直播的发布端停止直播回调
            @Override
            public void onPublishStop(int stateCode, String streamID, String liveChannel) {
                // Passes the kit's stateCode to the listener unchanged.
                LogUtils.c(TAG, "onPublishStop retcode = %d, streamID = %s, liveChannel = %s" , stateCode, streamID, liveChannel);

                if(null != publishListener)
                    publishListener.onPublishStopped(stateCode,liveChannel,streamID);
            }

            @Override
            public void onMixStreamConfigUpdate(int i, String s, HashMap<String, Object> hashMap) {

            }

            @Override
            public void onPlaySucc(final String streamID, final String liveChannel)
            {
                LogUtils.c(TAG, "onPlaySucc streamID = %s, liveChannel = %s" , streamID, liveChannel);

                if (playListeners != null) {

                    // Success is always reported with code 0; streams without a registered
                    // listener are only logged.
                    OnPlayStream listener = playListeners.get(liveChannel+streamID);
                    if (listener != null) {
                        listener.onPlaySucc2(0, liveChannel, streamID);
                    }
                }
            }

            @Override
            public void onPlayStop(final int retCode, final String streamID, final String liveChannel)
            {
                LogUtils.c(TAG, "onPlayStop retCode = %d, streamID = %s, liveChannel = %s", retCode, streamID, liveChannel);

                if (playListeners != null) {
                    if (playListeners.containsKey(liveChannel+streamID)) {
                        OnPlayStream listener = playListeners.get(liveChannel + streamID);
                        if (listener != null) {
                            listener.onPlayStopped(retCode, liveChannel, streamID);
                        }
                    }
                }


            }

            @Override
            public void onPlayQualityUpdate(String streamID, ZegoAVKitCommon.StreamQuality streamQuality) {

            }

            @Override
            public void onPublishQualityUpdate(String streamID, ZegoAVKitCommon.StreamQuality streamQuality) {
                StringBuilder sb = new StringBuilder();
                // The fields are logged here and then windowed below.
                sb.append("quality =").append(streamQuality.quality);
                sb.append(",pktLostRate=").append(streamQuality.pktLostRate);
                sb.append(",videoBitrate=").append(streamQuality.videoBitrate);
                sb.append(",audioBitrate=").append(streamQuality.audioBitrate);
                sb.append(",videoFPS=").append(streamQuality.videoFPS);
                sb.append(",rtt=").append(streamQuality.rtt);
                LogUtils.d(TAG, sb.toString());

                // The first 40 samples are appended. After that, if every stored sample is good,
                // the oldest is dropped and the newest is appended, so the window slides.
                // Otherwise the 40 are reported and cleared, and the current sample itself is not
                // stored.
                if (qualityHistory.size() < 40) {
                    qualityHistory.add(streamQuality);
                } else {
                    if (allQualityGood(qualityHistory)) {
                        qualityHistory.remove(0);
                        qualityHistory.add(streamQuality);
                    } else {
                        reportQuality(qualityHistory);
                        qualityHistory.clear();
                    }
                }
            }

            @Override
            public void onVideoSizeChanged(String streamID, int width, int height) {
                LogUtils.d(TAG, "onVideoSizeChanged");

                OnPlayStream listener = null;
                // The kit gives no channel here, so the first key ending with streamID wins. If
                // two channels share a stream id, which listener is chosen follows HashMap
                // iteration order.
                for (Map.Entry<String, OnPlayStream> entry : playListeners.entrySet()) {
                    if (entry.getKey().endsWith(streamID)) {
                        listener = entry.getValue();
                        break;
                    }
                }
                if (listener != null) {
                    listener.onVideoSizeChanged2(streamID, width, height);
                }
            }

            @Override
            public AuxData onAuxCallback(int dataLen) {

                // Returning null means no aux data is supplied for this call.
                AuxData auxData = null;
                if(auxInputStream != null)
                {
                    try {
                        AuxData data = new AuxData();
                        // The buffer is always dataLen long, even when read fills only part of it.
                        data.dataBuf = new byte[dataLen] ;
                        int len = auxInputStream.read(data.dataBuf);
                        // At end of stream the stream is closed and dropped and aux is switched
                        // off, so later callbacks return null until setAuxInputStream is called
                        // again.
                        if(len <= 0) {
                            auxInputStream.close();
                            auxInputStream  = null;
                            avKit.enableAux(false);
                        }else
                        {
                            // Channel count and sample rate are fixed, so the fed stream must
                            // already be 2-channel 44100 Hz audio.
                            data.channelCount = 2;
                            data.sampleRate = 44100;
                            auxData = data;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // An IOException triggers the same cleanup as end of stream.
                        try {
                            auxInputStream.close();
                        } catch (IOException ignored) {
                        }
                        auxInputStream = null;
                        avKit.enableAux(false);
                    }
                }

                return auxData;
            }

            @Override
            public void onTakeLocalViewSnapshot(Bitmap bitmap)
            {
            }

            @Override
            public void onTakeRemoteViewSnapshot(Bitmap bitmap, ZegoAVKitCommon.ZegoRemoteViewIndex viewIndex)
            {
            }

            @Override
            public void onCaptureVideoSize(int width, int height)
            {
            }

        };

        avKit.setZegoLiveCallback(liveCallback);
    }

    /**
     * A sample counts as bad only when videoFPS is 12 or less and quality is 0. For example, fps
     * 10 with quality 0 is bad, but fps 10 with quality 1 is good. An empty list returns true.
     */
    private boolean allQualityGood(List<ZegoAVKitCommon.StreamQuality> list) {
        boolean result = true;
        for (ZegoAVKitCommon.StreamQuality quality : list) {
            if ((quality.videoFPS > 12) || (quality.quality != 0)) {

            } else {
                result = false;
                break;
            }
        }

        return result;
    }

    /**
     * Averages every field and finds the extremes by sorting the list in place three times and
     * taking element 0 each time. The list must be non-empty, because get(0) would fail otherwise;
     * the only caller passes the full window of 40. The caller's list is reordered, and the caller
     * clears it right after.
     */
    private void reportQuality(List<ZegoAVKitCommon.StreamQuality> list) {
        double avgQuality = 0;
        double avgVideoBitrate = 0;
        double avgAudioBitrate = 0;
        double avgvideoFPS = 0;
        double avgRTT = 0;
        double avgPKTLostRate = 0;
        int total = 0;
        for (ZegoAVKitCommon.StreamQuality quality : list) {
            avgQuality += quality.quality;
            avgVideoBitrate += quality.videoBitrate;
            avgAudioBitrate += quality.audioBitrate;
            avgvideoFPS += quality.videoFPS;
            avgRTT += quality.rtt;
            avgPKTLostRate += quality.pktLostRate;
            total++;
        }

        // Descending by quality, so element 0 holds the maximum.
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o, Object t1) {
                ZegoAVKitCommon.StreamQuality s1 = (ZegoAVKitCommon.StreamQuality)o;
                ZegoAVKitCommon.StreamQuality s2 = (ZegoAVKitCommon.StreamQuality)t1;
                return compareQuality(s1, s2);
            }

            private int compareQuality(ZegoAVKitCommon.StreamQuality s1, ZegoAVKitCommon.StreamQuality s2) {
                return s2.quality - s1.quality;
            }
        });
        int maxQuality = list.get(0).quality;


        // Ascending by fps, so element 0 holds the minimum.
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o, Object t1) {
                ZegoAVKitCommon.StreamQuality s1 = (ZegoAVKitCommon.StreamQuality)o;
                ZegoAVKitCommon.StreamQuality s2 = (ZegoAVKitCommon.StreamQuality)t1;
                return compareFps(s1, s2);
            }

            private int compareFps(ZegoAVKitCommon.StreamQuality s1, ZegoAVKitCommon.StreamQuality s2) {
                return Double.compare(s1.videoFPS, s2.videoFPS);
            }
        });
        double minFps = list.get(0).videoFPS;


        // Descending by packet-loss rate, so element 0 holds the maximum.
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o, Object t1) {
                ZegoAVKitCommon.StreamQuality s1 = (ZegoAVKitCommon.StreamQuality)o;
                ZegoAVKitCommon.StreamQuality s2 = (ZegoAVKitCommon.StreamQuality)t1;
                return comparePktLostRate(s1, s2);
            }

            private int comparePktLostRate(ZegoAVKitCommon.StreamQuality s1, ZegoAVKitCommon.StreamQuality s2) {
                return s2.pktLostRate - s1.pktLostRate;
            }
        });
        int maxPktLostRate = list.get(0).pktLostRate;

        // total equals the list size, so these are plain arithmetic means.
        avgQuality = avgQuality / total;
        avgVideoBitrate = avgVideoBitrate / total;
        avgAudioBitrate = avgAudioBitrate / total;
        avgvideoFPS = avgvideoFPS / total;
        avgRTT = avgRTT / total;
        avgPKTLostRate = avgPKTLostRate / total;

        long userId = UserUtils.getUserId();
        try {
            JSONObject jsonObject = new JSONObject();
            // When the user id is not positive, the event is still tracked, but with an empty JSON
            // object.
            if (UserUtils.getUserId() > 0) {

                jsonObject.put("wxh", String.format(Locale.ENGLISH, "%dx%d", LiveShowInBeautyFaceFragment.DEFAULT_VIDEO_WIDTH,LiveShowInBeautyFaceFragment.DEFAULT_VIDEO_HEIGHT));
                jsonObject.put("roomId", String.valueOf(userId));
                jsonObject.put(SensorsConfig.w, Build.MODEL);
                jsonObject.put(SensorsConfig.q, "android");
                jsonObject.put(SensorsConfig.o, EnvironmentUtils.Config.b());

                jsonObject.put("avgQuality", avgQuality);
                jsonObject.put("maxAvgQuality", maxQuality);

                jsonObject.put("avgVideoBitrate", avgVideoBitrate);
                jsonObject.put("avgAudioBitrate", avgAudioBitrate);

                jsonObject.put("avgPKTLostRate", avgPKTLostRate);
                jsonObject.put("maxPKTLostRate", maxPktLostRate);

                jsonObject.put("avgFPS", avgvideoFPS);
                jsonObject.put("minFPS", minFps);

                jsonObject.put("avgRTT", avgRTT);
            }
            SensorsUtils.track("video_quality", jsonObject);
            LogUtils.d(TAG, jsonObject.toString());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private InputStream auxInputStream;
    /**
     * Strips the stream's header before handing it to the aux callback. Up to 170 bytes are read,
     * and the text after the "data" tag plus its 4 following bytes is treated as the start of the
     * audio. Bytes already read beyond that point are put back in front. If the tag is missing, or
     * an exception occurs, the stream is used as it stands. Aux is then enabled, and any previous
     * stream is closed unless it is the same object.
     */
    public void setAuxInputStream(InputStream inputStream)
    {

        //read head
        if(null != inputStream)
        {
            byte[] tmp = new byte[180];
            try {
                int readLen = inputStream.read(tmp, 0, 170);
                // ISO-8859-1 maps each byte to one char, so the index found is also the byte
                // offset. The string spans all 180 bytes, including the zero-filled tail.
                String ret = new String(tmp, "ISO-8859-1");
                int end = ret.indexOf("data");
                // A tag at offset 0 is not treated as a match.
                if( end > 0 )
                {
                    // For example, a tag at offset 36 gives end 44. With readLen 170, bytes 44 to
                    // 169 (126 bytes) are replayed ahead of the rest of the stream.
                    end = end + 4 + 4;
                    if (end < readLen) {
                        inputStream = new SequenceInputStream(new ByteArrayInputStream(tmp, end, readLen - end), inputStream);
                    } else {
                        // Reached when the header ends at or beyond what was read, so the
                        // remaining gap is skipped in the source stream.
                        inputStream.skip(end - readLen);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if(null != avKit)
            avKit.enableAux(true);
        // The new stream is installed before the old one is closed, so the callback never reads
        // from a closed stream through this field.
        InputStream oldStream = auxInputStream;
        auxInputStream = inputStream;
        if (oldStream != null && oldStream != inputStream) {
            try {
                oldStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When UserUtils.a() is true, the id and nickname come from UserUtils and are saved through
     * PreferenceUtils. Otherwise the saved pair is reused. If no id is saved, the current time in
     * milliseconds becomes the id, so a time of 12345 gives id "12345" and name "Android-12345".
     * The resulting pair is then set on the object from ZegoApiManager.getInstance().d().
     */
    public void updateUserInfo()
    {
        String userID;
        String userName ;
        if(UserUtils.a())
        {
            userID = String.valueOf(UserUtils.getUserId());
            userName = UserUtils.getUserInfo().getData().getNickName();
            PreferenceUtils.getInstance().a(userID);
            PreferenceUtils.getInstance().b(userName);
        }else
        {
            userID = PreferenceUtils.getInstance().b();
            userName = PreferenceUtils.getInstance().c();
            if(TextUtils.isEmpty(userID))
            {
                long time = System.currentTimeMillis();
                userID = time + "";
                userName = "Android-" + time;
                PreferenceUtils.getInstance().a(userID);
                PreferenceUtils.getInstance().b(userName);
            }
        }

        // Resets the camera flag without touching the kit; the next startPreview or switchCamera
        // applies it.
        frontCam = true;
        ZegoApiManager.getInstance().d().setUserId(userID);
        ZegoApiManager.getInstance().d().setUserName(userName);
    }


    /**
     * Only avKit is dropped; listeners, login states and queued requests stay in place.
     */
    public void release() {
        apiManager.b();
        avKit = null;
    }

    public boolean isStarted() {
        return (avKit != null);
    }

    public void setRemoteView(View view, SurfaceIndex index) {
        if(null == view)
            return;

        if(avKit != null) {
            // The first remote view stretches to fill; the second and third keep aspect ratio and
            // crop.
            if (index == SurfaceIndex.First) {
                avKit.setRemoteView(ZegoAVKitCommon.ZegoRemoteViewIndex.First, view);
                avKit.setRemoteViewMode(ZegoAVKitCommon.ZegoRemoteViewIndex.First, ZegoAVKitCommon.ZegoVideoViewMode.ScaleToFill);
            } else if (index == SurfaceIndex.Second) {
                avKit.setRemoteView(ZegoAVKitCommon.ZegoRemoteViewIndex.Second, view);
                avKit.setRemoteViewMode(ZegoAVKitCommon.ZegoRemoteViewIndex.Second, ZegoAVKitCommon.ZegoVideoViewMode.ScaleAspectFill);
            } else if (index == SurfaceIndex.Third) {
                avKit.setRemoteView(ZegoAVKitCommon.ZegoRemoteViewIndex.Third, view);
                avKit.setRemoteViewMode(ZegoAVKitCommon.ZegoRemoteViewIndex.Third, ZegoAVKitCommon.ZegoVideoViewMode.ScaleAspectFill);
            }
        }
    }

    /**
     * Sets the mode to playing. On a logged-in channel the stream plays at once. Otherwise the
     * request is queued, with duplicates by stream id and view index skipped, and a login is
     * requested, again on every such call. The listener is registered in every case and replaces
     * any earlier one with the same key.
     */
    public void startPlayStream(String liveChannel, String streamID, ZegoAVKitCommon.ZegoRemoteViewIndex viewIndex, OnPlayStream listener) {
        streamMode = 0;
        if (channelLoginStates.containsKey(liveChannel) && channelLoginStates.get(liveChannel)) {
            LogUtils.c(TAG, "playStream  streamID = %s, liveChannel = %s", streamID, liveChannel);
            if (avKit != null) {
                avKit.startPlayStream(streamID, viewIndex);
            }
        } else {
            channelLoginStates.put(liveChannel, false);
            if (pendingStreams.containsKey(liveChannel)) {
                boolean bFind = false;
                List <StreamInfoEntity> streamInfoEntities = pendingStreams.get(liveChannel);
                for (StreamInfoEntity streamInfoEntity : streamInfoEntities) {
                    if (streamInfoEntity.getStreamId().equals(streamID) && (streamInfoEntity.getViewIndex()) == viewIndex) {
                        bFind = true;
                        break;
                    }
                }

                if (bFind == false) {
                    pendingStreams.get(liveChannel).add(new StreamInfoEntity(streamID, viewIndex));
                }
            } else {
                List<StreamInfoEntity> infoEntities = new ArrayList<>();
                infoEntities.add(new StreamInfoEntity(streamID, viewIndex));
                pendingStreams.put(liveChannel, infoEntities);
            }

            if (avKit != null && apiManager != null) {
                avKit.loginChannel(apiManager.d(), liveChannel);
            }
        }

        playListeners.put(liveChannel+streamID, listener);
    }

    public void stopPlayStream(String streamID)
    {
        streamMode = -1;
        // Ids of three characters or fewer are not passed to the kit. The listener stays
        // registered.
        if(streamID.length() > 3)
        {
            LogUtils.c(TAG, "stopStream streamId = %s", streamID);
            if(null != avKit)
                avKit.stopPlayStream(streamID);
        }
    }

    /**
     * Appends an auth_key to the stream id, built from the start time in seconds and the result of
     * SecurityUtils.MD5.a over a path string. For example, stream "s1" at time 1000 becomes
     * "s1?zmcdn=newdomain&auth_key=1000-0-0-" followed by that result. Unlike play requests,
     * queued publish requests are not de-duplicated.
     */
    public void startPublish(String liveChannel, String streamID, OnPublishStream listener) {
        long startTime = System.currentTimeMillis() / 1000;
        String fname = "/liveappNew/" + streamID + "-" + startTime + "-" + "0-0-" + "CDN_AUTH_SECRET_PLACEHOLDER";
        String md5Key = SecurityUtils.MD5.a(fname);
        String publishStreamID = streamID + "?zmcdn=newdomain&auth_key=" + String.format("%s-%s-%s-%s", String.valueOf(startTime), "0", "0", md5Key);
        LogUtils.c(TAG, "publishStream liveChannel = %s, streamId = %s", liveChannel, publishStreamID);

        streamMode = 1;
        if (channelLoginStates.containsKey(liveChannel) && channelLoginStates.get(liveChannel)) {
            if (avKit != null) {
                avKit.startPublish("", publishStreamID);
            }
        } else {
            channelLoginStates.put(liveChannel, false);

            if (pendingStreams.containsKey(liveChannel)) {
                pendingStreams.get(liveChannel).add(new StreamInfoEntity(publishStreamID, ZegoAVKitCommon.ZegoRemoteViewIndex.First));
            } else {
                List<StreamInfoEntity> infoEntities = new ArrayList<>();
                infoEntities.add(new StreamInfoEntity(publishStreamID, ZegoAVKitCommon.ZegoRemoteViewIndex.First));
                pendingStreams.put(liveChannel, infoEntities);
            }
            if (avKit != null && apiManager != null) {
                avKit.loginChannel(apiManager.d(), liveChannel);
            }
        }

        // Set after the request is sent or queued, so a callback arriving before this line would
        // reach the previous listener.
        publishListener = listener;
    }

    public void stopPublish()
    {
        streamMode = -1;
        LogUtils.d(TAG, "stopPublishStream");
        if(null != avKit)
            avKit.stopPublish();
    }

    /**
     * Clears login states and play listeners. Queued requests and the publish listener stay in
     * place.
     */
    public void logoutChannel()
    {
        channelLoginStates.clear();
        LogUtils.d(TAG, "logoutChannel");
        if(null != avKit)
            avKit.logoutChannel();

        playListeners.clear();
    }

    public void setLocalView(View view)
    {
        // A null view is ignored. The view is kept even without a kit, so a later startPreview can
        // attach it.
        if(null != view) {
            localView = view;
            if(null != avKit)
                avKit.setLocalView(localView);
        }
    }

    public void startPreview(boolean bFrontCam)
    {
        if(null != avKit)
        {
            frontCam = bFrontCam;
            avKit.setLocalView(localView);
            // Preview mirroring is always off; only capture mirroring follows the camera, and it
            // is on for the front camera.
            if(frontCam)
            {
                avKit.enableCaptureMirror(true);
                avKit.enablePreviewMirror(false);
            }else
            {
                avKit.enableCaptureMirror(false);
                avKit.enablePreviewMirror(false);
            }

            avKit.setFrontCam(frontCam);
            // Beautifying at level 3, speaker on and the stored mic state are applied on every
            // preview start.
            avKit.enableBeautifying(3);
            avKit.enableMic(micEnabled);
            avKit.enableSpeaker(true);
            avKit.setLocalViewMode(ZegoAVKitCommon.ZegoVideoViewMode.ScaleAspectFill);
            avKit.startPreview();
        }
    }

    public void stopPreview()
    {
        if(null != avKit)
            avKit.stopPreview();
    }

    public void switchCamera()
    {
        if(null != avKit)
        {
            // The flag changes only when the kit exists, so isFrontCam stays in step with the kit.
            frontCam = !frontCam;
            if(frontCam)
            {
                avKit.enableCaptureMirror(true);
                avKit.enablePreviewMirror(false);
            }else
            {
                avKit.enableCaptureMirror(false);
                avKit.enablePreviewMirror(false);
            }

            avKit.setFrontCam(frontCam);
            // Applies the rotation held in the fragment's static field again, if one is set, after
            // the camera change.
            if (null != LiveShowInBeautyFaceFragment.mZegoCameraCaptureRotation) {
                avKit.setDisplayRotation(LiveShowInBeautyFaceFragment.mZegoCameraCaptureRotation);
            }
        }
    }

    public void setPlayVolume(int volume)
    {
        if(null != avKit)
            avKit.setPlayVolume(volume);
    }

    public void toggleMic()
    {
        // The state changes even without a kit, and startPreview applies it later.
        micEnabled = !micEnabled;
        if(null != avKit)
            avKit.enableMic(micEnabled);
    }

    public void setMicEnabled(boolean enable)
    {
        micEnabled = enable;
        if(null != avKit)
            avKit.enableMic(micEnabled);
    }

    public boolean isMicEnabled()
    {
        return micEnabled;
    }

    public boolean isTorchOn() {
        return torchOn;
    }

    public boolean setTorchEnabled(boolean enable) {
        // The requested state is stored even when the kit is missing or refuses it; the method
        // then returns false.
        torchOn = enable;
        return (avKit != null && avKit.enableTorch(torchOn));
    }

    public boolean isFrontCam() {
        return frontCam;
    }

    /**
     * Picks the bitrate by resolution: 1024x576 gets 1500000, 1280x720 gets 2000000, 240x160 gets
     * 250000, and any other size gets 800000, always at 15 fps. When VersionUtils.a() is true and
     * ZegoAVKit.requireHardwareEncoder(true) returns true, the request is overridden, so 1280x720
     * becomes 896x504 at 900000. The config object is changed even when avKit is null; it is
     * pushed to the kit only when one exists.
     */
    public void setResolution(int width, int height)
    {
        ZegoAvConfig config = instance.getAvConfig();
        int videoBitrate;
        if(width == 1024 && height == 576)
        {
            videoBitrate = 1500000;
            config.setVideoBitrate(videoBitrate);
            config.setVideoFPS(15);
        }else if(width == 1280 && height == 720)
        {
            videoBitrate = 2000000;
            config.setVideoBitrate(videoBitrate);
            config.setVideoFPS(15);
        }else if(width == 240 && height == 160) {
            videoBitrate = 250000;
            config.setVideoBitrate(videoBitrate);
            config.setVideoFPS(15);
        } else {
            videoBitrate = 800000;
            config.setVideoBitrate(videoBitrate);
            config.setVideoFPS(15);
        }

        if(VersionUtils.a()) {
            boolean avmodels = ZegoAVKit.requireHardwareEncoder(true);
            if (avmodels) {
                width = 896;
                height = 504;

                videoBitrate = 900000;
                config.setVideoBitrate(videoBitrate);
                LogUtils.d(TAG, "启动硬编码");
            }else
                LogUtils.d(TAG, "启动硬编码失败");
        }

        LogUtils.a(TAG,"fps = 15,width=" + width + ",height=" + height + ",videoBitrate=" + videoBitrate);
        config.setResolution(width,height);
        if(null != avKit)
            avKit.setAVConfig(config);

    }


    public void setDisplayRotation(ZegoAVKitCommon.ZegoCameraCaptureRotation zegoCameraCaptureRotation) {
        if(null != avKit)
            avKit.setDisplayRotation(zegoCameraCaptureRotation);
    }

    private ZegoAvConfig getAvConfig()
    {
        return apiManager.e();
    }

    public static boolean isArrayEmpty(String[] array)
    {
        // A null array and a zero-length array are both treated as empty.
        return (array == null || array.length <= 0);
    }
}
