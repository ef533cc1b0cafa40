/*
 * Shows home-page recommendations as a vertical marquee: each recommended item becomes an inflated
 * row inside this ViewFlipper, and flipping is driven by a self-reposting runnable rather than the
 * flipper's own timer. When a slide-in animation ends, showCurrentView lights the current row's
 * shimmer border and schedules mFlipingRunnable ten seconds later. That runnable either shows the
 * next row or applies a deferred refresh. requestRecommendInfo fetches data and either builds rows
 * at once or parks the result in mRecommendResult with mNeedReFresh set until the next flip.
 * buildRoomList keeps mRoomList in step with the rows, so opening a room can pass along the whole
 * recommended list.
 */
package com.welnotix.android.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welnotix.android.R;
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.sdk.core.download.Manager;
import com.welnotix.android.sdk.lib.request.HomeRecommendResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.CheckUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LiveUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.live.gift.ShimmerBorderViewT;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommendMarqueeView extends ViewFlipper {
    /**
     * Delay in milliseconds between the end of one slide-in and the next flip; with the 800 ms
     * animation, each row starts moving about 10.8 s after the previous one.
     */
    private final int interval = 10000;
    private final int animDuration = 800;
    /**
     * Room data built from the latest applied recommendations, written only through addItem and
     * handed to LiveUtils when a room is opened; it is filled from work passed to Manager.
     */
    private volatile List<RoomListResult.Data> mRoomList;
    /**
     * Rows inflated so far, indexed like the recommendation items. Null means rows must be rebuilt
     * from scratch, which is the state after clearData.
     */
    private List<View> mBackUpViews = null;
    //为true时，下次翻页时用新的推荐数据刷新
    public boolean mNeedReFresh = false;

    /**
     * Result waiting to be applied by the next flip while mNeedReFresh is true.
     */
    private HomeRecommendResult mRecommendResult;

    private Context mContext;

    /**
     * Listener from a deferred request; it is told true and cleared once the flip runnable applies
     * the refresh.
     */
    private OnGetRecommendInfoListener mReGetListener;


    public HomeRecommendMarqueeView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public HomeRecommendMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;
        // Auto start is off, so this interval applies only if startFlipping is called; the
        // marquee's timing comes from mFlipingRunnable.
        setFlipInterval(120000);
        setAutoStart(false);

        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_up_in);
        animation.setDuration(animDuration);
        setInAnimation(animation);
        animation = AnimationUtils.loadAnimation(mContext, R.anim.push_up_out);
        animation.setDuration(animDuration);
        setOutAnimation(animation);
        // The end of each slide-in keeps the marquee cycling by re-arming the delayed flip for the
        // row now shown.
        getInAnimation().setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showCurrentView();
            }
        });
    }

    /**
     * Null or empty results hide the view. Rows are inflated once per item on first use; later
     * calls rebind existing rows by index and inflate extra rows only when the new list is longer.
     */
    private void setViews(HomeRecommendResult response) {
        if (response != null && !response.getItems().isEmpty()) {
            setVisibility(VISIBLE);
            if (mBackUpViews == null) {
                mBackUpViews = new ArrayList<>();
                // Clears any children left from before clearData so that rows and mBackUpViews
                // stay aligned.
                removeAllViews();
                for (final HomeRecommendResult.Items items : response.getItems()) {
                    View itemView = LayoutInflater.from(mContext).inflate(R.layout.home_recommend_marquee_item, null);
                    setItemViewData(itemView, items);
                    addView(itemView);
                    mBackUpViews.add(itemView);
                }
            } else {
                for (int i = 0; i < response.getItems().size(); i++) {
                    //复用已有的备用view，不够时再加
                    View backup = null;
                    if (i < mBackUpViews.size()) {
                        backup = mBackUpViews.get(i);
                    }

                    if (backup == null) {
                        View itemView = LayoutInflater.from(mContext).inflate(R.layout.home_recommend_marquee_item, null);
                        setItemViewData(itemView, response.getItems().get(i));
                        addView(itemView);
                        mBackUpViews.add(itemView);
                    } else {
                        setItemViewData(backup, response.getItems().get(i));
                    }
                }
            }
        } else {
            setVisibility(GONE);
        }
    }

    private void setItemViewData(View view, final HomeRecommendResult.Items items) {
        // The listener captures this item, so rebinding a reused row also replaces its click
        // target.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String roomId = String.valueOf(items.getRoom_id());
                // The cast assumes the view was inflated with an Activity context.
                enterLiveRoom((Activity) mContext, roomId);
                SensorsAutoTrackUtils.getInstance().clickTrack2("A012b022", roomId);
            }
        });
        ImageView iconIv = view.findViewById(R.id.reommend_star_img);
        TextView star = view.findViewById(R.id.title1);
        TextView desc = view.findViewById(R.id.title2);
        ImageUtils.requestImage(iconIv, items.getPic(), DisplayUtils.dp2px(42), DisplayUtils.dp2px(42), R.drawable.default_star_img);
        star.setText(items.getT1());
        desc.setText(items.getT2());
    }

    private void enterLiveRoom(Activity context, String roomId) {
        SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.BOTTOM_RECOMM.getValue();
        // Builds a minimal live-room entry that uses the room id for both id arguments, with empty
        // or zero values for the other fields.
        StarRoomInfo info = new StarRoomInfo(true, Long.valueOf(roomId), Long.valueOf(roomId), null, "", null, 0, 0, "", 0, 0, 0L, 0, 0, null);
        // The built list is passed on only when it is non-empty, so the room screen gets the
        // neighbouring recommendations.
        if (mRoomList != null && !mRoomList.isEmpty()) {
            LiveUtils.setScroolDataOutSide(info.getIsLive(), Long.valueOf(roomId), mRoomList, "");
        }
        ShowUtils.enterRoom(context, info, BroadCastRoomActivity.class);
    }

    /**
     * Passing needAddViewImmediatly as true, or calling while the view is not visible, applies the
     * result at once and reports true. While the marquee is visible, a good result is held until
     * the next flip so rows are not swapped mid-display, and the listener is called then instead
     * of now. Empty results and failures hide the view and report false.
     */
    public void requestRecommendInfo(final OnGetRecommendInfoListener listener, final boolean needAddViewImmediatly) {
        PublicAPI.requestHomeReommendList().execute(new RequestCallback<HomeRecommendResult>() {
            @Override
            public void onRequestSuccess(HomeRecommendResult result) {
                boolean isGetOK = true;
                if (result != null && !result.getItems().isEmpty()) {
                    if (needAddViewImmediatly || getVisibility() != VISIBLE) {
                        setViews(result);
                        buildRoomList(result);
                    } else {
                        if (getVisibility() == VISIBLE) {
                            mNeedReFresh = true;
                            mRecommendResult = result;
                            mReGetListener = listener;
                            // Returning here skips the listener, which will instead be called from
                            // mFlipingRunnable.
                            return;
                        } else {
                            isGetOK = false;
                        }
                    }
                } else {
                    isGetOK = false;
                    setVisibility(GONE);
                }
                if (listener != null) {
                    listener.onGetRecommend(isGetOK);
                }
            }

            @Override
            public void onRequestFailure(HomeRecommendResult result) {
                setVisibility(GONE);
                if (listener != null) {
                    listener.onGetRecommend(false);
                }
            }
        });
    }

    public interface OnGetRecommendInfoListener {
        void onGetRecommend(boolean isGetOK);
    }

    /**
     * Runs ten seconds after a row finishes sliding in. Normally it advances with showNext, whose
     * slide-in then schedules the next run. With a pending refresh, it rebinds rows, rebuilds the
     * room list and jumps to the first row with the out-animation removed so the old row is not
     * animated away. It then restores the out-animation for later flips.
     */
    private final Runnable mFlipingRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Turns off the border of the row about to leave before it moves.
                enableBoarderView(false);
                if (mNeedReFresh) {
                    mNeedReFresh = false;
                    setViews(mRecommendResult);
                    buildRoomList(mRecommendResult);
                    setOutAnimation(null);
                    setDisplayedChild(0);
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_up_out);
                    animation.setDuration(animDuration);
                    setOutAnimation(animation);
                    if (mReGetListener != null) {
                        mReGetListener.onGetRecommend(true);
                        mReGetListener = null;
                    }
                } else {
                    showNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Lights the shown row's border and restarts the ten-second countdown; removing the earlier
     * callback first keeps at most one flip pending.
     */
    public void showCurrentView() {
        enableBoarderView(true);
        removeCallbacks(mFlipingRunnable);
        postDelayed(mFlipingRunnable, interval);

    }

    /**
     * Disabling also deselects the border view, while enabling only turns drawing back on.
     */
    private void enableBoarderView(boolean enable) {
        View curentView = getCurrentView();
        if (curentView != null) {
            ShimmerBorderViewT shimmerbordview = curentView.findViewById(R.id.gift_item_border);
            if (!enable) {
                shimmerbordview.setSelected(false);
            }
            shimmerbordview.enableDraw(enable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops both the flipper timer and the pending runnable so nothing fires against a
        // detached view, then drops the cached lists.
        stopFlipping();
        removeCallbacks(mFlipingRunnable);
        clearData();
    }

    /**
     * After this, the next setViews removes all children and inflates fresh rows.
     */
    public void clearData() {
        if (mRoomList != null) {
            mRoomList.clear();
            mRoomList = null;
        }
        if (mBackUpViews != null) {
            mBackUpViews.clear();
            mBackUpViews = null;
        }
    }

    /**
     * Pauses the marquee; it resumes only when showCurrentView runs again, such as at the end of
     * another slide-in.
     */
    public void stopFlip() {
        removeCallbacks(mFlipingRunnable);
        enableBoarderView(false);
        stopFlipping();
    }

    /**
     * Converts items to RoomListResult.Data on Manager's executor, marking every entry as live and
     * using the room id as both id and room id, then hands the list to addItem.
     */
    private void buildRoomList(final HomeRecommendResult result) {
        Manager.instance().execute(new Runnable() {
            @Override
            public void run() {
                if (CheckUtils.checkNull(result) || CheckUtils.checkNull(result.getItems())) {
                    return;
                }

                final List<RoomListResult.Data> temp = new ArrayList<RoomListResult.Data>(result.getItems().size());

                for (HomeRecommendResult.Items items : result.getItems()) {
                    RoomListResult.Data data = new RoomListResult.Data();
                    data.setId(items.getRoom_id());
                    data.setRoomId(items.getRoom_id());
                    data.setPicUrl(items.getPic());
                    data.setNickName(items.getNickname());
                    data.setIsLive(true);
                    temp.add(data);
                }
                addItem(temp);
            }
        });
    }

    /**
     * Replaces the contents of mRoomList through Manager's executeMain, first creating the list if
     * it is null, for example after clearData.
     */
    private void addItem(final List<RoomListResult.Data> temp) {
        Manager.instance().executeMain(new Runnable() {
            @Override
            public void run() {
                if (CheckUtils.checkNull(mRoomList)) {
                    mRoomList = new ArrayList<>(temp.size());
                }
                mRoomList.clear();
                mRoomList.addAll(temp);
            }
        });
    }
}
