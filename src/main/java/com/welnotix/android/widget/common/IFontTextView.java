/*
 * A TextView that always draws with the icon font from TypefaceUtils, whatever typeface is passed
 * to setTypeface.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welnotix.android.utils.TypefaceUtils;

public class IFontTextView extends TextView {

    public IFontTextView(Context context) {
        this(context, null);
    }

    public IFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setTypeface(Typeface tf) {
        // The passed typeface is discarded, so callers of this overload cannot switch the font.
        tf = TypefaceUtils.getIconfont();
        super.setTypeface(tf);
    }
}
