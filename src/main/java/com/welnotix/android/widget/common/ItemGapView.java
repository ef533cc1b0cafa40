/*
 * A LinearLayout that inflates a card divider layout into itself. It lets callers hide the top or
 * bottom border or recolor the main layer.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welnotix.android.R;

public class ItemGapView extends LinearLayout {

	private Context mContext;
	private View mUpBorder;
	private View mDownBorder;
	
	public ItemGapView(Context context) {
		super(context);
		initView(context);
	}
	
	public ItemGapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context){
		this.mContext = context;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Inflating with this as the root attaches the divider's children directly to this view,
		// so the findViewById calls below can find them.
		inflater.inflate(R.layout.layout_card_div, this);
		mUpBorder = findViewById(R.id.up_border);
		mDownBorder = findViewById(R.id.down_border);
	}
	
	public void setUpBorderHide(boolean hide) {
		if(hide) {
			// INVISIBLE keeps the border's space, so hiding it does not change the divider's
			// height.
			mUpBorder.setVisibility(View.INVISIBLE);
		} else {
			mUpBorder.setVisibility(View.VISIBLE);
		}
	}
	
	public void setDownBorderHide(boolean hide) {
		if(hide) {
			mDownBorder.setVisibility(View.INVISIBLE);
		} else {
			mDownBorder.setVisibility(View.VISIBLE);
		}
	}
	
	public void setBgColor(int color) {
		// Looks up main_layer on each call, because no field keeps it.
		findViewById(R.id.main_layer).setBackgroundColor(color);
	}
}
