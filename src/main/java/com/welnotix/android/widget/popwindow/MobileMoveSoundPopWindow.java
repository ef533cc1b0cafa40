/*
 * Shows a draggable floating panel of four sound-effect buttons stacked vertically, and broadcasts
 * which effect was tapped. Each touch on the content view records the raw screen point and passes
 * the event to a GestureDetector. onDown picks the button from the touch height and highlights it,
 * onScroll clears the highlight and moves the window within screen margins, and onSingleTapUp
 * sends the button index through a Handler. While the window is showing, that Handler posts
 * ISSUE_LIVE_PLAY_MUSIC. popwidth and popHeight are set only in showAtLocation(View, int), so that
 * method must run before dragging or choosing a button gives useful results.
 */
package com.welnotix.android.widget.popwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.StateSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.welnotix.android.R;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.widget.common.BasePopupWindow;
import com.welnotix.android.widget.live.bottom.combo.StrokeGradientDrawable;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

public class MobileMoveSoundPopWindow extends BasePopupWindow implements View.OnTouchListener {

    private View mContentView;
    private Context mContext;
    private StrokeGradientDrawable mDrawableColor;
    private int normalColor;
    private int pressedColor;
    /**
     * Button pressed at onDown, or -1 once a drag begins so that no button stays highlighted.
     */
    private int clickItem;
    private int popwidth;
    private int popHeight;

    // 距离左侧留出值
    private int leftMargin = DisplayUtils.dp2px(12);
    // 距离右侧留出值
    private int rightMargin = DisplayUtils.dp2px(12) + DisplayUtils.dp2px(56);
    // 距离上方留出值
    private int topMargin = DisplayUtils.dp2px(20);
    // 距离下方留出值
    private int bottomMargin = DisplayUtils.dp2px(55);

    private GestureDetector mGestureDetector;
    /**
     * Finger position inside the content view at onDown, used as the grab offset while dragging.
     */
    private Point mOnDownEvent;
    /**
     * Raw screen position of the latest touch event.
     */
    private Point mTouchEvent;
    private final int SOUND_COUNT = 4;

    public MobileMoveSoundPopWindow(View contentView) {
        super(contentView);
        mContentView = contentView;
        mContext = contentView.getContext();

        // Fully transparent; painting a button with it removes the highlight.
        normalColor = 0x00000000;
        pressedColor = mContext.getResources().getColor(R.color.color_000000_40);

        setContentView(mContentView);
        initView();
        setOutsideTouchable(true);
    }

    private StrokeGradientDrawable createDrawable(int pressedColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        StrokeGradientDrawable drawable = new StrokeGradientDrawable(gradientDrawable);
        drawable.getGradientDrawable().setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(pressedColor);
        drawable.setCornerRadius(DisplayUtils.dp2px(40));
        return drawable;
    }

    public void showAtLocation(View parent, int gravity) {
        // Zero measure specs are UNSPECIFIED, so the content is measured at its natural size.
        getContentView().measure(0, 0);
        popHeight = getContentView().getMeasuredHeight();
        popwidth = getContentView().getMeasuredWidth();
        // Places the right edge rightMargin in from the screen's right edge and centres the panel
        // vertically, e.g. a 1080x1920 screen, a 150x400 panel and a 204px margin give x 726 and y
        // 760.
        super.showAtLocation(parent, gravity, DisplayUtils.widthPixels - popwidth - rightMargin, DisplayUtils.heightPixels / 2 - popHeight / 2);
    }

    public void initView() {
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {


            @Override
            public boolean onDown(MotionEvent event) {
                mOnDownEvent = new Point((int)event.getX(), (int)event.getY());
                clickItem = getClickItem(event);
                setItemBackground(clickItem, pressedColor);
                return true;
            }

            // 拖动时按触点位置移动窗口，并限制在屏幕边距内
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                setItemBackground(clickItem, normalColor);
                clickItem = -1;
                // Finger position minus the grab offset keeps the grabbed point under the finger,
                // e.g. raw (500,900) with offset (30,40) gives (470,860) before clamping.
                int moveX = mTouchEvent.x - mOnDownEvent.x;
                int moveY = mTouchEvent.y - mOnDownEvent.y;
                // Clamps to the margins: with a 1080px width, a 150px panel and a 204px right
                // margin, x cannot go past 726.
                if (moveX < leftMargin) {
                    moveX = leftMargin;
                } else if (moveX > DisplayUtils.widthPixels - popwidth - rightMargin) {
                    moveX = DisplayUtils.widthPixels - popwidth - rightMargin;
                }
                if (moveY < topMargin) {
                    moveY = topMargin;
                } else if (moveY > DisplayUtils.heightPixels - popHeight - bottomMargin) {
                    moveY = DisplayUtils.heightPixels - popHeight - bottomMargin;
                }
                // -1 for width and height keeps the current size and changes only the position.
                update(moveX, moveY, -1, -1);
                return false;
            }

            // 检测是否单击
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // A tap removes the highlight and sends the pressed index to the Handler as arg1.
                setItemBackground(clickItem, normalColor);
                Message message = new Message();
                message.arg1 = clickItem;
                mMessageHandler.sendMessage(message);
                return true;
            }

            // 检测是否双击
            @Override
            public boolean onDoubleTapEvent(MotionEvent event) {
                // Removes the highlight during a double-tap so the button does not stay marked.
                setItemBackground(clickItem, normalColor);
                return super.onDoubleTapEvent(event);
            }
        });
        // With long press off, holding the finger still before dragging does not stop later moves
        // from reaching onScroll.
        mGestureDetector.setIsLongpressEnabled(false);
        mContentView.setOnTouchListener(this);
    }

    @SuppressLint("HandlerLeak")
    private Handler mMessageHandler = new Handler() {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        @Override
        public void handleMessage(Message msg) {
            if (nbsHandler != null) {
                nbsHandler.preRunMethod();
            }
            // A tap message that arrives after the window closed is dropped.
            if (isShowing()) {
                try {
                    // Converts the zero-based index to a two-digit one-based name, e.g. index 2
                    // gives "sound_effect_03".
                    String soundIndex = String.format("sound_effect_%02d", msg.arg1 + 1);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIVE_PLAY_MUSIC,soundIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (nbsHandler != null) {
                nbsHandler.sufRunMethod();
            }
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Recorded before the detector runs so onScroll reads the current finger position.
        mTouchEvent = new Point((int) event.getRawX(), (int) event.getRawY());
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Splits the measured height into four equal bands, e.g. popHeight 400 and y 250 give band
     * height 100 and a ratio of 2.5, which returns 2; a y below the panel returns 3 and a negative
     * y returns -1.
     */
    private int getClickItem(MotionEvent event) {
        float clickY = event.getY();
        float itemHeight = popHeight / SOUND_COUNT;
        float current = clickY / itemHeight;
        for (int i = SOUND_COUNT - 1; i >= 0; i--) {
            if (current >= i) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Finds the button at id R.id.view_1 plus the index; an index outside 0 to 3 changes nothing.
     */
    private void setItemBackground(int index, int color) {
        if (index >= 0) {
            View view = null;
            for (int i = 0; i < 4; i++) {
                if (i == index) {
                    view = mContentView.findViewById(i + R.id.view_1);
                    break;
                }
            }
            if (view != null) {
                // Each call builds a new drawable with a 40dp corner radius that applies in every
                // state.
                StateListDrawable drawable = new StateListDrawable();
                mDrawableColor = createDrawable(color);
                drawable.addState(StateSet.WILD_CARD, mDrawableColor.getGradientDrawable());
                setBackgroundCompat(view, drawable);
            }
        }
    }

    private void setBackgroundCompat(View view, Drawable d) {
        // Versions up to JELLY_BEAN use the deprecated setter; newer ones use setBackground.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(d);
        } else {
            view.setBackground(d);
        }
    }
}
