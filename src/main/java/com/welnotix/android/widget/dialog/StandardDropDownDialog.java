/*
 * Shows a dialog whose content label opens a text-list popup; picking a row stores its position
 * and shows that row's title in the label. The titles and their parallel values come from
 * updateDropDownChoiceList, which also resets the choice to the first row. Confirm hands the value
 * and title at the stored position to the confirm listener. Cancel calls the cancel listener and
 * then dismisses.
 */
package com.welnotix.android.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.widget.text_list_dialog.OnValueSelectListener;
import com.welnotix.android.widget.text_list_dialog.TextListPopWindow;

public class StandardDropDownDialog<T> extends BaseDialog implements OnValueSelectListener<T> ,View.OnClickListener
{
    private TextListPopWindow<T> mDropDownPopWindow;
    /**
     * Index into both mTitles and mItemValues; it starts at 0 and is set back to 0 whenever the
     * lists are replaced.
     */
    private int mChoosePostion = 0; // 默认选中第一个
    private String[] mTitles ;
    /**
     * Parallel to mTitles: the value at index i belongs to the title at index i.
     */
    private T[] mItemValues;

    private TextView mChoiceContentTxt;
    private TextView mChoiceNameTxt;


    private OnDataConfirmListener mPositiveConfirmListener;
    private View.OnClickListener mNegativeClickListener;

    public interface OnDataConfirmListener<T> {
        void onDataConfirm(T value, String title);
    }

    @Override
    public void onValueSelected(Dialog popWindow, PopupWindow mPopupWindow, int position, String string, String extra, long id, T itemValue) {
        mChoosePostion = position;
        mChoiceContentTxt.setText(mTitles[position]);
    }


    public void setChoiceNameText(String text){
        // Null or empty text leaves the current name label unchanged.
        if(!StringUtils.isEmpty(text)){
            mChoiceNameTxt.setText(text);
        }
    }


    public void setPositiveConfirmListener(OnDataConfirmListener listener) {
        mPositiveConfirmListener = listener;
    }


    public void setNegativeClickListener(View.OnClickListener listener) {
        mNegativeClickListener = listener;
    }


    /**
     * Replaces both lists in the popup and moves the selection to the first row, so a position
     * from the old lists is not reused. With null or empty titles, the label is cleared to an
     * empty string.
     */
    public void updateDropDownChoiceList(String[] titles, T[] itemValues){
        mTitles = titles ;
        mItemValues = itemValues;
        mChoosePostion = 0;
        mDropDownPopWindow.getListControler().setShowData(mTitles);
        mDropDownPopWindow.getListControler().setT(mItemValues);
        mChoiceContentTxt.setText(mTitles != null && mTitles.length != 0 ? mTitles[0] : "");
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.choice_content_text){
            // Anchors the popup to the id_show_line view and passes 142 dp, converted to pixels by
            // DisplayUtils.dp2px.
            mDropDownPopWindow.show(findViewById(R.id.id_show_line),0, DisplayUtils.dp2px(142),0);
        }
    }


    public StandardDropDownDialog(Context context) {
        super(context, R.layout.layout_drop_down_dialog_view);
        mChoiceContentTxt = (TextView) findViewById(R.id.choice_content_text);
        mChoiceNameTxt = (TextView) findViewById(R.id.choice_name_text);
        // The dialog itself is the popup's selection listener, so each pick lands in
        // onValueSelected.
        mDropDownPopWindow = new TextListPopWindow(context,this);
        mDropDownPopWindow.getListControler().setBackgroundRes(R.drawable.white);
        mDropDownPopWindow.getListControler().setDividerRes(R.drawable.list_view_divider);
        mDropDownPopWindow.getListControler().setDividerHeight(1);
        mDropDownPopWindow.getListControler().setItemBackgroundRes(R.drawable.xml_live_top_pop_window_item_bg);
        mDropDownPopWindow.getListControler().setTextColor(Color.BLACK);
        findViewById(R.id.choice_content_text).setOnClickListener(this);

        findViewById(R.id.btn_standard_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is reported until a listener exists and both arrays have been set.
                if (mPositiveConfirmListener != null && mTitles != null && mItemValues != null) {
                    mPositiveConfirmListener.onDataConfirm(mItemValues[mChoosePostion],mTitles[mChoosePostion]);
                }
            }
        });
        findViewById(R.id.btn_standard_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNegativeClickListener != null) {
                    mNegativeClickListener.onClick(v);
                }
                // The dialog is dismissed after the optional listener runs, whether or not a
                // listener was set.
                dismiss();
            }
        });

    }

}
