/*
 * TextView that sizes its text by character count, from 144 down to a floor of 18, in two places:
 * the setText override, and a text watcher that runs the same formula. For non-empty text, setText
 * also centres the text.
 */
package com.welnotix.android.widget.group;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AutoTextSizeTextView extends TextView
{
    private int minTextSize = 18;  // 最小文字大小
    private int maxTextSize = 144; // 最大文字大小

    public AutoTextSizeTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.addTextChangedListener(this.textWatcher);
        // Applies the largest size only after the constructor has run, since setText calls made
        // during the parent constructor skip resizing.
        this.setTextSize(this.maxTextSize);
    }

    @Override
    public void setText(CharSequence text, BufferType type)
    {
        super.setText(text, type);
        // For null or empty text, this override skips both its own resizing and the gravity
        // change.
        if (text != null)
        {
            if (text.length() <= 0)
                return;
            // (144 - 18) / 10 = 12 after truncation. 10 characters give 144 - 120 = 24; 11
            // characters give 12, which is raised to 18.
            // lengthDivisor is still 0 while the parent constructor runs; the constructor sets the size afterwards.
            int delta = this.lengthDivisor > 0 ? (this.maxTextSize - this.minTextSize) / this.lengthDivisor : 0;
            int vTextSize = Math.max(this.maxTextSize - delta * text.length(), this.minTextSize);
            this.setTextSize(vTextSize);
            // Centring is applied here only, and not by the watcher.
            this.setGravity(Gravity.CENTER);
        }
    }

    private int lengthDivisor = 10;
    private TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // By the time the watcher is registered, lengthDivisor is 10, so this division is by a
            // non-zero value.
            int delta = (maxTextSize - minTextSize) / lengthDivisor;
            int vTextSize = Math.max(maxTextSize - delta * s.length(), minTextSize);
            AutoTextSizeTextView.this.setTextSize(vTextSize);
        }
    };
}
