/*
 * Wraps one inflated action bar view. The constructor finds its child views once by id, and each
 * method then shows, hides or styles one of them. Image and text actions are built in code and
 * appended to the action row; text actions are also kept in a list so they can be shown or hidden
 * together. Several methods are aliases of one another: getBackImage and getLeftButton,
 * getDividerView and getActionBarBottomDivide, setHeight with setMaxHeight and setActionBarHeight,
 * setCustomView with setCustomActionBarView, and showCustomView with showCustom.
 */
package com.welnotix.android.activity.base;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotix.android.R;

/**
 * Drives the action bar that ActionBarActivity puts above its content (R.layout.activity_actionbar):
 * back, close and share buttons, the title and a right-hand text, image and text actions, a custom
 * view in place of the default ones, the bottom divider, and whether the bar shows at all.
 */
public class ActionBarController {

    private final View mActionBarView;
    private final View mBarContent;
    private final TextView mBackImage;
    private final View mCloseImage;
    private final TextView mShareImage;
    private final TextView mTitleView;
    private final TextView mTitleRight;
    private final LinearLayout mActionLinear;
    private final FrameLayout mCustomFrame;
    private final View mBottomDivide;
    /**
     * Only text actions are held here, so setTextActionVisible leaves image actions alone.
     */
    private final java.util.List<TextAction> mTextActions = new java.util.ArrayList<TextAction>();
    private boolean mEnable = true;

    /**
     * A missing id leaves its field null, and the first call on it throws. A view of another type
     * makes its cast here throw ClassCastException.
     */
    private ActionBarController(final View actionBarView) {
        this.mActionBarView = actionBarView;
        this.mBarContent = actionBarView.findViewById(R.id.rl_abc_bar);
        this.mBackImage = (TextView) actionBarView.findViewById(R.id.img_abc_back);
        this.mCloseImage = actionBarView.findViewById(R.id.img_abc_close);
        this.mShareImage = (TextView) actionBarView.findViewById(R.id.img_abc_share);
        this.mTitleView = (TextView) actionBarView.findViewById(R.id.txt_abc_title);
        this.mTitleRight = (TextView) actionBarView.findViewById(R.id.txt_abc_right);
        this.mActionLinear = (LinearLayout) actionBarView.findViewById(R.id.linear_abc_action);
        this.mCustomFrame = (FrameLayout) actionBarView.findViewById(R.id.frame_abc_custom);
        this.mBottomDivide = actionBarView.findViewById(R.id.view_abc_bottom_divide);
    }

    /**
     * The only way to build a controller, since the constructor is private.
     */
    public static ActionBarController fromView(final View actionBarView) {
        return new ActionBarController(actionBarView);
    }

    public View getActionBarView() {
        return this.mActionBarView;
    }

    public boolean isEnable() {
        return this.mEnable;
    }

    /** A disabled bar is hidden; ActionBarActivity then sets the content view without the bar. */
    public void setEnable(final boolean enable) {
        this.mEnable = enable;
        this.mActionBarView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setTitle(final CharSequence title) {
        this.mTitleView.setText(title);
    }

    public void setTitle(final int titleId) {
        this.mTitleView.setText(titleId);
    }

    public void setTitleColor(final int color) {
        this.mTitleView.setTextColor(color);
    }

    public void setTitleBold() {
        this.mTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    /** The size is in sp. */
    public void setTitleSize(final int fontSize) {
        this.mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
    }

    public TextView getTitleView() {
        return this.mTitleView;
    }

    /** Shows the text at the right of the bar; an empty text hides it. */
    public void setTitleRight(final CharSequence text) {
        this.mTitleRight.setText(text);
        // A null text hides the label as well.
        this.mTitleRight.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public TextView getTitleRight() {
        return this.mTitleRight;
    }

    public TextView getBackImage() {
        return this.mBackImage;
    }

    public TextView getLeftButton() {
        return this.mBackImage;
    }

    /** The back button is an icon-font text: this sets its glyph. */
    public void setBackImage(final CharSequence icon) {
        this.mBackImage.setText(icon);
    }

    /** The size is in sp. */
    public void setBackImageSize(final int size) {
        this.mBackImage.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public View getCloseImage() {
        return this.mCloseImage;
    }

    /**
     * Hidden buttons use GONE, so they give up their room in the layout.
     */
    public void enableCloseImage(final boolean enable) {
        this.mCloseImage.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public TextView getShareImage() {
        return this.mShareImage;
    }

    public void enableSHareImage(final boolean enable) {
        this.mShareImage.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public View getDividerView() {
        return this.mBottomDivide;
    }

    public View getActionBarBottomDivide() {
        return this.mBottomDivide;
    }

    public void setBackgroundResource(final int resId) {
        this.mActionBarView.setBackgroundResource(resId);
    }

    public void setBackground(final Drawable background) {
        this.mActionBarView.setBackground(background);
    }

    /** Height of the bar itself (without the divider), in px. */
    public void setHeight(final int height) {
        // Changes the existing layout params in place and sets them back so the view is laid out
        // again. For example, setHeight(144) makes the bar 144 px tall while the divider keeps its
        // own height.
        ViewGroup.LayoutParams lp = this.mBarContent.getLayoutParams();
        lp.height = height;
        this.mBarContent.setLayoutParams(lp);
    }

    /**
     * Sets the exact height, the same as setHeight.
     */
    public void setMaxHeight(final int height) {
        setHeight(height);
    }

    public void setActionBarHeight(final int height) {
        setHeight(height);
    }

    /** Puts the view in the bar over the whole width; the default views stay until hidden. */
    public void setCustomView(final View view) {
        // Any earlier custom view is dropped first, so the frame holds at most one. A null view
        // leaves the frame empty but still visible.
        this.mCustomFrame.removeAllViews();
        if (view != null) {
            // A view can have only one parent, so it is detached first; otherwise addView would
            // throw IllegalStateException.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            this.mCustomFrame.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        this.mCustomFrame.setVisibility(View.VISIBLE);
    }

    public void setCustomActionBarView(final View view) {
        setCustomView(view);
    }

    /** Shows the custom view alone. */
    public void showCustomView() {
        // The frame is shown even if no custom view was set.
        hideDefaultViews();
        this.mCustomFrame.setVisibility(View.VISIBLE);
    }

    public void showCustom() {
        showCustomView();
    }

    /**
     * Hides the back and close buttons, the title and the action row; the share button, the
     * right-hand text and the divider keep their visibility.
     */
    public void hideDefaultViews() {
        this.mBackImage.setVisibility(View.GONE);
        this.mCloseImage.setVisibility(View.GONE);
        this.mTitleView.setVisibility(View.GONE);
        this.mActionLinear.setVisibility(View.GONE);
    }

    public ImageAction addImageAction(final int drawableId) {
        ImageView imageView = new ImageView(this.mActionBarView.getContext());
        // 12 dp of horizontal padding, converted with the display density: on a 3.0-density screen
        // each side gets 36 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                imageView.getResources().getDisplayMetrics());
        imageView.setPadding(padding, 0, padding, 0);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Actions are appended to the end of the row, so they appear left to right in the order
        // they are added.
        this.mActionLinear.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        ImageAction action = new ImageAction(imageView);
        action.setImage(drawableId);
        return action;
    }

    public TextAction addTextAction(final CharSequence text) {
        // Same as addUnfixedTextAction.
        return addUnfixedTextAction(text);
    }

    /** A text action as wide as its text. */
    public TextAction addUnfixedTextAction(final CharSequence text) {
        TextView textView = new TextView(this.mActionBarView.getContext());
        textView.setGravity(android.view.Gravity.CENTER);
        // Text actions copy the right-hand text's colour at creation; a later setTextColor on
        // getTitleRight does not reach them.
        textView.setTextColor(this.mTitleRight.getCurrentTextColor());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                textView.getResources().getDisplayMetrics());
        textView.setPadding(padding, 0, padding, 0);
        this.mActionLinear.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        TextAction action = new TextAction(textView);
        action.setText(text);
        // Kept so setTextActionVisible can reach it. Nothing here removes entries, so the list
        // grows with every text action added.
        this.mTextActions.add(action);
        return action;
    }

    public void setTextActionVisible(final boolean visible) {
        // Toggles each text action between VISIBLE and GONE through Action.setVisible.
        for (TextAction action : this.mTextActions) {
            action.setVisible(visible);
        }
    }
}
