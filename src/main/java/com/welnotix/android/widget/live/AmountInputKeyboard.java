/*
 * A popup numeric keypad for typing a whole-number amount and handing it back to a listener. The
 * constructor inflates a layout with a display field, an OK button and a twelve-cell grid, and
 * every key and the OK button send their clicks to this popup's onClick. There, digit keys append
 * to the display text, the delete key trims its last character, and OK parses the text, passes the
 * number to the listener if one is set and dismisses. setDefaultValue seeds the display, and show
 * sizes the popup and places it relative to an anchor view.
 */
package com.welnotix.android.widget.live;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.widget.adapter.SimpleBaseAdapter;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class AmountInputKeyboard extends PopupWindow implements View.OnClickListener {
    /**
     * Cell count for the grid: positions 0–8 are digits 1–9, 9 is a blank cell, 10 is 0 and 11 is
     * the delete key. getCount returns this value, so it must match the branches in getView.
     */
    private static final int KEY_BOARD_KEY_NUM = 12;
    private TextView mInputView;
    private View mOkButton;
    private GridView mGridView;
    private Context mContext;

    public interface OnKeyboardDoneListener {
        void onKeyboardDone(int amountValue);
    }

    private OnKeyboardDoneListener mListener;

    private KeyboardAdapter mGridAdapter;

    public AmountInputKeyboard(Context context) {
        super(context);
        mContext = context;

        View contentView = View.inflate(context, R.layout.layout_amount_keyboard, null);
        setContentView(contentView);
        setFocusable(true);
        // A fully transparent background drawable; PopupWindow's outside-touch dismissal depends
        // on a background being set on older platform versions.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        mInputView = (TextView)contentView.findViewById(R.id.input_value_view);
        mOkButton = contentView.findViewById(R.id.ok_button);
        mOkButton.setOnClickListener(this);
        mGridView = (GridView)contentView.findViewById(R.id.keyboard_grid_view);
        // A transparent selector hides the grid's default press and selection highlight, so only
        // the key cells' own backgrounds show.
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        mGridAdapter = new KeyboardAdapter();
        mGridView.setAdapter(mGridAdapter);
    }

    /**
     * A seeded "0" is replaced, not extended, by the next digit because of the leading-zero rule
     * in onClick.
     */
    public void setDefaultValue(int defaultValue) {
        mInputView.setText(defaultValue + "");
    }

    public void setListener(OnKeyboardDoneListener listener) {
        mListener = listener;
    }

    /**
     * Measures the content with AT_MOST limits of screen width and screen height minus 100dp, and
     * sizes the popup to the measured result. The vertical offset is the distance from the
     * anchor's top to the bottom of the screen. Example: screen height 1920 and anchor top 1500
     * give size 420, so y is 420 from Nougat on and -420 before it.
     */
    public void show(View anchor) {
        final int[] offsets = new int[2];
        anchor.getLocationOnScreen(offsets);
        int screenHeightPixels = DisplayUtils.heightPixels;
        int screenWidthPixels = DisplayUtils.widthPixels;
        int size = screenHeightPixels - offsets[1];
        int popupHeight = DisplayUtils.heightPixels - DisplayUtils.dp2px(100);
        getContentView().measure(View.MeasureSpec.makeMeasureSpec(screenWidthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(popupHeight, View.MeasureSpec.AT_MOST));
        // Holds the measured content height, which becomes the popup height on the next line.
        int popupBottomPadding = getContentView().getMeasuredHeight();

        setWidth(getContentView().getMeasuredWidth());
        setHeight(popupBottomPadding);
        int y;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            y = size;
        } else {
            y = -size;
        }
        showAsDropDown(anchor, 0, y);
    }

    /**
     * Item views are recycled through a ViewHolder stored in the view tag. Because a reused view
     * may carry the state of another position, getView resets visibility and background before it
     * applies the case for position i.
     */
    private class KeyboardAdapter extends SimpleBaseAdapter {

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = View.inflate(mContext, R.layout.layout_amount_keyboard_item, null);
                view.setTag(new ViewHolder(view));
            }
            ViewHolder holder = (ViewHolder)view.getTag();
            // Resets the cell state so a recycled blank or delete cell does not keep its hidden
            // button or transparent background.
            holder.button.setVisibility(View.VISIBLE);
            holder.roundRelativeLayout.setVisibility(View.VISIBLE);
            holder.roundRelativeLayout.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.color_676566));
            if (i >= 0 && i <= 8) {
                holder.button.setText((i + 1) + "");
                // The Integer tag holds the digit that onClick reads; a text label alone would not
                // be read.
                holder.button.setTag(i + 1);
            } else if (i == 9) {
                // INVISIBLE rather than GONE keeps the cell's space, so 0 stays in the middle
                // column of the last row.
                holder.roundRelativeLayout.setVisibility(View.INVISIBLE);
            } else if (i == 10) {
                holder.button.setText("0");
                holder.button.setTag(0);
            } else {
                // The delete cell drops its rounded background, shows the delete icon and hides
                // the text button.
                holder.roundRelativeLayout.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                holder.delButton.setVisibility(View.VISIBLE);
                holder.button.setVisibility(View.INVISIBLE);
            }
            return view;
        }

        @Override
        public int getCount() {
            return KEY_BOARD_KEY_NUM;
        }

        private class ViewHolder {
            private RoundRelativeLayout roundRelativeLayout;
            private TextView button;
            private ImageView delButton;

            public ViewHolder(View view) {
                roundRelativeLayout = (RoundRelativeLayout)view;
                button = (TextView)view.findViewById(R.id.key_button);
                // Listeners are attached once per inflated view and all point to the outer
                // onClick, which tells keys apart by view id.
                button.setOnClickListener(AmountInputKeyboard.this);
                delButton = (ImageView)view.findViewById(R.id.del_button);
                delButton.setOnClickListener(AmountInputKeyboard.this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The instrumentation enter and exit calls bracket the handler, and every case reaches the
        // exit through break.
        NBSActionInstrumentation.onClickEventEnter(v);
        String input;
        int num;
        switch (v.getId()) {
            case R.id.key_button:
                input = mInputView.getText().toString();
                Object tag = v.getTag();
                // Only a text button whose tag getView set to a digit is handled; a button with no
                // tag is ignored.
                if (tag != null && tag instanceof Integer) {
                    num = (int)tag;
                    //首位不能为0
                    if (!input.startsWith("0")) {
                        // Example: "12" plus 3 gives "123". Empty text does not start with "0", so
                        // pressing 3 gives "3".
                        input = new StringBuilder().append(input).append(num).toString();
                    } else {
                        // Example: "0" plus 5 gives "5", so the amount never shows a leading zero.
                        input = new StringBuilder().append(num).toString();
                    }
                    mInputView.setText(input);
                }
                break;
            case R.id.del_button:
                input = mInputView.getText().toString();
                // Example: "120" becomes "12". Empty text is left unchanged.
                if (!TextUtils.isEmpty(input) && input.length() > 0) {
                    input = input.substring(0, input.length() - 1);
                    mInputView.setText(input);
                }
                break;
            case R.id.ok_button:
                if (mListener != null) {
                    int value = 0;
                    try {
                        // Empty text, or more digits than an int can hold (for example
                        // "99999999999"), makes parseInt throw; value then stays 0 and 0 is
                        // delivered.
                        value = Integer.parseInt(mInputView.getText().toString());
                    } catch(Exception e) {
                    }
                    mListener.onKeyboardDone(value);
                }
                // The popup is dismissed on OK whether or not a listener is set.
                dismiss();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
