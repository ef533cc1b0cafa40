/*
 * Turns an EditText into a password field whose right-hand icon shows only while there is text
 * and, when tapped, switches between hidden and visible characters. init starts in
 * visible-password mode, builds the icon but leaves it off, and registers the view as its own
 * TextWatcher. onTouchEvent passes a release over the icon to switchInputType, which flips the
 * input type and rebuilds and reinstalls mRightDrawable.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.welnotix.android.R;
import com.welnotix.android.utils.DisplayUtils;

public class PasswordEditText extends EditText implements TextWatcher{
	
	private static final int NORMAL_RES_ID = R.drawable.icon_show_password;
	private static final int PASSWORD_RES_ID = R.drawable.icon_hide_password;
	private static final int PADDING_RIGHT = DisplayUtils.dp2px(6);
	private static final int PADDING_TOP = DisplayUtils.dp2px(0);
	private Drawable mRightDrawable;

	public PasswordEditText(Context context) {
		super(context);
		init();
	}

	public PasswordEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public PasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD|InputType.TYPE_CLASS_TEXT); 
		updateRightDrawable(false);
		setRightIconVisible(false);
		addTextChangedListener(this);
	}

	private void updateRightDrawable(boolean isReadable){
		// Visible mode pairs with PASSWORD_RES_ID and hidden mode with NORMAL_RES_ID. The bounds
		// shift the image left by PADDING_RIGHT: an image 40 px wide spans -PADDING_RIGHT to 40 -
		// PADDING_RIGHT.
		mRightDrawable = getResources().getDrawable(isReadable? NORMAL_RES_ID: PASSWORD_RES_ID ); 
        mRightDrawable.setBounds(-PADDING_RIGHT, PADDING_TOP, mRightDrawable.getIntrinsicWidth()-PADDING_RIGHT, mRightDrawable.getIntrinsicHeight()+PADDING_TOP); 
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			boolean isInnerWidth;
			// With no text the icon is removed, so taps at the right edge get plain handling and
			// change nothing.
			if(getCompoundDrawables()[2] == null){
				return super.onTouchEvent(event);
			}
			// The hit area runs from where the icon block and its compound padding begin to where
			// the plain right padding starts.
			isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight())) &&
					(event.getX() < ((getWidth() - getPaddingRight())));

			if (isInnerWidth) {
				//switch
				switchInputType();
			}
		}
		return super.onTouchEvent(event);
	}
	
	private void switchInputType(){
		// Only an exact match counts as hidden, so the visible type set by init becomes hidden on
		// the first tap.
		boolean isPasswordMode = getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
		setInputType(isPasswordMode?(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD|InputType.TYPE_CLASS_TEXT):(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT));
		updateRightDrawable(!isPasswordMode);
		// updateRightDrawable only replaces the field, and the view keeps drawing the old icon
		// until this call installs the new one.
		setRightIconVisible(true);
	}
	
	private void setRightIconVisible(boolean isVisible){
		Drawable right = isVisible ? mRightDrawable : null;
		// Left, top and bottom drawables are passed back unchanged, so only the right slot
		// changes.
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1],
				right, getCompoundDrawables()[3]);
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		setRightIconVisible(s.length() > 0);
	}
	
}
