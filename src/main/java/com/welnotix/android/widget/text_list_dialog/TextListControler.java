/*
 * Owns a ListView and its adapter for a list of texts, shared by TextListDialog and
 * TextListPopWindow. The host calls attach to register itself. A click runs select, which looks up
 * the entry's value, calls the listener and dismisses whichever host is set. The look setters
 * store their values and call notifyDataSetChanged so that getView reapplies them to the rows.
 * List-wide settings such as the background and divider go straight to the ListView.
 */
package com.welnotix.android.widget.text_list_dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The list of texts a {@link TextListDialog} or {@link TextListPopWindow} shows, with its look
 * (colours, backgrounds, divider, left icons) and the values that stand for each entry. A pick is
 * handed to the listener with the host, which is then closed.
 */
public class TextListControler<T> {

    private final Context context;
    private final ListView listView;
    private final Adapter adapter = new Adapter();
    private Dialog dialog;
    private PopupWindow popupWindow;
    /**
     * setShowData turns null into an empty array, so getCount can always read its length.
     */
    private String[] texts = new String[0];
    /**
     * May be null or shorter than texts; an entry without a value hands the listener null.
     */
    private T[] values;
    private int[] leftDrawables;
    private int textColor = Color.BLACK;
    private int textSizeSp;
    private int itemBackgroundRes;
    private int itemTextGravity = Gravity.CENTER;
    private OnValueSelectListener<T> selectedListener;

    public TextListControler(Context context) {
        this.context = context;
        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
            }
        });
    }

    /**
     * Each host passes itself and null for the other kind; select later dismisses whichever one is
     * set.
     */
    void attach(Dialog dialog, PopupWindow popupWindow) {
        this.dialog = dialog;
        this.popupWindow = popupWindow;
    }

    public ListView getListView() {
        return listView;
    }

    void select(int position) {
        if (selectedListener != null) {
            // With three texts and two values, picking position 2 passes null as the value.
            T value = values != null && position < values.length ? values[position] : null;
            // The position also serves as the id, and extra is always null here.
            selectedListener.onValueSelected(dialog, popupWindow, position, texts[position], null, position, value);
        }
        // The host is dismissed only after the listener returns, so the listener still sees it
        // open.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void setSelectedListener(OnValueSelectListener<T> listener) {
        selectedListener = listener;
    }

    public void setShowData(String[] texts) {
        this.texts = texts == null ? new String[0] : texts;
        adapter.notifyDataSetChanged();
    }

    public void setItems(String[] texts) {
        setShowData(texts);
    }

    /** The values handed to the listener, one for each entry. */
    public void setT(T[] values) {
        this.values = values;
    }

    /** Empties the list. */
    public void reset() {
        values = null;
        leftDrawables = null;
        // Values and icons are cleared before the texts, so the refresh this triggers draws no
        // icons left over from the old list.
        setShowData(null);
    }

    public void setTextColor(int color) {
        textColor = color;
        adapter.notifyDataSetChanged();
    }

    /** Text size of the entries in sp; 0 keeps the default. */
    public void setTextSize(int sp) {
        textSizeSp = sp;
        adapter.notifyDataSetChanged();
    }

    public void setItemTextGravity(int gravity) {
        itemTextGravity = gravity;
        adapter.notifyDataSetChanged();
    }

    public void setBackgroundRes(int resId) {
        listView.setBackgroundResource(resId);
    }

    public void setItemBackgroundRes(int resId) {
        itemBackgroundRes = resId;
        adapter.notifyDataSetChanged();
    }

    public void setDividerRes(int resId) {
        // A resource id of 0 removes the divider.
        listView.setDivider(resId == 0 ? null : context.getResources().getDrawable(resId));
    }

    /** Divider height in dp. */
    public void setDividerHeight(int height) {
        // Converts dp to px and truncates: 1 dp at density 2.75 becomes 2px.
        listView.setDividerHeight((int) (height * context.getResources().getDisplayMetrics().density));
    }

    /** Icons shown left of the texts, one for each entry (0 for none). */
    public void setLeftDrawableRes(int[] drawables) {
        leftDrawables = drawables;
        adapter.notifyDataSetChanged();
    }

    private class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return texts.length;
        }

        @Override
        public Object getItem(int position) {
            return texts[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so every attribute is set again for each position; an icon
            // of 0 clears one the recycled row was showing.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            float density = context.getResources().getDisplayMetrics().density;
            int padding = (int) (14 * density);
            view.setPadding(padding, padding, padding, padding);
            view.setText(texts[position]);
            view.setTextColor(textColor);
            // When the size is 0, the view's current text size is left unchanged.
            if (textSizeSp > 0) {
                view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            }
            // Vertical centring is always added, so Gravity.START puts the text at the start edge,
            // centred vertically.
            view.setGravity(itemTextGravity | Gravity.CENTER_VERTICAL);
            view.setBackgroundResource(itemBackgroundRes);
            // Positions beyond the icon array get no icon.
            int left = leftDrawables != null && position < leftDrawables.length ? leftDrawables[position] : 0;
            view.setCompoundDrawablesWithIntrinsicBounds(left, 0, 0, 0);
            view.setCompoundDrawablePadding((int) (8 * density));
            return view;
        }
    }
}
