package com.welnotix.android.widget.common.wheelview.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose rows show one text each: the row layout {@code itemResource} is inflated
 * and the text of {@link #getItemText} put into its TextView {@code itemTextResource} (or into the
 * row itself when it is a TextView and no id is given), in the adapter's text size and gravity.
 */
public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {

    private static final int DEFAULT_TEXT_SIZE = 24;

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResource;
    protected int itemTextResource;

    private int textSize = DEFAULT_TEXT_SIZE;
    private int textGravity = Gravity.CENTER;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
        this.inflater = LayoutInflater.from(context);
    }

    /** The text of row {@code index}, or null for none. */
    public abstract CharSequence getItemText(int index);

    /** Text size of the rows, in sp. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextGravity(int textGravity) {
        this.textGravity = textGravity;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = convertView != null ? convertView : inflater.inflate(itemResource, parent, false);
        TextView textView = getTextView(view);
        if (textView != null) {
            CharSequence text = getItemText(index);
            textView.setText(text == null ? "" : text);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            textView.setGravity(textGravity);
        }
        return view;
    }

    private TextView getTextView(View view) {
        if (itemTextResource == 0 && view instanceof TextView) {
            return (TextView) view;
        }
        View text = itemTextResource != 0 ? view.findViewById(itemTextResource) : null;
        return text instanceof TextView ? (TextView) text : null;
    }
}
