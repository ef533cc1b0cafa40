/*
 * A vertical resolution toggle. Collapsed, it shows one label inside a rounded, stroked
 * background; a tap animates the background to double height and then adds a second label, and
 * another tap shrinks it to its width and drops that label. Tapping the second label swaps the two
 * texts, stores the choice in the view's tag and posts RESOLUTION_SELECT_CHANGE with 0 or 1. The
 * counter i is the shared state: its parity picks the target height and what the animation-end
 * callback does.
 */
package com.welnotix.android.widget.live.bottom.combo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.utils.DisplayUtils;

public class SelectedVideoResolutionView extends LinearLayout {

    private final String[] strs = {"流畅", "高清"};
    private StrokeGradientDrawable mDrawableNormal;
    private StrokeGradientDrawable mDrawablePressed;


    /**
     * These are static, so every instance shares them and each constructor rewrites them with the
     * same dp values. height is one label's height, and the expanded height is twice it.
     */
    private static int width;
    private static int height;
    private static int mRadius;
    private TextView mTextView1;
    private TextView mTextView2;
    /**
     * The parity of this click counter holds the open state: odd means expanded with two labels,
     * even means collapsed with one.
     */
    private int i = 0;
    private static final int mStep1 = 1;
    private static final int mStep2 = 2;
    private static final int mStep3 = 3;
    private int strokeWidth;
    private int strokeColor;
    private int colorNormal;
    private int colorPressed;


    public SelectedVideoResolutionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        width = DisplayUtils.dp2px(40);
        height = DisplayUtils.dp2px(40);
        mRadius = DisplayUtils.dp2px(40);
        strokeWidth = (int) DisplayUtils.dp2px(0.5f);
        strokeColor = getResources().getColor(R.color.white_color_20p);
        colorNormal = getResources().getColor(R.color.color_mobile_button_bg);
        colorPressed = getResources().getColor(R.color.color_mobile_button_select_bg);
        init();
    }

    public SelectedVideoResolutionView(Context context) {
        this(context, null);
    }

    private void init() {
        setOrientation(VERTICAL);
        // The view's String tag holds the selected index, "0" or "1". Each label's Integer tag
        // tells which entry of strs that label shows.
        setTag("0");
        StateListDrawable listDrawable = new StateListDrawable();

        mDrawableNormal = createDrawable(colorNormal, mRadius, strokeWidth);
        mDrawablePressed = createDrawable(colorPressed, mRadius, strokeWidth);

        // The pressed state is added first because a StateListDrawable uses the first entry that
        // matches, and WILD_CARD matches every state.
        listDrawable.addState(new int[]{android.R.attr.state_pressed}, mDrawablePressed.getGradientDrawable());
        listDrawable.addState(StateSet.WILD_CARD, mDrawableNormal.getGradientDrawable());
        setBackgroundCompat(listDrawable);


        setOnClickListener(btnClick);

        mTextView1 = new TextView(getContext());
        mTextView1.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        mTextView1.setTag(0);
        mTextView1.setTextSize(12);
        mTextView1.setTextColor(Color.WHITE);
        mTextView1.setPadding(0,0,DisplayUtils.dp2px(3), DisplayUtils.dp2px(4));
        mTextView1.setGravity(Gravity.CENTER);

        mTextView2 = new TextView(getContext());
        mTextView2.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        mTextView2.setTag(1);
        mTextView2.setTextSize(10);
        mTextView2.setTextColor(Color.WHITE);
        mTextView2.setPadding(0,0,(int) DisplayUtils.dp2px(2.5f),0);
        mTextView2.setGravity(Gravity.CENTER);
        // Only the second label gets its own listener. A tap on the first label reaches the
        // container and just toggles, while a tap on the second passes the TextView check and
        // swaps the choice.
        mTextView2.setOnClickListener(btnClick);

        addViews(mStep1);
    }


    public void closeView() {
        if (getChildCount() > 1) {
            // Setting i to 1 makes the listener's increment land on an even count, so the view
            // animates closed whatever the count was before.
            i = 1;
            performClick();
        }
    }

    /**
     * Rebuilds the children. Step 1 sets the initial texts, step 2 swaps them, and only step 3
     * adds the second label below the first.
     */
    private void addViews(int step) {
        if (getChildCount() > 0) {
            removeAllViews();
        }
        if (mStep1 == step) {
            mTextView1.setText(strs[0]);
            mTextView2.setText(strs[1]);
        }
        if (mStep2 == step) {
            // Example from the start: the second label has tag 1 and strs[1], so tapping it moves
            // strs[1] and tag 1 to the top label, puts strs[0] on the bottom and posts 1. The next
            // swap reverses this and posts 0.
            if ((Integer) mTextView2.getTag() == 1) {
                mTextView2.setTag(0);
                mTextView2.setText(strs[0]);

                mTextView1.setTag(1);
                mTextView1.setText(strs[1]);
                setTag("1");
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.RESOLUTION_SELECT_CHANGE, 1);
            } else {
                mTextView2.setTag(1);
                mTextView2.setText(strs[1]);

                mTextView1.setTag(0);
                mTextView1.setText(strs[0]);
                setTag("0");
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.RESOLUTION_SELECT_CHANGE, 0);
            }
        }
        addView(mTextView1);
        if (step == mStep3) {
            addView(mTextView2);
        }
    }

    private void setBackgroundCompat(Drawable drawable) {
        // setBackground is used above API 16, and setBackgroundDrawable otherwise.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(drawable);
        } else {
            setBackground(drawable);
        }
    }

    private StrokeGradientDrawable createDrawable(int color, int radius, int strokeWidth) {
        StrokeGradientDrawable strokeGradientDrawable = new StrokeGradientDrawable(new GradientDrawable());
        strokeGradientDrawable.getGradientDrawable().setShape(GradientDrawable.RECTANGLE);
        strokeGradientDrawable.setColor(color);
        strokeGradientDrawable.setCornerRadius(radius);
        strokeGradientDrawable.setStrokeColor(strokeColor);
        strokeGradientDrawable.setStrokeWidth(strokeWidth);
        return strokeGradientDrawable;
    }

    /**
     * Field initializers run after the superclass constructor and before the constructor body, so
     * this listener is already set when init() attaches it.
     */
    private LimitClickListener btnClick = new LimitClickListener() {
        @Override
        public void onLimitClick(View v) {
            if (v instanceof TextView) {
                addViews(mStep2);
            }
            // Example from collapsed: the first tap makes i 1 and grows the height to 2 * height,
            // 80 dp with the 40 dp values. Tapping the second label then makes i 2 and shrinks the
            // height back to getWidth().
            i++;

            final MorphingAnimation.Params params = MorphingAnimation.Params.create(SelectedVideoResolutionView.this)
                    .color(colorPressed, colorNormal)
                    .cornerRadius(mRadius, mRadius)
                    .strokeColor(strokeColor,strokeColor)
                    .strokeWidth(strokeWidth,strokeWidth)
                    .height(getHeight(), i % 2 == 0 ? getWidth() : 2 * height)
                    .width(getWidth(), getWidth())
                    .duration(100)
                    .listener(new MorphingAnimation.Listener() {

                        @Override
                        public void onAnimationEnd() {
                            // The second label is added only after the growth finishes. On
                            // collapse after a swap, addViews(mStep2) has already dropped that
                            // label, so the child-count check skips removeViewAt.
                            if (i % 2 == 1) {
                                addViews(mStep3);
                            } else {
                                if (getChildCount() > 1) {
                                    removeViewAt(1);
                                }
                            }
                        }
                    });

            new MorphingAnimation(params).start(mDrawableNormal);
        }
    };
}
