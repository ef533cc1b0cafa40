/*
 * An EditText that shows a clear icon in its right compound-drawable slot while it holds text,
 * once setShowClearIcon(true) has been called. The icon is taken from the XML right drawable or
 * from a default resource. Lifting a finger inside the icon's strip empties the field. A text
 * change re-evaluates visibility, so a setShowClearIcon call takes effect on the next edit.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.welnotix.android.R;
import com.welnotix.android.utils.DisplayUtils;

public class ClearEditText extends EditText implements TextWatcher {

	/**
	 * Pixel offsets used to shift the icon's bounds left and down.
	 */
	private static final int PADDING_RIGHT = DisplayUtils.dp2px(8);
	private static final int PADDING_TOP = DisplayUtils.dp2px(2);

	private Drawable mClearDrawable;

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ClearEditText(Context context) {
		this(context, null);

	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	private void init() {
		// Index 2 is the right slot of the left, top, right, bottom drawables array.
		mClearDrawable = this.getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.icon_delete_login_record);
		}
		// Keeps the intrinsic size but shifts the bounds 8dp left and 2dp down inside the slot.
		mClearDrawable.setBounds(-PADDING_RIGHT, PADDING_TOP, mClearDrawable.getIntrinsicWidth() - PADDING_RIGHT, mClearDrawable.getIntrinsicHeight() + PADDING_TOP);
		// The icon starts hidden, and the field registers itself as its own TextWatcher.
		isShow = false;
        setClearIconVisible(false);
		this.addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Hits between width minus total right padding and width minus plain right padding,
			// which is the strip holding the drawable. The event still goes to super afterwards.
			if (getCompoundDrawables()[2] != null) {
				boolean isInnerWidth;
				isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight()))
						&& (event.getX() < (getWidth() - getPaddingRight()));
				if (isInnerWidth ) {
					this.setText("");
				}
			}
		}
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		// Swaps only the right slot and keeps the other three drawables.
		Drawable right = visible ? mClearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right,
				getCompoundDrawables()[3]);
	}

	private boolean isShow;

	public void setShowClearIcon(boolean isShow) {
		this.isShow = isShow;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows the icon only for non-empty text while showing is enabled.
        boolean visible = s.length() > 0 && isShow;
		setClearIconVisible(visible);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
