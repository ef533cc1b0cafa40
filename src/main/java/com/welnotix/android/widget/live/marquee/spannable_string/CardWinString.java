/*
 * Marquee subclass with only a protected constructor that passes a null context upward.
 */
package com.welnotix.android.widget.live.marquee.spannable_string;

/**
 * <p>
 * 扑克牌中奖文字
 */
public class CardWinString extends MarqueeString {

	protected CardWinString() {
		super(null);
	}
}
