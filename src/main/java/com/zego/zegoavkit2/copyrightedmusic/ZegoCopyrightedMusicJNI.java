package com.zego.zegoavkit2.copyrightedmusic;

import android.os.Handler;
import android.os.Looper;

import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Every member is static, so the callback maps and the event handler are process-wide state shared
 * by every caller of this class.
 */
final class ZegoCopyrightedMusicJNI {

    /**
     * Request-style natives return an int that the Java overloads below use as a sequence number.
     * Those overloads share each native's name and differ only by the extra callback parameter, so
     * overload resolution picks the wrapper or the raw native.
     */
    public native static int initCopyrightedMusic(ZegoCopyrightedMusic.ZegoCopyrightedMusicConfig config);
    public native static int sendExtendedRequest(String command, String params);
    public native static int getLrcLyric(String songID, int vendorID);
    public native static int getLrcLyricWithConfig(ZegoCopyrightedMusic.ZegoCopyrightedMusicGetLyricConfig config);
    public native static int getKrcLyricByToken(String krcToken);
    public native static int requestSong(ZegoCopyrightedMusic.ZegoCopyrightedMusicRequestConfig config);
    public native static int requestAccompaniment(ZegoCopyrightedMusic.ZegoCopyrightedMusicRequestConfig config);
    public native static int requestAccompanimentClip(ZegoCopyrightedMusic.ZegoCopyrightedMusicRequestConfig config);
    public native static int getMusicByToken(String songToken);
    public native static int requestResource(ZegoCopyrightedMusic.ZegoCopyrightedMusicRequestConfig config, int resourceType);
    public native static int requestResourceV2(ZegoCopyrightedMusic.ZegoCopyrightedMusicRequestConfigV2 config);
    public native static int getSharedResource(ZegoCopyrightedMusic.ZegoCopyrightedMusicGetSharedConfig config, int resourceType);
    public native static int getSharedResourceV2(ZegoCopyrightedMusic.ZegoCopyrightedMusicGetSharedConfigV2 config);
    public native static void cancelDownload(String resourceID);
    public native static int download(String resourceID);
    /**
     * The cache queries, getDuration, getCacheSize and the score getters return their value
     * directly, and no callback is registered for them.
     */
    public native static boolean queryCache(String resourceID, int resourceType, int vendorID);
    public native static boolean queryCacheWithConfig(ZegoCopyrightedMusic.ZegoCopyrightedMusicQueryCacheConfig config);
    public native static boolean queryCacheWithConfigV2(ZegoCopyrightedMusic.ZegoCopyrightedMusicQueryCacheConfigV2 config);
    public native static long getDuration(String resourceID);
    public native static void clearCache();
    public native static long getCacheSize();
    public native static int startScore(String resourceID, int score);
    public native static int pauseScore(String resourceID);
    public native static int stopScore(String resourceID);
    public native static int resumeScore(String resourceID);
    public native static int resetScore(String resourceID);
    public native static int getFullScore(String resourceID);
    public native static int getAverageScore(String resourceID);
    public native static int getPreviousScore(String resourceID);
    public native static int getTotalScore(String resourceID);
    /**
     * The Java getStandardPitch overload does not treat this int as a pitch value. It uses it as
     * the sequence number, and the pitch itself comes back later as a String through
     * onGetStandardPitchCallback.
     */
    public native static int getStandardPitch(String resourceID);
    public native static int getCurrentPitch(String resourceID);
    public native static void setScoringLevel(int level);
    public native static void setCallback();
    public native static void unsetCallback();

    /**
     * Replaces the one event handler outright. It is not keyed by sequence number, so only the
     * most recently set handler receives progress and pitch updates. Passing null stops delivery,
     * because both update methods check the field before posting and again before calling it.
     */
    public static void setEventHandler(IZegoCopyrightedMusicEventHandler handler) {
        mHandler = handler;
    }

    // Pending callbacks, keyed by the sequence number returned from the native request
    private static volatile ConcurrentHashMap < Integer, IZegoCopyrightedMusicInitCallback > initCallbackHashMap = new ConcurrentHashMap<>();
    /**
     * Each map holds a callback from registration until its result Runnable runs or clearCallback
     * empties the map. A result whose sequence number has no entry is ignored.
     */
    private static volatile ConcurrentHashMap < Integer, IZegoCopyrightedMusicSendExtendedRequestCallback > sendExtendedRequestCallbackHashMap = new ConcurrentHashMap<>();
    /**
     * Both getLrcLyric overloads store into this one map, so a result is routed by sequence number
     * alone, not by which overload made the request.
     */
    private static volatile ConcurrentHashMap < Integer, IZegoCopyrightedMusicGetLrcLyricCallback > getLrcLyricCallbackHashMap = new ConcurrentHashMap<>();
    private static volatile ConcurrentHashMap < Integer, IZegoCopyrightedMusicGetKrcLyricByTokenCallback > getKrcLyricByTokenCallbackHashMap = new ConcurrentHashMap<>();
    private static volatile ConcurrentHashMap < Integer, IZegoCopyrightedMusicRequestSongCallback > requestSongCallbackHashMap = new ConcurrentHashMap<>();
    private static volatile ConcurrentHashMap < Integer, IZegoCopyrightedMusicRequestAccompanimentCallback > requestAccompanimentCallbackHashMap = new ConcurrentHashMap<>();
    private static volatile ConcurrentHashMap < Integer, IZegoCopyrightedMusicRequestAccompanimentClipCallback > requestAccompanimentClipCallbackHashMap = new ConcurrentHashMap<>();
    private static volatile ConcurrentHashMap < Integer, IZegoCopyrightedMusicGetMusicByTokenCallback > getMusicByTokenCallbackHashMap = new ConcurrentHashMap<>();
    /**
     * Shared by the requestResource overload that takes a resource type and the one that takes a
     * V2 config. Results from either reach OnRequestResourceCallback.
     */
    private static volatile ConcurrentHashMap < Integer, IZegoCopyrightedMusicRequestResourceCallback > requestResourceCallbackHashMap = new ConcurrentHashMap<>();
    /**
     * Shared by both getSharedResource overloads in the same way as the resource-request map.
     */
    private static volatile ConcurrentHashMap < Integer, IZegoCopyrightedMusicGetSharedResourceCallback > getSharedResourceCallbackHashMap = new ConcurrentHashMap<>();
    private static volatile ConcurrentHashMap < Integer, IZegoCopyrightedMusicDownloadCallback > downloadCallbackHashMap = new ConcurrentHashMap<>();
    private static volatile ConcurrentHashMap < Integer, IZegoCopyrightedMusicGetStandardPitchCallback > getStandardPitchCallbackHashMap = new ConcurrentHashMap<>();

    /**
     * This field is read on the thread that delivers an update and again inside the posted
     * Runnable on the main thread. Being volatile, it shows a change made by setEventHandler to
     * both reads.
     */
    private static volatile IZegoCopyrightedMusicEventHandler mHandler = null;

    /**
     * Empties the maps but does not call into native code, so requests already in flight still
     * produce results. When those results are posted, the lookup finds no entry and nothing is
     * invoked. mHandler is left as it was.
     */
    public static void clearCallback() {
        initCallbackHashMap.clear();
        sendExtendedRequestCallbackHashMap.clear();
        getLrcLyricCallbackHashMap.clear();
        getKrcLyricByTokenCallbackHashMap.clear();
        requestSongCallbackHashMap.clear();
        requestAccompanimentCallbackHashMap.clear();
        requestAccompanimentClipCallbackHashMap.clear();
        getMusicByTokenCallbackHashMap.clear();
        requestResourceCallbackHashMap.clear();
        getSharedResourceCallbackHashMap.clear();
        downloadCallbackHashMap.clear();
        getStandardPitchCallbackHashMap.clear();
    }

    /**
     * The native call comes first, because the map key is the int it returns. If that int is
     * already a key, put replaces the older callback, which is then never called.
     * ConcurrentHashMap rejects null values, so a null callback throws NullPointerException here
     * after the native request has already started.
     */
    public static void initCopyrightedMusic(ZegoCopyrightedMusic.ZegoCopyrightedMusicConfig config, IZegoCopyrightedMusicInitCallback callback) {
        int seq = initCopyrightedMusic(config);
        initCallbackHashMap.put(seq, callback);
    }

    /**
     * Same register-after-call pattern. The command and the result string come back later
     * alongside the error code.
     */
    public static void sendExtendedRequest(String command, String param, IZegoCopyrightedMusicSendExtendedRequestCallback callback) {
        int seq = sendExtendedRequest(command,param);
        sendExtendedRequestCallbackHashMap.put(seq,callback);
    }

    /**
     * vendorID.value() converts the enum to the int the native expects. A null vendorID throws
     * before any native call is made.
     */
    public static void getLrcLyric(String songID, ZegoCopyrightedMusic.ZegoCopyrightedMusicVendorID vendorID, IZegoCopyrightedMusicGetLrcLyricCallback callback) {
        int seq = getLrcLyric(songID, vendorID.value());
        getLrcLyricCallbackHashMap.put(seq,callback);
    }

    /**
     * Goes through getLrcLyricWithConfig but registers in the same map as the songID overload, so
     * both are answered by onGetLrcLyricCallback.
     */
    public static void getLrcLyric(ZegoCopyrightedMusic.ZegoCopyrightedMusicGetLyricConfig config, IZegoCopyrightedMusicGetLrcLyricCallback callback) {
        int seq = getLrcLyricWithConfig(config);
        getLrcLyricCallbackHashMap.put(seq,callback);
    }

    /**
     * The token is passed to native code unchanged. The lyrics string is delivered through
     * onGetKrcLyricByTokenCallback.
     */
    public static void getKrcLyricByToken(String krcToken, IZegoCopyrightedMusicGetKrcLyricByTokenCallback callback) {
        int seq = getKrcLyricByToken(krcToken);
        getKrcLyricByTokenCallbackHashMap.put(seq,callback);
    }

    /**
     * The resource string for the requested song arrives later through onRequestSongCallback under
     * the returned sequence number.
     */
    public static void requestSong(ZegoCopyrightedMusic.ZegoCopyrightedMusicRequestConfig config, IZegoCopyrightedMusicRequestSongCallback callback) {
        int seq = requestSong(config);
        requestSongCallbackHashMap.put(seq, callback);
    }

    /**
     * Takes the same config type as requestSong but a separate native entry and map. The answer
     * comes through onRequestAccompanimentCallback.
     */
    public static void requestAccompaniment(ZegoCopyrightedMusic.ZegoCopyrightedMusicRequestConfig config, IZegoCopyrightedMusicRequestAccompanimentCallback callback) {
        int seq = requestAccompaniment(config);
        requestAccompanimentCallbackHashMap.put(seq, callback);
    }

    /**
     * Third user of ZegoCopyrightedMusicRequestConfig. It has its own native and map, answered
     * through onRequestAccompanimentClipCallback.
     */
    public static void requestAccompanimentClip(ZegoCopyrightedMusic.ZegoCopyrightedMusicRequestConfig config, IZegoCopyrightedMusicRequestAccompanimentClipCallback callback) {
        int seq = requestAccompanimentClip(config);
        requestAccompanimentClipCallbackHashMap.put(seq, callback);
    }

    /**
     * The parameter is only forwarded to the native getMusicByToken. The result resource string
     * arrives through onGetMusicByTokenCallback.
     */
    public static void getMusicByToken(String mSongToken, IZegoCopyrightedMusicGetMusicByTokenCallback callback){
        int seq = getMusicByToken(mSongToken);
        getMusicByTokenCallbackHashMap.put(seq, callback);
    }

    /**
     * type.value() supplies the native int for the resource type. A null type throws before the
     * native request is issued.
     */
    public static void requestResource(ZegoCopyrightedMusic.ZegoCopyrightedMusicRequestConfig config,ZegoCopyrightedMusic.ZegoCopyrightedMusicResourceType type, IZegoCopyrightedMusicRequestResourceCallback callback){
        int seq = requestResource(config, type.value());
        requestResourceCallbackHashMap.put(seq, callback);
    }

    /**
     * The V2 config needs no separate type argument. It still shares
     * requestResourceCallbackHashMap with the overload above.
     */
    public static void requestResource(ZegoCopyrightedMusic.ZegoCopyrightedMusicRequestConfigV2 configV2, IZegoCopyrightedMusicRequestResourceCallback callback){
        int seq = requestResourceV2(configV2);
        requestResourceCallbackHashMap.put(seq, callback);
    }

    /**
     * Like requestResource, the enum is flattened to its int before crossing into native code.
     */
    public static void getSharedResource(ZegoCopyrightedMusic.ZegoCopyrightedMusicGetSharedConfig config,ZegoCopyrightedMusic.ZegoCopyrightedMusicResourceType type, IZegoCopyrightedMusicGetSharedResourceCallback callback){
        int seq = getSharedResource(config, type.value());
        getSharedResourceCallbackHashMap.put(seq, callback);
    }

    /**
     * Registers in the same map as the typed overload, so OnGetSharedResourceCallback serves both.
     */
    public static void getSharedResource(ZegoCopyrightedMusic.ZegoCopyrightedMusicGetSharedConfigV2 configV2, IZegoCopyrightedMusicGetSharedResourceCallback callback){
        int seq = getSharedResourceV2(configV2);
        getSharedResourceCallbackHashMap.put(seq, callback);
    }

    /**
     * Only the final result goes to this callback, through onDownloadCallback. Progress for the
     * download goes to the event handler through onDownloadProgressUpdate.
     */
    public static void download(String resourceID, IZegoCopyrightedMusicDownloadCallback callback){
        int seq = download(resourceID);
        downloadCallbackHashMap.put(seq, callback);
    }

    /**
     * The returned int is treated here only as a sequence number. The actual pitch data reaches
     * the callback as a String.
     */
    public static void getStandardPitch(String resourceID, IZegoCopyrightedMusicGetStandardPitchCallback callback){
        int seq = getStandardPitch(resourceID);
        getStandardPitchCallbackHashMap.put(seq, callback);
    }

    /**
     * seq and errorCode are captured as finals, and the map lookup happens inside the posted
     * Runnable. The callback therefore always runs on the main Looper, whichever thread calls this
     * method.
     */
    public static void onInitCallback(final int seq, final int errorCode) {
        if (initCallbackHashMap != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                // A new NBSRunnableInspect is created for each Runnable, and its preRunMethod and
                // sufRunMethod calls bracket the body of run.
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    if (nbsHandler != null) {
                        nbsHandler.preRunMethod();
                    }
                    // The order is get, invoke, remove. The entry is removed only after the
                    // callback returns, so an exception from the callback leaves it in the map. A
                    // second result with the same seq finds nothing once the first has removed it,
                    // and so does a result after clearCallback.
                    IZegoCopyrightedMusicInitCallback callback = initCallbackHashMap.get(seq);
                    if (callback != null) {
                        callback.onInitCallback(errorCode);
                        initCallbackHashMap.remove(seq);
                    }
                    if (nbsHandler != null) {
                        nbsHandler.sufRunMethod();
                    }
                }
            });
        }
    }

    /**
     * command and result are forwarded unchanged with errorCode. The same post-then-lookup
     * sequence as onInitCallback applies.
     */
    public static void onSendExtendedRequestCallback(final int seq, final int errorCode, final String command, final String result) {
        if (sendExtendedRequestCallbackHashMap != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    if (nbsHandler != null) {
                        nbsHandler.preRunMethod();
                    }
                    // If no callback is stored under seq, the result is dropped silently and the
                    // map is not touched.
                    IZegoCopyrightedMusicSendExtendedRequestCallback callback = sendExtendedRequestCallbackHashMap.get(seq);
                    if (callback != null) {
                        callback.onSendExtendedRequestCallback(errorCode, command, result);
                        sendExtendedRequestCallbackHashMap.remove(seq);
                    }
                    if (nbsHandler != null) {
                        nbsHandler.sufRunMethod();
                    }
                }
            });
        }
    }

    /**
     * Serves both getLrcLyric overloads, because they share getLrcLyricCallbackHashMap.
     */
    public static void onGetLrcLyricCallback(final int seq, final int errorCode, final String lyrics) {
        if (getLrcLyricCallbackHashMap != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    if (nbsHandler != null) {
                        nbsHandler.preRunMethod();
                    }
                    // A callback still registered under this seq receives the lyrics string
                    // exactly as passed in, with errorCode.
                    IZegoCopyrightedMusicGetLrcLyricCallback callback = getLrcLyricCallbackHashMap.get(seq);
                    if (callback != null) {
                        callback.onGetLrcLyricCallback(errorCode, lyrics);
                        getLrcLyricCallbackHashMap.remove(seq);
                    }
                    if (nbsHandler != null) {
                        nbsHandler.sufRunMethod();
                    }
                }
            });
        }
    }

    /**
     * Delivers the lyrics for a getKrcLyricByToken request with the same post, lookup and remove
     * steps.
     */
    public static void onGetKrcLyricByTokenCallback(final int seq, final int errorCode, final String lyrics) {
        if (getKrcLyricByTokenCallbackHashMap != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    if (nbsHandler != null) {
                        nbsHandler.preRunMethod();
                    }
                    // When no entry exists for this seq, no callback runs.
                    IZegoCopyrightedMusicGetKrcLyricByTokenCallback callback = getKrcLyricByTokenCallbackHashMap.get(seq);
                    if (callback != null) {
                        callback.onGetKrcLyricByTokenCallback(errorCode, lyrics);
                        getKrcLyricByTokenCallbackHashMap.remove(seq);
                    }
                    if (nbsHandler != null) {
                        nbsHandler.sufRunMethod();
                    }
                }
            });
        }
    }

    /**
     * resource is passed to the song callback unchanged, on the main thread.
     */
    public static void onRequestSongCallback(final int seq, final int errorCode, final String resource) {
        if (requestSongCallbackHashMap != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    if (nbsHandler != null) {
                        nbsHandler.preRunMethod();
                    }
                    // Removal happens only after a successful invoke, as in the other result
                    // handlers.
                    IZegoCopyrightedMusicRequestSongCallback callback = requestSongCallbackHashMap.get(seq);
                    if (callback != null) {
                        callback.onRequestSongCallback(errorCode, resource);
                        requestSongCallbackHashMap.remove(seq);
                    }
                    if (nbsHandler != null) {
                        nbsHandler.sufRunMethod();
                    }
                }
            });
        }
    }

    /**
     * Routes only through requestAccompanimentCallbackHashMap. A seq registered by requestSong is
     * not found here.
     */
    public static void onRequestAccompanimentCallback(final int seq, final int errorCode, final String resource) {
        if (requestAccompanimentCallbackHashMap != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    if (nbsHandler != null) {
                        nbsHandler.preRunMethod();
                    }
                    // A lookup that misses, for example after clearCallback, leaves the map
                    // untouched.
                    IZegoCopyrightedMusicRequestAccompanimentCallback callback = requestAccompanimentCallbackHashMap.get(seq);
                    if (callback != null) {
                        callback.onRequestAccompanimentCallback(errorCode, resource);
                        requestAccompanimentCallbackHashMap.remove(seq);
                    }
                    if (nbsHandler != null) {
                        nbsHandler.sufRunMethod();
                    }
                }
            });
        }
    }

    /**
     * Counterpart of requestAccompanimentClip, looked up in its own map.
     */
    public static void onRequestAccompanimentClipCallback(final int seq, final int errorCode, final String resource) {
        if (requestAccompanimentClipCallbackHashMap != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    if (nbsHandler != null) {
                        nbsHandler.preRunMethod();
                    }
                    // The entry stays until the callback returns normally.
                    IZegoCopyrightedMusicRequestAccompanimentClipCallback callback = requestAccompanimentClipCallbackHashMap.get(seq);
                    if (callback != null) {
                        callback.onRequestAccompanimentClipCallback(errorCode, resource);
                        requestAccompanimentClipCallbackHashMap.remove(seq);
                    }
                    if (nbsHandler != null) {
                        nbsHandler.sufRunMethod();
                    }
                }
            });
        }
    }

    /**
     * Completes a getMusicByToken request, passing errorCode and resource unchanged.
     */
    public static void onGetMusicByTokenCallback(final int seq, final int errorCode, final String resource) {
        if (getMusicByTokenCallbackHashMap != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    if (nbsHandler != null) {
                        nbsHandler.preRunMethod();
                    }
                    // If the seq is absent, the result is dropped.
                    IZegoCopyrightedMusicGetMusicByTokenCallback callback = getMusicByTokenCallbackHashMap.get(seq);
                    if (callback != null) {
                        callback.onGetMusicByTokenCallback(errorCode, resource);
                        getMusicByTokenCallbackHashMap.remove(seq);
                    }
                    if (nbsHandler != null) {
                        nbsHandler.sufRunMethod();
                    }
                }
            });
        }
    }

    /**
     * Answers either requestResource overload, since both store callbacks in
     * requestResourceCallbackHashMap.
     */
    public static void OnRequestResourceCallback(final int seq, final int errorCode, final String resource) {
        if (requestResourceCallbackHashMap != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    if (nbsHandler != null) {
                        nbsHandler.preRunMethod();
                    }
                    // The get, invoke, remove order means a callback that throws stays registered.
                    IZegoCopyrightedMusicRequestResourceCallback callback = requestResourceCallbackHashMap.get(seq);
                    if (callback != null) {
                        callback.onRequestResourceCallback(errorCode, resource);
                        requestResourceCallbackHashMap.remove(seq);
                    }
                    if (nbsHandler != null) {
                        nbsHandler.sufRunMethod();
                    }
                }
            });
        }
    }

    /**
     * Answers either getSharedResource overload through the shared map.
     */
    public static void OnGetSharedResourceCallback(final int seq, final int errorCode, final String resource) {
        if (getSharedResourceCallbackHashMap != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    if (nbsHandler != null) {
                        nbsHandler.preRunMethod();
                    }
                    // A missing entry results in no call.
                    IZegoCopyrightedMusicGetSharedResourceCallback callback = getSharedResourceCallbackHashMap.get(seq);
                    if (callback != null) {
                        callback.onGetSharedResourceCallback(errorCode, resource);
                        getSharedResourceCallbackHashMap.remove(seq);
                    }
                    if (nbsHandler != null) {
                        nbsHandler.sufRunMethod();
                    }
                }
            });
        }
    }

    /**
     * Carries only errorCode. Progress updates for downloads go through onDownloadProgressUpdate
     * instead.
     */
    public static void onDownloadCallback(final int seq, final int errorCode) {
        if (downloadCallbackHashMap != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    if (nbsHandler != null) {
                        nbsHandler.preRunMethod();
                    }
                    // The callback is removed only after it has returned.
                    IZegoCopyrightedMusicDownloadCallback callback = downloadCallbackHashMap.get(seq);
                    if (callback != null) {
                        callback.onDownloadCallback(errorCode);
                        downloadCallbackHashMap.remove(seq);
                    }
                    if (nbsHandler != null) {
                        nbsHandler.sufRunMethod();
                    }
                }
            });
        }
    }

    /**
     * Progress is delivered to the event handler with resourceID and progress, not to the download
     * callback stored under seq in downloadCallbackHashMap.
     */
    public static void onDownloadProgressUpdate(final int seq, final String resourceID, final float progress) {
        // If no handler is set when this is called, nothing is posted and the update is lost even
        // if a handler is set right afterwards.
        if (mHandler != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    if (nbsHandler != null) {
                        nbsHandler.preRunMethod();
                    }
                    // The volatile field is read once into a local, so the null check and the call
                    // use the same object even if setEventHandler runs at the same moment. A
                    // handler cleared between post and run is skipped here.
                    IZegoCopyrightedMusicEventHandler handler = mHandler;
                    if (handler != null) {
                        handler.onDownloadProgressUpdate(resourceID, progress);
                    }
                    if (nbsHandler != null) {
                        nbsHandler.sufRunMethod();
                    }
                }
            });
        }
    }

    /**
     * pitch comes in as a String, while the native getStandardPitch returned an int that the
     * wrapper stored as this seq.
     */
    public static void onGetStandardPitchCallback(final int seq, final int errorCode,final String pitch) {
        if (getStandardPitchCallbackHashMap != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    if (nbsHandler != null) {
                        nbsHandler.preRunMethod();
                    }
                    // The callback stored under seq is called once. A later result with the same
                    // seq finds nothing, because the entry is removed below.
                    IZegoCopyrightedMusicGetStandardPitchCallback callback = getStandardPitchCallbackHashMap.get(seq);
                    if (callback != null) {
                        callback.onGetStandardPitchCallback(errorCode,pitch);
                        getStandardPitchCallbackHashMap.remove(seq);
                    }
                    if (nbsHandler != null) {
                        nbsHandler.sufRunMethod();
                    }
                }
            });
        }
    }

    /**
     * Unlike the result handlers, there is no seq. The update is identified only by resourceID,
     * and progress and currentPitch are forwarded to the event handler as they are.
     */
    public static void onCurrentPitchValueUpdate(final String resourceID, final int progress,final int currentPitch) {
        // Checked before posting, so updates arriving while no handler is set are discarded
        // without queuing work on the main thread.
        if (mHandler != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    if (nbsHandler != null) {
                        nbsHandler.preRunMethod();
                    }
                    // The handler is re-read on the main thread, so a handler replaced after
                    // posting receives the update in place of the one present at post time.
                    IZegoCopyrightedMusicEventHandler handler = mHandler;
                    if (handler != null) {
                        handler.onCurrentPitchValueUpdate(resourceID, progress,currentPitch);
                    }
                    if (nbsHandler != null) {
                        nbsHandler.sufRunMethod();
                    }
                }
            });
        }
    }
}
