/*
 * Marquee subclass with only a protected constructor that passes a null context upward.
 */
package com.welnotix.android.widget.live.marquee.spannable_string;

/**
 * <p/>
 * 老虎机中奖文字
 */
public class SlotWinString extends MarqueeString {

    protected SlotWinString() {
        super(null);
    }
}
