/*
 * EditText that shrinks its text as characters are added, recomputing the size after each edit
 * from 96 down to a floor of 16. The step per character is (96 - 16) / 15 = 5 after truncation, so
 * 10 characters give 46, and 16 or more give 16.
 */
package com.welnotix.android.widget.group;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class AutoTextSizeEditText extends EditText
{
    private int minTextSize = 16; // 最小文字大小
    private int maxTextSize = 96; // 最大文字大小

    public AutoTextSizeEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.addTextChangedListener(this.textWatcher);
        // Starts at the largest size, which matches the watcher's result for empty text.
        this.setTextSize(this.maxTextSize);
    }

    private int lengthDivisor = 15;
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
            int delta = (maxTextSize - minTextSize) / lengthDivisor;
            // Linear shrink clamped at the minimum; for example, 17 characters give 96 - 85 = 11,
            // which is raised to 16.
            int vTextSize = Math.max(maxTextSize - delta * s.length(), minTextSize);
            AutoTextSizeEditText.this.setTextSize(vTextSize);
        }
    };
}
