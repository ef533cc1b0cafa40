/*
 * A vertical text-entry bar, inflated from a merge layout, with an edit box, an expression-panel
 * toggle and a send button. Pressing Enter (on key down) or tapping send passes the current text
 * to the single OnSendInputListener, and the widget does not clear the box afterwards. A
 * TextWatcher trims input beyond maxInputLength. The widget observes INPUT_METHOD_OPENED on the
 * shared DataChangeNotification and hides the expression panel when the soft keyboard opens. In
 * turn, toggleExpression hides the keyboard before sliding the panel in, so the two are not shown
 * together.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welnotix.android.R;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.utils.AnimationUtils;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.widget.expression.ExpressionPanel;

public class InputWidget extends LinearLayout implements OnDataChangeObserver {

	private EditText editText;
	protected ExpressionPanel expressionPanel;

	private int maxInputLength;

	private OnSendInputListener sendInputListener;

	/**
	 * One listener serves both buttons and picks its action by view id.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.id_expression:
				toggleExpression();
				break;
			case R.id.id_send_msg_btn:
				if (sendInputListener != null) {
					sendInputListener.onSend(editText.getText().toString());
				}
				break;
			}
		}
	};

	private OnKeyListener keyListener = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean result = false;
			// Only the ACTION_DOWN of Enter is consumed and triggers a send; the matching
			// ACTION_UP returns false.
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
				result = true;
				if (sendInputListener != null) {
					sendInputListener.onSend(editText.getText().toString());
				}

			}
			return result;
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Do Nothing
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Do Nothing
		}

		@Override
		public void afterTextChanged(Editable s) {
			// A limit of 0 or less means no limit. Example: with a limit of 10 and 13 characters
			// pasted, excludeCount is 3 and characters 10 to 13 are deleted.
			if (maxInputLength > 0) {
				int excludeCount = s.length() - maxInputLength;
				if (excludeCount > 0) {
					s.delete(s.length() - excludeCount, s.length());
					// Resetting the text runs this watcher again, but the length now equals the
					// limit, so excludeCount is 0 and nothing more is removed; the cursor is then
					// moved to the end.
					editText.setText(s);
					editText.setSelection(s.length());
				}
			}
		}
	};

	public InputWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	protected void initView(Context context) {
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		inflate(context, R.layout.merge_input_widget, this);
		expressionPanel = (ExpressionPanel) findViewById(R.id.layout_expression);
		editText = (EditText) findViewById(R.id.input_box);
		editText.setOnKeyListener(keyListener);
		editText.addTextChangedListener(textWatcher);
		expressionPanel.setTextView(editText, false);
		findViewById(R.id.id_expression).setOnClickListener(clickListener);
		findViewById(R.id.id_send_msg_btn).setOnClickListener(clickListener);
		// Registration is also renewed in onAttachedToWindow, because onDetachedFromWindow removes
		// this observer.
		DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_OPENED, this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_OPENED, this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		DataChangeNotification.getInstance().removeObserver(this);
	}

	@Override
	public void onDataChanged(IssueKey key, Object value) {
		if (IssueKey.INPUT_METHOD_OPENED.equals(key)) {
			// When the keyboard opens over a visible panel, the panel is hidden at once without
			// animation. The requestLayout call is posted so it runs after the visibility change
			// has been handled.
			if (isExpressionVisible()) {
				expressionPanel.setVisibility(View.GONE);
				expressionPanel.post(new Runnable() {
					@Override
					public void run() {
						expressionPanel.requestLayout();
					}
				});
			}

		}
	}

	/**
	 * 设置消息最大长度
	 */
	public void setMaxInputLength(int maxInputLength) {
		this.maxInputLength = maxInputLength;
	}

	public void setOnSendInputListener(OnSendInputListener sendInputListener) {
		this.sendInputListener = sendInputListener;
	}

	/**
	 * INVISIBLE counts as not visible here; only VISIBLE does.
	 */
	public boolean isExpressionVisible() {
		return expressionPanel.getVisibility() == View.VISIBLE;
	}

	public void toggleExpression() {
		// Captured before the animation starts, because the final visibility is chosen from this
		// value when the animation ends.
		final int visibility = expressionPanel.getVisibility();
		Animation animation;
		if (visibility == View.GONE) {
			if (InputMethodUtils.isInputMethodShowing()) {
				InputMethodUtils.hideSoftInput(editText);
			}
		}
		// Each slide runs for 200 ms over the panel's height: a shown panel moves down out of
		// view, and any other state slides up into place.
		if (visibility == View.VISIBLE) {
			animation = AnimationUtils.buildTranslateAnimation(0, 0, 0, expressionPanel.getHeight(), 200, false);
		} else {
			animation = AnimationUtils.buildTranslateAnimation(0, 0, expressionPanel.getHeight(), 0, 200, false);
		}
		expressionPanel.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				expressionPanel.clearAnimation();
				// The visibility flips only after the slide finishes. A panel that starts GONE
				// ends VISIBLE, and any other starting state ends GONE.
				expressionPanel.setVisibility(visibility == View.GONE ? View.VISIBLE : View.GONE);
			}
		});
	}

	public EditText getEditText() {
		return editText;
	}

	public interface OnSendInputListener {
		void onSend(String input);
	}
}
