/*
 * A full-size overlay for a mobile live video that shows either a bouncing loading image or a
 * room-closed panel, and hides itself once playback starts. After inflation it looks up both
 * panels, builds one repeating animator for the loading image, and starts in the loading state.
 * onLoading, onPlay and updateCloseInfo switch between the states and start or cancel that shared
 * animator. removeAllAnim drops the animator, so onLoading and onPlay must not be called after it,
 * while updateCloseInfo checks for it and returns.
 */
package com.welnotix.android.fragment.live.mobile;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.DisplayUtils;

import java.text.SimpleDateFormat;

public class MobileVideoStatePromptView extends FrameLayout {

    private RelativeLayout mLoadingLayout;

    private RelativeLayout mRoomCloseLayout;

    private ImageView mLoadingImage;

    /**
     * Shared by every state method; null only after removeAllAnim.
     */
    private ValueAnimator frameAnim;

    public MobileVideoStatePromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLoadingLayout = (RelativeLayout) findViewById(R.id.layout_mobile_loading);
        mRoomCloseLayout = (RelativeLayout) findViewById(R.id.layout_video_room_close);
        // initLoadingAni must run before onLoading, because onLoading starts frameAnim and would
        // otherwise find it null.
        initLoadingAni();
        onLoading();
    }

    private void initLoadingAni() {
        mLoadingImage = (ImageView) findViewById(R.id.id_mobile_loading_gifview);
        mLoadingImage.setImageResource(R.drawable.plane_bump_indicator);
        mLoadingImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Each 700 ms cycle moves the value from 0 up to 6 dp and back to 0, so the image shifts
        // down by 6 dp and returns to its place.
        frameAnim = ValueAnimator.ofFloat(0, DisplayUtils.dp2px(6),0);
        frameAnim.setDuration(700);// 设置动画时长
        frameAnim.setRepeatCount(ValueAnimator.INFINITE); // -1表示无线循环
        frameAnim.addUpdateListener(mAnimatorUpdateListener);
    }
    /** 监听动画变化，这里完成对图片的处理 */
    ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The cast holds because the animator was built with ofFloat.
            mLoadingImage.setTranslationY((float) animation.getAnimatedValue());
        }

    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Listeners are removed before cancel so no further frames move the image; nulling the field
     * makes later updateCloseInfo calls return early.
     */
    public void removeAllAnim() {
        if (frameAnim != null) {
            frameAnim.removeAllUpdateListeners();
            frameAnim.cancel();
            frameAnim = null;
        }
    }

    public void onLoading() {
        mRoomCloseLayout.setVisibility(View.INVISIBLE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        frameAnim.start();
    }

    public void onPlay() {
        // Returns before touching anything when the overlay is already hidden, so a repeated play
        // event does nothing.
        if(getVisibility() == View.INVISIBLE){
            return;
        }

        mLoadingLayout.setVisibility(View.INVISIBLE);
        mRoomCloseLayout.setVisibility(View.INVISIBLE);
        frameAnim.cancel();
        setBackgroundResource(R.drawable.transparent);
        setVisibility(View.INVISIBLE);
    }

    /**
     * Switches to the closed panel; hasPlayed picks the room_not_play prompt when true and
     * live_is_closed when false.
     */
    public void updateCloseInfo(boolean hasPlayed) {
        // Returns when the views are not yet bound or the animator was removed.
        if(mRoomCloseLayout == null || mLoadingLayout == null || frameAnim == null) {
            return;
        }
        setVisibility(VISIBLE);
        mRoomCloseLayout.setVisibility(VISIBLE);
        mLoadingLayout.setVisibility(INVISIBLE);
        frameAnim.cancel();

        // Reads the room from the shared live data, which must already hold a star result with
        // data.
        RoomStarResult.Room room = LiveCommonData.getStarInfoResult().getData().getRoom();
        String rawmsg = room.getMessage();

        // GM rooms always show the fixed tip instead of the room's own message; other rooms show
        // the message, or hide the whole row when it is null or empty.
        if (LiveCommonData.isGMRoom()) {
            findViewById(R.id.id_room_message_layout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.id_room_message)).setText(R.string.gm_room_tip);
        } else {
            if (TextUtils.isEmpty(rawmsg)) {
                findViewById(R.id.id_room_message_layout).setVisibility(View.GONE);
            } else {
                findViewById(R.id.id_room_message_layout).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.id_room_message)).setText(rawmsg);
            }
        }

        // Assigned only in the non-GM branch below.
        String dateText;
        if (LiveCommonData.isGMRoom()) {
            findViewById(R.id.id_room_date_text).setVisibility(View.GONE);
        } else {
            // The pattern gives year-month-day and 24-hour time, formatted in the default locale
            // and time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateText = dateFormat.format(room.getLeaveMessageTime());
            findViewById(R.id.id_room_date_text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.id_room_date_text)).setText("上次直播时间：" + dateText);
        }

        ((TextView) findViewById(R.id.id_load_prompt)).setText(hasPlayed ? R.string.room_not_play : R.string.live_is_closed);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In landscape the parent's specs are ignored and the view takes exactly the stored screen
        // width and height; in portrait the parent's constraints apply.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(DisplayUtils.widthPixels, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(DisplayUtils.heightPixels, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
