/*
 * Marquee subclass with only a protected constructor that passes a null context upward.
 */
package com.welnotix.android.widget.live.marquee.spannable_string;

/**
 * <p>
 * 守护中奖文字
 */
public class GuardString extends MarqueeString {

	protected GuardString() {
		super(null);
	}
}
