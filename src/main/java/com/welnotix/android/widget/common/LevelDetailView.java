/*
 * Draws a vertical level ladder. A left column holds the user's framed picture, a track line runs
 * beside it, and each level with a non-empty description gets one fixed-height row with its icon
 * and wrapped text. setLevel turns a level into a pixel target along the track, may ask a parent
 * scroller to jump, and starts a background task that raises currentProgress toward that target
 * while onDraw moves the picture and the coloured part of the track to match. After the animation
 * ends, a handler redraws every 100 ms until detach, which also picks up a user picture whose load
 * callback only assigns the field.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.welnotix.android.R;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.framework.utils.ImageCacheUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.core.cache.ImageCache;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.live.LevelSpanUtils;

public class LevelDetailView extends View {
    private Bitmap headIconBitmap;
    private Bitmap headBgBitmap;
    private Bitmap userBitmap;

    /**
     * Keyed by level number 0 to 32; levels with an empty description are stored as null and get
     * no row, so row index and level number differ.
     */
    private final SparseArray<Drawable> levelIcons = new SparseArray<>();
    private final int headWidth;
    private final int iconMargin;
    private final int itemHeight;
    private int iconHeight;
    private int userHeadWidth = DisplayUtils.dp2px(40);
    private int userHeadHeight = DisplayUtils.dp2px(40);
    private Paint paint;
    /**
     * One itemHeight per described level; as the enum stands, 27 of the 33 levels have text, so
     * this is 27 * itemHeight, and it fixes the measured height.
     */
    private int contentHeight;
    private Xfermode xfermode;
    private Rect headSrcRect;
    private Rect headDstRect;
    /**
     * Pixel offset of the picture and of the end of the coloured track, measured from the first
     * row; the background task raises it in steps of 5 and onDraw reads it.
     */
    public int currentProgress = 0;
    private float targetProgress;
    private LinearGradient gradient;
    private int normalColor;
    private int progressStartColor;
    private int progressEndColor;
    private final int leftInset;
    private int iconWidth;
    private final int textGap;
    private long level;
    private TextPaint textPaint;
    private final int topInset;
    private OnScrollParentListener scrollParentListener;
    private int scrollViewHeight = 0;
    /**
     * Levels below 30 use the small icon width, level 30 and above the large one.
     */
    private int smallIconWidthDp = 30;
    private int largeIconWidthDp = 38;

    public LevelDetailView(Context context) {
        this(context, null);
    }

    public LevelDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);

        iconMargin = DisplayUtils.dp2px(4);
        itemHeight = DisplayUtils.dp2px(80);
        headWidth = DisplayUtils.dp2px(80);
        normalColor = Color.parseColor("#e5e6eb");
        progressStartColor = Color.parseColor("#fed555");
        progressEndColor = Color.parseColor("#ffa200");
        leftInset = 0;
        textGap = DisplayUtils.dp2px(4);
        topInset = 0;
        // Covers icon loading, the user picture and both head bitmaps; if anything here throws,
        // later bitmaps stay null, and onSizeChanged and onDraw read headIconBitmap without a
        // check.
        try {
            int length = LevelDetail.values().length;
            iconWidth = DisplayUtils.dp2px(smallIconWidthDp);
            iconHeight = DisplayUtils.dp2px(14);
            for (int i = 0; i < length; i++) {
                // Only levels with text get a drawable and a row, and contentHeight grows by one
                // itemHeight for each.
                if (!TextUtils.isEmpty(LevelDetail.fromValue(i).getDescription())) {
                    Drawable drawable = LevelSpanUtils.getLevelDrawable(context, i);

                    if (i < 30) {
                        drawable.setBounds(0, 0, iconWidth, iconHeight);
                    } else {
                        drawable.setBounds(0, 0, DisplayUtils.dp2px(largeIconWidthDp), iconHeight);
                    }

                    levelIcons.put(i, drawable);
                    contentHeight += itemHeight;
                } else {
                    levelIcons.put(i, null);
                }
            }

            if (UserUtils.isAlreadyLogin()) {
                String picUrl = UserUtils.getUserInfo().getData().getPicUrl();
                if (!StringUtils.isEmpty(picUrl)) {
                    // A cached picture is used at once; otherwise the default picture is shown and
                    // the async load's callback replaces the field for a later redraw to show.
                    Bitmap bitmap = ImageCacheUtils.getInstance().getBitmap(picUrl, null, userHeadWidth, userHeadHeight);
                    if (bitmap == null) {
                        userBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.default_user_bg)).getBitmap();
                        ImageCacheUtils.getInstance().loadBitmap(picUrl, userHeadWidth, userHeadHeight, new ImageCache.Callback() {
                            @Override
                            public void onBitmapLoaded(String url, int width, int height, Bitmap bitmap) {
                                userBitmap = bitmap;
                            }
                        });
                    } else {
                        userBitmap = bitmap;
                    }
                } else {
                    userBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.default_user_bg)).getBitmap();
                }
            } else {
                userBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.default_user_bg)).getBitmap();
            }
            headBgBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.level_user_head_bg)).getBitmap();
            headIconBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.level_user_head_icon_bg)).getBitmap();

            // SRC_ATOP keeps the destination's alpha, so the user picture later shows only where
            // the head background has pixels.
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

        } catch (Exception e) {

            e.printStackTrace();
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Stroke width is in pixels, not dp; round caps also round the ends of both track lines.
        paint.setStrokeWidth(14f);
        textPaint = new TextPaint();
        textPaint.setColor(getResources().getColor(
                R.color.black_color_80p));
        textPaint.setTextSize(getResources().getDimension(
                R.dimen.micro_text_size));
    }

    /**
     * Resets progress and rebuilds the target on each call. Level 0 gets a target of 1 so the
     * animation still runs one step. Otherwise each described level from 1 to level adds a full
     * itemHeight, and if level itself has no description, part of a row is added for the gap to
     * the next described level. Example with 240 px rows and level 4: levels 1 to 3 add 720, level
     * 4 is empty, distanceToNextLevel(3) is 2, so 1 * (240 / 2) = 120 more gives 840.
     */
    public void setLevel(long level) {
        this.level = level;
        targetProgress = 0;
        currentProgress = 0;
        if (level == 0) {
            targetProgress = 1;
        } else {
            int validLevel = 0;
            for (int i = 1; i <= this.level; i++) {
                if (!TextUtils.isEmpty(LevelDetail.fromValue(i).getDescription())) {
                    validLevel = i;
                    targetProgress += itemHeight;
                }
            }
            if (validLevel < this.level) {
                int nextValidLevel = distanceToNextLevel(validLevel);
                // itemHeight / nextValidLevel is integer division, so the per-level share is
                // truncated before multiplying.
                targetProgress += ((level - validLevel) * (itemHeight / nextValidLevel));
            }
        }
        int offsetIndex = (int) (targetProgress / itemHeight);
        // offsetIndex is the row the target falls in, and scrollViewHeight / itemHeight is how
        // many whole rows the scroller shows. When the target is at or past that count, the
        // animation starts one screen of rows before the target and the parent scrolls so the row
        // above the target sits at the top. Example: a 1000 px scroller and 240 px rows give 4
        // rows; a target of 2400 is row 10, so currentProgress starts at 1440 and the parent
        // scrolls to 2160 minus top padding. A listener must be set whenever this branch can run.
        if (scrollViewHeight > 0 && offsetIndex >= scrollViewHeight / itemHeight && scrollViewHeight / itemHeight > 0) {
            currentProgress = (offsetIndex - scrollViewHeight / itemHeight) * itemHeight;
            scrollParentListener.scrollTo((offsetIndex - 1) * itemHeight - getPaddingTop());
        }
        // Each call starts a new task.
        startAutoRefresh();
    }


    /**
     * Height of the enclosing scroller in pixels; while it is 0 setLevel never scrolls, so it must
     * be set before setLevel to take effect.
     */
    public void setScrollViewHeight(int scrollViewHeight) {
        this.scrollViewHeight = scrollViewHeight;
    }

    public void setOnScrollParentListener(OnScrollParentListener listener) {
        scrollParentListener = listener;
    }

    /**
     * Returns how many levels separate currentLevel from the next level with a description, so one
     * row's height can be shared among the levels in that gap; for example from 3, level 4 is
     * empty and 5 is described, giving 2. With no later described level it returns 2.
     */
    private int distanceToNextLevel(int currentLevel) {
        for (int i = currentLevel + 1; i < LevelDetail.values().length; i++) {
            if (!TextUtils.isEmpty(LevelDetail.fromValue(i).getDescription())) {
                return i - currentLevel;
            }
        }
        return 2;
    }

    public interface OnScrollParentListener {
        void scrollTo(int y);
    }

    /**
     * Fixed table of levels 0 to 32 with their description text; an empty string marks a level
     * that has no row of its own.
     */
    enum LevelDetail {
        LEVEL_00(0, "发言内容10字以内，间隔5秒"), LEVEL_01(1, "发言内容50字以内，间隔5秒\n开启好友功能"), LEVEL_02(2, "获得么么表情使用权"), LEVEL_03(3, "发言内容50字以内，间隔2秒\n获得使用悄悄话特权"),
        LEVEL_04(4, ""), LEVEL_05(5, "获得柠檬表情使用特权"), LEVEL_06(6, "解锁自行车座驾，首次解锁赠送7天"), LEVEL_07(7, ""),
        LEVEL_08(8, "可开通家族"), LEVEL_09(9, "解锁哈雷摩托座驾，首次解锁赠送7天"), LEVEL_10(10, "可开启会员隐身特权"),
        LEVEL_11(11, "获得黄色弹幕使用特权"), LEVEL_12(12, "解锁玛莎拉蒂座驾，首次解锁赠送7天"), LEVEL_13(13, ""),
        LEVEL_14(14, "获得个人主页背景装扮特权"), LEVEL_15(15, "解锁大黄蜂座驾，首次解锁赠送7天"), LEVEL_16(16, "获得自定义入场称号特权(称号长度5个字符，1种背景可选)"),
        LEVEL_17(17, "获得绿色弹幕使用特权"), LEVEL_18(18, "获得自定义入场称号特权(称号长度5个字符，3种背景可选)"), LEVEL_19(19, "个人主页可上传自定义背景"),
        LEVEL_20(20, "可选择对象屏蔽私聊解锁黑暗骑士座驾，首次解锁赠送7天"), LEVEL_21(21, "获得橙色弹幕使用特权"), LEVEL_22(22, "获得自定义入场称号特权(称号长度5个字符，5种背景可选)"),
        LEVEL_23(23, "防止除运营、皇帝及以上的人禁言，踢出房间"), LEVEL_24(24, ""), LEVEL_25(25, "发言内容200字以内，间隔2秒\n每日1次机会全房间禁言60秒\n每日1次机会推荐主播30分钟\n解锁皮卡丘座驾，首次解锁赠送7天"),
        LEVEL_26(26, "每日4次踢人、禁言机会\n每日3次机会全房间禁言60秒\n每日2次机会推荐主播30分钟\n解锁天使战马座驾，首次解锁赠送7天"), LEVEL_27(27, "每日4次踢人、禁言机会\n每日5次机会全房间禁言60秒\n每日2次机会推荐主播60分钟\n解锁星空宗主座驾，首次解锁赠送7天"), LEVEL_28(28, "每日4次踢人、禁言机会\n每日8次机会全房间禁言60秒\n每日3次机会推荐主播60分钟"), LEVEL_29(29, "每日4次踢人、禁言机会\n每日15次机会全房间禁言60秒\n每日3次机会推荐主播90分钟"),
        LEVEL_30(30, "霸气特权敬请期待"), LEVEL_31(31, ""), LEVEL_32(32, "");

        LevelDetail(long value, String description) {
            this.value = value;
            this.description = description;
        }

        private long value;
        private String description;

        public int getLevelValue() {
            return (int) value;
        }

        public String getDescription() {
            return this.description;
        }

        /**
         * Linear search over all constants; returns null for a number outside 0 to 32.
         */
        public static LevelDetail fromValue(int level) {
            LevelDetail[] array = LevelDetail.values();
            LevelDetail levelDetail = null;
            for (LevelDetail curLevelDetail : array) {
                if (curLevelDetail.getLevelValue() == level) {
                    levelDetail = curLevelDetail;
                    break;
                }
            }
            return levelDetail;
        }
    }


    // Keeps redrawing every 100 ms once the progress animation has finished
    private Handler refreshHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    invalidate();
                    // Removing first keeps at most one pending redraw message even if several
                    // finished tasks post one.
                    refreshHandler.removeMessages(1);
                    refreshHandler.sendEmptyMessageDelayed(1, 100);
                    break;
            }
        }

        ;
    };

    /**
     * Runs the progress animation off the main thread and reports each step back so the view
     * redraws.
     */
    private class AutoRefreshAndLoadTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... speed) {
            // Steps of 5 px mean the final value can pass the target by up to 4; a target of 1
            // ends at 5. speed[0] is the pause per step in ms.
            while (currentProgress < targetProgress) {
                currentProgress += 5;
                publishProgress(currentProgress);
                try {
                    Thread.sleep(speed[0]);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            onAnimationFinished(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            onProgressChanged(values);
        }

        protected void onAnimationFinished(String result) {
            // Starts the periodic redraw only while the view is attached, so a task finishing
            // after detach does not restart the loop.
            if (getWindowToken() != null) {
                refreshHandler.sendEmptyMessage(1);
            }
        }

        protected void onProgressChanged(Integer... values) {
            invalidate();
        }
    }

    ;

    public void startAutoRefresh() {
        AutoRefreshAndLoadTask refreshTask = new AutoRefreshAndLoadTask();
        // Pauses 4 ms per 5 px step.
        refreshTask.execute(4);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the periodic redraw loop; without this the handler keeps posting for a detached
        // view.
        refreshHandler.removeMessages(1);
        super.onDetachedFromWindow();
    }

    int rectPadding = DisplayUtils.dp2px(2);

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Source and destination rectangles are equal, so the head frame is drawn unscaled, with
        // 2dp of extra area on the right and bottom.
        headSrcRect = new Rect(0, 0, headIconBitmap.getWidth() + rectPadding, headIconBitmap.getHeight() + rectPadding);
        headDstRect = new Rect(0, 0, headIconBitmap.getWidth() + rectPadding, headIconBitmap.getHeight() + rectPadding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Centres the head frame in the headWidth column and moves it down with the progress.
        canvas.translate((headWidth - headIconBitmap.getWidth()) / 2, currentProgress + iconMargin);
        canvas.drawBitmap(headIconBitmap, headSrcRect, headDstRect, paint);
        // Offscreen layer the size of the head column, so the SRC_ATOP blend below mixes the user
        // picture only with the head background and not with the frame drawn before the layer.
        int sc = canvas.saveLayer(0, 0, headWidth, headWidth, paint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.translate(DisplayUtils.dp2px(2.5f), DisplayUtils.dp2px(2.5f));
        canvas.drawBitmap(headBgBitmap, new Rect(0, 0, headBgBitmap.getWidth(), headBgBitmap.getHeight()), new Rect(0, 0, headBgBitmap.getWidth(), headBgBitmap.getHeight()), paint);
        // The user picture is clipped to the shape of the head background
        paint.setXfermode(xfermode);
        if (userBitmap != null && headBgBitmap != null) {
            // The user picture is scaled to the head background's size.
            canvas.drawBitmap(userBitmap, new Rect(0, 0, userBitmap.getWidth(), userBitmap.getHeight()), new Rect(0, 0, headBgBitmap.getWidth(), headBgBitmap.getHeight()), paint);
        }
        paint.setXfermode(null);
        // Composites the layer, then undoes the head translation so the track is drawn from the
        // view's top.
        canvas.restoreToCount(sc);
        canvas.restore();
        // Moves into the track column to the right of the head column.
        canvas.translate(headWidth, 0);
        // Equal start and end colours make this shader a flat colour; the grey track ends at the
        // top of the last row.
        gradient = new LinearGradient(0, 0, getPaddingTop() + contentHeight - itemHeight, getPaddingTop() + contentHeight - itemHeight, normalColor, normalColor, android.graphics.Shader.TileMode.REPEAT);
        paint.setShader(gradient);
        canvas.drawLine(iconWidth / 2, getPaddingTop() + iconMargin, iconWidth / 2, getPaddingTop() + contentHeight - itemHeight, paint);
        // Coloured part of the track from the first icon down to the current progress; the
        // gradient runs diagonally over that length and repeats beyond it.
        gradient = new LinearGradient(0, 0, getPaddingTop() + currentProgress + iconMargin, getPaddingTop() + currentProgress + iconMargin, progressStartColor, progressEndColor, android.graphics.Shader.TileMode.REPEAT);
        paint.setShader(gradient);
        canvas.drawLine(iconWidth / 2, getPaddingTop() + iconMargin, iconWidth / 2, getPaddingTop() + currentProgress + iconMargin, paint);
        canvas.translate(0, getPaddingTop());
        int width = iconWidth;
        // levelIcons holds an entry for every level, nulls included, so this visits all 33 keys;
        // only non-null ones draw a row and move the canvas down by itemHeight.
        for (int i = 0; i < levelIcons.size(); i++) {
            if (levelIcons.get(i) != null ) {
                drawLevelIcon(canvas, i);
                int save = canvas.save();
                // Text width is the view width minus the head column, the small icon width and the
                // gap, so lines wrap before the right edge.
                StaticLayout layout = new StaticLayout(LevelDetail.fromValue(i).getDescription(), textPaint, canvas.getWidth() - headWidth - iconWidth - textGap + leftInset,
                        Layout.Alignment.ALIGN_NORMAL, 1f, 0F, true);
                // Large icons from level 30 up push the text further right, by their width plus
                // the gap plus 16dp.
                canvas.translate(i >= LevelDetail.LEVEL_30.getLevelValue() ? DisplayUtils.dp2px(largeIconWidthDp) + textGap + DisplayUtils.dp2px(16) :
                        width + textGap, 0);
                layout.draw(canvas);
                canvas.restoreToCount(save);
                canvas.translate(0, itemHeight);
            }
        }
    }

    /**
     * Resets bounds to the same sizes the constructor used, then draws at the canvas origin.
     */
    private void drawLevelIcon(Canvas canvas, int level) {
        Drawable levelIcon = levelIcons.get(level);
        if (level < 30) {
            levelIcon.setBounds(0, 0, iconWidth, iconHeight);
        } else {
            levelIcon.setBounds(0, 0, DisplayUtils.dp2px(largeIconWidthDp), iconHeight);
        }
        levelIcon.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to top padding plus one itemHeight per described level; width follows
        // the parent's spec.
        int heightSize = getPaddingTop() + contentHeight;
        int heightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
