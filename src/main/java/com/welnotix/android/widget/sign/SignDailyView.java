/*
 * Draws a seven-slot daily sign-in track: a grey rounded bar with grey dots, day labels
 * underneath, milestone icons above slots 2 and 6, and a coloured bar, dots and a numbered badge
 * reaching the last signed slot. Slot centres are computed once by a pre-draw listener. Every draw
 * method and the animation share them through slotPositions. setSignDaysIndex moves the signed
 * position at once, while setTodaySignIndex slides drawX from the current slot to the new one,
 * swings the badge, and commits the new index only when the slide ends. Bitmaps are decoded at
 * construction, recycled on detach and decoded again on attach when needed.
 */
package com.welnotix.android.widget.sign;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.welnotix.android.R;
import com.welnotix.android.utils.DisplayUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class SignDailyView extends View {

    protected Paint paint;

    private static final String TAG = "SignDailyView";
    private static final int DEFAULT_HEIGHT_IN_DP = 10;
    private static final int DEFAULT_SLOT_RADIUS = 4;
    private static final int DEFAULT_RANGE_COUNT = 7;
    private static final int DEFAULT_BAR_HEIGHT = 4;
    private static final int DEFAULT_FILLED_COLOR = Color.parseColor("#FC455D");
    private static final int DEFAULT_EMPTY_COLOR = Color.parseColor("#D8D8D8");

    /**
     * Target slot for the running slide animation; it stays -1 until setTodaySignIndex accepts an
     * index.
     */
    private int currentIndex = -1;
    /**
     * Kept in the range -1..6, where -1 means nothing is signed; it indexes slotPositions
     * directly.
     */
    private int signDaysIndex = -1;             // 签到的索引
    /**
     * Horizontal centres of the seven slots in view coordinates; every entry is 0 until the first
     * pre-draw pass fills them.
     */
    private int[] slotPositions = new int[DEFAULT_RANGE_COUNT];

    private int filledColor = DEFAULT_FILLED_COLOR;
    private int layoutHeight;
    private int emptyColor = DEFAULT_EMPTY_COLOR;
    private int barHeight;
    private int slotRadius = DisplayUtils.dp2px(DEFAULT_SLOT_RADIUS);
    private boolean isNeedReset = false;                        // 是不是需要重置
    private Bitmap mValueBgBitmap;
    private Bitmap mDay3Bitmap;
    private Bitmap mDay7Bitmap;
    private Bitmap mResetBitmap;
    private final int DEFAULT_DAY_TEXT_COLOR = Color.parseColor("#999999");
    /**
     * True only while the slide animation runs; onDraw then ends the coloured bar at drawX instead
     * of at the signed slot.
     */
    private boolean isDrawAnimation = false;
    /**
     * X of the badge centre and, while animating, of the coloured bar's right end.
     */
    private int drawX = 0;
    /**
     * Badge rotation in degrees, driven by the two rotation animators in startAnimation.
     */
    private int mRotationAngle = 0;

    public SignDailyView(Context context) {
        super(context);
        init(context, null);
    }

    public SignDailyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SignDailyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Reads styled attributes when the view is inflated from XML and decodes the four bitmaps.
     * Slot layout waits for the first pre-draw, when the view has a width.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = null;

            // layout_height is read separately so measureHeight can tell WRAP_CONTENT and
            // MATCH_PARENT apart from a fixed size.
            final int[] androidAttrs = {android.R.attr.layout_height};

            a = context.obtainStyledAttributes(attrs, R.styleable.SignDailyView);
            TypedArray b = context.obtainStyledAttributes(attrs, androidAttrs);
            try {
                layoutHeight = b.getLayoutDimension(0, ViewGroup.LayoutParams.WRAP_CONTENT);

                // Indexes 0 to 3 of the styleable give bar height, empty colour, filled colour and
                // slot radius. Without attrs these fields keep their initialisers; barHeight has
                // none, so it stays 0.
                filledColor = a.getColor(2, DEFAULT_FILLED_COLOR);
                emptyColor = a.getColor(1, DEFAULT_EMPTY_COLOR);
                barHeight = a.getDimensionPixelSize(0, DisplayUtils.dp2px(DEFAULT_BAR_HEIGHT));
                slotRadius = a.getDimensionPixelSize(3, DisplayUtils.dp2px(DEFAULT_SLOT_RADIUS));
            } finally {
                if (a != null) {
                    a.recycle();
                }
                if (b != null) {
                    b.recycle();
                }
            }
        }

        mValueBgBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.icon_sign_value_bg);
        mDay3Bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.icon_sign_day_3);
        mDay7Bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.icon_sign_day_7);
        mResetBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.icon_sign_reset);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        currentIndex = -1;

        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first so the slot computation runs once, before the
                // first frame; later size changes do not recompute slotPositions.
                getViewTreeObserver().removeOnPreDrawListener(this);
                preComputeDrawingPosition();
                return true;
            }
        });
    }

    /**
     * Clamps the index to -1..6, so -5 becomes -1 and 9 becomes 6. The badge then moves to that
     * slot without animating.
     */
    public void setSignDaysIndex(int signDaysIndex) {
        if (signDaysIndex < -1) {
            signDaysIndex = -1;
        }
        if (signDaysIndex > 6) {
            signDaysIndex = 6;
        }
        this.signDaysIndex = signDaysIndex;
        updateDrawX();
        invalidate();
    }

    /**
     * Out-of-range indexes are ignored. signDaysIndex is not changed here: the animation copies
     * currentIndex into it when the slide ends, so the filled dots and the badge number update
     * only then.
     */
    public void setTodaySignIndex(int index) {
        if (index >= 0 && index < 7) {
            this.currentIndex = index;
            startAnimation();
        }
    }

    public void setNeedReset(boolean isNeedReset) {
        this.isNeedReset = isNeedReset;
        invalidate();
    }

    /**
     * Splits the content width into seven equal cells and stores each cell's centre. For example,
     * 700px with no padding gives cells of 100 and centres 50, 150 … 650. Integer division drops
     * any remainder at the right edge.
     */
    private void preComputeDrawingPosition() {
        int allWidth = getWidthWithPadding();
        int allHeight = getHeightWithPadding();
        int slotAreaWidth = allWidth / (DEFAULT_RANGE_COUNT);
        int pivotX = getPaddingLeft() + slotAreaWidth / 2;
        for (int i = 0; i < DEFAULT_RANGE_COUNT; i++) {
            slotPositions[i] = pivotX;
            pivotX += slotAreaWidth;
        }
        // drawX depends on slotPositions, so it is refreshed here in case setSignDaysIndex ran
        // before layout, when every slot was still 0.
        updateDrawX();
    }

    private void updateDrawX() {
        if (signDaysIndex >= 0) {
            drawX = slotPositions[signDaysIndex];
        } else {
            drawX = 0;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * An exact spec wins. Otherwise the height is the XML layout_height (10dp for WRAP_CONTENT)
     * plus vertical padding, capped by an AT_MOST limit. For example, WRAP_CONTENT with 5px top
     * and bottom padding asks for 10dp + 10px.
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            int textHeight = layoutHeight;
            if (layoutHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                textHeight = DisplayUtils.dp2px(DEFAULT_HEIGHT_IN_DP);
            } else if (layoutHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
                textHeight = getMeasuredHeight();
            }
            result = textHeight + getPaddingTop() + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * An exact spec returns its size. AT_MOST ends up at specSize after the cap, and UNSPECIFIED
     * returns specSize plus the horizontal padding.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = specSize + getPaddingLeft() + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Dots are centred vertically on the bar, half of barHeight below the bar's top.
     */
    private void drawEmptySlots(Canvas canvas) {
        paint.setColor(emptyColor);
        int posY = getBarTop() + (barHeight >> 1);
        for (int i = 0; i < 7; i++) {
            canvas.drawCircle(slotPositions[i], posY, slotRadius, paint);
        }
    }

    public int getHeightWithPadding() {
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }

    public int getWidthWithPadding() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Fills slots 0 through signDaysIndex inclusive; with -1 the loop draws nothing.
     */
    private void drawFilledSlots(Canvas canvas) {
        paint.setColor(filledColor);
        int posY = getBarTop() + (barHeight >> 1);
        for (int i = 0; i <= signDaysIndex; i++) {
            canvas.drawCircle(slotPositions[i], posY, slotRadius, paint);
        }
    }

    /**
     * Centres the reset icon on the slot after the last signed one, clamped to slot 6. For
     * example, -1 puts it on slot 0, and 6 keeps it on slot 6.
     */
    private void drawResetImg(Canvas canvas) {
        paint.setColor(filledColor);
        int posY = getBarTop() + (barHeight >> 1);
        int nextIndex = signDaysIndex + 1;
        if (nextIndex > 6) {
            nextIndex = 6;
        }
        int posX = slotPositions[nextIndex];
        int width = mResetBitmap.getWidth();
        int height = mResetBitmap.getHeight();
        int startX = posX - width / 2;
        int startY = posY - height / 2;
        Rect src = new Rect(0, 0, width, height);
        Rect dst = new Rect(startX, startY, startX + width, startY + height);
        canvas.drawBitmap(mResetBitmap, src, dst, paint);
    }

    private void drawBar(Canvas canvas, int startX, int endX, int color) {
        paint.setColor(color);
        final int allHeight = getHeightWithPadding();
        final int corner = barHeight >> 1;
        final int y = getBarTop();
        canvas.drawRoundRect(new RectF(startX, y, endX, y + barHeight), corner, corner, paint);
    }

    /**
     * Places the bar top two slot radii plus 25dp above the bottom of the content area, which
     * leaves room below for the dots and the day labels.
     */
    private int getBarTop() {
        return getPaddingTop() + getHeightWithPadding() - slotRadius * 2 - DisplayUtils.dp2px(25);
    }

    /**
     * Draws the badge bitmap centred on drawX, 4dp above the bar, with the 1-based signed count on
     * it. For example, signDaysIndex 2 shows 3 until a slide to slot 3 ends.
     */
    private void drawValue(Canvas canvas) {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(40);
        paint.setColor(Color.WHITE);
        int width = mValueBgBitmap.getWidth();
        int height = mValueBgBitmap.getHeight();
        int gap = DisplayUtils.dp2px(4);
        int startX = drawX - width / 2;
        int startY = getBarTop() - height - gap;
        Rect src = new Rect(0, 0, width, height);
        Rect dst = new Rect(startX, startY, startX + width, startY + height);
        // The rotation pivots near the badge's bottom edge so the badge swings from its base. It
        // is not undone, which is why onDraw calls this method last.
        canvas.rotate(mRotationAngle, startX + width / 2, startY + height * 0.9f);
        canvas.drawBitmap(mValueBgBitmap, src, dst, paint);
        // The text baseline sits 2dp below the badge's vertical middle.
        canvas.drawText("" + (signDaysIndex + 1), drawX, startY + height / 2 + DisplayUtils.dp2px(2), paint);
    }

    /**
     * The icon is centred over slot 2, 6dp above the bar.
     */
    private void drawDay3Icon(Canvas canvas) {
        int gap = DisplayUtils.dp2px(6);
        int width = mDay3Bitmap.getWidth();
        int height = mDay3Bitmap.getHeight();
        int startX = slotPositions[2] - width / 2;
        int startY = getBarTop() - height - gap;
        Rect src = new Rect(0, 0, width, height);
        Rect dst = new Rect(startX, startY, startX + width, startY + height);
        canvas.drawBitmap(mDay3Bitmap, src, dst, paint);
    }

    /**
     * The icon is centred over slot 6, 4dp above the bar.
     */
    private void drawDay7Icon(Canvas canvas) {
        int gap = DisplayUtils.dp2px(4);
        int width = mDay7Bitmap.getWidth();
        int height = mDay7Bitmap.getHeight();
        int startX = slotPositions[6] - width / 2;
        int startY = getBarTop() - height - gap;
        Rect src = new Rect(0, 0, width, height);
        Rect dst = new Rect(startX, startY, startX + width, startY + height);
        canvas.drawBitmap(mDay7Bitmap, src, dst, paint);
    }

    /**
     * Each label is centred on its slot, one text size above the bottom of the content height.
     * Only the last label switches to the default filled colour.
     */
    private void drawDaysText(Canvas canvas) {
        int textSize = DisplayUtils.dp2px(10);
        paint.setColor(DEFAULT_DAY_TEXT_COLOR);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        int posY = getHeightWithPadding();
        for (int i = 0; i < 7; i++) {
            String dayText = getDayText(i);
            if (i == 6) {
                paint.setColor(DEFAULT_FILLED_COLOR);
            }
            canvas.drawText(dayText, slotPositions[i], posY - textSize, paint);
        }
    }

    /**
     * Background layers are drawn first: grey bar, grey dots, the reset and milestone icons, then
     * the labels. The coloured bar, dots and badge come last so they sit on top. The day-3 icon
     * hides once slot 2 is signed, and the day-7 icon hides once slot 6 is.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int allWidth = getWidthWithPadding();
        int paddingLeft = getPaddingLeft();
        drawBar(canvas, paddingLeft, paddingLeft + allWidth, emptyColor);
        drawEmptySlots(canvas);
        if (isNeedReset) {
            drawResetImg(canvas);
        }
        if (signDaysIndex < 2) {
            drawDay3Icon(canvas);
        }
        if (signDaysIndex != 6) {
            drawDay7Icon(canvas);
        }
        drawDaysText(canvas);
        // While sliding, the coloured bar ends at the animated drawX, but the filled dots still
        // follow the old signDaysIndex.
        if (isDrawAnimation) {
            drawBar(canvas, paddingLeft, drawX, filledColor);
            drawFilledSlots(canvas);
            drawValue(canvas);
        } else {
            // With nothing signed (-1), no coloured layer or badge is drawn.
            if (signDaysIndex >= 0) {
                int posX = slotPositions[signDaysIndex];
                int endX = 0;
                // On the last day the bar runs to the right content edge instead of stopping at
                // the slot centre.
                if (signDaysIndex == 6) {
                    endX = getPaddingLeft() + getWidthWithPadding();
                } else {
                    endX = posX;
                }
                drawBar(canvas, paddingLeft, endX, filledColor);
                drawFilledSlots(canvas);
                drawValue(canvas);
            }
        }
    }

    /**
     * Decodes again any bitmap recycled by an earlier detach, so a re-attached view can draw
     * again; bitmaps that are still valid are kept.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mValueBgBitmap = checkImgRecycle(mValueBgBitmap, R.drawable.icon_sign_value_bg);
        mDay3Bitmap = checkImgRecycle(mDay3Bitmap, R.drawable.icon_sign_day_3);
        mDay7Bitmap = checkImgRecycle(mDay7Bitmap, R.drawable.icon_sign_day_7);
        mResetBitmap = checkImgRecycle(mResetBitmap, R.drawable.icon_sign_reset);
    }

    /**
     * Recycling frees the bitmap pixels, so onAttachedToWindow must run before the next draw to
     * replace them.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycleImg(mValueBgBitmap);
        recycleImg(mDay3Bitmap);
        recycleImg(mDay7Bitmap);
        recycleImg(mResetBitmap);
    }

    private void recycleImg(Bitmap b) {
        if (b != null) {
            b.recycle();
        }
    }

    private Bitmap checkImgRecycle(Bitmap b, int resource) {
        if (b == null ||  b.isRecycled()) {
            return NBSBitmapFactoryInstrumentation.decodeResource(getResources(), resource);
        }
        return b;
    }

    /**
     * Chains three animators. valueAnim slides drawX from the signed slot (or 0 when none) to the
     * new slot over 1300ms. Its start triggers a linear 0-to-25-degree tilt over 1000ms. Its end
     * commits the index and starts a 700ms overshooting swing back. For example, a move from slot
     * 2 to slot 3 with 100px cells takes drawX from 250 to 350.
     */
    private void startAnimation() {
        int start = 0;
        if (signDaysIndex >= 0) {
            start = slotPositions[signDaysIndex];
        } else {
            start = 0;
        }
        int end = 0;
        if (currentIndex >= 0) {
            end = slotPositions[currentIndex];
            // As with the static draw, the last day extends the target to the right content edge.
            if (currentIndex == 6) {
                end = getPaddingLeft() + getWidthWithPadding();
            }
        }
        final ValueAnimator rorateAnim = ValueAnimator.ofInt(0, 25);
        rorateAnim.setInterpolator(new LinearInterpolator());
        rorateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // This listener does not invalidate; redraws during the tilt come from valueAnim's
                // updates, which run 300ms longer.
                mRotationAngle = (int) animation.getAnimatedValue();
            }
        });
        rorateAnim.setDuration(1000);
        final ValueAnimator rotateAnim1 = ValueAnimator.ofInt(0, 25);
        rotateAnim1.setInterpolator(new OvershootInterpolator(4));
        rotateAnim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Maps 0..25 to 25..0 so the badge returns upright; the overshoot briefly carries
                // the angle past 0 to negative values.
                mRotationAngle = 25 - value;
                invalidate();
            }
        });
        rotateAnim1.setDuration(700);
        final ValueAnimator valueAnim = ValueAnimator.ofInt(start, end);
        valueAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                drawX = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnim.addListener(new Animator.AnimatorListener() {
            @Override

            public void onAnimationStart(Animator animation) {
                isDrawAnimation = true;
                rorateAnim.start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The index is committed only here, so the filled dots and the badge number switch
                // once drawX has reached the target.
                signDaysIndex = currentIndex;
                isDrawAnimation = false;
                rotateAnim1.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnim.setDuration(1300);
        valueAnim.start();
    }

    /**
     * Returns a label for each index 0..5; index 6 and any other value get the final label.
     */
    private String getDayText(int i) {
        if (i == 0) {
            return "第一天";
        } else if (i == 1) {
            return "第二天";
        } else if (i == 2) {
            return "第三天";
        } else if (i == 3) {
            return "第四天";
        } else if (i == 4) {
            return "第五天";
        } else if (i == 5) {
            return "第六天";
        }
        return "大奖";
    }
}
