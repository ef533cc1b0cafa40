package com.welnotix.android.widget.live.marquee.spannable_string;

import android.content.Context;
import android.text.SpannableStringBuilder;

/**
 * The text of one marquee row. Subclasses insert their text and colour it with these colours, which
 * are shared by all marquee strings: the marquee views and the theme set them before rows are built.
 */
public class MarqueeString extends SpannableStringBuilder {
    /** Names of users and stars. */
    public static int nameColor;
    /** The rest of the text. */
    public static int textColor;
    /** Linking words between the names ("in", "room"). */
    public static int keywordColor;
    /** Linking words where the row asks for the other colour. */
    public static int altKeywordColor;

    public MarqueeString(Context context) {
        super();
    }
}
