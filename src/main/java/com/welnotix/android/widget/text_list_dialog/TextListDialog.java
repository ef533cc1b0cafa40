/*
 * Builds a bottom-anchored dialog around a TextListControler: a grey centred title above the
 * controller's ListView in a white vertical layout, with the window stretched to full width. After
 * showing, show can cap the list's height once rows are laid out, so that only maxVisibleItems
 * rows appear at a time. The title and the controller are reached through the accessors.
 */
package com.welnotix.android.widget.text_list_dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A dialog at the bottom of the screen with a title over a list of texts; picking one tells the
 * listener and closes the dialog.
 */
public class TextListDialog<T> extends Dialog {

    private final TextView titleView;
    private final TextListControler<T> controler;
    private int maxVisibleItems;

    public TextListDialog(Context context, OnValueSelectListener<T> listener) {
        super(context);
        // Android requires window features to be requested before content is set, so this comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        controler = new TextListControler<>(context);
        // Registers this dialog as the host, so a pick dismisses it.
        controler.attach(this, null);
        controler.setSelectedListener(listener);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, padding);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.GRAY);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(controler.getListView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        Window window = getWindow();
        // getWindow can return null, so gravity and size are set only when a window exists.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Shows at most this many rows at once; a longer list scrolls within that height. */
    public void setMaxVisibleItems(int count) {
        maxVisibleItems = count;
    }

    @Override
    public void show() {
        super.show();
        final ListView listView = controler.getListView();
        // Posted so it runs after the list has laid out its rows and the first row has a real
        // height.
        listView.post(new Runnable() {
            @Override
            public void run() {
                // With no cap, no rows yet, or a list that fits, the height goes back to wrap
                // content, which undoes a cap left from an earlier show.
                if (maxVisibleItems <= 0 || listView.getChildCount() == 0
                        || listView.getAdapter().getCount() <= maxVisibleItems) {
                    ViewGroup.LayoutParams wrap = listView.getLayoutParams();
                    if (wrap.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                        wrap.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        listView.setLayoutParams(wrap);
                    }
                    return;
                }
                View row = listView.getChildAt(0);
                ViewGroup.LayoutParams params = listView.getLayoutParams();
                // The cap assumes every row is as tall as the first child, plus one divider each:
                // 5 rows of 140px with 2px dividers give a 710px list.
                params.height = (row.getHeight() + listView.getDividerHeight()) * maxVisibleItems;
                listView.setLayoutParams(params);
            }
        });
    }

    public TextListControler<T> getListControler() {
        return controler;
    }

    public TextListControler<T> getControler() {
        return controler;
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleRes(int resId) {
        titleView.setText(resId);
    }

    public void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }
}
