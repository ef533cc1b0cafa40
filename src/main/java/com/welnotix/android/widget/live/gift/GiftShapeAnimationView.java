/*
 * Plays gift animations on a transparent SurfaceView that sits above other views, and does so only
 * when a gift notification arrives. onDataChanged checks a preference, clean-screen mode and
 * game-fight mode, then gets the gift's picture as a 40dp bitmap, either from the image cache or
 * through Glide. onEffectChanged then resets the frame counter and stops any running draw thread.
 * A count of exactly 10 gives the flying-flower effect; any other count gives the shape effect.
 * One LocalDrawThread repeatedly clears the canvas, draws frame mCurFrame and advances it until
 * the effect's frame count is reached. mState, mCurFrame and mSurfaceHolder are shared between the
 * UI thread and the draw thread, and changes to them are made while holding the view's own
 * monitor.
 */
package com.welnotix.android.widget.live.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welnotix.android.GlideApp;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.GiftUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.widget.shape.GiftShapeEffect;

public class GiftShapeAnimationView extends SurfaceView implements OnDataChangeObserver {

    /**
     * Frame period in milliseconds; 50 for shape effects and 20 for the fly effect. It is static,
     * so every instance of this view shares the latest value set.
     */
    public static int REFRESH_INTERVAL = 50;

    private long mLastRefreshTime = 0;

    private GiftShapeEffect mGiftShapeEffect;

    private SurfaceHolder mSurfaceHolder;

    private LocalDrawThread mDrawThread;

    /**
     * Volatile because the draw loop reads it on its own thread; the loop only keeps running while
     * it is STATE_DRAWING.
     */
    private volatile int mState = STATE_STOP;

    private static final int STATE_STOP = 0;
    private static final int STATE_DRAWING = 1;
    @SuppressWarnings("unused")
    private static final int STATE_PAUSE = 2;

    // 当前正在播的帧数
    private int mCurFrame;

    private boolean mIsFlyEffect = false;
    private GiftFlyShape mFlyShape;
    /**
     * Not used by any code in this class; all locking here is on the view instance itself.
     */
    private Object mLock = new Object();
    private boolean showSwitch = true;

    public GiftShapeAnimationView(Context context) {
        super(context);
        init();
    }


    public GiftShapeAnimationView(
            Context context,
            AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public GiftShapeAnimationView(
            Context context,
            AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mGiftShapeEffect = new GiftShapeEffect();
        getHolder().addCallback(mCallback);
        // Together with the TRANSPARENT pixel format, this lets the animation show over the rest
        // of the UI while undrawn pixels stay see-through.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribes to the gift trigger and to the four mode toggles that can block it;
        // onDetachedFromWindow removes all of them and stops drawing.
        DataChangeNotification.getInstance().addObserver(IssueKey.GIFT_SHAPE_ANIMATION_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLEAN_SCREEN_MODE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GAME_FIGHT_START, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GAME_FIGHT_END, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DataChangeNotification.getInstance().removeObserver(this);
        stopShapeThread();
    }

    private void setRefreshInterval(int interval) {
        REFRESH_INTERVAL = interval;
    }

    public class LocalDrawThread extends Thread {
        private volatile boolean cancelled;

        @Override
        public void run() {
            // mState is checked as well as cancelled, so stopShapeThread ends the loop even for a
            // thread whose cancel flag was never set.
            while (!cancelled && mState == STATE_DRAWING) {
                // Drawing holds the view's monitor, so onEffectChanged, resetViewState and
                // surfaceDestroyed cannot change the effect or the holder partway through a frame.
                synchronized (GiftShapeAnimationView.this) {
                    if (!cancelled) {
                        draw();
                    }
                }
                // Only the shape effect sleeps here. The fly effect relies on the pacing inside
                // draw(), which gives a frame roughly every 20ms.
                if (!mIsFlyEffect) {
                    try {
                        Thread.sleep(REFRESH_INTERVAL);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        public void draw() {
            try {
                // While the surface is destroyed, mSurfaceHolder is null, so no frame is drawn and
                // mCurFrame does not advance until surfaceCreated supplies a new holder.
                Canvas canvas = mSurfaceHolder != null ? mSurfaceHolder.lockCanvas(null) : null;

                if (canvas != null) {

                    // Wipes the previous frame first, because each frame is drawn from scratch
                    // onto the transparent surface.
                    clearCanvas(canvas);


                    if ((System.currentTimeMillis() - mLastRefreshTime) >= REFRESH_INTERVAL) {
                        mLastRefreshTime = System.currentTimeMillis();
                    } else {
                        try {
                            // Sleeps only for the rest of the current interval. For example, with
                            // an interval of 50, a last refresh at t=1000 and now t=1030, it
                            // sleeps 20ms. In shape mode run() has already slept the full
                            // interval, so this branch usually does not fire.
                            long pause = (REFRESH_INTERVAL - System.currentTimeMillis() + mLastRefreshTime);
                            if (pause > 0) {
                                Thread.sleep(pause);
                            }
                            mLastRefreshTime = System.currentTimeMillis();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }


                    if (mIsFlyEffect) {
                        // The finishing frame still posts the cleared canvas below, so the last
                        // visible state is empty, and cancel() then ends the loop.
                        if (isFlyFrameFinished()) {
                            cancel();
                        } else {
                            mFlyShape.drawFlower(canvas, mCurFrame);
                        }
                    } else {
                        if (isShapeFrameFinished()) {
                            cancel();
                        } else {
                            mGiftShapeEffect.draw(canvas, mCurFrame);
                        }
                    }

                    mSurfaceHolder.unlockCanvasAndPost(canvas);

                    // Advances only after a successful post. The finish checks compare this
                    // counter with the effect's begin frame and frame count.
                    mCurFrame++;

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void cancel() {
            cancelled = true;
        }
    }

    public void stopShapeThread() {
        // Setting the state first makes a running loop exit on its next check. Dropping the
        // reference makes the next startDrawThreadByState create a fresh thread, since a Thread
        // cannot be started twice.
        mState = STATE_STOP;
        if (mDrawThread != null) {
            mDrawThread.cancel();
            mDrawThread = null;
        }
    }

    /**
     * Stops both effects and then clears what is left on the surface.
     */
    public void resetViewState() {
        stopFlyAnimation();
        stopShapeThread();

        synchronized (GiftShapeAnimationView.this) {
            try {
                if (mSurfaceHolder != null) {
                    // Waits one frame period while holding the monitor. A draw thread that is
                    // blocked on the monitor will then see cancelled and skip its draw.
                    Thread.sleep(REFRESH_INTERVAL);
                    Canvas canvas = mSurfaceHolder.lockCanvas(null);
                    LogUtils.e("giftShapeView", "clear canvas fail...");
                    if (canvas != null) {
                        clearCanvas(canvas);
                        mSurfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogUtils.e("surface", "surfaceCreated");
            // 创建时执行
            mSurfaceHolder = holder;

            // When a fly effect was requested before the surface existed, it is restarted here on
            // the new holder, with drawing enabled and the 20ms period.
            if (mIsFlyEffect) {
                setDrawFlag();
                setRefreshInterval(20);
                initFlyEffectOnHolderCreated();
            } else {
                setRefreshInterval(50);
            }
            // Starts the loop only if mState is already DRAWING, which is how an effect requested
            // while there was no surface begins once the surface appears.
            startDrawThreadByState();
        }


        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
        }


        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Takes the monitor so the holder is never nulled while the draw thread is using its
            // canvas.
            synchronized (GiftShapeAnimationView.this) {
                if (mIsFlyEffect) {
                    stopFlyAnimation();
                }
                mSurfaceHolder = null;
                LogUtils.e("surface", "surfaceDestroyed");
            }
        }
    };

    private boolean AllowShowGiftAnim() {
        return Preferences.getBoolean("gift_effect_on", true);
    }

    boolean isGameStart = false;
    @Override
    public void onDataChanged(IssueKey key, final Object data) {
        // All three gates must pass: the "gift_effect_on" preference (default true), clean-screen
        // mode being off, and no game fight in progress.
        if (key.equals(IssueKey.GIFT_SHAPE_ANIMATION_NOTIFY)) {

            if (!AllowShowGiftAnim()) return;
            if(!showSwitch) return;
            if(isGameStart) return;

            if (data instanceof Message.SendGiftModel) {
                final Message.SendGiftModel sendGiftModel = (Message.SendGiftModel) data;

                // If the gift id is not found in GiftUtils' gift list, the notification is
                // ignored.
                GiftListResult.Gift currentGift = GiftUtils.getGift(sendGiftModel.getData().getGift().getId());
                if(currentGift == null) return;
                final String url = currentGift.getPicUrl();
                final long giftCount = sendGiftModel.getData().getGift().getCount();

                // The cached bitmap is used straight away; otherwise Glide loads and scales it to
                // the same 40dp size, and the effect starts in the callback.
                Bitmap bitmap = ImageUtils.getBitmapForCache(getContext(), url, DisplayUtils.dp2px(40), DisplayUtils.dp2px(40));
                if (bitmap != null) {
                    onEffectChanged(giftCount, bitmap);
                } else {
                    if (!StringUtils.isEmpty(url)) {
                        GlideApp.with(getContext())
                                .asBitmap()
                                .load(url)
                                .override(DisplayUtils.dp2px(40), DisplayUtils.dp2px(40))
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        // A bitmap that is already recycled cannot be drawn, so no
                                        // effect is started for it.
                                        if (resource.isRecycled()) return;
                                        onEffectChanged(giftCount, resource);
                                    }
                                });
                    }
                }
            }

        } else if (IssueKey.ISSUE_CLEAN_SCREEN_MODE == key) {
            showSwitch = false;
        } else if (IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE == key) {
            showSwitch = true;
        } else if (IssueKey.ISSUE_GAME_FIGHT_START == key) {
            isGameStart = true;
        } else if (IssueKey.ISSUE_GAME_FIGHT_END == key) {
            isGameStart = false;
        }
    }

    /**
     * Runs both on the notification thread and in Glide's callback. Under the monitor it restarts
     * the frame count at 0 and stops the current thread before choosing an effect.
     */
    private void onEffectChanged(long giftCount, Bitmap res) {
        synchronized (GiftShapeAnimationView.this) {
            mCurFrame = 0;
            stopShapeThread();

            if (isFlyEffect(giftCount)) {
                // 绘制花朵特效
                mState = STATE_STOP;

                setRefreshInterval(20);
                mIsFlyEffect = true;
                doFlyEffect(res);

            } else {
                // 绘制普通图形特效
                setRefreshInterval(50);
                mIsFlyEffect = false;
                doShapeEffect(giftCount, res);

            }
        }
    }

    private boolean isFlyFrameFinished() {
        // True once the frames played since the effect's begin frame reach its frame count. For
        // example, with begin frame 0 and a count of 30, frames 0 to 29 are drawn and frame 30
        // cancels.
        return (mCurFrame - mFlyShape.getBeginFrame()) >= mFlyShape
                .getFrameCount();
    }

    private boolean isShapeFrameFinished() {
        return (mCurFrame - mGiftShapeEffect.getBeginFrame()) >= mGiftShapeEffect
                .getFrameCount();
    }

    private void doShapeEffect(long giftCount, Bitmap res) {
        stopFlyAnimation();
        startShape((int) giftCount, res);
    }

    private void doFlyEffect(Bitmap res) {
        stopFlyAnimation();
        startFlyEffectNormal(res);
    }


    /**
     * mFlyShape is created once with this view and re-initialised with each new bitmap. Without a
     * surface, surfaceCreated finishes the start through initFlyEffectOnHolderCreated, because
     * mIsFlyEffect is already true.
     */
    private void startFlyEffectNormal(Bitmap res) {
        if (mFlyShape == null) {
            mFlyShape = new GiftFlyShape(this);
        }
        mFlyShape.init(res);
        if (mSurfaceHolder != null) {
            mFlyShape.startFly(mSurfaceHolder);
            setDrawFlag();
            startDrawThreadByState();
        }
    }

    private void initFlyEffectOnHolderCreated() {
        if (mFlyShape != null) {
            mFlyShape.startFly(mSurfaceHolder);
            setDrawFlag();
        }
    }

    private void stopFlyAnimation() {
        if (mFlyShape != null) {
            mFlyShape.stopFlyAnimation();
        }
    }


    private void startShape(int count, Bitmap res) {
        // mCurFrame, which onEffectChanged has just reset to 0, is passed as the effect's begin
        // frame that isShapeFrameFinished measures from.
        mGiftShapeEffect.init(getContext(), mCurFrame, count, res);
        setDrawFlag();
        if (mSurfaceHolder != null) {
            startDrawThreadByState();
        }
        // Making the view visible lets its surface be created, and surfaceCreated then starts the
        // thread because mState is already DRAWING.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

    private void setDrawFlag() {
        mState = STATE_DRAWING;
    }

    /**
     * Reuses the existing thread object if there is one. Starting a thread that has already
     * started throws IllegalThreadStateException, which is caught here, so a running loop simply
     * continues.
     */
    private void startDrawThreadByState() {
        if (mDrawThread == null) {
            mDrawThread = new LocalDrawThread();
        }
        if (mState == STATE_DRAWING) {
            try {
                mDrawThread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void clearCanvas(Canvas canvas) {
        Paint paint = new Paint();
        // CLEAR mode sets every pixel, including alpha, to zero, which makes the whole surface
        // transparent again.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
            int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The shape effect is laid out for the measured width, capped at the screen width.
        int width = getMeasuredWidth();
        if(width > DisplayUtils.widthPixels){
            width = DisplayUtils.widthPixels;
        }
        mGiftShapeEffect.setWidth(width);
    }

    private boolean isFlyEffect(long giftCount) {
        // Only a count of exactly 10 selects the flying-flower effect; all other counts, including
        // 0, use the shape effect.
        if (giftCount == 10) {
            return true;
        }
        return false;
    }
}
