/*
 * Manages a small pool of IjkVideoView players, registered through addToList, so the neighbouring
 * entry of LiveUtils.sRoomList can start loading in a hidden view before it is shown.
 * prePlayNextVideo takes the room above or below LiveRoomVerticalScrollableViewGroup.mItemIndex,
 * resolves its stream URL and loads it into the view after the current one, recording which star
 * id each view holds. startPlay then either reuses that preloaded view, swapping visibility
 * through updateVisible, or falls back to view 0. The listener is notified when a stream is
 * prepared, either from the prepared callback or from streamStateMap if preparation already
 * finished, with notifyImmediately bridging the two cases. All of this state lives in one lazily
 * created singleton, and release clears most of it.
 */
package com.welnotix.android.fragment.live;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.VideoStreamUrlResult;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.utils.LiveUtils;
import com.welnotix.android.widget.common.LiveRoomVerticalScrollableViewGroup;
import com.welnotix.android.widget.media.IjkVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IJKPlayerManager {

    private String TAG = "play_live";

    private static IJKPlayerManager sInstance;

    /**
     * Views in registration order; curPlayerIndex and getNextPlayViewIndex index into it, and
     * updateVisible only acts when it holds exactly two.
     */
    private List<IjkVideoView> mPlayerViewList;

    /**
     * Keyed by view, so each view maps to at most one star id, the one most recently loaded into
     * it; startPlay uses it to find a preloaded view.
     */
    private HashMap<IjkVideoView, Long> mHashMap = new HashMap<IjkVideoView, Long>();

    /**
     * Index of the view that is playing or about to play; startPlay resets it to 0 when nothing
     * was preloaded.
     */
    private int curPlayerIndex = 0;

    /**
     * Created on first use by changeCurPlayerSouce and emptied by release, which also cancels a
     * pending delayed source switch.
     */
    private Handler mHandler;


    /**
     * Creates the instance on the first call; the class lock together with the second null check
     * keeps two threads from each building one.
     */
    public static IJKPlayerManager getInstance(){

        if (sInstance == null) {

            synchronized (IJKPlayerManager.class) {

                if (sInstance == null) {

                    sInstance = new IJKPlayerManager();

                }
            }
        }

        return sInstance;
    }

    /**
     * The list is created lazily, so after release it must be filled again before startPlay or
     * changeCurPlayerSouce will do anything.
     */
    public void addToList(IjkVideoView ijkVideoView){


        if (mPlayerViewList == null) {

            mPlayerViewList = new ArrayList<>();
        }

        mPlayerViewList.add(ijkVideoView);

    }

    private void stopPlay(IjkVideoView ijkVideoView){

        ijkVideoView.stopPlayback();
        ijkVideoView.release(true);
        ijkVideoView.stopBackgroundPlay();

    }

    /**
     * URL last handed to a player; startPlay skips a call with the same non-empty URL, so the stop
     * methods clear it to allow a restart.
     */
    private String lastStreamUrl;
    private OnFirstFrameListerner listerner;

    public interface OnFirstFrameListerner{

        void onGetFirstFram();
    }

    /**
     * Detaches and fully stops every registered view, then clears the view list, the id map, the
     * prepared-state map, the pending handler callbacks, the index, the last URL and the listener.
     */
    public void release(){

        if (mPlayerViewList != null && !mPlayerViewList.isEmpty()) {

            for (IjkVideoView ijk : mPlayerViewList){

                ijk.removeSurfaceView();

                stopPlay(ijk);

            }

            mPlayerViewList.clear();
            mPlayerViewList = null;
        }

        if (mHashMap != null){
            mHashMap.clear();
        }

        if (streamStateMap != null){

            streamStateMap.clear();

        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        curPlayerIndex = 0;
        lastStreamUrl = "";
        listerner = null;
    }

    /**
     * Stops only the current view and keeps its player resources, unlike stopCurPlayer, which also
     * releases it and stops background play.
     */
    public void stopCurPlayerStream(){

        if (mPlayerViewList != null && !mPlayerViewList.isEmpty() && curPlayerIndex >= 0 && curPlayerIndex < mPlayerViewList.size()) {

            IjkVideoView ijk = mPlayerViewList.get(curPlayerIndex);

            LogUtils.d(TAG,"stopCurPlayerStream,curIJKView = " + ijk.hashCode());

            ijk.stopPlayback();

        }

        lastStreamUrl = "";

    }

    public void stopCurPlayer(){

        if (mPlayerViewList != null && !mPlayerViewList.isEmpty() && curPlayerIndex >= 0 && curPlayerIndex < mPlayerViewList.size()) {

            IjkVideoView ijk = mPlayerViewList.get(curPlayerIndex);

            ijk.stopPlayback();
            ijk.release(true);
            ijk.stopBackgroundPlay();

        }

        lastStreamUrl = "";

    }

    /**
     * Guard flags so repeated calls for the same direction preload only once; resetSlideParam
     * clears them after each notification.
     */
    private boolean isPrePlayingToUp = false;
    private boolean isPrePlayingToDown = false;


    /**
     * Only 1 (next room) and 0 (previous room) do anything; for example, calling with 1 twice runs
     * one preload, and a later 0 clears the up flag and preloads the other neighbour.
     */
    public void prePlayNextVideo(int direction){

        if (direction == 1){

            if (isPrePlayingToUp){

                return;
            }

            isPrePlayingToUp = true;
            isPrePlayingToDown = false;

            startPlayNextHide(direction);

        }else if (direction == 0){

            if (isPrePlayingToDown){

                return;
            }

            isPrePlayingToDown = true;
            isPrePlayingToUp = false;

            startPlayNextHide(direction);

        }
    }

    public void resetSlideParam(){

        isPrePlayingToUp = false;
        isPrePlayingToDown = false;

    }

    /**
     * Returns the first view whose recorded id equals xyStarId, or null; the Long value is unboxed
     * for the comparison.
     */
    public IjkVideoView getIJKViewByMap(long xyStarId){

        for (IjkVideoView ijkVideoView : mHashMap.keySet()){

            if (mHashMap.get(ijkVideoView) == xyStarId){

                return ijkVideoView;

            }
        }

        return null;

    }

    /**
     * Detaches the current view's surface at once, then applies the new URL 800 ms later on the
     * handler; a release in that window cancels the switch.
     */
    public void changeCurPlayerSouce(String url) {


        if (mPlayerViewList != null && !TextUtils.isEmpty(url)) {

            // Assumes curPlayerIndex is within the list, as startPlay keeps it.
            final IjkVideoView curIJKView = mPlayerViewList.get(curPlayerIndex);

            LogUtils.d(TAG, "change new url =" + url + ",curIJKView=" + curIJKView.hashCode());

            curIJKView.pause();
            curIJKView.removeSurfaceView();
            curIJKView.initRenders();

            if (mHandler == null) {

                mHandler = new Handler();

            }

            final String newUrl = url;

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    curIJKView.setVisibility(View.VISIBLE);
                    curIJKView.setVideoPath(newUrl);
                    curIJKView.start();

                    lastStreamUrl = newUrl;

                }
            }, 800);


        }
    }

    /**
     * An empty streamUrl always passes the guard, while a repeat of lastStreamUrl is only logged.
     */
    public void startPlay(final long xyStarId, final String streamUrl, OnFirstFrameListerner onFirstFramListerner) {


        if (mPlayerViewList != null && ( TextUtils.isEmpty(streamUrl) || !streamUrl.equals(lastStreamUrl))) {


            IjkVideoView ijkVideoView = getIJKViewByMap(xyStarId);
            this.listerner = onFirstFramListerner;
            lastStreamUrl = streamUrl;
            if (ijkVideoView == null) {

                // When view 1 was active, switching back to view 0 needs updateVisible to hide
                // view 1 and show view 0.
                boolean wasOtherView = curPlayerIndex != 0;
                curPlayerIndex = 0;

                final IjkVideoView curIJKView = mPlayerViewList.get(curPlayerIndex);

                LogUtils.d(TAG,"没有 预加载的..."+ "curPlayerIndex = " + curPlayerIndex +",curIJKView = "+curIJKView.hashCode());

                curIJKView.setVideoPath(streamUrl);
                curIJKView.start();

                mHashMap.put(curIJKView,xyStarId);

                if (wasOtherView) {
                    updateVisible();
                }

                // The callback reads the listerner field when preparation finishes, so a later
                // startPlay that replaces the listener redirects this notification.
                curIJKView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer mp) {

                        if (listerner != null){

                            listerner.onGetFirstFram();
                            resetSlideParam();

                        }
                    }
                });

            } else {

                // The preloaded view becomes current; the path is set and started again with
                // streamUrl before its visibility is swapped.
                int index = mPlayerViewList.indexOf(ijkVideoView);

                LogUtils.d(TAG,"有 预加载的 view = "+ ijkVideoView.hashCode()+",新的 index = " + index + ",当前正在播放的 curPlayerIndex = " + curPlayerIndex);
                curPlayerIndex = index;

                ijkVideoView.setVideoPath(streamUrl);
                ijkVideoView.start();

                mHashMap.put(ijkVideoView,xyStarId);

                updateVisible();

                // preloaded stream already prepared: notify now, otherwise wait for its prepared callback
                if (streamStateMap.get(streamUrl) != null && streamStateMap.get(streamUrl)){

                    LogUtils.d(TAG,"预加载的."+"已经完成,直接回调...");
                    if (listerner != null){

                        listerner.onGetFirstFram();
                        resetSlideParam();

                    }

                    // Removing the entry means a later startPlay with the same URL waits for a
                    // fresh prepared callback.
                    streamStateMap.remove(streamUrl);
                }else {

                    // Preparation is still pending, so the preload callback will notify the
                    // listener directly instead of recording the URL in streamStateMap.
                    notifyImmediately = true;
                    LogUtils.d(TAG,"预加载的."+"还没完成,等待回调...");
                }

            }

        }else {

            LogUtils.d(TAG,"qn startPlay,same url...");

        }


    }

    /**
     * Set by startPlay and cleared by the preload prepared callback after it notifies; volatile
     * because that callback may run apart from the caller's flow.
     */
    private volatile boolean notifyImmediately;

    /**
     * URL to true for preloads that finished preparing before startPlay claimed them.
     */
    private HashMap<String,Boolean> streamStateMap = new HashMap<String,Boolean>();

    /**
     * Example: mItemIndex 3 and direction 1 give nextIndex 4; with only four rooms that is out of
     * range and nothing is loaded.
     */
    private void startPlayNextHide(int direction) {

        LogUtils.d(TAG,"准备预加载,direction="+direction);

        if (mPlayerViewList != null && LiveUtils.sRoomList != null && !LiveUtils.sRoomList.isEmpty()) {

            int nextIndex ;

            if (direction == 1){

                nextIndex = LiveRoomVerticalScrollableViewGroup.mItemIndex + 1;

            }else {

                nextIndex = LiveRoomVerticalScrollableViewGroup.mItemIndex - 1;
            }

            if (nextIndex >= 0 && nextIndex < LiveUtils.sRoomList.size()){

                final RoomListResult.Data nextData = LiveUtils.sRoomList.get(nextIndex);

                final long nextStarId = nextData.getXyStarId();

                // A URL derived locally from the star id and vtype is used directly; an empty
                // result falls back to a network request for the stream URL.
                final String curStreamUrl = LiveCommonData.getCurStereamUrl(Long.valueOf(nextStarId),nextData.getVtype());

                if (TextUtils.isEmpty(curStreamUrl)){

                    PublicAPI.getVideoStreamUrl(Long.valueOf(nextStarId)).execute(new RequestCallback<VideoStreamUrlResult>() {
                        @Override
                        public void onRequestSuccess(final VideoStreamUrlResult result) {

                            if (mPlayerViewList != null && result != null && !TextUtils.isEmpty(result.getVideoStreamUrl())){



                                // The old prepared listener is cleared before the new path is set,
                                // so the previous stream's callback cannot fire for this load.
                                final IjkVideoView curIJKView = mPlayerViewList.get(getNextPlayViewIndex());
                                curIJKView.setOnPreparedListener(null);
                                curIJKView.setVideoPath(result.getVideoStreamUrl());

                                mHashMap.put(curIJKView,nextStarId);

                                LogUtils.d(TAG,"预加载 后台流地址 成功,curIJKView="+curIJKView.hashCode());

                                curIJKView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(IMediaPlayer mp) {

                                        // Either notify now because startPlay is already waiting,
                                        // or record readiness for startPlay to read later.
                                        if (notifyImmediately){

                                            if (listerner != null){

                                                listerner.onGetFirstFram();
                                                resetSlideParam();

                                            }

                                            notifyImmediately = false;

                                        }else {

                                            streamStateMap.put(result.getVideoStreamUrl(),true);
                                        }

                                    }
                                });
                            }

                        }

                        // On failure no view is touched, and the direction flag stays set until
                        // resetSlideParam runs.
                        @Override
                        public void onRequestFailure(VideoStreamUrlResult result) {

                        }
                    });

                }else {

                    // Same loading steps as the network branch, using the locally derived URL.
                    final IjkVideoView curIJKView = mPlayerViewList.get(getNextPlayViewIndex());
                    curIJKView.setOnPreparedListener(null);
                    curIJKView.setVideoPath(curStreamUrl);

                    mHashMap.put(curIJKView,nextStarId);

                    LogUtils.d(TAG,"预加载 mvtype计算的流地址 成功...");

                    curIJKView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(IMediaPlayer mp) {

                            LogUtils.d(TAG,"预加载的."+"终于完成了，马上回调...notifyImmediately="+notifyImmediately);

                            if (notifyImmediately){

                                if (listerner != null){

                                    listerner.onGetFirstFram();
                                    resetSlideParam();
                                }
                                notifyImmediately = false;

                            }else {

                                streamStateMap.put(curStreamUrl,true);

                            }
                        }
                    });

                }

            }

        }
    }

    /**
     * Wraps around the list: with two views, index 0 gives 1 and index 1 gives 0; with no list it
     * simply returns curPlayerIndex + 1.
     */
    private int getNextPlayViewIndex() {

        if (mPlayerViewList != null) {

            if (curPlayerIndex + 1 >= mPlayerViewList.size()) {

                return 0;

            }

        }

        return curPlayerIndex + 1;


    }

    /**
     * Hides, pauses and detaches the inactive view before rebuilding the renders of the current
     * view, then shows and starts it; it does nothing unless exactly two views are registered.
     */
    private void updateVisible() {

        if (mPlayerViewList != null && mPlayerViewList.size() == 2){

            if (curPlayerIndex == 0){

                LogUtils.d(TAG,"停掉第1个playView，准备使第0个playerView可见...");

                mPlayerViewList.get(1).setVisibility(View.INVISIBLE);
                mPlayerViewList.get(1).pause();
                mPlayerViewList.get(1).removeSurfaceView();

                mPlayerViewList.get(0).initRenders();
                mPlayerViewList.get(0).setVisibility(View.VISIBLE);

                mPlayerViewList.get(0).start();

            }else if (curPlayerIndex == 1){

                LogUtils.d(TAG,"停掉第0个playView，准备使第1个playerView可见...");

                mPlayerViewList.get(0).setVisibility(View.INVISIBLE);
                mPlayerViewList.get(0).pause();
                mPlayerViewList.get(0).removeSurfaceView();

                mPlayerViewList.get(1).initRenders();
                mPlayerViewList.get(1).setVisibility(View.VISIBLE);

                mPlayerViewList.get(1).start();

            }

        }

    }
}
