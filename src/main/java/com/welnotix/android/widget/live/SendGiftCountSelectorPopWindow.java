/*
 * Builds a popup list from the gift_count integer array plus one last row worth 0, and places it
 * above an anchor at a size the caller gives. A row tap closes the popup first and only then
 * reports the count, so the listener hears onSendGiftCountDismiss before onSendGiftCountSelected.
 * The listener is called without a null check, so one must be given.
 */
package com.welnotix.android.widget.live;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.widget.adapter.SimpleBaseAdapter;

/**
 * The gift bar's list of how many of a gift to send: the counts of R.array.gift_count, then
 * "其他", which reports 0 so that the bar asks for a count of the user's own. Every close reports
 * onSendGiftCountDismiss.
 */
public class SendGiftCountSelectorPopWindow extends PopupWindow {

    public interface OnSendGiftCountSelectListener {
        void onSendGiftCountSelected(int count);

        void onSendGiftCountDismiss();
    }

    private final Context context;
    private final OnSendGiftCountSelectListener listener;
    private final int[] counts;

    public SendGiftCountSelectorPopWindow(Context context, OnSendGiftCountSelectListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.counts = context.getResources().getIntArray(R.array.gift_count);
        ListView listView = new ListView(context);
        listView.setAdapter(new CountAdapter());
        setContentView(listView);
        // Because it is focusable and has a background set, the popup closes on the back key and
        // on a touch outside, and both go through dismiss.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    /** Shows the list of the given size just above the anchor, at its left edge. */
    public void show(View anchor, int width, int height) {
        setWidth(width);
        setHeight(height);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The y is the anchor's top on screen minus the list height, so the list's bottom edge
        // meets the anchor's top; e.g. an anchor at y 1500 with height 600 puts the list at y 900.
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] - height);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        listener.onSendGiftCountDismiss();
    }

    private class CountAdapter extends SimpleBaseAdapter {
        @Override
        public int getCount() {
            // One row more than the array: with five counts, positions 0 to 4 show them and
            // position 5 is the row worth 0.
            return counts.length + 1;
        }

        @Override
        public View getView(int position, View recycle, ViewGroup parent) {
            View view = recycle;
            if (view == null) {
                view = View.inflate(context, R.layout.layout_send_gift_pop_list_item, null);
            }
            final int count = position < counts.length ? counts[position] : 0;
            ((TextView) view).setText(count > 0 ? String.valueOf(count) : "其他");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    listener.onSendGiftCountSelected(count);
                }
            });
            return view;
        }
    }
}
