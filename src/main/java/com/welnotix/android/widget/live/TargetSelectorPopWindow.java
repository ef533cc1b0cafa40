/*
 * Fills a popup list with the chat targets and places it above an anchor, sized by its own
 * content. The picked flag ties the two callbacks together: show clears it, a row tap sets it
 * before dismiss, and dismiss reports its negation. So on a pick onWindowDismiss(false) comes
 * first and onTargetSelected after it.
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
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.modules.live.LiveCommonData;

import java.util.List;

/**
 * The chat bar's list of whom to talk to (LiveCommonData's chat targets), shown above the target
 * line. A pick reports onTargetSelected; every close reports onWindowDismiss, true when the popup
 * closes by an outside touch or the back key rather than by a pick.
 */
public class TargetSelectorPopWindow extends PopupWindow {

    public interface OnTargetSelectListener {
        void onTargetSelected(To target);
    }

    public interface OnWindowDismissListener {
        void onWindowDismiss(boolean isOutsideTouchable);
    }

    private final Context context;
    private final OnTargetSelectListener selectListener;
    private final OnWindowDismissListener dismissListener;
    private final RoomType roomType;
    private boolean picked;

    public TargetSelectorPopWindow(Context context, OnTargetSelectListener selectListener,
                                   OnWindowDismissListener dismissListener, boolean outsideTouchable, RoomType roomType) {
        super(context);
        this.context = context;
        this.selectListener = selectListener;
        this.dismissListener = dismissListener;
        this.roomType = roomType;
        View contentView = View.inflate(context, R.layout.layout_send_gift_popup, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A touch outside closes the popup only when outsideTouchable is true; the back key still
        // closes it, since the window is focusable.
        setOutsideTouchable(outsideTouchable);
        ListView listView = (ListView) contentView.findViewById(R.id.id_send_gift_pop_listview);
        listView.setAdapter(new TargetListAdapter());
    }

    /**
     * The adapter calls this on every getCount and getView instead of keeping a copy, so the rows
     * follow the list as it is at that moment.
     */
    private List<To> targets() {
        return LiveCommonData.getChatTargetList();
    }

    /** Shows the list just above the anchor. */
    public void show(View anchor) {
        // Cleared on each show, so a pick during an earlier showing can't make a later outside
        // close look like a pick.
        picked = false;
        View content = getContentView();
        // The window is wrap_content, so its height is unknown until the content is measured here;
        // that height lifts the list so its bottom meets the anchor's top.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] - content.getMeasuredHeight());
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissListener != null) {
            // A dismiss called by the caller also reports true, since only a row tap sets picked.
            dismissListener.onWindowDismiss(!picked);
        }
    }

    private class TargetListAdapter extends SimpleBaseAdapter {
        @Override
        public int getCount() {
            return targets().size();
        }

        @Override
        public View getView(int position, View recycle, ViewGroup parent) {
            View view = recycle;
            if (view == null) {
                view = View.inflate(context, R.layout.layout_send_gift_pop_list_item, null);
            }
            final To target = targets().get(position);
            ((TextView) view).setText(target.getNickName());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before dismiss so that the close it causes reports false.
                    picked = true;
                    dismiss();
                    if (selectListener != null) {
                        selectListener.onTargetSelected(target);
                    }
                }
            });
            return view;
        }
    }
}
