/*
 * Shows a prompt dialog with a main message, an optional secondary message and a single confirm
 * button. The confirm button dismisses the dialog and then calls the listener given to the
 * constructor, if there is one. Setters change the button's text and visibility and the two
 * messages.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welnotix.android.framework.R;
import com.welnotix.android.sdk.lib.util.StringUtils;

/**
 * 标准版AlertDialog 方便直接调用
 */
public class StandardPromptDialog extends BaseDialog {

	private boolean mBackPressedClosed = false;


	public interface OnPositiveButtonClickListener {
		public void onClick();
	}

	private OnPositiveButtonClickListener mListener;

	public StandardPromptDialog(Context context, OnPositiveButtonClickListener listener) {
		super(context, R.layout.layout_standard_prompt_dialog);
		mListener = listener;
		findViewById(R.id.id_sure_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismiss is called before the callback, so the listener runs after the dialog has
				// been asked to close.
				dismiss();
				if(mListener != null){
					mListener.onClick();
				}
			}
		});
	}

	public void setConfirmButtonVisibility(boolean visibility){
		// False uses GONE, so the hidden button takes no layout space.
		findViewById(R.id.id_sure_btn).setVisibility(visibility ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置确认按钮的文字
	 * 
	 * @param text
	 */
	public void setConfirmButtonText(String text) {
		// Null or empty text keeps the button's current label.
		if(!StringUtils.isEmpty(text)){
			((Button) findViewById(R.id.id_sure_btn)).setText(text);
		}
	}

	public void setConfirmButtonText(int resId) {
		((Button) findViewById(R.id.id_sure_btn)).setText(resId);
	}
	
	/**
	 * 设置提示的文字
	 * 
	 * @param text
	 */
	public void setPromptText(CharSequence text) {
		// Null leaves the current prompt unchanged.
		if(text != null){
		((TextView) findViewById(R.id.id_buying_prompt)).setText(text);;
		}
	}
	
	/**
	 * 设置提示的文字
	 * 
	 * @param resId
	 */
	public void setPromptText(int resId) {
		((TextView) findViewById(R.id.id_buying_prompt)).setText(resId);
	}
	
	/**
	 * 设置副提示的文字
	 * 
	 * @param text
	 */
	public void setDeputyPromptText(CharSequence text) {
		if(text != null){
		((TextView) findViewById(R.id.id_deputy_prompt)).setText(text);
		// The secondary prompt becomes visible only when text is given; a null call leaves its
		// visibility as it was.
		findViewById(R.id.id_deputy_prompt).setVisibility(View.VISIBLE);
		}
	}

	public void setBackPressedClosed(boolean backPressedClosed) {
		this.mBackPressedClosed = backPressedClosed;
	}
}
