/*
 * Shows a focusable popup that lists gift recipients from LiveCommonData's shared gift target
 * list, one row per recipient labelled with the nickname. The adapter reads that list again on
 * every getCount and getView, so callers change the shared list and then call refreshList to
 * redraw. Tapping a row first dismisses the popup, which reports onSendGiftTargetDismiss, and then
 * hands the chosen To to onSendGiftTargetSelected. Closing by a touch outside reports only the
 * dismissal.
 */
package com.welnotix.android.widget.live;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.widget.adapter.SimpleBaseAdapter;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.modules.live.LiveCommonData;

/**
 * 发送礼物 目标选择器
 */
public class SendGiftTargetSelectorPopWindow extends PopupWindow {

    private Context context;
    private TargetListAdapter adapter;
    private OnSendGiftTargetSelectListener listener;
    private RoomType roomType;
    private View contentView;

    public SendGiftTargetSelectorPopWindow(Context context,
                                           RoomType roomType, OnSendGiftTargetSelectListener listener) {
        super(context);
        this.context = context;
        this.roomType = roomType;
        contentView = View.inflate(context, R.layout.layout_send_gift_popup, null);
        this.setContentView(contentView);
        this.setFocusable(true);
        // A non-null background together with setOutsideTouchable lets a touch outside the popup
        // close it, and transparent keeps the layout's own look.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setOutsideTouchable(true);
        this.listener = listener;
        adapter = new TargetListAdapter();
        ListView listView = (ListView) contentView.findViewById(R.id.id_send_gift_pop_listview);
        listView.setAdapter(adapter);
    }

    /**
     * 刷新列表
     */
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on every close, including the close caused by a row tap, so the listener always
        // hears of the dismissal before any selection.
        listener.onSendGiftTargetDismiss();
    }

    /**
     * Keeps no copy of the targets, so row count and row contents always follow the current shared
     * list.
     */
    private class TargetListAdapter extends SimpleBaseAdapter {
        public TargetListAdapter() {
            super();
        }

        @Override
        public int getCount() {
            if (roomType == RoomType.STAR) {
                return LiveCommonData.getGiftTargetList().size();
            } else {
                return LiveCommonData.getGiftTargetList().size();
            }
        }

        @Override
        public View getView(int location, View recycle, ViewGroup arg2) {
            View view = recycle;
            if (view == null) {
                // The inflated item layout is later cast straight to TextView, so its root view
                // must be a TextView.
                view = View.inflate(context, R.layout.layout_send_gift_pop_list_item, null);
            }
            To to = null;
            if (roomType == RoomType.STAR) {
                to = LiveCommonData.getGiftTargetList().get(location);
            } else {
                to = LiveCommonData.getGiftTargetList().get(location);
            }
            ((TextView) view).setText(to.getNickName());

            // The click listener is set again on every bind, so a recycled row reports the target
            // it currently shows, not the one it showed before.
            final To target = to;
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener!=null) {
                    	listener.onSendGiftTargetSelected(target);
					}
                }
            });
            view.setTag(to);
            return view;
        }

    }

    /**
     * Callbacks run on the UI thread from the popup's own dismiss and row clicks.
     */
    public interface OnSendGiftTargetSelectListener {
        void onSendGiftTargetSelected(To target);
        void onSendGiftTargetDismiss();
    }

}
