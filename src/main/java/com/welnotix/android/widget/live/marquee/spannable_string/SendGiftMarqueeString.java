/*
 * Marquee subclass with only a protected constructor that passes a null context upward.
 */
package com.welnotix.android.widget.live.marquee.spannable_string;

/**
 * 送礼跑马灯文字
 */
public class SendGiftMarqueeString extends MarqueeString {

	protected SendGiftMarqueeString() {
		super(null);
	}
}
