/*
 * Marquee subclass with only a protected constructor that passes a null context upward.
 */
package com.welnotix.android.widget.live.marquee.spannable_string;

/**
 * <p>
 * 房间推荐文字
 */
public class RoomRecommendString extends MarqueeString {

	protected RoomRecommendString() {
		super(null);
	}
}
