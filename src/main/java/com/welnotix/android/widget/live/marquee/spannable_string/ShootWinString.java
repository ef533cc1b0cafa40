/*
 * Marquee subclass with only a protected constructor that passes a null context upward.
 */
package com.welnotix.android.widget.live.marquee.spannable_string;

/**
 * <p>
 * 射击中奖文字
 */
public class ShootWinString extends MarqueeString {

    protected ShootWinString() {
		super(null);
	}
}
