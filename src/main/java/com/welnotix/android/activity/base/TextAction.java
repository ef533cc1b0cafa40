/*
 * Action wrapper around a TextView whose setters forward text, given as a string resource or a
 * CharSequence, and a color state list directly to the view.
 */
package com.welnotix.android.activity.base;

import android.content.res.ColorStateList;
import android.widget.TextView;

public class TextAction extends Action<TextView> {

    public TextAction(final TextView view) {
        super(view);
    }

    public void setText(final int strId) {
        this.getView().setText(strId);
    }

    public void setText(final CharSequence text) {
        this.getView().setText(text);
    }

    public void setTextColor(ColorStateList colors){
        getView().setTextColor(colors);
    }

}
