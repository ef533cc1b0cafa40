/*
 * Turns a press-and-hold gesture into recording callbacks on a listener. Pressing starts
 * recording, dragging up past a threshold switches to cancel state and back, and releasing reports
 * a cancel, a too-short recording or a finish. The button changes its own background and text for
 * each phase. With no listener set, touches go to normal Button handling.
 */
package com.welnotix.android.widget.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.welnotix.android.R;
import com.welnotix.android.utils.DisplayUtils;

/**
 * 录音按钮
 */
public class RecordButton extends Button {
    /**
     * How far the finger must move up from the press point to enter the cancel state.
     */
    private static final int SLIDE_CANCEL_DISTANCE = DisplayUtils.dp2px(90);
    /**
     * A release sooner than this after the press counts as too short; it is compared in
     * milliseconds as 2 * 1000 = 2000.
     */
    private static final int MIN_RECORD_SECONDS = 2;
    /**
     * True while the finger is past the cancel threshold; it is reset on every release so the next
     * gesture starts uncanceled.
     */
    private boolean mIsCanceled;
    private float mStartY;
    private long mStartRecordTime;
    private OnStateChangeListener mOnStateChangeListener;

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        mOnStateChangeListener = onStateChangeListener;
    }

    /**
     * 处理触摸事件
     * 1、按下，开始录制
     * 2、滑动，判断是否符合上滑取消条件
     * 3、释放，结束或取消录制
     *
     * @param event 手指事件
     * @return 是否消费该事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mOnStateChangeListener == null) {
            return super.onTouchEvent(event);
        }

        final int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Keeps parent views from taking the move events mid-drag; released again on UP or
            // CANCEL.
            getParent().requestDisallowInterceptTouchEvent(true);
            mStartY = event.getY();
            mOnStateChangeListener.onStartRecord();
            mStartRecordTime = System.currentTimeMillis();
            setBackgroundResource(R.drawable.shape_group_voice_press_bg);
            setText(R.string.chat_voice_btn_pressed);
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Y grows downward, so start minus current is the upward distance; e.g. a press at 500
            // and a finger now at 380 gives 120 pixels.
            final boolean isMoveUpCancel = mStartY - event.getY() > SLIDE_CANCEL_DISTANCE;
            // Callbacks fire only when the state flips, not on every move; dragging back below the
            // threshold calls onStartRecord again.
            if (isMoveUpCancel != mIsCanceled) {
                if (isMoveUpCancel) {
                    setText(R.string.chat_voice_btn_move);
                    mOnStateChangeListener.onStartCancelRecord();
                } else {
                    setText(R.string.chat_voice_btn_pressed);
                    mOnStateChangeListener.onStartRecord();
                }
                mIsCanceled = isMoveUpCancel;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setBackgroundResource(R.drawable.shape_group_voice_bg);
            setText(R.string.chat_voice_btn_normal);
            getParent().requestDisallowInterceptTouchEvent(false);
            if (mIsCanceled) {
                mOnStateChangeListener.onCancelRecord();
            } else {
                // e.g. a release 1500 ms after the press is under 2000 and is reported as too
                // short.
                if (System.currentTimeMillis() - mStartRecordTime < MIN_RECORD_SECONDS * 1000) {
                    mOnStateChangeListener.onRecordDurationTooShort();
                } else {
                    mOnStateChangeListener.onFinishRecord();
                }
            }

            mIsCanceled = false;
        }

        // Consumes every event so the button keeps receiving MOVE and UP after DOWN.
        return true;
    }

    public interface OnStateChangeListener {
        void onStartRecord();

        void onStartCancelRecord();

        void onFinishRecord();

        void onCancelRecord();

        void onRecordDurationTooShort();
    }
}
