package com.welnotix.android.widget.text_list_dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A pop window with a list of texts, shown below an anchor; picking one tells the listener and
 * closes it.
 */
public class TextListPopWindow<T> extends PopupWindow {

    private final TextListControler<T> controler;

    public TextListPopWindow(Context context) {
        this(context, null);
    }

    public TextListPopWindow(Context context, OnValueSelectListener<T> listener) {
        super(context);
        controler = new TextListControler<>(context);
        controler.attach(null, this);
        controler.setSelectedListener(listener);
        setContentView(controler.getListView());
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public TextListControler<T> getListControler() {
        return controler;
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    /** Shows the list below the anchor, moved by the offsets, the given width wide (0 keeps the width). */
    public void show(View anchor, int xOff, int width, int yOff) {
        if (width > 0) {
            setWidth(width);
        }
        showAsDropDown(anchor, xOff, yOff);
    }
}
