/*
 * Base for marquee texts: an empty spannable builder plus static colours that each subclass reads
 * when its constructor sets spans.
 */
package com.welnotix.android.widget.live.chat.spannable_string;

import android.content.Context;
import android.text.SpannableStringBuilder;

public class MarqueeString extends SpannableStringBuilder {
    public static int mDialogRegardlessColor;

    public static int mMessageColor;

    public static int mNameColor;

    public static int mRegardlessColor;

    public MarqueeString(Context context) {
        super();
    }

}
