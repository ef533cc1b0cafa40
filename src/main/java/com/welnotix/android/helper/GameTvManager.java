/*
 * Follows one game-task activity in the current live room. requestGameTvStart fetches the activity
 * and keeps it only if its first item belongs to the room in LiveCommonData, and then starts a
 * once-a-second countdown to that item's end time. IM award messages update the award count of the
 * stored result in place, and requestGameTvEnd fetches the final award and stops the countdown.
 * Every stage is broadcast to GameTvListener instances. Network requests are tracked in
 * requestList so that cancelRequest and cancelAll can cancel any still in flight.
 */
package com.welnotix.android.helper;

import android.os.Handler;
import android.os.Looper;

import com.welnotix.android.cloudapi.LiveAPI;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.result.GmTvActiveResult;
import com.welnotix.android.cloudapi.result.GmTvAwardResult;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.DateUtils;
import com.welnotix.android.sdk.lib.util.Singleton;
import com.welnotix.android.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏任务的监听者
 */

public class GameTvManager implements Handler.Callback {
    /**
     * Created lazily in startCountDown on the main looper and set back to null by stopCountDown.
     */
    private Handler mHandler;

    private static Singleton<GameTvManager> singleton = new Singleton<GameTvManager>() {
        @Override
        protected GameTvManager create() {
            return new GameTvManager();
        }
    };

    public static GameTvManager getInstance() {
        return singleton.get();
    }

    private GameTvManager() {
    }

    /**
     * Latest accepted activity; every method here looks only at the first item of its list.
     */
    private GmTvActiveResult mGmTvActiveResult;

    public GmTvActiveResult getGmTvActiveResult(){
        return mGmTvActiveResult;
    }

    /**
     * True only when the first item's start and end times include now, both ends counting.
     */
    public boolean isRunning(){
        if (mGmTvActiveResult != null && mGmTvActiveResult.getItems().size() > 0) {
            GmTvActiveResult.ItemsBean itemsBean = mGmTvActiveResult.getItems().get(0);
            long nowTime = System.currentTimeMillis();
            if (itemsBean.getStart_time() <= nowTime && itemsBean.getEnd_time() >= nowTime){
                return true;
            }
        }
        return false;
    }

    // 任务监听
    public interface GameTvListener {
        // 任务开始
        void onTvStart(GmTvActiveResult result);
        // 更新发放的牌子数
        void onTvAwardUpdate(GmTvActiveResult result);
        // 任务结束
        void onTvEnd(GmTvAwardResult result);
        // 任务倒计时
        void onTvCountDown(String time);
    }

    private List<Request> requestList = new ArrayList<>();
    /**
     * A plain ArrayList, so listeners should not add or remove themselves from inside a callback
     * while the notify loops iterate.
     */
    private List<GameTvListener> listeners = new ArrayList<>();

    public void addListener(GameTvListener listener) {
        listeners.add(listener);
    }

    public void removeListener(GameTvListener listener) {
        listeners.remove(listener);
    }

    /**
     * A listener is told of the start only if the first item has not yet ended; a result with no
     * items notifies no one.
     */
    private void notifyStart(GmTvActiveResult result) {
        for (GameTvListener listener : listeners) {
            if (result != null && result.getItems().size() > 0) {
                GmTvActiveResult.ItemsBean itemsBean = result.getItems().get(0);
                long nowTime = System.currentTimeMillis();
                if (itemsBean.getEnd_time() >= nowTime) {
                    listener.onTvStart(result);
                }
            }
        }
    }

    private void notifyEnd(GmTvAwardResult result) {
        for (GameTvListener listener : listeners) {
            listener.onTvEnd(result);
        }
    }

    private void notifyAward(GmTvActiveResult result) {
        for (GameTvListener listener : listeners) {
            listener.onTvAwardUpdate(result);
        }
    }

    private void notifyCountDown(String time) {
        for (GameTvListener listener : listeners) {
            listener.onTvCountDown(time);
        }
    }




    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (mHandler == null){
                mHandler = new Handler(Looper.getMainLooper());
                mHandler.postDelayed(this, 1000);
            }
            // If there is no stored result or its list is empty, the tick is not posted again and
            // the countdown stops by itself.
            if (mGmTvActiveResult != null && mGmTvActiveResult.getItems().size() > 0){
                GmTvActiveResult.ItemsBean itemsBean = mGmTvActiveResult.getItems().get(0);
                long nowTime = System.currentTimeMillis();
                if (nowTime <= itemsBean.getEnd_time()) {
                    // Example: 65000 ms left is formatted by DateUtils.formatTime and passed to
                    // onTvCountDown, and the next tick is one second later.
                    long countDownTime = itemsBean.getEnd_time() - nowTime;
                    notifyCountDown(DateUtils.formatTime(countDownTime));
                    mHandler.postDelayed(this, 1000);
                }else{
                    stopCountDown();
                }
            }
        }
    };

    private void startCountDown(){
        if (mHandler == null) {
            // This class is the Handler callback, and handleMessage returns false, so messages
            // still get the Handler's own handling.
            mHandler = new Handler(Looper.getMainLooper(), this);
        }
        // Dropping the queued runnable first keeps repeated starts from running two tick loops.
        mHandler.removeCallbacks(countDownRunnable);
        mHandler.postDelayed(countDownRunnable, 0);
    }

    private void stopCountDown(){
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public boolean handleMessage(android.os.Message msg) {
        return false;
    }


    /**
     * 查看是否在游戏任务中
     */
    public void requestGameTvStart(long roomId) {
        final Request request = LiveAPI.gmActivity(UserUtils.getAccessToken(), roomId);
        requestList.add(request);
        // Retried up to three times; the request is taken out of requestList whether it succeeds
        // or fails.
        request.setRetryCount(3).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<GmTvActiveResult>() {
            @Override
            public void onRequestSuccess(GmTvActiveResult result) {
                requestList.remove(request);
                if (result == null) {
                    return;
                }
                // A response for another room, for example one that arrives after the user has
                // switched rooms, is dropped and does not replace the stored result.
                if (result.getItems().size() > 0 && result.getItems().get(0).getGm_room_id() == LiveCommonData.getRoomId()){
                    mGmTvActiveResult = result;
                    notifyStart(result);
                    startCountDown();
                }
            }

            @Override
            public void onRequestFailure(GmTvActiveResult result) {
                requestList.remove(request);
            }
        });
    }


    /**
     * 根据IM消息更新发放的奖励数
     */
    public void requestGameTvAward(Message.MessageGameTvAward messageGameTvAward) {
        // Does nothing until an accepted start result with items exists; the same stored object
        // goes to listeners after the change.
        if (mGmTvActiveResult != null && mGmTvActiveResult.getItems().size() > 0){
            mGmTvActiveResult.getItems().get(0).setAward_num(messageGameTvAward.getData().getAward_num());
            notifyAward(mGmTvActiveResult);
        }
    }


    /**
     * 请求任务结束的奖励结果
     */
    public void requestGameTvEnd(long activityId) {
        final Request request = LiveAPI.gmActivityAward(UserUtils.getAccessToken(), activityId);
        requestList.add(request);
        request.executeWithToken(UserUtils.getAccessToken(), new RequestCallback<GmTvAwardResult>() {
            @Override
            public void onRequestSuccess(GmTvAwardResult result) {
                requestList.remove(request);
                // A successful but null response leaves the countdown running and notifies no one.
                if (result == null) {
                    return;
                }
                notifyEnd(result);
                stopCountDown();
            }

            @Override
            public void onRequestFailure(GmTvAwardResult result) {
                requestList.remove(request);
                // On failure listeners get onTvEnd(null), so their handlers must accept null.
                notifyEnd(null);
                stopCountDown();
            }
        });
    }




    public void cancelRequest() {
        for (Request request : requestList) {
            request.cancel();
        }
        requestList.clear();
    }

    /**
     * Stops ticking and cancels requests but keeps the stored result and the listeners.
     */
    public void cancelAll() {
        stopCountDown();
        cancelRequest();
    }


}
