/*
 * A CompoundButton that draws a track with a sliding, labeled thumb at its right edge. onMeasure
 * builds the label layouts and sizes thumb and switch, onLayout places the switch rectangle by
 * vertical gravity, and onDraw paints from those bounds and thumbPosition. Touch handling moves
 * touchMode from 0 (idle) to 1 (pressed on the thumb) to 2 (dragging), and stopDrag settles the
 * checked state from fling speed or thumb position. setChecked and onLayout snap the thumb to the
 * end matching the checked state.
 */
package com.welnotix.android.framework.widget.switcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import com.welnotix.android.framework.R;

public class Switch extends CompoundButton {
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private Drawable thumbDrawable;
    private Drawable trackDrawable;

    private int thumbWidth;  // Width of the thumb
    private int switchLeft; 
    private int switchTop;
    private int switchRight; 
    private int switchBottom;
    /**
     * 0 idle, 1 finger went down on the thumb but has not passed touchSlop, 2 dragging the thumb.
     */
    private int touchMode;
    private final int touchSlop;
    private final int minFlingVelocity; 
    private float lastX;
    private float lastY;
    /**
     * Thumb offset in pixels from the track's inner left edge, kept between 0 and
     * getThumbScrollRange() while dragging.
     */
    private float thumbPosition;

    /**
     * Set in onMeasure to the whole measured size, not just the track.
     */
    private int switchWidth; 
    private int switchHeight; 
    private final int switchMinWidth; 
    private final int switchMinHeight; 
    private final int thumbTextPadding; 
    private final int switchPadding; 

    private CharSequence textOn;
    private CharSequence textOff;

    private final TextPaint textPaint;

    /**
     * Cached label layouts; null means onMeasure rebuilds them on its next pass.
     */
    private Layout onLayout;

    private Layout offLayout;

    private ColorStateList textColors;

    private final VelocityTracker velocityTracker = VelocityTracker.obtain();
    
    /**
     * Scratch rect for drawable padding; each getPadding call overwrites it, so callers read it
     * right after.
     */
    private final Rect tempRect = new Rect();


    public Switch(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.meme_switchStyle);
    }

    public Switch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.density = getResources().getDisplayMetrics().density;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Switch, defStyle, 0);
        thumbDrawable = a.getDrawable(R.styleable.Switch_thumb);
        // A missing thumb or track becomes a transparent ColorDrawable, so onMeasure and onDraw
        // can use them without null checks.
        if(thumbDrawable == null) {
        	thumbDrawable = new ColorDrawable(0);
        }
        trackDrawable = a.getDrawable(R.styleable.Switch_memeTrack);
        if(trackDrawable == null) {
        	trackDrawable = new ColorDrawable(0);
        }
        textOn = a.getText(R.styleable.Switch_textOn);
        textOff = a.getText(R.styleable.Switch_textOff);
        thumbTextPadding = a.getDimensionPixelSize(R.styleable.Switch_memeThumbTextPadding, 0);
        switchMinWidth = a.getDimensionPixelSize(R.styleable.Switch_memeSwitchMinWidth, 0);
        switchMinHeight = a.getDimensionPixelSize(R.styleable.Switch_switchMinHeight, 0);
        switchPadding = a.getDimensionPixelSize(R.styleable.Switch_memeSwitchPadding, 0);

        int appearance = a.getResourceId(R.styleable.Switch_memeSwitchTextAppearance, 0);
        if (appearance != 0) {
            // Only applied when the style names a text appearance; otherwise textColors stays null
            // and the paint keeps its current color.
            setSwitchTextAppearance(context, appearance);
        }
        a.recycle();

        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();

        // Refresh display with current params
        refreshDrawableState();
        // Runs the overridden setChecked to place the thumb; the scroll range is not known yet, so
        // onLayout places it again once measured.
        setChecked(isChecked());
    }

    private void setCheckedFromTouch(boolean checked) {
        setChecked(checked);
    }

    /**
     * Sends a cancelled copy to the superclass so its pending press ends without a click, keeping
     * the CompoundButton toggle from firing after a drag.
     */
    private void cancelTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    /**
     * Hit area is the thumb's span widened by its padding and by touchSlop each side, over the
     * switch height widened by touchSlop. Example: switchLeft 100, thumbPosition 20.4, touchSlop
     * 8, thumbWidth 40, padding 2 and 2 give left 112, right 164.
     */
    private boolean hitThumb(float x, float y) {
        thumbDrawable.getPadding(tempRect);
        final int left = switchLeft + (int) (thumbPosition + 0.5f) - touchSlop;
        final int right = left + thumbWidth + tempRect.left + tempRect.right + touchSlop;

        final int top = switchTop;
        final int bottom = switchBottom;
        return x > left && x < right && y > top - touchSlop
                && y < bottom + touchSlop;
    }

    /**
     * Single label layout exactly as wide as the text's desired width rounded up, so its width can
     * size the thumb.
     */
    private Layout makeLayout(CharSequence text) {
        return new StaticLayout(text, textPaint, (int) Math.ceil(Layout.getDesiredWidth(text, textPaint)),
                Layout.Alignment.ALIGN_NORMAL, 1.f, 0, true);
    }

    /**
     * Values 1 to 3 pick a built-in family; any other value, including the -1 used when unset,
     * leaves tf null for setSwitchTypefaceStyle to handle.
     */
    private void setSwitchTypefaceByIndex(int typefaceIndex, int style) {
        Typeface tf = null;
        switch (typefaceIndex) {
            case 1:
                tf = Typeface.SANS_SERIF;
                break;

            case 2:
                tf = Typeface.SERIF;
                break;

            case 3:
                tf = Typeface.MONOSPACE;
                break;
        }
        setSwitchTypefaceStyle(tf, style);
    }

    /**
     * On when the thumb sits at or beyond half the range; integer halving means a range of 41 puts
     * the midpoint at 20.
     */
    private boolean getTargetCheckedState() {
        return thumbPosition >= getThumbScrollRange() / 2;
    }

    /**
     * Travel left for the thumb inside the track padding, e.g. switchWidth 120, thumbWidth 50 and
     * padding 5 and 5 give 60.
     */
    private int getThumbScrollRange() {
        if (trackDrawable == null) {
            return 0;
        }
        trackDrawable.getPadding(tempRect);
        return switchWidth - thumbWidth - tempRect.left - tempRect.right;
    }

    /**
     * Ends a drag: only an ACTION_UP on an enabled view commits a new state; a cancel or a
     * disabled view snaps the thumb back to the current state.
     */
    private void stopDrag(MotionEvent ev) {
        touchMode = 0;

        boolean commitChange = ev.getAction() == MotionEvent.ACTION_UP && isEnabled();

        cancelTouch(ev);

        if (commitChange) {
            
            // Velocity in pixels per second; a fling faster than minFlingVelocity picks its
            // direction, rightward meaning on, and a slower release falls back to where the thumb
            // was left.
            velocityTracker.computeCurrentVelocity(1000);
            float xvel = velocityTracker.getXVelocity();
            boolean newState;
            if (Math.abs(xvel) > minFlingVelocity) {
                newState = xvel > 0;
            } else {
                newState = getTargetCheckedState();
            }
            setCheckedFromTouch(newState);
        } else {
            setCheckedFromTouch(isChecked());
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        int[] myDrawableState = getDrawableState();

        if (thumbDrawable != null) {
            thumbDrawable.setState(myDrawableState);
        }

        if (trackDrawable != null) {
            trackDrawable.setState(myDrawableState);
        }

        invalidate();
    }

    public void setSwitchTextAppearance(Context context, int resid) {
        TypedArray appearance = context.obtainStyledAttributes(resid, R.styleable.Android);

        ColorStateList colors;
        int ts;

        colors = appearance.getColorStateList(R.styleable.Android_android_textColor);
        // No color in the style falls back to the TextView's own text colors.
        if (colors != null) {
            textColors = colors;
        } else {
		textColors = getTextColors();
        }

        ts = appearance.getDimensionPixelSize(R.styleable.Android_android_textSize, 0);
        // Size 0 means unset; a new size drops both cached label layouts and requests layout so
        // onMeasure rebuilds them at the new size.
        if (ts != 0) {
            if (ts != textPaint.getTextSize()) {
                textPaint.setTextSize(ts);
                onLayout = null;
                offLayout = null;
                requestLayout();
            }
        }

        int typefaceIndex, styleIndex;
        typefaceIndex = appearance.getInt(R.styleable.Android_android_typeface, -1);
        styleIndex = appearance.getInt(R.styleable.Android_android_textStyle, -1);

        setSwitchTypefaceByIndex(typefaceIndex, styleIndex);

        appearance.recycle();
    }

    public void setSwitchTypefaceStyle(Typeface tf, int style) {
        // With style above 0, derives a styled typeface and fakes whatever style bits it lacks.
        if (style > 0) {
            if (tf == null) {
                tf = Typeface.defaultFromStyle(style);
            } else {
                tf = Typeface.create(tf, style);
            }

            setSwitchTypeface(tf);
            // now compute what (if any) algorithmic styling is needed
            int typefaceStyle = tf != null ? tf.getStyle() : 0;
            // Style bits the typeface cannot supply: style BOLD_ITALIC (3) on a typeface with only
            // BOLD (1) gives 3 & ~1 = 2, so only the italic skew is faked.
            int need = style & ~typefaceStyle;
            textPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
            textPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
        } else {
            // Style 0 or below clears any faked styling and uses tf as given, even null.
            textPaint.setFakeBoldText(false);
            textPaint.setTextSkewX(0);
            setSwitchTypeface(tf);
        }
    }

    @Override
    public int getCompoundPaddingRight() {
        // Reserves the switch's width on the right so the TextView text stops before it, plus
        // switchPadding as a gap only when there is text.
        int padding = super.getCompoundPaddingRight() + switchWidth;
        if (!TextUtils.isEmpty(getText())) {
            padding += switchPadding;
        }
        return padding;
    }

    public CharSequence getTextOff() {
        return textOff;
    }

    public CharSequence getTextOn() {
        return textOn;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int switchLeft = this.switchLeft;
        final int switchTop = this.switchTop;
        final int switchRight = this.switchRight;
        final int switchBottom = this.switchBottom;

        trackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
        trackDrawable.draw(canvas);

        canvas.save();

        trackDrawable.getPadding(tempRect);
        int switchInnerLeft = switchLeft + tempRect.left;
        int switchInnerTop = switchTop + tempRect.top;
        int switchInnerRight = switchRight - tempRect.right;
        int switchInnerBottom = switchBottom - tempRect.bottom;
        // Clip horizontally to the track's inner area so the thumb never paints over the track's
        // side padding; the clip keeps the full height.
        canvas.clipRect(switchInnerLeft, switchTop, switchInnerRight, switchBottom);

        thumbDrawable.getPadding(tempRect);
        final int thumbPos = (int) (thumbPosition + 0.5f);
        // Thumb bounds grow outward by the thumb's own padding, so its body starts thumbPosition,
        // rounded, from the inner left edge.
        int thumbLeft = switchInnerLeft - tempRect.left + thumbPos;
        int thumbRight = switchInnerLeft + thumbPos + thumbWidth + tempRect.right;

        thumbDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
        thumbDrawable.draw(canvas);

        if (textColors != null) {
            textPaint.setColor(textColors.getColorForState(getDrawableState(),
                    textColors.getDefaultColor()));
        }
        textPaint.drawableState = getDrawableState();

        // The label follows the thumb's position, not isChecked, so it flips as a drag crosses the
        // midpoint; it is centered on the thumb and the track's inner height, using layouts
        // onMeasure built.
        Layout switchText = getTargetCheckedState() ? onLayout : offLayout;
        canvas.translate((thumbLeft + thumbRight) / 2 - switchText.getWidth() / 2,
                (switchInnerTop + switchInnerBottom) / 2 - switchText.getHeight() / 2);
        switchText.draw(canvas);

        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        thumbPosition = isChecked() ? getThumbScrollRange() : 0;

        // Switch is anchored to the right edge, inside the right padding.
        int switchRight = getWidth() - getPaddingRight();
        int switchLeft = switchRight - switchWidth;

        int switchTop = 0;
        int switchBottom = 0;
        // Unknown vertical gravity falls to TOP. Centered example: padding 10 and 10, height 100,
        // switchHeight 40 give top 30 and bottom 70.
        switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
            default:
            case Gravity.TOP:
                switchTop = getPaddingTop();
                switchBottom = switchTop + switchHeight;
                break;

            case Gravity.CENTER_VERTICAL:
                switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 -
                        switchHeight / 2;
                switchBottom = switchTop + switchHeight;
                break;

            case Gravity.BOTTOM:
                switchBottom = getHeight() - getPaddingBottom();
                switchTop = switchBottom - switchHeight;
                break;
        }

        this.switchLeft = switchLeft;
        this.switchTop = switchTop;
        this.switchBottom = switchBottom;
        this.switchRight = switchRight;
    }

    @Override
    @SuppressLint("NewApi")
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Label layouts are built lazily here and dropped by setTextOn, setTextOff and text size
        // changes.
        if (onLayout == null) {
            onLayout = makeLayout(textOn);
        }

        if (offLayout == null) {
            offLayout = makeLayout(textOff);
        }

        trackDrawable.getPadding(tempRect);
        // Here switchWidth is the widest label, and the local switchPadding is the minimum total
        // width: both labels, four text paddings and track side padding, at least switchMinWidth.
        // Labels 30 and 40, thumbTextPadding 5, padding 3 and 3 give thumbWidth 50 and minimum
        // 106.
        final int switchWidth = Math.max(onLayout.getWidth(), offLayout.getWidth());
        final int switchHeight = Math.max(switchMinHeight, trackDrawable.getIntrinsicHeight() +
                thumbTextPadding * 2);
        final int switchPadding = Math.max(switchMinWidth, switchWidth * 2 +
                thumbTextPadding * 4 + tempRect.left + tempRect.right);

        thumbWidth = switchWidth + thumbTextPadding * 2;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = 0;
        int heightSize = 0;

        // Only an EXACTLY spec contributes a size; AT_MOST and UNSPECIFIED use the computed
        // minimums alone, and an exact size below a minimum is raised to it.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            widthSize = getDefaultSize(0, widthMeasureSpec);
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            heightSize = getDefaultSize(0, heightMeasureSpec);
        }

        widthSize = Math.max(switchPadding, widthSize);
        heightSize = Math.max(switchHeight, heightSize);

        this.switchWidth = widthSize;
        this.switchHeight = heightSize;
        setMeasuredDimension(widthSize, heightSize);
        final int measuredHeight = getMeasuredHeight();
        if (measuredHeight < switchHeight) {
            if(android.os.Build.VERSION.SDK_INT < 11) {
                setMeasuredDimension(getMeasuredWidth(), switchHeight);
            } else {
                setMeasuredDimension(getMeasuredWidthAndState(), switchHeight);
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onTouchEvent(MotionEvent ev) {
    	float x = ev.getX();
        float y = ev.getY();
    	
        // Every event, including the down, feeds the tracker so stopDrag can read a release
        // velocity.
        velocityTracker.addMovement(ev);
        
    	int action;
    	if(android.os.Build.VERSION.SDK_INT < 8){
        	action = ev.getAction();
        }else {
        	action = ev.getActionMasked();
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // A press on the thumb arms a drag but still falls through to the superclass,
                // which starts normal press handling.
                if (isEnabled() && hitThumb(x, y)) {
                    touchMode = 1;
                    lastX = x;
                    lastY = y;
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Ending a drag is consumed here; otherwise the superclass sees the up and
                // performs a normal click, which toggles the button.
                if (touchMode == 2) {
                    stopDrag(ev);
                    return true;
                }
                touchMode = 0;
                velocityTracker.clear();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                switch (touchMode) {
                    case 1: {
                        x = ev.getX();
                        y = ev.getY();
                        // Movement past touchSlop on either axis starts the drag and stops
                        // ancestors from intercepting the rest of the gesture.
                        if (Math.abs(x - lastX) > touchSlop || Math.abs(y - lastY) > touchSlop) {
                            touchMode = 2;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            lastX = x;
                            lastY = y;
                            return true;
                        }
                        break;
                    }

                    case 2: {
                        x = ev.getX();
                        // Thumb moves by the horizontal delta, clamped to 0 and the range:
                        // position 10, lastX 100 and x 130 with range 60 give 40, while x 200
                        // gives 60.
                        final int switchRange = getThumbScrollRange();
                        final float newPos = Math.max(0,
                                Math.min(thumbPosition + (x - lastX), switchRange));
                        if (newPos != thumbPosition) {
                            thumbPosition = newPos;
                            lastX = x;
                            invalidate();
                        }
                        return true;
                    }
                }
                break;
            }
        }

        if (super.onTouchEvent(ev)) {
            return true;
        }

        return false;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        thumbPosition = checked ? getThumbScrollRange() : 0;
        invalidate();
    }

    /**
     * Copy of the listener handed to the superclass, kept so setCheckedImmediatelyNoEvent can
     * reattach it.
     */
    private OnCheckedChangeListener checkedChangeListener;

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /** Sets the state without calling the checked-change listener. */
    public void setCheckedImmediatelyNoEvent(boolean checked) {
        // Calling the superclass directly bypasses the override, so the stored copy survives for
        // the reattach.
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(checkedChangeListener);
    }

	public void setSwitchTypeface(Typeface tf) {
        if (textPaint.getTypeface() != tf) {
            textPaint.setTypeface(tf);

            requestLayout();
            invalidate();
        }
    }

    public void setTextOff(CharSequence textOff) {
        this.textOff = textOff;
        // Dropping the cached layout makes the next onMeasure rebuild it with the new text.
        offLayout = null;
        requestLayout();
    }

    public void setTextOn(CharSequence textOn) {
        this.textOn = textOn;
        onLayout = null;
        requestLayout();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || who == thumbDrawable || who == trackDrawable;
    }
}
