/*
 * Spreads a TextView's characters apart by inserting a non-breaking space between each pair and
 * narrowing those spaces with ScaleXSpan. setText stores the raw text and rebuilds the spaced
 * version, while getText returns the raw text. resetScale changes the scale factor and rebuilds.
 */
package com.welnotix.android.widget.textview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 调整文字间距的 TextView
 */
public class ShangshabanChangeTextSpaceView extends TextView {

    /**
     * Gap factor: each inserted space is scaled by (spanScale + 1) / 10, so 0 gives 0.1 and
     * resetScale's 1 gives 0.2.
     */
    private float spanScale = 0F;

    private CharSequence text;

    public ShangshabanChangeTextSpaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ShangshabanChangeTextSpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShangshabanChangeTextSpaceView(Context context) {
        super(context);
    }

    public void resetScale() {
        spanScale = 1;
        rebuildSpacedText();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Stores null as an empty string so the rebuild always has text to work on.
        this.text = text == null ? "" : text;
        rebuildSpacedText();
    }

    @Override
    public CharSequence getText() {
        // Returns the unspaced text, so callers never see the inserted spaces.
        return text;
    }

    private void rebuildSpacedText() {
        if (this == null || this.text == null)
            return;

        StringBuilder spaceBuilder = new StringBuilder();
        for (int i = 0; i < this.text.length(); ++i) {
            spaceBuilder.append(this.text.charAt(i));
            if ((i + 1) < this.text.length()) {
                // Non-breaking, so a line wrap cannot fall inside a gap.
                spaceBuilder.append('\u00A0'); //使用不换行空格
            }
        }

        SpannableString finalText = new SpannableString(spaceBuilder.toString());
        if (spaceBuilder.toString().length() > 1) {
            // Odd indices are exactly the inserted spaces: "abc" becomes a, space, b, space, c,
            // and spans go at 1 and 3.
            for (int i = 1; i < spaceBuilder.toString().length(); i += 2) {
                finalText.setSpan(new ScaleXSpan((spanScale + 1) / 10), i, (i + 1),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // Calls the superclass directly; going through this.setText would store the spaced text
        // and rebuild again without end.
        super.setText(finalText, BufferType.SPANNABLE);
    }
}
