package com.welnotix.android.widget.expression;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.welnotix.android.framework.R;
import com.welnotix.android.utils.EmoticonUtils;

import java.util.List;

/**
 * One page of the {@link ExpressionPanel}: a grid of emoticons with the delete key in its last
 * cell. A tap on an emoticon writes its name (from the all_expression array) into the bound input
 * at the cursor, drawn as its picture; the delete key removes the emoticon or the character before
 * the cursor.
 */
public class ExpressionGridView extends GridView implements AdapterView.OnItemClickListener {

    private final int mCountSize;
    private List<String> mPageNames;
    private EditText mEditText;
    private boolean mFullContentEnable;
    private int mMaxLength = Integer.MAX_VALUE;

    /**
     * @param countSize the cells of the page: its emoticons, blank padding and the delete key last
     * @param numColumns the cells in a row
     */
    public ExpressionGridView(Context context, int countSize, int numColumns) {
        super(context);
        mCountSize = countSize;
        setNumColumns(numColumns);
        setOnItemClickListener(this);
    }

    /**
     * @param allNames  every emoticon name, in the order EmoticonUtils numbers them
     * @param pageNames the names this page shows
     * @param start     the index of the page's first emoticon within its kind (isMeMe, isVip, isPri)
     */
    public void setExpression(List<String> allNames, List<String> pageNames, boolean isMeMe,
                              boolean isVip, boolean isPri, int start) {
        mPageNames = pageNames;
        setAdapter(new ExpressionGridAdapter(getContext(), isMeMe, isVip, isPri, start,
                pageNames.size(), mCountSize));
    }

    /**
     * The input the taps write into. With isFullContentEnable each tap draws the emoticons of the
     * whole text again, else only the one it adds.
     */
    public void setTextView(EditText editText, boolean isFullContentEnable) {
        mEditText = editText;
        mFullContentEnable = isFullContentEnable;
    }

    /** The longest text the input may hold; an emoticon that would pass it is not added. */
    public void setMaxLength(int maxLength) {
        mMaxLength = maxLength;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mEditText == null || mPageNames == null) {
            return;
        }
        if (position == mCountSize - 1) {
            deleteBeforeCursor(mEditText.getText(), mEditText.getSelectionStart());
        } else if (position < mPageNames.size()) {
            insert(mPageNames.get(position));
        }
    }

    private void insert(String name) {
        Editable text = mEditText.getText();
        int start = Math.max(mEditText.getSelectionStart(), 0);
        int end = Math.max(mEditText.getSelectionEnd(), start);
        if (text.length() - (end - start) + name.length() > mMaxLength) {
            return;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ssb.replace(start, end, name);
        int from = mFullContentEnable ? 0 : start;
        int to = mFullContentEnable ? ssb.length() : start + name.length();
        EmoticonUtils.loadEmoticon(getContext(), mEditText, ssb, from, to, 0, R.array.all_expression, false);
        mEditText.setText(ssb);
        mEditText.setSelection(start + name.length());
    }

    private static void deleteBeforeCursor(Editable text, int cursor) {
        if (cursor <= 0) {
            return;
        }
        int from = cursor - 1;
        for (DynamicDrawableSpan span : text.getSpans(cursor - 1, cursor, DynamicDrawableSpan.class)) {
            if (text.getSpanEnd(span) == cursor) {
                from = Math.min(from, text.getSpanStart(span));
            }
        }
        text.delete(from, cursor);
    }
}
