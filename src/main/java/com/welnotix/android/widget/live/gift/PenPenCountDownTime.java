/*
 * Shows a banner with a sender's nickname and a countdown from 3 when a notified gift's name
 * equals the penpen gift name string. show slides the banner in and posts a one-second Handler
 * tick; each tick lowers countDown and updates the text until it drops below zero, then hide
 * cancels pending ticks and slides the banner out, setting it GONE when that animation ends. A new
 * gift is shown only while the banner is GONE, so gifts arriving while it is on screen or sliding
 * out are ignored.
 */
package com.welnotix.android.widget.live.gift;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.Message.SendGiftModel;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.utils.AnimationUtils;
import com.welnotix.android.utils.DisplayUtils;

public class PenPenCountDownTime extends RelativeLayout implements OnDataChangeObserver {
	/**
	 * Seconds still shown; set to 3 by show and to -1 by hide.
	 */
	private int countDown = 3;
	private TextView countDownText;
	private TextView nicknameText;
	private Context context;

	/**
	 * Message 1 is the tick: after show sets 3, ticks display 2, 1 and 0, and the fourth tick
	 * makes it -1 and calls hide, about four seconds after show.
	 */
	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				countDown--;
				if (countDown >= 0) {
					countDownText.setText(String.valueOf(countDown));
					timerHandler.sendEmptyMessageDelayed(1, 1000);
				} else {
					PenPenCountDownTime.this.hide();
				}
				break;
			default:
				break;
			}
		}

	};

	public PenPenCountDownTime(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public PenPenCountDownTime(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public PenPenCountDownTime(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		inflate(context, R.layout.penpen_count_down_layout, this);
		this.countDownText = (TextView) findViewById(R.id.count_down_time);
		this.nicknameText = (TextView) findViewById(R.id.nickname);
		countDown = 3;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		DataChangeNotification.getInstance().removeObserver(this);
		if (timerHandler != null) {
			timerHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_GIFT_NOTIFY, this);
	}

	public void hide() {
		// Pending ticks are cleared first so no tick can show a number after hiding starts.
		timerHandler.removeCallbacksAndMessages(null);
		countDown = -1;

		// Same animation values as show in reverse order, moving the banner back out over 500 ms.
		TranslateAnimation translateAnimation = AnimationUtils.buildTranslateAnimation(0, DisplayUtils.dp2px(130), 0, 0, 500);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// GONE is set only when the slide ends, so during the 500 ms the banner still
				// counts as visible and new gifts are ignored.
				setVisibility(View.GONE);
			}
		});
		startAnimation(translateAnimation);
	}

	public void show(String nickname) {
		nicknameText.setText(nickname);
		countDown = 3;
		countDownText.setText(String.valueOf(countDown));
		setVisibility(View.VISIBLE);

		TranslateAnimation translateAnimation = AnimationUtils.buildTranslateAnimation(DisplayUtils.dp2px(130), 0, 0, 0, 500);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		startAnimation(translateAnimation);
		// First tick comes one second after show, while the banner displays 3.
		timerHandler.sendEmptyMessageDelayed(1, 1000);
	}

	@Override
	public void onDataChanged(IssueKey key, Object value) {
		if (key.equals(IssueKey.MESSAGE_PARSE_GIFT_NOTIFY)) {
			if (value instanceof SendGiftModel) {
				SendGiftModel giftModel = (SendGiftModel) value;
				// Gift match is by name against the localized string resource, not by id.
				if (giftModel.getData().getGift().getName().equals(getResources().getString(R.string.penpen_gift_name))) {
					if(getVisibility() == View.GONE){
						show(giftModel.getData().getFrom().getNickName());
					}
				}
			}
		}
	}
}
